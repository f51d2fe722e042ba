package com.fenvonor.jiveX.tools.database.dbms;

/**
 * Database management system exception
 *
 * 
 */
public class JiveDbmsException
		extends Exception {

	/**
	 * A checked root of this exception family: callers must catch or declare it.
	 */
	private static final long serialVersionUID = 6610335285042538273L;

	/**
	 * Creates a new instance of JiveDbmsException
	 * @param message
	 */
	public JiveDbmsException(String message) {
		super(message);
	}

	/**
	 * Creates a new instance of JiveDbmsException
	 * @param message
	 * @param cause
	 */
	public JiveDbmsException(String message, Exception cause) {
		// Takes Exception rather than Throwable as the cause.
		super(message, cause);
	}

}
