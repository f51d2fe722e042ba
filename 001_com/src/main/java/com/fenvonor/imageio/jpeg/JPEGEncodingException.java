package com.fenvonor.imageio.jpeg;

/**
 * The {@code JPEGEncodingException} signals encoding errors in exception
 * closer context.
 */

public final class JPEGEncodingException
extends JPEGCodecException
{

    /**
     * Creates a new instance.
     */
    public JPEGEncodingException()
    {
    }

    /*
     * Creates a new instance
     *
     * @param message the error message to set
     */
    public JPEGEncodingException(String message)
    {
        // Extends the codec base, so a handler for that base also catches encoding failures.
        super(message);
    }

    /*
     * Creates a new instance
     *
     * @param cause the exception which caused this exception.
     */
    public JPEGEncodingException(Throwable cause)
    {
        super(cause);
    }

    /*
     * Creates a new instance
     *
     * @param message the error message to set
     * @param cause the exception which caused this exception.
     */
    public JPEGEncodingException(String message, Throwable cause)
    {
        // Message and cause are both passed up, so the stack trace shows the failure that led
        // here.
        super(message, cause);
    }
}
