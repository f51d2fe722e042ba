package com.fenvonor.dicomTk;

/**
 * A data array could not be created.
 * Either the element does not contain data
 * or the data could not be read. 
 */
public class ArrayCreationException extends CommonDicomException
{
	public ArrayCreationException(String message)
	{
		super(message);
	}

	/**
	 * The lower-level failure is kept as the cause, so read errors stay traceable through
	 * getCause().
	 */
	public ArrayCreationException(String message, Exception previous)
	{
		super(message, previous);
	}

	public ArrayCreationException()
	{
		super();
	}
}
