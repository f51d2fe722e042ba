package com.fenvonor.imageio.jpeg;

/**
 * The {@code JPEGDecodingException} signals decoding errors in exception
 * closer context.
 */

public final class JPEGDecodingException
extends JPEGCodecException
{

    /**
     * Creates a new instance.
     */
    public JPEGDecodingException()
    {
    }

    /*
     * Creates a new instance
     *
     * @param message the error message to set
     */
    public JPEGDecodingException(String message)
    {
        // Header parsing and the decode methods report their failures through this message-only
        // form.
        super(message);
    }

    /*
     * Creates a new instance
     *
     * @param cause the exception which caused this exception.
     */
    public JPEGDecodingException(Throwable cause)
    {
        super(cause);
    }

    /*
     * Creates a new instance
     *
     * @param message the error message to set
     * @param cause the exception which caused this exception.
     */
    public JPEGDecodingException(String message, Throwable cause)
    {
        // Keeps the cause chained so a lower-level failure stays visible in logs and stack traces.
        super(message, cause);
    }
}
