/*
 * Exception under InvalidDataException whose three constructors pass straight to the parent and
 * whose string form prefixes the message with its class name.
 */
package com.fenvonor.dicomTk;

public class NoValidValueIndexException extends InvalidDataException
{
    public NoValidValueIndexException()
    {
        super();
    }

    public NoValidValueIndexException(String msg)
    {
        super(msg);
    }

    public NoValidValueIndexException(String msg, Exception e)
    {
        super(msg,e);
    }

    @Override
    public String toString()
    {
        return "NoValidValueIndexException : " + getMessage();
    }    
}
