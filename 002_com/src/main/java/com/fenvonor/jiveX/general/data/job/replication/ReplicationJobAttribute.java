/*
 * Holds the replication-specific parameters of a processing job, a source group ID and a sequence
 * ID, as named properties in the inherited attribute storage. The setters validate before storing:
 * the group ID must not be negative and the sequence ID must be 0 or 1. clone copies the inherited
 * attributes and then the two fields through those setters, and the job key joins the series data
 * ID with both fields. isStatusChangeAllowed decides, from the job's current status string,
 * whether a requested status may follow it.
 */
package com.fenvonor.jiveX.general.data.job.replication;

import com.fenvonor.jiveX.general.data.job.AbstractProcessingJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public final class ReplicationJobAttribute extends AbstractProcessingJobAttribute implements Cloneable, JiveXJobAttributeKey
{
	private static final long serialVersionUID = 8505724718542210776L;

	/**
	 * Property keys; the getters cast the value stored under them to Integer.
	 */
	public static final String DB_sourceGroupID = "sourceGroupID";
	public static final String DB_sequenceID = "sequenceID";

	// ---------------------------------------------------------------------------
	public ReplicationJobAttribute()
	{
		// Enforce empty construction
	}

	// ---------------------------------------------------------------------------
	public ReplicationJobAttribute( final String loginName, final JobProcessorDescription jobProcessorDescription,
							final Date sceduledDate )
	{
		super( loginName, jobProcessorDescription, sceduledDate );
	}

	// ---------------------------------------------------------------------------
	/**
	 * @return the sourceGroupID
	 */
	public final Integer getSourceGroupID()
	{
		return (Integer) this.getProperty( DB_sourceGroupID );
	}

	// ---------------------------------------------------------------------------
	/**
	 * @param sourceGroupID
	 *            the sourceGroupID to set
	 */
	public final void setSourceGroupID( final int sourceGroupID )
	{
		// Zero is accepted; only negative IDs such as -1 throw.
		if ( sourceGroupID < 0 )
			throw new IllegalArgumentException(
									"The source Storage Group ID must be greater than 0! Specified value: " + sourceGroupID );
		this.setValue( DB_sourceGroupID, sourceGroupID );
	}

	// ---------------------------------------------------------------------------
	
	/**
	 * @return the sequenceID
	 */
	public final Integer getSequenceID()
	{
		return (Integer) this.getProperty( DB_sequenceID );
	}

	// ---------------------------------------------------------------------------
	/**
	 * @param sequenceID
	 *            the sequenceID to set
	 */
	public final void setSequenceID( final int sequenceID )
	{
		// Only 0 and 1 pass; for example 2 or -1 throw.
		if ( !( sequenceID == 0 || sequenceID == 1 ) )
			throw new IllegalArgumentException( "the sequence ID must be either 0 or 1, current value: " + sequenceID );

		this.setValue( DB_sequenceID, sequenceID );
	}

	// ---------------------------------------------------------------------------
	/**
	 * Returns a clone of this instance.
	 * @see java.lang.Cloneable
	 */
	@Override
	public final Object clone()
	{
		final ReplicationJobAttribute thisClone = new ReplicationJobAttribute();

		this.copyAttributes( thisClone );

		// The null checks are needed because both setters take int, and unboxing a null Integer
		// would throw NullPointerException.
		if ( this.getSourceGroupID() != null )
			thisClone.setSourceGroupID( this.getSourceGroupID() );
		if ( this.getSequenceID() != null )
			thisClone.setSequenceID( this.getSequenceID() );

		return thisClone;
	}

	// ---------------------------------------------------------------------------
	/**
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey#getJobSpecificKeyData()
	 */
	@Override
	public final StringBuilder getJobSpecificKeyData()
	{
		final StringBuilder sb = new StringBuilder();

		// Example: series 42, group 3 and sequence 1 give 42|3|1. Unset fields appear as null.
		sb.append( this.getJiveSeriesDataID() ).append( "|" ).append( this.getSourceGroupID() )
						.append( "|" )
						.append( this.getSequenceID() );

		return sb;
	}

	// ---------------------------------------------------------------------------
	@Override
	public String toString()
	{
		// Platform line separator, read again on every call.
		final String LF = System.getProperty( "line.separator" );

		final StringBuilder sb = new StringBuilder();

		sb.append( super.toString() ).append( LF )
						.append( "sourceGroupID: " + this.getSourceGroupID() ).append( LF )
						.append( "sequenceID: " + this.getSequenceID() );

		return sb.toString();
	}

	// ---------------------------------------------------------------------------
	/**
	 * determines if a new status is allowed for the current job
	 * @return true if the status change is allowed
	 */
	@Override
	public boolean isStatusChangeAllowed( final String newStatus )
	{
		// Every permission starts true, and each branch below clears the ones the current status
		// forbids. A status that matches no branch keeps all four, including a lowercase spelling,
		// because equals is case-sensitive.
		final boolean returnValue = true;
		boolean canDeleteJob = true;
		boolean canAbortJob = true;
		boolean canHoldJob = true;
		boolean canRestartJob = true;
		// getStatus must not return null here, since equals is called on it and would throw
		// NullPointerException.
		String jobStatus = this.getStatus();

		if ( jobStatus.equals( "ACTIVE" ) )
		{
			// Among the four checked changes, a running job may only be aborted.
			canDeleteJob = false;
			canRestartJob = false;
			canHoldJob = false;
		}
		else if ( jobStatus.equals( "ACTIVEBLOCKED" ) )
		{
			canDeleteJob = false;
			canAbortJob = false;
			canRestartJob = false;
			canHoldJob = false;
		}
		else if ( jobStatus.equals( "ABORTING" ) )
		{
			canDeleteJob = false;
			canAbortJob = false;
			canHoldJob = false;
			canRestartJob = false;
		}
		else if ( jobStatus.equals( "ABORTINGFINALIZED" ) )
		{
			// Unlike ABORTING, this state still allows an abort and a delete.
			canDeleteJob = false;
			canHoldJob = false;
			canRestartJob = false;
		}
		else if ( jobStatus.equals( "HOLD" ) )
		{
			// A held job may still be deleted or restarted, but it cannot be held again or
			// aborted.
			canHoldJob = false;
			canAbortJob = false;
		}
		else if ( jobStatus.equals( "WAIT" ) )
		{
			canDeleteJob = false;
			canRestartJob = false;
			canHoldJob = false;
		}
		else if ( jobStatus.equals( "INVALID" ) )
		{
			// Of the four checked changes, an invalid job may only be deleted.
			canAbortJob = false;
			canHoldJob = false;
			canRestartJob = false;
		}
		else if ( jobStatus.equals( "NEW" )
						|| jobStatus.equals( "RESTART" ) )
		{
			canDeleteJob = false;
			canRestartJob = false;
			canAbortJob = false; // This job cannot be aborted in the NEW state. It can only be set to HOLD.
		}
		else if ( jobStatus.equals( "ABORTED" )
						|| jobStatus.equals( "FAILED" ) )
		{
			// Aborted or failed jobs may still be deleted or restarted.
			canAbortJob = false;
			canHoldJob = false;
		}
		else if ( jobStatus.equals( "FINISHED" ) )
		{
			canAbortJob = false;
			canHoldJob = false;
			canRestartJob = false;
		}

		// Only abort, hold, restart and delete requests are checked, and any other target such as
		// ACTIVE returns true whatever the current status. For example, current HOLD with target
		// DELETE gives true, and with target ABORTED gives false. newStatus must not be null.
		if ( newStatus.equals( "ABORTED" ) || newStatus.equals( "ABORTING" ) )
		{
			return canAbortJob;
		}
		else if ( newStatus.equals( "HOLD" ) )
		{
			return canHoldJob;
		}
		else if ( newStatus.equals( "RESTART" ) )
		{
			return canRestartJob;
		}
		else if ( newStatus.equals( "DELETE" ) )
		{
			return canDeleteJob;
		}

		return returnValue;
	}

}
