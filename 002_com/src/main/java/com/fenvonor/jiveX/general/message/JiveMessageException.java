package com.fenvonor.jiveX.general.message;

/**
 * If anything goes wrong during the creation, transmission or processing of messages.
 */
public class JiveMessageException extends Exception {

	/**
	 * The cause is kept, so the wrapped failure stays reachable through getCause().
	 */
	public JiveMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public JiveMessageException(String message) {
		super(message);
	}

}
