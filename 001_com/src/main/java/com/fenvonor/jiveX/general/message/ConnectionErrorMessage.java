package com.fenvonor.jiveX.general.message;

/**
 * An {@link ErrorMessage} about the connection to the data (server, files) the client works on.
 */
public class ConnectionErrorMessage extends ErrorMessage {

	private static final long serialVersionUID = -6406279163540226021L;

	public ConnectionErrorMessage(String reason) {
		super(reason);
	}
}
