package com.fenvonor.jiveX.general.data;

/**
 * 
 * JiveDataPersistentException<br>
 * Common Exception wrapper for all types of exception concerning persistence layer aspects.
 */
public class JiveDataPersitentException extends Exception {
	private static final long serialVersionUID = 1979113197906783603L;

	/**
	 * Constructs a JiveDataPersitentException with the specified detail message.
	 * 
	 * @param message
	 *            the detail message
	 */
	public JiveDataPersitentException(String message) {
		// For failures that have no underlying exception.
		super(message);
	}

	/**
	 * Constructs a new JiveDataPersitentException with the specified detail
	 * message and cause
	 * 
	 * @param message
	 *            the detail message
	 * @param e
	 *            the cause
	 */
	public JiveDataPersitentException(String message, Exception e) {
		// Keeps e as the cause, so the original stack trace survives the wrapping.
		super(message, e);
	}
}
