/*
 * Stand-in for com.enterprisedt.net.ftp.FTPResponseListener of the FTP client library the direct
 * download window (products.DirectRetrieve) was written for: the callbacks that window implements.
 */
package com.enterprisedt.net.ftp;

/** Told by an FTPClient about the replies of the server and the progress of a download. */
public interface FTPResponseListener {

	/** A failure, with its message */
	public void error(String message);

	/** A reply of the server */
	public void event(String message);

	/** A download starts; the size of the file in bytes, 0 when unknown */
	public void fileRequested(long size);

	/** The download has completed */
	public void transferFinished();

	/** The number of bytes received so far */
	public void bytesTransferred(long total);
}
