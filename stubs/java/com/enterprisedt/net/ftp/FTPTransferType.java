/*
 * Stand-in for com.enterprisedt.net.ftp.FTPTransferType of the FTP client library the direct
 * download window (products.DirectRetrieve) was written for. Only the constant it uses.
 */
package com.enterprisedt.net.ftp;

import org.apache.commons.net.ftp.FTP;

/** The transfer type of an FTP session. */
public class FTPTransferType {

	public static final FTPTransferType BINARY = new FTPTransferType(FTP.BINARY_FILE_TYPE);

	/** The commons-net file type */
	final int fileType;

	private FTPTransferType(int fileType) {
		this.fileType = fileType;
	}
}
