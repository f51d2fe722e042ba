package com.fenvonor.database.dbms;

/**
 * Thrown when a failure occurs during an attempt to initialize a db accessor
 * class.
 */
public class FailedInitializationException
        extends JiveDbmsException {
    /**
     * Constructs a new FailedInitializationException with the specified detail message
     * and cause.
     * 
     * @param message
     *            message detailing the exception.
     * @param cause
     *            the cause of the failure.
     */
    public FailedInitializationException(final String message,
            final java.lang.Exception cause) {
        // The cause is kept through ChainedException; only an Exception, not any Throwable, can be
        // given.
        super(message, cause);
    }

    /**
     * Constructs a new FailedInitializationException with the specified detail message.
     * 
     * @param message
     *            message detailing the exception.
     */
    public FailedInitializationException(final String message) {
        // Used where no cause is chained, e.g. a missing driver class, whose message is folded
        // into the text.
        super(message);
    }
}
