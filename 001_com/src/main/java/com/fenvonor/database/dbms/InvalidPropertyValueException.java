package com.fenvonor.database.dbms;

/**
 * Thrown when a db accessor class encounters an invalid property value during
 * initialization.
 */
public class InvalidPropertyValueException
        extends FailedInitializationException {
    /**
     * Constructs a new InvalidPropertyValueException with the specified detail message.
     * 
     * @param message
     *            message detailing the exception.
     */
    public InvalidPropertyValueException(final String message) {
        // Only a message constructor exists; code catching FailedInitializationException also
        // catches this.
        super(message);
    }
}
