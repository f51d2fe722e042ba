package com.fenvonor.jiveX.tools.database.general;

/**
 * Exception thrown in case of encountered errors in handling the pool.
 */
public class DBPoolException
    extends Exception
{
    /** Java default version UID */
	private static final long serialVersionUID = 1L;

    /** Default constructor */
    public DBPoolException() {
    }
    
    /** Constructor with message */
    public DBPoolException(String message) {
        super(message);
    }

    /** Constructor with wrapper */
    public DBPoolException(Throwable cause) {
        super(cause);
    }

    /** Constructor with message and wrapper */
    public DBPoolException(String message, Throwable cause) {
        // Keeps the underlying pool or driver error as the cause for the stack trace.
        super(message, cause);
    }
}
