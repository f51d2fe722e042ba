/*
 * Exception type under CommonDicomException, built with or without a message and cause; toString
 * prints a fixed label and the message, without the cause.
 */
package com.fenvonor.dicomTk;

public class UnsupportedDicomObjectException extends CommonDicomException
    {

    public UnsupportedDicomObjectException(String message)
        {
        super(message);
        }

    public UnsupportedDicomObjectException()
        {
        super();
        }

    public UnsupportedDicomObjectException(String message, Exception e)
        {
        super(message, e);
        }

    @Override
    public String toString()
        {
        return "UnsupportedDicomObjectException : " + getMessage();
        }

    }
