package com.fenvonor.jiveX.general.rmi.html;

/**
 * Exception carrying a message and an optional cause.
 */
public class HTMLDBHandleException extends Exception {

	/**
	 * Java Serialization ID.
	 */
	private static final long serialVersionUID = 6160968077403963418L;

	public HTMLDBHandleException(final String message) {
		// The cause is null, so getCause returns null for handles built here.
		this(message, null);
	}

	public HTMLDBHandleException(final String message, final Throwable throwable) {
		super(message, throwable);
	}
	
}
