/*
 * Checked exception that carries a message and the underlying cause of a failed send.
 */
package com.fenvonor.mail.io;

public class MailSendFailedException extends Exception
{
	private static final long serialVersionUID = -7613273976260405181L;

	public MailSendFailedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
