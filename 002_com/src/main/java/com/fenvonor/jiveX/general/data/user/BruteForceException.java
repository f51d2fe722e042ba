/*
 * Checked exception that carries, with its message, a lock duration supplied by the thrower and
 * returned unchanged by getLockDuration.
 */
package com.fenvonor.jiveX.general.data.user;

public class BruteForceException extends Exception
{

	private final long lockDuration;

	public BruteForceException(final String message, final long lockDuration)
	{
		super(message);
		this.lockDuration = lockDuration;
	}

	public long getLockDuration()
	{
		return lockDuration;
	}
}
