/*
 * Serializable holder for one message string, set when constructed and read back by getMessage.
 */
package model.server;

import java.io.Serializable;

public class ServerException implements Serializable {

	static final long serialVersionUID = -8851788937699163232L;
	
	private String message;

	public ServerException (String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

};
