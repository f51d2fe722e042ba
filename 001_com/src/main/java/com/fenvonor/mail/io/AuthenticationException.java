/*
 * Checked exception with a fixed message, marking a failed server login.
 */
package com.fenvonor.mail.io;

public class AuthenticationException extends Exception
{
	private static final long serialVersionUID = 6291189380118023548L;
	
	public AuthenticationException()
	{
		super("Authentication failed");
	}
}
