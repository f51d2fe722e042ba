/*
 * Checked base exception for role operations, with or without a wrapped cause.
 */
package com.fenvonor.jiveX.general.rmi.rolemanager;

public class RoleManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	public RoleManagerException(String message)
	{
		super(message);
	}
	
	public RoleManagerException(String message, Throwable t)
	{
		super(message, t);
	}

}
