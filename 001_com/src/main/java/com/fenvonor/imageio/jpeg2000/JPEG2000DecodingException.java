package com.fenvonor.imageio.jpeg2000;

/**
 * Exception class used to notify about problems during 
 * JPEG2000 decoding. 
 * For more information on a previous occuring exception
 * inspect the {@link Throwable#getCause() cause property}.
 */
public final class JPEG2000DecodingException extends java.lang.Exception {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 2917276925853502359L;

	/**
	 * Creates a new Exception.
	 */
	public JPEG2000DecodingException() {
		// Neither message nor cause is set, so getMessage returns null.
		super();
	} /* end Exception */
	
	/**
	 * Creates a new Exception.
	 * 
	 * @param message additional information about 
	 * 				  the decoding error
	 */
	public JPEG2000DecodingException(String message) {
		super(message);
	} // end Exception
	
	/**
	 * Creates a new Exception.
	 * 
	 * @param exception base JPEG 2000 decoding exception
	 */
	public JPEG2000DecodingException(Throwable exception) {
		// With only a cause, the message becomes the cause's toString, or null when the cause is
		// null.
		super(exception);
	} /* end Exception */
	
	/**
	 * Creates a new Exception.
	 * 
	 * @param message additional information about 
	 * 				  the decoding error
	 * @param exception base JPEG 2000 decoding exception
	 */
	public JPEG2000DecodingException(String message, Throwable exception) {
		// The message is kept as given and does not include the cause's text.
		super(message, exception);
	} /* end Exception */
}
