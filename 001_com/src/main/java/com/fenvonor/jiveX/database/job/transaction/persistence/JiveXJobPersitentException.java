/*
 * Reports a failure message, optionally with the exception that caused it, by passing both to the
 * matching ChainedException constructor.
 */
package com.fenvonor.jiveX.database.job.transaction.persistence;

import com.fenvonor.tools.lang.ChainedException;

/**
 * Exception for Jive{X,I,E} database queries
 */
public class JiveXJobPersitentException extends ChainedException
{
	public JiveXJobPersitentException( String message )
	{
		super( message );
	}

	public JiveXJobPersitentException( String message, Exception e )
	{
		super( message, e );
	}
}
