package com.fenvonor.tools.system.service;

/**
 * OSServiceException is thrown in case of an error accessing an OS service.
 * <p>
 */

public class OSServiceException extends Exception
{
    /**
     * Constructs an OSServiceException with an error message and no wrapped
     * Throwable.
     * 
     * @param message the error message.
     */
    public OSServiceException(String message)
    {
        super(message);
    }
   
    /**
     * Constructs an OSServiceException with an error message and a 
     * wrapped Throwable.
     * 
     * @param message the error message.
     * @param cause the root cause.
     */
    public OSServiceException(String message, Throwable cause)
    {
        // The cause is kept so callers can reach the underlying process or I/O failure.
        super(message, cause);
    }
}
