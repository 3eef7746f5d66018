/*
 * Stand-in for com.enterprisedt.net.ftp.FTPClient of the FTP client library the direct download
 * window (products.DirectRetrieve) was written for. It has only the members that window calls and
 * hands them on to the commons-net FTP client.
 */
package com.enterprisedt.net.ftp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

/** An FTP session, connected when it is made. */
public class FTPClient {

	protected org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	protected FTPResponseListener listener;

	/** The data stream of the running download, closed by abort() */
	protected volatile InputStream download;

	protected volatile boolean aborted = false;

	public FTPClient(String host) throws IOException {
		this(host, org.apache.commons.net.ftp.FTP.DEFAULT_PORT);
	}

	public FTPClient(String host, int port) throws IOException {
		client.addProtocolCommandListener(new ProtocolCommandListener() {
			public void protocolCommandSent(ProtocolCommandEvent event) {
			}

			public void protocolReplyReceived(ProtocolCommandEvent event) {
				if (listener != null)
					listener.event(event.getMessage().trim());
			}
		});
		client.connect(host, port);
		client.enterLocalPassiveMode();
	}

	public void setFTPResponseListener(FTPResponseListener listener) {
		this.listener = listener;
	}

	public void login(String user, String password) throws IOException {
		if (!client.login(user, password))
			throw failure("Login failed");
	}

	public void setType(FTPTransferType type) throws IOException {
		if (!client.setFileType(type.fileType))
			throw failure("Could not set the transfer type");
	}

	public void chdir(String dir) throws IOException {
		if (!client.changeWorkingDirectory(dir))
			throw failure("Could not change to directory " + dir);
	}

	/** Downloads remoteFile of the current directory to the local file localPath */
	public void get(String localPath, String remoteFile) throws IOException {
		long size = 0;
		try {
			String reply = client.getSize(remoteFile);
			if (reply != null)
				size = Long.parseLong(reply.trim());
		}
		catch (NumberFormatException e) {
		}
		if (listener != null)
			listener.fileRequested(size);

		download = client.retrieveFileStream(remoteFile);
		if (download == null)
			throw failure("Could not retrieve " + remoteFile);
		long total = 0;
		OutputStream out = new FileOutputStream(localPath);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = download.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				total += read;
				if (listener != null)
					listener.bytesTransferred(total);
			}
		}
		catch (IOException e) {
			if (aborted)
				throw new IOException("Transfer aborted");
			throw e;
		}
		finally {
			out.close();
			download.close();
			download = null;
		}
		if (aborted)
			throw new IOException("Transfer aborted");
		if (!client.completePendingCommand())
			throw failure("Transfer of " + remoteFile + " failed");
		if (listener != null)
			listener.transferFinished();
	}

	public void quit() throws IOException {
		try {
			client.logout();
		}
		finally {
			client.disconnect();
		}
	}

	/** Stops a running download and closes the session */
	public void abort() throws IOException {
		aborted = true;
		InputStream in = download;
		if (in != null)
			in.close();
		client.disconnect();
	}

	/**
	 * Every failure comes as an IOException here, whereas the library throws its own FTPException
	 * for a refused command.
	 */
	protected IOException failure(String message) {
		IOException e = new IOException(message + ": " + client.getReplyString().trim());
		if (listener != null)
			listener.error(e.getMessage());
		return e;
	}
}
