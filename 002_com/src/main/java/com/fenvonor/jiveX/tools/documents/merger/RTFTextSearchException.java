/*
 * Checked exception that listeners throw from searchHit; RTFTextSearcher.startSearch passes it on
 * to its caller.
 */
package com.fenvonor.jiveX.tools.documents.merger;

public class RTFTextSearchException extends Exception
{
	public RTFTextSearchException(String message)
	{
		super(message);
	}

	public RTFTextSearchException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
