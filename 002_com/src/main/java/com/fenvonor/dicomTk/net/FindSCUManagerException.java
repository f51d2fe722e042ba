/*
 * Checked exception with a message, optionally wrapping the exception that made a find request
 * fail.
 */
package com.fenvonor.dicomTk.net;

public class FindSCUManagerException extends Exception
{

	private static final long serialVersionUID = -3898914838168842411L;

	public FindSCUManagerException(String string)
	{
		super(string);
	}

	/**
	 * Keeps e as the cause, so its stack trace is preserved.
	 */
	public FindSCUManagerException(String string, Exception e)
	{
		super(string, e);
	}

}
