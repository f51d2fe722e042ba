/*
 * Checked exception thrown by the framing converter and extractor, with constructors that pass
 * message, cause and stack-trace options straight to Exception.
 */
package com.fenvonor.dicomTk.framing;

/**
 * Indicates an error during data framing in/out
 */
@SuppressWarnings("serial")
public class DicomFramingException extends Exception {

    public DicomFramingException() {
        super();
    }

    public DicomFramingException(String message) {
        super(message);
    }

    public DicomFramingException(Throwable cause) {
        super(cause);
    }

    public DicomFramingException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Passing false for writableStackTrace skips filling in the stack trace; false for
     * enableSuppression makes addSuppressed ignore exceptions.
     */
    public DicomFramingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
