package com.fenvonor.jiveX.tools.database.dbms;

/**
 * Failed Initialization...
 *
 */
public class FailedInitializationException
		extends JiveDbmsException {

	private static final long serialVersionUID = -381991608729096512L;

	/**
	 * Creates a new instance of FailedInitializationException
	 * @param message
	 * @param cause
	 */
	public FailedInitializationException(String message, Exception cause) {
		// The cause is chained. It is typed as Exception, so an Error cannot be passed in
		// directly.
		super(message, cause);
	}

	/**
	 * Creates a new instance of FailedInitializationException
	 * @param message
	 */
	public FailedInitializationException(String message) {
		// No cause is recorded; use the two-argument form when wrapping another exception.
		super(message);
	}

}
