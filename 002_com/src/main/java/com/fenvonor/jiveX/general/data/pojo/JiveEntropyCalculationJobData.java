/*
 * Represents one row of the JiveEntropyCalculationJobData table, a job record with seventeen
 * columns. It has a double job ID, string fields for login name, server, type, name, status,
 * sub-status, error message, description and series UID, dates kept as strings, and integer
 * priority and failure count. Values live in the inherited DatabaseBaseData store, keyed by the
 * column-name constants, which also fix the column order for toString. The WithCheck setters
 * enforce per-column maximum lengths but allow null. Equality and hashing depend only on the job
 * ID, while isModified checks every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveEntropyCalculationJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveEntropyCalculationJobData
		extends
			DatabaseBaseData
{
	private static final long	serialVersionUID				= -2353264615554414530L;

	public static final String	TABLE_NAME						= "JiveEntropyCalculationJobData";

	public static final String	JIVE_JOB_DATA_ID				= "jiveJobDataID";
	public static final String	LOGIN_NAME						= "loginName";
	public static final String	SERVER							= "server";
	public static final String	TYPE							= "type";
	public static final String	NAME							= "name";
	public static final String	CREATION_DATE					= "creationDate";
	public static final String	SCEDULED_DATE					= "sceduledDate";
	public static final String	NEXT_SCEDULED_DATE				= "nextSceduledDate";
	public static final String	STARTED_DATE					= "startedDate";
	public static final String	END_DATE						= "endDate";
	public static final String	STATUS							= "status";
	public static final String	SUB_STATUS						= "subStatus";
	public static final String	PRIORITY						= "priority";
	public static final String	NUM_OF_FAILURES					= "numOfFailures";
	public static final String	ERROR_MESSAGE					= "errorMessage";
	public static final String	DESCRIPTION						= "description";
	public static final String	SERIES_INSTANCE_UID				= "seriesInstanceUID";

	/**
	 * Fixed column order used by toString and getCaseSensitiveName; the static block fills it once
	 * at class load.
	 */
	public static final List<String> COLUMN_NAMES						= new CopyOnWriteArrayList<>( );
	
	static
	{
		COLUMN_NAMES.add( JIVE_JOB_DATA_ID );
		COLUMN_NAMES.add( LOGIN_NAME );
		COLUMN_NAMES.add( SERVER );
		COLUMN_NAMES.add( TYPE );
		COLUMN_NAMES.add( NAME );
		COLUMN_NAMES.add( CREATION_DATE );
		COLUMN_NAMES.add( SCEDULED_DATE );
		COLUMN_NAMES.add( NEXT_SCEDULED_DATE );
		COLUMN_NAMES.add( STARTED_DATE );
		COLUMN_NAMES.add( END_DATE );
		COLUMN_NAMES.add( STATUS );
		COLUMN_NAMES.add( SUB_STATUS );
		COLUMN_NAMES.add( PRIORITY );
		COLUMN_NAMES.add( NUM_OF_FAILURES );
		COLUMN_NAMES.add( ERROR_MESSAGE );
		COLUMN_NAMES.add( DESCRIPTION );
		COLUMN_NAMES.add( SERIES_INSTANCE_UID );
	}
	
	/**
	 * Sets no defaults, so each column stays unset until a setter or the copy constructor supplies
	 * it.
	 */
	public JiveEntropyCalculationJobData( )
	{
	}

	public JiveEntropyCalculationJobData( final JiveEntropyCalculationJobData copyFrom )
	{
		super( copyFrom );
	}

	/**
	 * The job ID is a primitive double rather than a JiveDataID, so it is compared numerically. It
	 * has no WithCheck variant because it can never be null.
	 */
	public void setJiveJobDataID( final double jiveJobDataID )
	{
		setValue( JIVE_JOB_DATA_ID, jiveJobDataID );
	}

	public double getJiveJobDataID( )
	{
		return getDoubleValue( JIVE_JOB_DATA_ID );
	}

	public void setLoginName( final String loginName )
	{
		setValue( LOGIN_NAME, loginName );
	}

	/**
	 * Rejects login names longer than 96 characters but lets null through. For example, 96
	 * characters pass and 97 throw.
	 */
	public void setLoginNameWithCheck( final String loginName )
				throws IllegalArgumentException
	{
		if( ( loginName != null ) && ( loginName.length( ) > 96 ) )
			throw new IllegalArgumentException( "Value too long for field " + LOGIN_NAME + "; limit = 96" );

		setValue( LOGIN_NAME, loginName );
	}

	public String getLoginName( )
	{
		return getStringValue( LOGIN_NAME );
	}

	public void setServer( final String server )
	{
		setValue( SERVER, server );
	}

	/**
	 * Server, type and name below share the same 64-character cap, and each accepts null.
	 */
	public void setServerWithCheck( final String server )
				throws IllegalArgumentException
	{
		if( ( server != null ) && ( server.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + SERVER + "; limit = 64" );

		setValue( SERVER, server );
	}

	public String getServer( )
	{
		return getStringValue( SERVER );
	}

	public void setType( final String type )
	{
		setValue( TYPE, type );
	}

	public void setTypeWithCheck( final String type )
				throws IllegalArgumentException
	{
		if( ( type != null ) && ( type.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + TYPE + "; limit = 64" );

		setValue( TYPE, type );
	}

	public String getType( )
	{
		return getStringValue( TYPE );
	}

	public void setName( final String name )
	{
		setValue( NAME, name );
	}

	public void setNameWithCheck( final String name )
				throws IllegalArgumentException
	{
		if( ( name != null ) && ( name.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + NAME + "; limit = 64" );

		setValue( NAME, name );
	}

	public String getName( )
	{
		return getStringValue( NAME );
	}

	public void setCreationDate( final String creationDate )
	{
		setValue( CREATION_DATE, creationDate );
	}

	/**
	 * Dates are stored as text capped at 26 characters. The scheduled, next scheduled, started and
	 * end dates below use the same cap.
	 */
	public void setCreationDateWithCheck( final String creationDate )
				throws IllegalArgumentException
	{
		if( ( creationDate != null ) && ( creationDate.length( ) > 26 ) )
			throw new IllegalArgumentException( "Value too long for field " + CREATION_DATE + "; limit = 26" );

		setValue( CREATION_DATE, creationDate );
	}

	public String getCreationDate( )
	{
		return getStringValue( CREATION_DATE );
	}

	public void setSceduledDate( final String sceduledDate )
	{
		setValue( SCEDULED_DATE, sceduledDate );
	}

	public void setSceduledDateWithCheck( final String sceduledDate )
				throws IllegalArgumentException
	{
		if( ( sceduledDate != null ) && ( sceduledDate.length( ) > 26 ) )
			throw new IllegalArgumentException( "Value too long for field " + SCEDULED_DATE + "; limit = 26" );

		setValue( SCEDULED_DATE, sceduledDate );
	}

	public String getSceduledDate( )
	{
		return getStringValue( SCEDULED_DATE );
	}

	public void setNextSceduledDate( final String nextSceduledDate )
	{
		setValue( NEXT_SCEDULED_DATE, nextSceduledDate );
	}

	public void setNextSceduledDateWithCheck( final String nextSceduledDate )
				throws IllegalArgumentException
	{
		if( ( nextSceduledDate != null ) && ( nextSceduledDate.length( ) > 26 ) )
			throw new IllegalArgumentException( "Value too long for field " + NEXT_SCEDULED_DATE + "; limit = 26" );

		setValue( NEXT_SCEDULED_DATE, nextSceduledDate );
	}

	public String getNextSceduledDate( )
	{
		return getStringValue( NEXT_SCEDULED_DATE );
	}

	public void setStartedDate( final String startedDate )
	{
		setValue( STARTED_DATE, startedDate );
	}

	public void setStartedDateWithCheck( final String startedDate )
				throws IllegalArgumentException
	{
		if( ( startedDate != null ) && ( startedDate.length( ) > 26 ) )
			throw new IllegalArgumentException( "Value too long for field " + STARTED_DATE + "; limit = 26" );

		setValue( STARTED_DATE, startedDate );
	}

	public String getStartedDate( )
	{
		return getStringValue( STARTED_DATE );
	}

	public void setEndDate( final String endDate )
	{
		setValue( END_DATE, endDate );
	}

	public void setEndDateWithCheck( final String endDate )
				throws IllegalArgumentException
	{
		if( ( endDate != null ) && ( endDate.length( ) > 26 ) )
			throw new IllegalArgumentException( "Value too long for field " + END_DATE + "; limit = 26" );

		setValue( END_DATE, endDate );
	}

	public String getEndDate( )
	{
		return getStringValue( END_DATE );
	}

	public void setStatus( final String status )
	{
		setValue( STATUS, status );
	}

	/**
	 * Status and sub-status are both limited to 64 characters, and null passes the check.
	 */
	public void setStatusWithCheck( final String status )
				throws IllegalArgumentException
	{
		if( ( status != null ) && ( status.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + STATUS + "; limit = 64" );

		setValue( STATUS, status );
	}

	public String getStatus( )
	{
		return getStringValue( STATUS );
	}

	public void setSubStatus( final String subStatus )
	{
		setValue( SUB_STATUS, subStatus );
	}

	public void setSubStatusWithCheck( final String subStatus )
				throws IllegalArgumentException
	{
		if( ( subStatus != null ) && ( subStatus.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + SUB_STATUS + "; limit = 64" );

		setValue( SUB_STATUS, subStatus );
	}

	public String getSubStatus( )
	{
		return getStringValue( SUB_STATUS );
	}

	/**
	 * Priority and failure count are plain ints with no range check, so any int value, including a
	 * negative one, is stored as given.
	 */
	public void setPriority( final int priority )
	{
		setValue( PRIORITY, priority );
	}

	public int getPriority( )
	{
		return getIntegerValue( PRIORITY );
	}

	public void setNumOfFailures( final int numOfFailures )
	{
		setValue( NUM_OF_FAILURES, numOfFailures );
	}

	public int getNumOfFailures( )
	{
		return getIntegerValue( NUM_OF_FAILURES );
	}

	/**
	 * The error message has no WithCheck variant, so this class enforces no length limit on it.
	 */
	public void setErrorMessage( final String errorMessage )
	{
		setValue( ERROR_MESSAGE, errorMessage );
	}

	public String getErrorMessage( )
	{
		return getStringValue( ERROR_MESSAGE );
	}

	public void setDescription( final String description )
	{
		setValue( DESCRIPTION, description );
	}

	public void setDescriptionWithCheck( final String description )
				throws IllegalArgumentException
	{
		// Description allows up to 255 characters, the widest limit in this class.
		if( ( description != null ) && ( description.length( ) > 255 ) )
			throw new IllegalArgumentException( "Value too long for field " + DESCRIPTION + "; limit = 255" );

		setValue( DESCRIPTION, description );
	}

	public String getDescription( )
	{
		return getStringValue( DESCRIPTION );
	}

	public void setSeriesInstanceUID( final String seriesInstanceUID )
	{
		setValue( SERIES_INSTANCE_UID, seriesInstanceUID );
	}

	public void setSeriesInstanceUIDWithCheck( final String seriesInstanceUID )
				throws IllegalArgumentException
	{
		if( ( seriesInstanceUID != null ) && ( seriesInstanceUID.length( ) > 64 ) )
			throw new IllegalArgumentException( "Value too long for field " + SERIES_INSTANCE_UID + "; limit = 64" );

		setValue( SERIES_INSTANCE_UID, seriesInstanceUID );
	}

	public String getSeriesInstanceUID( )
	{
		return getStringValue( SERIES_INSTANCE_UID );
	}

	/**
	 * Case-insensitive lookup of a column name's canonical spelling; for example, "sceduleddate"
	 * gives "sceduledDate". Returns null for unknown or null input.
	 */
	public String getCaseSensitiveName( final String columnName )
	{
		for( String originalName : COLUMN_NAMES )
		{
			if( originalName.equalsIgnoreCase( columnName ) )
				return originalName;
		}

		return null;
	}

	/**
	 * Returns true for a null comparand, or at the first differing column, checking in
	 * COLUMN_NAMES order. Strings are compared with Objects.equals, so two nulls match; the double
	 * ID and the int columns are compared with !=.
	 */
	public boolean isModified( final JiveEntropyCalculationJobData compareTo )
	{
		if( compareTo == null )
			return true;

		if( getJiveJobDataID( ) != compareTo.getJiveJobDataID( ) )
			return true;
		if( ! Objects.equals( getLoginName( ), compareTo.getLoginName( ) ) )
			return true;
		if( ! Objects.equals( getServer( ), compareTo.getServer( ) ) )
			return true;
		if( ! Objects.equals( getType( ), compareTo.getType( ) ) )
			return true;
		if( ! Objects.equals( getName( ), compareTo.getName( ) ) )
			return true;
		if( ! Objects.equals( getCreationDate( ), compareTo.getCreationDate( ) ) )
			return true;
		if( ! Objects.equals( getSceduledDate( ), compareTo.getSceduledDate( ) ) )
			return true;
		if( ! Objects.equals( getNextSceduledDate( ), compareTo.getNextSceduledDate( ) ) )
			return true;
		if( ! Objects.equals( getStartedDate( ), compareTo.getStartedDate( ) ) )
			return true;
		if( ! Objects.equals( getEndDate( ), compareTo.getEndDate( ) ) )
			return true;
		if( ! Objects.equals( getStatus( ), compareTo.getStatus( ) ) )
			return true;
		if( ! Objects.equals( getSubStatus( ), compareTo.getSubStatus( ) ) )
			return true;
		if( getPriority( ) != compareTo.getPriority( ) )
			return true;
		if( getNumOfFailures( ) != compareTo.getNumOfFailures( ) )
			return true;
		if( ! Objects.equals( getErrorMessage( ), compareTo.getErrorMessage( ) ) )
			return true;
		if( ! Objects.equals( getDescription( ), compareTo.getDescription( ) ) )
			return true;
		if( ! Objects.equals( getSeriesInstanceUID( ), compareTo.getSeriesInstanceUID( ) ) )
			return true;
		return false;
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		// Folds the 64 bits of the double ID into an int. For ID 1.0 the bits are
		// 0x3FF0000000000000; XOR with the high half leaves 0x3FF00000 = 1072693248, so the result
		// is 31 + 1072693248 = 1072693279.
		long longValue = Double.doubleToLongBits( getJiveJobDataID( ) );
		result = prime * result + (int) ( longValue ^ ( longValue >>> 32 ) );
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( this == obj )
			return true;
		if( ! ( obj instanceof JiveEntropyCalculationJobData ) )
			return false;
		final JiveEntropyCalculationJobData compareTo = (JiveEntropyCalculationJobData) obj;

		// An ID whose bit pattern is all zero, meaning positive 0.0, counts as having no identity,
		// so such an object equals only itself via the identity check.
		if( Double.doubleToLongBits( getJiveJobDataID( ) ) == 0l )
			return false;

		// Comparing bit patterns rather than using == keeps equals consistent with hashCode, which
		// hashes the same bits.
		if( Double.doubleToLongBits( getJiveJobDataID( ) ) != Double.doubleToLongBits( compareTo.getJiveJobDataID( ) ) )
			return false;
		return true;
	}

	@Override
	public String toString( )
	{
		StringBuilder sb = new StringBuilder( );
		sb.append( "JiveEntropyCalculationJobData\n" );

		// Writes one "name: value" line per column in COLUMN_NAMES order; a null value prints as
		// the text null.
		for( String columnName : COLUMN_NAMES )
		{
			sb.append( columnName );
			sb.append( ": " );
			sb.append( getValue( columnName ) );
			sb.append( "\n" );
		}

		return sb.toString( );
	}

}
