/*
 * Holds the relocation-specific parameters of a processing job as named properties on top of the
 * inherited job attribute storage, read back through getProperty and written through setValue
 * under the DB_ keys. Setters check their input before storing: the source entry ID must be at
 * least 1, a non-null destination ID must not be negative, and actions and destination types are
 * parsed from names. The action is kept as its enum name string, while the destination type is
 * kept as the enum constant itself. clone, the job key and toString all go back through the typed
 * getters.
 */
package com.fenvonor.jiveX.general.data.job.relocation;

import com.fenvonor.jiveX.general.data.job.AbstractProcessingJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.Enums;

import java.util.Date;

public class RelocationJobAttribute extends AbstractProcessingJobAttribute implements Cloneable, JiveXJobAttributeKey {
	/**
	 * Separator placed between a property name and its value in toString.
	 */
	private static final String DP = ": ";
	/**
	 * Platform line separator, read once when the class loads; it ends every toString line but the
	 * last.
	 */
	private static final String LF = System.getProperty("line.separator");
	public static final int TASK_ID_AUTO_ROUTING = -1;
	private static final long serialVersionUID = 180729204503839394L;

	/**
	 * Property keys. Each getter below casts what is stored under its key, so a value of another
	 * type there makes that getter throw ClassCastException.
	 */
	public static final String DB_taskID = "taskID";
	public static final String DB_sourceEntryID = "sourceEntryID";
	public static final String DB_destinationID = "destinationID";
	public static final String DB_destinationType = "destinationType";
	public static final String DB_action = "action";
	/**
	 * Kept private, so only the two flag methods at the end of the class read or write this key.
	 */
	private static final String DB_JUnit_SkipFileDeletionAfterMove = "abortFileDeletionAfterMove";

	// ----------------------------------------------------------
	public RelocationJobAttribute() {
		// Enforce empty construction
	}

	// ----------------------------------------------------------
	public RelocationJobAttribute(final String loginName, final JobProcessorDescription jobProcessorDescription,
			final Date sceduledDate)
	{
		super(loginName, jobProcessorDescription, sceduledDate);
	}

	/**
	 * @return the task ID corresponding to the relocation task to be executed
	 */
	public final Integer getTaskID() {
		return (Integer) this.getProperty(DB_taskID);
	}

	/**
	 * @param taskID
	 *            the task ID corresponding to the relocation task to be executed
	 */
	public final void setTaskID(final int taskID)
	{
		// Unlike the other ID setters there is no range check here, so negative values such as
		// TASK_ID_AUTO_ROUTING are accepted.
		this.setValue(DB_taskID, taskID);
	}

	/**
	 * @return the destination ID
	 */
	public final Integer getDestinationID() {
		return (Integer) this.getProperty(DB_destinationID);
	}

	public final void setDestinationID(final Integer destinationID) {

		// Null passes through and clears the value. Zero is accepted and only negatives throw, so
		// -1 is rejected.
		if (destinationID != null && destinationID.intValue() < 0) {
			throw new IllegalArgumentException("The destination ID must >= 0! Specified value: " + destinationID);
		}

		this.setValue(DB_destinationID, destinationID);
	}

	/**
	 * @return the {@link RelocationDestinationType}: GROUP or ENTRY
	 */
	public final RelocationDestinationType getDestinationType() {
		return (RelocationDestinationType) this.getProperty(DB_destinationType);
	}

	/**
	 * @param destinationType
	 *            the {@link RelocationDestinationType}: GROUP or ENTRY
	 */
	public final void setDestinationType(final String destinationType) {

		// The name must match a constant exactly: "GROUP" gives GROUP, while an unknown name makes
		// Enum.valueOf throw IllegalArgumentException before anything is stored.
		if (destinationType != null) {
			this.setDestinationType(Enum.valueOf(RelocationDestinationType.class, destinationType));
		}
		else
		{
			this.setValue(DB_destinationType, null);
		}
	}

	/**
	 * @param destinationType
	 *            the {@link RelocationDestinationType}: GROUP or ENTRY
	 */
	public final void setDestinationType(final RelocationDestinationType destinationType)
	{
		this.setValue(DB_destinationType, destinationType);
	}

	/**
	 * @return the sourceEntryID
	 */
	public final Integer getSourceEntryID()
	{
		return (Integer) this.getProperty(DB_sourceEntryID);
	}

