/*
 * Stand-in for the archive server, which is not here: one client connection, which carries one
 * request. The framing is that of model.server.ServerRequest (send/read): a zip entry named after
 * the byte count of a serialized java.util.Vector [command, args...], answered the same way. The
 * client never finishes its zip and, after reading the answer, writes the int 14159 and closes.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class ClientConnection implements Runnable {

	/** How long to wait for a request, in ms, as long as the client waits for an answer */
	static final int READ_TIMEOUT = 600000;

	/** How long to wait for the client's closing int once the answer is sent, in ms */
	static final int DRAIN_TIMEOUT = 5000;

	/**
	 * The client's port of the connection the current thread answers, the id the client's
	 * cancelRequest names a connection by
	 */
	static final ThreadLocal<String> clientPort = new ThreadLocal<String>();

	protected Socket socket;

	protected Dispatcher dispatcher;

	ClientConnection(Socket socket, Dispatcher dispatcher) {
		this.socket = socket;
		this.dispatcher = dispatcher;
	}

	public void run() {
		clientPort.set(Integer.toString(socket.getPort()));
		try {
			socket.setSoTimeout(READ_TIMEOUT);
			Vector request = readRequest(new ZipInputStream(socket.getInputStream()));
			if (request != null) {
				// the client times the reading of a stored answer: its download rate (getBandWidth)
				writeAnswer(dispatcher.dispatch(request), "getBandWidth".equals(request.firstElement()));
				drain();
			}
		}
		catch (Exception e) {
			System.out.println("server: connection from port " + socket.getPort() + " failed: " + e);
		}
		finally {
			try {
				socket.close();
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Waits for the client to close once it has read the answer. Its closing int may already sit
	 * in the zip stream's buffer, so the rest is only drained; and as the client closes without
	 * reading the end of the zip, the connection may be reset, which is no failure.
	 */
	protected void drain() {
		try {
			socket.shutdownOutput();
			socket.setSoTimeout(DRAIN_TIMEOUT);
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[256];
			while (in.read(buf) != -1)
				;
		}
		catch (IOException e) {
		}
	}

	/** The request Vector, or null if the client sent no entry */
	protected Vector readRequest(ZipInputStream in) throws IOException, ClassNotFoundException {
		ZipEntry entry = in.getNextEntry();
		if (entry == null)
			return null;
		byte[] buf = new byte[Integer.parseInt(entry.getName())];
		int read = 0;
		while (read < buf.length) {
			int n = in.read(buf, read, buf.length - read);
			if (n < 0)
				throw new IOException("request ended after " + read + " of " + buf.length + " bytes");
			read += n;
		}
		ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(buf));
		Vector request = (Vector) objects.readObject();
		objects.close();
		return request;
	}

	/** Writes the answer in one piece, so the client has it all before it closes; compressed unless stored */
	protected void writeAnswer(Vector answer, boolean stored) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream objects = new ObjectOutputStream(bytes);
		objects.writeObject(answer);
		objects.close();
		byte[] buf = bytes.toByteArray();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(zipped);
		zip.setMethod(ZipOutputStream.DEFLATED);
		ZipEntry entry = new ZipEntry(Integer.toString(buf.length));
		if (stored) {
			CRC32 crc = new CRC32();
			crc.update(buf);
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(buf.length);
			entry.setCrc(crc.getValue());
		}
		zip.putNextEntry(entry);
		zip.write(buf, 0, buf.length);
		zip.closeEntry();
		zip.finish();
		OutputStream out = socket.getOutputStream();
		out.write(zipped.toByteArray());
		out.flush();
	}
}
