package com.fenvonor.imageio.jpeg2000;

/**
 * Exception class used to notify about problems during 
 * jp2k encoding. 
 * For more information on a previous occuring exception
 * inspect the {@link Throwable#getCause() cause property}.
 */
public final class JPEG2000EncodingException extends java.lang.Exception {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -6918960534274455809L;

	/**
	 * Creates a new Exception.
	 */
	public JPEG2000EncodingException() {
		super();
	} /* end Exception */
	
	/**
	 * Creates a new Exception.
	 * 
	 * @param message additional information about 
	 * 				  the encoding error
	 */
	public JPEG2000EncodingException(String message) {
		super(message);
	} // end Exception
	
	/**
	 * Creates a new Exception.
	 * 
	 * @param exception base JPEG 2000 encoding exception
	 */
	public JPEG2000EncodingException(Throwable exception) {
		// With only a cause, the message becomes the cause's toString, or null when the cause is
		// null.
		super(exception);
	} /* end Exception */
	
	/**
	 * Creates a new Exception.
	 * 
	 * @param message additional information about 
	 * 				  the encoding error
	 * @param exception base JPEG 2000 encoding exception
	 */
	public JPEG2000EncodingException(String message, Throwable exception) {
		// The message is kept as given and does not include the cause's text.
		super(message, exception);
	} /* end Exception */
}
