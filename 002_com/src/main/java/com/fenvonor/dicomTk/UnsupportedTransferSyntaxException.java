/*
 * Subtype of InvalidDataException built with or without a message; toString gives the runtime
 * class name, a comma and the message.
 */
package com.fenvonor.dicomTk;

public class UnsupportedTransferSyntaxException extends InvalidDataException
    {

    public UnsupportedTransferSyntaxException(String message)
        {
        super(message);
        }

    public UnsupportedTransferSyntaxException()
        {
        super();
        }

    @Override
    public String toString()
        {
        return super.getClass().getName() + ", " + getMessage();
        }

    }
