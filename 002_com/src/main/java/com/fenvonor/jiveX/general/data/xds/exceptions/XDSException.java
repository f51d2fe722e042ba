package com.fenvonor.jiveX.general.data.xds.exceptions;

/**
 * Exception for errors in the XDS communication, optionally carrying an
 * XDS error code and an error location.
 */
public class XDSException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * May stay null; getMessage then leaves out the code part.
	 */
	private XDSErrorCode xdsErrorCode;

	private String errorLocation;

	/**
	 * Constructs a new XDSException with null as its detail message.
	 */
	public XDSException() {
		super();
	}

	/**
	 * Constructs a new XDSException with the specified detail message.
	 * 
	 * @param message
	 *            the detail message
	 */
	public XDSException(String message) {
		super(message);
	}

	/**
	 * Constructor, which sets contained the xds error code.
	 * 
	 * @param xdsErrorCode
	 */
	public XDSException(XDSErrorCode xdsErrorCode) {
		// The detail message stays null, so getMessage starts with the text "null".
		super();
		this.xdsErrorCode = xdsErrorCode;
	}

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 * 
	 * @param message
	 *            the detail message (which is saved for later retrieval by the
	 *            {@link #getMessage()} method).
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link #getCause()} method). (A <tt>null</tt> value is
	 *            permitted, and indicates that the cause is nonexistent or
	 *            unknown.)
	 */
	public XDSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified cause and a detail message
	 * of <tt>(cause==null ? null : cause.toString())</tt> (which typically
	 * contains the class and detail message of <tt>cause</tt>). This
	 * constructor is useful for exceptions that are little more than wrappers
	 * for other throwables.
	 * 
	 * @param cause
	 *            the cause (which is saved for later retrieval by the
	 *            {@link #getCause()} method). (A <tt>null</tt> value is
	 *            permitted, and indicates that the cause is nonexistent or
	 *            unknown.)
	 */
	public XDSException(Throwable cause) {
		// The detail message becomes cause.toString(), or null if the cause is null.
		super(cause);
	}

	/**
	 * Method to set the field xdsErrorCode.
	 * 
	 * @param xdsErrorCode
	 */
	public void setXDSErrorCode(XDSErrorCode xdsErrorCode) {
		// Can replace the code after construction; getMessage reads the current value on every
		// call.
		this.xdsErrorCode = xdsErrorCode;
	}

	/**
	 * Method to get the field xdsErrorCode.
	 * 
	 * @return
	 */
	public XDSErrorCode getXDSErrorCode() {
		return xdsErrorCode;
	}

	/**
	 * Get the location of the error.
	 * 
	 * @return the error location
	 */
	public String getErrorLocation() {
		return errorLocation;
	}

	/**
	 * Set the location of the error.
	 * 
	 * @param errorLocation
	 */
	public void setErrorLocation(String errorLocation) {
		// The location is stored only; getMessage does not include it.
		this.errorLocation = errorLocation;
	}

	/**
	 * @return the error message with XDSErrorCode
	 */
	@Override
	public String getMessage() {
		// Throwable's default getLocalizedMessage and toString go through this method, so both
		// show the code as well. For example, new XDSException(new XDSErrorCode("E1",
		// "d")).getMessage() gives "null; XDSErrorCode [E1];".
		StringBuilder sb = new StringBuilder();
		sb.append(super.getMessage());
		if (xdsErrorCode != null) {
			sb.append("; XDSErrorCode [" + xdsErrorCode.getErrorCode() + "];");
		}
		return sb.toString();
	}

}
