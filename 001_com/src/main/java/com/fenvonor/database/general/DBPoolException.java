package com.fenvonor.database.general;

/**
 * Exception generated when using DBPool
 * 
 *
 */

public class DBPoolException extends Exception {

	// SerialVersionUID
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */

	public DBPoolException() {
	    // No message and no cause; getMessage returns null.
	    super();
	}

	/**
	 * Constructor with error message
	 * @param errorMessage The error message
	 */

    public DBPoolException(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Constructor with reason
     * @param reason The reason
     */

    public DBPoolException(Throwable reason) {
        super(reason);
    }

    /**
     * Constructor with error message and reason
     * @param errorMessage The error message
     * @param reason The reason
     */

    public DBPoolException(String errorMessage, Throwable reason) {
        // Keeps both the message and the cause, so the stack trace of the underlying failure stays
        // attached to the pool error.
        super(errorMessage, reason);
    }

}
