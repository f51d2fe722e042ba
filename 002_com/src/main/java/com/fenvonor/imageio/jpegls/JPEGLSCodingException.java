package com.fenvonor.imageio.jpegls;

/**
 * Generic JPEGLS coding exception.
 * 
 */
public class JPEGLSCodingException extends Exception {
	
	/**
	 * Constructs an <code>JPEGLSCodingException</code> with no detail
	 * message.
	 */
	public JPEGLSCodingException() {
		super();
	}
	
	/**
	 * Creates a JPEGLSCodingException with the specified message.
	 * 
	 * @param message
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the {@link #getMessage()} method.
	 */
	public JPEGLSCodingException(String message) {
		super(message);
	}
	
	/**
	 * Creates a JPEGLSCodingException with the specified cause and a detail
	 * message of (cause==null ? null : cause.toString()) (which typically
	 * contains the class and detail message of cause).
	 * 
	 * @param cause
	 * 				the cause: (which is saved for later retrieval by the
	 *            {@link #getCause()} method).
	 */
	public JPEGLSCodingException(Throwable cause) {
		// CharLSLibrary uses this constructor to wrap runtime exceptions thrown by the CharLS
		// coder.
		super(cause);
	}
	
}
