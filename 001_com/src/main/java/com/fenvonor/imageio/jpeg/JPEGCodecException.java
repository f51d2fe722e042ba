package com.fenvonor.imageio.jpeg;

/**
 * Base of the decoding and encoding exceptions; catching it covers failures from both codec
 * directions.
 */
public class JPEGCodecException
extends Exception
{
    /**
     * Fixed value keeps serialized instances compatible while the class shape stays the same.
     */
    private static final long serialVersionUID = -6109715021153521563L;

    /**
     * Creates a new instance.
     */
    public JPEGCodecException()
    {
    }

    /*
     * Creates a new instance
     *
     * @param message the error message to set
     */
    public JPEGCodecException(String message)
    {
        super(message);
    }

    /*
     * Creates a new instance
     *
     * @param cause the exception which caused this exception.
     */
    public JPEGCodecException(Throwable cause)
    {
        super(cause);
    }

    /*
     * Creates a new instance
     *
     * @param message the error message to set
     * @param cause the exception which caused this exception.
     */
    public JPEGCodecException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
