/*
 * Checked exception that carries only a message and no cause.
 */
package com.fenvonor.jiveX.services.general;

public class DuplicateNameException extends Exception
{
	private static final long serialVersionUID = 4840633015478358796L;
	
	public DuplicateNameException(String message)
	{
		super(message);
	}
}
