package com.fenvonor.jiveX.tools.conditions.exceptions;

/**
 * Simple exception class that signals, that condition(s) have not been
 * fulfilled.
 * 
 */
public class ConditionsNotFulfilledException extends Exception {
    /**
     * @see Exception#Exception()
     */
    public ConditionsNotFulfilledException() {
    }

    /**
     * @see Exception#Exception(String, Throwable, boolean, boolean)
     */
    public ConditionsNotFulfilledException(String message, Throwable cause,
            boolean enableSuppression, boolean writableStackTrace) {
        // With writableStackTrace false no stack trace is recorded, and with enableSuppression
        // false calls to addSuppressed have no effect. As a checked exception, callers must catch
        // or declare it.
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     */
    public ConditionsNotFulfilledException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @see Exception#Exception(String)
     */
    public ConditionsNotFulfilledException(String message) {
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     */
    public ConditionsNotFulfilledException(Throwable cause) {
        super(cause);
    }
}
