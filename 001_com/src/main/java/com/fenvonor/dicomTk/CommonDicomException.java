/*
 * Defines the library's generic checked exception, whose constructors hand a message, a message
 * with a cause, or nothing to Exception.
 */
package com.fenvonor.dicomTk;

/**
 * The generic checked exception for this library
 */
public class CommonDicomException extends Exception
{
	private static final long serialVersionUID = 5060634230941590768L;
	
	public CommonDicomException(String message)
	{
		super(message);
	}

	/**
	 * The previous exception becomes the cause that getCause returns and that stack traces print.
	 */
	public CommonDicomException(String message, Exception previous)
	{
		super(message, previous);
	}

	public CommonDicomException()
	{
		super();
	}	
}
