package com.fenvonor.jiveX.tools.extension;

/**
 * Thrown when an extension's class could not be instantiated.
 */
public class ExtensionException extends Exception
{

	private static final long serialVersionUID = 1L;

	public ExtensionException(String message)
	{
		super(message);
	}

	public ExtensionException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
