/*
 * EncodingException subtype for encodings that cannot be done at all; its five constructors mirror
 * the parent's and pass message and cause straight through.
 */
package com.fenvonor.imageio.codec;

/**
 * <p>Signal exception if ObjectEncoding not possible.</p>
 
 */

public class EncodingImpossibleException extends EncodingException
{
	private static final long serialVersionUID = 1L;

	public EncodingImpossibleException (String msg,Throwable orgThrowable)
    {super (msg,orgThrowable); }

	public EncodingImpossibleException (Throwable orgThrowable)
	{super(orgThrowable);}

	public EncodingImpossibleException()
	{}

	public EncodingImpossibleException(String string)
	{
		super(string);
	}

	public EncodingImpossibleException(String string, Exception e)
	{
		super(string, e);
	}
	
}
