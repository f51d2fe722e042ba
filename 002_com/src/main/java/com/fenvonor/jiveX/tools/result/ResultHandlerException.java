package com.fenvonor.jiveX.tools.result;

/**
 * An exception class thrown when handling results.
 * 
 */
public class ResultHandlerException extends Exception
{


    /**
     * @param message
     *            The exception message for the user.
     * @param cause
     *            The root exception.
     */
    public ResultHandlerException(String message, Throwable cause)
    {
        // Keeps the cause so callers can reach the underlying failure.
        super(message, cause);
    }

}
