package com.fenvonor.jiveX.general.message;

/**
 * Any message handler (e.g. registered with a connection by calling {@code ConnectionHandler#addMessageHandler(JiveMessageHandler)} can throw this
 * Exception.
 * 
 * @see ConnectionHandler
 */
public class JiveMessageHandlerException extends Exception {

	private static final long serialVersionUID = 3470934148131449675L;

	/**
	 * Creates a new message handler exception with message, but without cause.
	 * 
	 * @param message
	 */
	public JiveMessageHandlerException(String message) {
		// This delegates with a null cause, so getCause() on such an exception returns null.
		this(message, null);
	}
	
	/**
	 * Creates a new message handler exception with message and cause exception.
	 * 
	 * @param message
	 * @param cause
	 */
	public JiveMessageHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
