/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.fenvonor.jiveX.tools.svs;

public class UnknownRepositoryException extends Exception
{
	public UnknownRepositoryException(String message)
	{
		super(message);
	}

}
