/*
 * Stand-in for the archive server, which is not here: direct download and results as FITS. An
 * embedded FTP server on a free port of this machine serves a temporary folder: each registered
 * user logs in with the user id in lower case and the crypted password (as
 * products.DirectRetrieve does) into a folder of their own, where the products of their direct
 * download requests are written; anonymous users see the public folder "pub", where the
 * catalogues of results are written. Downloads run at a rate that lets one watch and cancel them,
 * as over the network.
 *
 * A direct download request (submitRequest "DIRECT", answered by the basket's group, which hands
 * it on here with the product files chosen) is made ready by getDirectDownloadURL: the files,
 * each a small FITS file of the observation (FITS products) or the text of its values, go into
 * a gzipped tar file named after the request, and the answer is its ftp URL, the folder and the
 * file. cancelDirectDownload, deleteDirectDownloadURL and errorDirectDownload end a request.
 * getResultsAsFitsURL writes the catalogue of a list of observations, one row each, and answers
 * its URL; deleteResultsAsFitsURL removes it.
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import model.fields.Field;
import model.user.UserRegistration;
import model.vector.ObsKeys;
import model.vector.ObsList;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.AnonymousAuthentication;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;

class DownloadCommands implements CommandGroup {

	/** The rate of a download, in bytes per second */
	static final int DOWNLOAD_RATE = 8 * 1024;

	/** The public folder, which anonymous users see */
	static final String PUBLIC = "pub";

	protected ArchiveData data;

	protected ImageCommands images;

	/** The folder the FTP server serves */
	protected File root;

	protected FtpServer ftp;

	protected int port;

	/** The direct download requests not ended yet, by id: the user and the files of each entry */
	protected Hashtable<String, Object[]> requests = new Hashtable<String, Object[]>();

	DownloadCommands(ArchiveData data, ImageCommands images) throws Exception {
		this.data = data;
		this.images = images;
		root = Files.createTempDirectory("archive-ftp").toFile();
		new File(root, PUBLIC).mkdir();
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(loopback);
		listener.setPort(0);
		DataConnectionConfigurationFactory dataConnections = new DataConnectionConfigurationFactory();
		dataConnections.setPassiveAddress(loopback);
		dataConnections.setPassiveExternalAddress(loopback);
		listener.setDataConnectionConfiguration(dataConnections.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new Users());
		ftp = factory.createServer();
		ftp.start();
		port = factory.getListener("default").getPort();
		System.out.println("server: FTP server on port " + port + " serving " + root);
	}

	public String[] commands() {
		return new String[] { "getDirectDownloadURL", "cancelDirectDownload", "deleteDirectDownloadURL", "errorDirectDownload",
				"getResultsAsFitsURL", "deleteResultsAsFitsURL" };
	}

	/**
	 * A direct download request submitted: the entries, each followed by the names of the
	 * product files chosen for it
	 */
	void submitted(String id, UserRegistration user, Vector entriesAndFiles) {
		requests.put(id, new Object[] { user, entriesAndFiles });
	}

	public Vector answer(String command, Vector request) throws Exception {
		Vector answer = new Vector();
		String id = (String) request.elementAt(1);
		if (command.equals("getDirectDownloadURL")) {
			Object[] submitted = requests.get(id);
			if (submitted == null)
				throw new ServerFailure("There is no direct download request " + id);
			String file = id + ".tar.gz";
			File folder = new File(home(((UserRegistration) submitted[0]).getUserID()), id);
			folder.mkdirs();
			writeProducts((Vector) submitted[1], new File(folder, file));
			Vector url = new Vector();
			url.addElement(url("/" + id + "/" + file));
			url.addElement("/" + id);
			url.addElement(file);
			answer.addElement(url);
		}
		else if (command.equals("cancelDirectDownload") || command.equals("deleteDirectDownloadURL")) {
			Object[] submitted = requests.remove(id);
			if (submitted != null)
				delete(new File(home(((UserRegistration) submitted[0]).getUserID()), id));
			System.out.println("server:   direct download " + id + (command.startsWith("cancel") ? " cancelled" : " ended"));
			// the client casts the answer to a Vector and ignores it
			answer.addElement(new Vector());
		}
		else if (command.equals("errorDirectDownload")) {
			System.out.println("server:   direct download " + id + " failed: " + request.elementAt(2));
		}
		else if (command.equals("getResultsAsFitsURL")) {
			// [name, list]: the name is that of the client's file
			String file = new File(id).getName();
			Fits fits = new Fits();
			fits.image(0, 0, null, new Vector<String>());
			Vector<String> columns = null;
			Vector<String[]> rows = new Vector<String[]>();
			for (Enumeration e = ((ObsList) request.elementAt(2)).elements(); e.hasMoreElements();) {
				Vector<String> names = new Vector<String>();
				rows.addElement(images.values(obsid((ObsKeys) e.nextElement()), names));
				columns = names;
			}
			fits.table("RESULTS", columns.toArray(new String[0]), rows);
			Files.write(new File(new File(root, PUBLIC), file).toPath(), fits.toByteArray());
			System.out.println("server:   catalogue of " + rows.size() + " observations in " + file);
			Vector url = new Vector();
			url.addElement(url("/" + file));
			url.addElement("/");
			url.addElement(file);
			answer.addElement(url);
		}
		else if (command.equals("deleteResultsAsFitsURL")) {
			new File(new File(root, PUBLIC), new File(new URL(id).getPath()).getName()).delete();
			answer.addElement(new Vector());
		}
		return answer;
	}

	protected String url(String path) {
		return "ftp://localhost:" + port + path;
	}

	protected File home(String userId) {
		return new File(root, userId.toLowerCase());
	}

	protected static Object obsid(ObsKeys keys) {
		return ((Field) keys.getKeyFields().firstElement()).getValue();
	}

	/** The product files of the entries, under a folder each, in a gzipped tar file */
	protected void writeProducts(Vector entriesAndFiles, File file) throws Exception {
		OutputStream out = new GZIPOutputStream(new FileOutputStream(file));
		try {
			for (int i = 0; i < entriesAndFiles.size(); i += 2) {
				Object obsid = obsid((ObsKeys) entriesAndFiles.elementAt(i));
				for (Enumeration e = ((Vector) entriesAndFiles.elementAt(i + 1)).elements(); e.hasMoreElements();) {
					String name = ((String) e.nextElement()).trim();
					tarEntry(out, obsid + "/" + name, name.endsWith(".fits") ? images.fits(obsid, true) : text(obsid));
				}
			}
			// the end of a tar file: two empty blocks
			out.write(new byte[1024]);
		}
		finally {
			out.close();
		}
	}

	/** The values of an observation, a line "column = value" each */
	protected byte[] text(Object obsid) throws Exception {
		Vector<String> columns = new Vector<String>();
		String[] values = images.values(obsid, columns);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < values.length; i++)
			text.append(columns.elementAt(i)).append(" = ").append(values[i]).append('\n');
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A file in a tar file: a header block, then the data padded to whole blocks */
	protected static void tarEntry(OutputStream out, String name, byte[] content) throws IOException {
		byte[] header = new byte[512];
		put(header, 0, name);
		put(header, 100, "0000644");
		put(header, 108, "0000000");
		put(header, 116, "0000000");
		put(header, 124, String.format("%011o", content.length));
		put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
		header[156] = '0';
		put(header, 257, "ustar");
		put(header, 263, "00");
		// the checksum is that of the header with blanks in its own place
		put(header, 148, "        ");
		int sum = 0;
		for (int i = 0; i < header.length; i++)
			sum += header[i] & 0xFF;
		put(header, 148, String.format("%06o", sum));
		header[154] = 0;
		out.write(header);
		out.write(content);
		out.write(new byte[(512 - content.length % 512) % 512]);
	}

	protected static void put(byte[] block, int offset, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, block, offset, bytes.length);
	}

	protected static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}

	void close() {
		ftp.stop();
		delete(root);
	}

	/**
	 * The FTP users: the registered users of the archive, by the crypted password, each in a
	 * folder of their own, and anonymous users in the public folder; none may write.
	 */
	class Users implements UserManager {

		public User authenticate(Authentication authentication) throws AuthenticationFailedException {
			String name;
			File home;
			if (authentication instanceof AnonymousAuthentication) {
				name = "anonymous";
				home = new File(root, PUBLIC);
			}
			else {
				UsernamePasswordAuthentication login = (UsernamePasswordAuthentication) authentication;
				UserRegistration user = data.getUser(login.getUsername());
				if (user == null || !user.getPassword().equals(login.getPassword()))
					throw new AuthenticationFailedException("Authentication failed");
				name = login.getUsername();
				home = home(name);
				home.mkdirs();
			}
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setHomeDirectory(home.getAbsolutePath());
			List<Authority> authorities = new ArrayList<Authority>();
			authorities.add(new ConcurrentLoginPermission(0, 0));
			authorities.add(new TransferRatePermission(DOWNLOAD_RATE, 0));
			user.setAuthorities(authorities);
			return user;
		}

		public User getUserByName(String name) {
			return null;
		}

		public String[] getAllUserNames() {
			return new String[0];
		}

		public void delete(String name) {
		}

		public void save(User user) {
		}

		public boolean doesExist(String name) {
			return false;
		}

		public String getAdminName() {
			return "admin";
		}

		public boolean isAdmin(String name) {
			return false;
		}
	}
}
