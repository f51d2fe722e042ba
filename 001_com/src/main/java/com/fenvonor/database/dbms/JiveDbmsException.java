package com.fenvonor.database.dbms;

import com.fenvonor.tools.lang.ChainedException;

/**
 * Base class for all dbms exceptions.
 */
public class JiveDbmsException
        extends ChainedException {
    /**
     * Constructs a new JiveDbmsException with the specified detail message
     * and cause.
     * 
     * @param message
     *            message detailing the exception.
     * @param cause
     *            the cause of the failure.
     */
    public JiveDbmsException(final String message, final Exception cause) {
        // Root of the dbms exceptions; catching it also covers the initialization failures.
        super(message, cause);
    }

    /**
     * Constructs a new JiveDbmsException with the specified detail message.
     * 
     * @param message
     *            message detailing the exception.
     */
    public JiveDbmsException(final String message) {
        // For failures that have no underlying exception.
        super(message);
    }
}
