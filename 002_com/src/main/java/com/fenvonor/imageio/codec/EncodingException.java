/*
 * Exception for encoding failures under CodecException; every constructor passes its message and
 * cause unchanged to the matching superclass constructor.
 */
package com.fenvonor.imageio.codec;

/**
 * <p>Signal exceptional events during encoding.</p>
 
 */

public class EncodingException extends CodecException
{
	private static final long serialVersionUID = -7807834104239280161L;
	public EncodingException (String msg,Throwable orgThrowable)
    {super (msg,orgThrowable); }
	public EncodingException (Throwable orgThrowable)
	{super(orgThrowable);}
	public EncodingException()
	{}
	public EncodingException(String string) 
	{
		super(string);
	}
	
	public EncodingException(String string, Exception e) 
	{
		super(string, e);
	}
}