	/**
	 * @param sourceEntryID the sourceEntryID to set
	 */
	public final void setSourceEntryID( final int sourceEntryID )
	{
		// Zero and negatives throw, so any value stored through this setter is at least 1.
		if ( sourceEntryID < 1 )
		{
			throw new IllegalArgumentException( "The source Storage Entry ID must be greater than 0!"
									+ " Specified value: " + sourceEntryID );
		}
		
		this.setValue( DB_sourceEntryID, sourceEntryID );
	}

	public final RelocationAction getAction()
	{
		// The action is stored as its name string, so the getter parses it back and falls back to
		// UNKNOWN when nothing is stored.
		final String action = (String) getProperty( DB_action );
		return ( action != null ? Enums.valueOf( RelocationAction.class, action ) : RelocationAction.UNKNOWN );
	}

	/**
	 * @param action
	 *            the action to set of the relocation Task
	 */
	public final void setAction( final RelocationAction action )
	{
		if ( action != null )
		{
			// Storing name() rather than the constant matches the String cast in getAction.
			this.setValue( DB_action, action.name() );
		}
		else
		{
			this.setValue( DB_action, null );
		}
	}

	/**
	 * @param action
	 *            the action to set of the relocation Task
	 */
	public final void setAction( final String action )
	{
		final RelocationAction act = Enums.valueOf( RelocationAction.class, action );
		// A null result from Enums.valueOf is taken as an unrecognised name and rejected before
		// anything is stored.
		if ( act == null )
		{
			throw new IllegalArgumentException( "The specified relocation action is invalid ! Specified value: "
							+ action );
		}

		this.setAction( act );
	}

	/**
	 * Returns a clone of this instance.
	 * @see java.lang.Cloneable
	 */
	@Override
	public final Object clone()
	{
		// Builds a fresh instance and copies the inherited attributes first. The relocation fields
		// then go through the public setters, so each value is checked again.
		final RelocationJobAttribute thisClone = new RelocationJobAttribute();

		this.copyAttributes( thisClone );

		// set the individual properties of this class
		if ( this.getTaskID() != null ) thisClone.setTaskID( this.getTaskID() );
		// The null checks are needed because these setters take int, and unboxing a null Integer
		// throws NullPointerException.
		if ( this.getSourceEntryID() != null ) thisClone.setSourceEntryID( this.getSourceEntryID() );
		thisClone.setDestinationID( this.getDestinationID() );
		thisClone.setDestinationType( this.getDestinationType() );
		// getAction returns UNKNOWN when nothing is stored, so in that case the clone holds the
		// name UNKNOWN rather than no action.
		thisClone.setAction( this.getAction() );

		return thisClone;
	}

	/**
	 * @see com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey#getJobSpecificKeyData()
	 */
	@Override
	public final StringBuilder getJobSpecificKeyData()
	{
		// Example: a series data ID of 42 and source entry 7 give 42|7. An unset source entry
		// appends null.
		final StringBuilder sb = new StringBuilder();

		// the key consists of the series id and the source entry id
		sb.append( this.getJiveSeriesDataID() ).append( "|" ).append( this.getSourceEntryID() );

		return sb;
	}

	// ---------------------------------------------------------------------------
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		// Each property goes on its own line as name: value. The action line has no trailing
		// separator and shows UNKNOWN when unset.
		sb.append( super.toString() ).append( LF );
		sb.append( DB_taskID ).append( DP ).append( this.getTaskID() ).append( LF );
		sb.append( DB_sourceEntryID ).append( DP ).append( this.getSourceEntryID() ).append( LF );
		sb.append( DB_destinationID ).append( DP ).append( this.getDestinationID() ).append( LF );
		sb.append( DB_destinationType ).append( DP ).append( this.getDestinationType() ).append( LF );
		sb.append( DB_action ).append( DP ).append( this.getAction() );

		return sb.toString();
	}

	// ------------------------------------------------------------------------
	/**
	 * unit tests only flag
	 */
	public final void set_JUnit_SkipFileDeletionAfterMove( final boolean abortFileDeletionAfterMove )
	{
		// The flag is stored as the text "true" or "false" rather than as a Boolean.
		this.setValue( DB_JUnit_SkipFileDeletionAfterMove, Boolean.toString( abortFileDeletionAfterMove ) );
	}

	/**
	 * unit tests only flag
	 */
	public final boolean is_JUnit_SkipFileDeletionAfterMove()
	{
		final String tmp = (String) this.getProperty( DB_JUnit_SkipFileDeletionAfterMove );
		// An absent flag reads as false. A stored string is parsed with Boolean.valueOf, so only
		// "true" in any letter case yields true.
		return ( tmp == null ? false : Boolean.valueOf( tmp ).booleanValue() );
	}

}
