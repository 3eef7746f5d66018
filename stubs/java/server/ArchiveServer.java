/*
 * Stand-in for the archive server, which is not here. It answers model.server.ServerRequest on
 * two ports (the client's main port and its backup port), one thread per connection, from the
 * data in a directory (default stubs/data):
 *
 *   java -cp target/classes:target/lib/* server.ArchiveServer [port backupPort dataDir]
 *
 * defaults 5433 5443 stubs/data; port 0 takes a free port. It listens on the loopback interface
 * only. The commands are answered by command groups behind a Dispatcher: the start-up group
 * (StartupCommands), the queries (QueryCommands), the marks, basket and product requests
 * (BasketCommands), the accounts of the users (AccountCommands), the images of the observations
 * (ImageCommands), direct download over FTP (DownloadCommands) and the commands of the buttons
 * of a result entry (EntryCommands). The model classes it builds its SQL and answers with read
 * their resolver metadata and object pool from the server itself.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import model.fields.Field;
import model.server.ServerRequest;

public class ArchiveServer {

	protected ServerSocket[] sockets;

	protected ArchiveData data;

	protected ObjectPool pool;

	protected Sessions sessions = new Sessions();

	protected Dispatcher dispatcher = new Dispatcher();

	protected DownloadCommands downloads;

	/** Loads the data and opens both ports; start() begins answering. */
	public ArchiveServer(int port, int backupPort, File dataDir) throws Exception {
		data = new ArchiveData(dataDir);
		pool = new ObjectPool(dataDir);
		data.loadFiles(pool.customDefinitions());
		// the same metadata the client reads with readResolverHandler
		Field.setHandlerResolver(data.getResolverHandler());
		ServerRequest.setObjectPool(pool);
		dispatcher.add(new StartupCommands(pool, data, sessions));
		QueryCommands queries = new QueryCommands(pool, data, sessions);
		dispatcher.add(queries);
		ImageCommands images = new ImageCommands(data, dataDir);
		dispatcher.add(images);
		downloads = new DownloadCommands(data, images);
		dispatcher.add(downloads);
		dispatcher.add(new BasketCommands(pool, data, sessions, queries, downloads));
		dispatcher.add(new FileCommands());
		dispatcher.add(new AccountCommands(data, sessions));
		dispatcher.add(new EntryCommands(data, pool, sessions, dataDir));
		dispatcher.add(new SaveCommands(queries, sessions));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		sockets = new ServerSocket[] { new ServerSocket(port, 50, loopback), new ServerSocket(backupPort, 50, loopback) };
	}

	/** Accepts connections on both ports, each in a thread of its own */
	public void start() {
		for (int i = 0; i < sockets.length; i++) {
			final ServerSocket socket = sockets[i];
			Thread acceptor = new Thread("archive server port " + socket.getLocalPort()) {
				public void run() {
					while (!socket.isClosed()) {
						try {
							Socket client = socket.accept();
							Thread connection = new Thread(new ClientConnection(client, dispatcher), "archive server connection "
									+ client.getPort());
							connection.setDaemon(true);
							connection.start();
						}
						catch (IOException e) {
							if (!socket.isClosed())
								System.out.println("server: accept on port " + socket.getLocalPort() + " failed: " + e);
						}
					}
				}
			};
			acceptor.setDaemon(true);
			acceptor.start();
		}
		System.out.println("server: answering on ports " + getPort() + " and " + getBackupPort());
	}

	public int getPort() {
		return sockets[0].getLocalPort();
	}

	public int getBackupPort() {
		return sockets[1].getLocalPort();
	}

	/** Closes both ports, the FTP server and the database */
	public void close() {
		for (int i = 0; i < sockets.length; i++) {
			try {
				sockets[i].close();
			}
			catch (IOException e) {
			}
		}
		downloads.close();
		data.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5433;
		int backupPort = args.length > 1 ? Integer.parseInt(args[1]) : 5443;
		File dataDir = new File(args.length > 2 ? args[2] : "stubs/data");
		ArchiveServer server = new ArchiveServer(port, backupPort, dataDir);
		server.start();
		// the acceptor threads are daemons; the main thread keeps the server alive
		Thread.currentThread().join();
	}
}
