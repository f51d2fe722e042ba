package com.fenvonor.jiveX.general.data.xds.exceptions;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class XDSConverterException extends Exception {
	
	private static final long serialVersionUID = 1255196781418047370L;

	/**
	 * Creates a new XDSConverterException with a String containing the detailed
	 * message.
	 * 
	 * @param message
	 *            The detailed message as a String.
	 */
	public XDSConverterException(final String message) {
		super(message);
	}

	/**
	 * Creates a new XDSConverterException with a String containing the detailed
	 * message and a Throwable object.
	 * 
	 * @param message
	 *            The detailed message as a String.
	 * @param cause
	 *            The Throwable object to hold the cause of the exception.
	 */
	public XDSConverterException(final String message,
			final Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * The detail message comes from Throwable, which uses cause.toString() for a non-null cause
	 * and null otherwise.
	 */
	public XDSConverterException(final Throwable cause) {
		super(cause);
	}

}
