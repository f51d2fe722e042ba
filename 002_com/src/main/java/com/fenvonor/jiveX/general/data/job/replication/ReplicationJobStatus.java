/*
 * Maps each replication job status to a one-character database code and back. getSQLValue turns
 * the stored char into a one-letter string, and getValue scans all constants for the one whose
 * code equals a given column value. toString returns the code instead of the constant name, so
 * converting a constant to text yields its database code, for example "Y" for SCHEDULED.
 */
package com.fenvonor.jiveX.general.data.job.replication;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

public enum ReplicationJobStatus
{
	NOT_EXISTS( 'N' ),
	FAILED( 'F' ),
	SCHEDULED( 'Y' );

	// --------------------------------------------------------------------------------------
	// Members --------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
	/**
	 * database value
	 */
	private final char sqlValue;

	// --------------------------------------------------------------------------------------
	// Constructor --------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	ReplicationJobStatus( final char newSQLValue )
	{
		this.sqlValue = newSQLValue;
	}

	// --------------------------------------------------------------------------------------
	// Accessors --------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
	/**
	 * @return database value
	 */
	public final String getSQLValue()
	{
		return String.valueOf( this.sqlValue );
	}

	// --------------------------------------------------------------------------------------
	/**
	 * Convert a database value into an enum value
	 * @param sqlValue column value
	 * @return enum value
	 */
	public static final ReplicationJobStatus getValue( final String sqlValue )
	{
		ReplicationJobStatus returnValue = null;

		// Input that StringTool.isDefined rejects, and any code that matches no constant, leave
		// the result null rather than throwing.
		if ( StringTool.isDefined( sqlValue ) )
		{
			final ReplicationJobStatus[] values = ReplicationJobStatus.values();
			// Linear scan over the constants in declaration order; the first whose code equals the
			// input is returned, so "F" returns FAILED.
			for ( final ReplicationJobStatus value : values )
			{
				if ( ObjectUtils.equals( value.getSQLValue(), sqlValue ) )
				{
					returnValue = value;
					break;
				}
			}
		}

		return returnValue;
	}

	// --------------------------------------------------------------------------------------
	// Management Methods --------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
	@Override
	public final String toString()
	{
		// Because of this override, string concatenation and logging show N, F or Y, and name() is
		// needed to get the constant name.
		return this.getSQLValue();
	}
}
