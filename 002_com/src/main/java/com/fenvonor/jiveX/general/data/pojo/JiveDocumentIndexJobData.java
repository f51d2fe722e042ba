/*
 * Models one document index job row as a record whose column values are stored through the
 * inherited setValue and read through the typed getters, each keyed by one of the column-name
 * constants below. COLUMN_NAMES holds those keys in a fixed order, and in this class that order
 * drives only the case-insensitive name lookup and the toString dump. Plain setters store any
 * value. The WithCheck variants first enforce a maximum length, and for some columns also reject
 * null, throwing IllegalArgumentException before anything is stored. Equality and hashing rest
 * only on the numeric job ID, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB marshals this class under the element JiveDocumentIndexJobData, and FIELD access makes it
 * bind declared fields rather than the getter and setter pairs below.
 */
@XmlRootElement(name = "JiveDocumentIndexJobData")
@XmlAccessorType (XmlAccessType.FIELD)
public class JiveDocumentIndexJobData extends DatabaseBaseData
{
	private static final long	serialVersionUID = -8088092464765896833L;

	public static final String TABLE_NAME = "JiveDocumentIndexJobData"; // matches to the table name in the database

	// Each constant is the key a column's value is stored and read under, so a setter and its
	// getter must use the same constant for the value to round-trip.
	public static final String JIVE_JOB_DATA_ID = "jiveJobDataID";
	public static final String LOGIN_NAME	= "loginName";
	public static final String SERVER	= "server";
	public static final String TYPE	= "type";
	public static final String NAME	= "name";
	public static final String CREATION_DATE	= "creationDate";
	public static final String SCEDULED_DATE	= "sceduledDate";
	public static final String NEXT_SCEDULED_DATE	= "nextSceduledDate";
	public static final String STARTED_DATE	= "startedDate";
	public static final String END_DATE	= "endDate";
	public static final String STATUS	= "status";
	public static final String SUB_STATUS	= "subStatus";
	public static final String PRIORITY	= "priority";
	public static final String NUM_OF_FAILURES	= "numOfFailures";
	public static final String ERROR_MESSAGE	= "errorMessage";
	public static final String DESCRIPTION	= "description";
	public static final String JIVE_DOCUMENT_SOURCE_ID	= "jiveDocumentSourceID";
	public static final String ROOT_DOCUMENT_ID	= "rootDocumentID";

	// A new column constant must also be added in the static block, or getCaseSensitiveName cannot
	// find it and toString skips it. Filling happens once at class load, and the copy-on-write
	// list lets threads iterate it without locking.
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	
	static
	{
		COLUMN_NAMES.add(JIVE_JOB_DATA_ID);
		COLUMN_NAMES.add(LOGIN_NAME);
		COLUMN_NAMES.add(SERVER);
		COLUMN_NAMES.add(TYPE);
		COLUMN_NAMES.add(NAME);
		COLUMN_NAMES.add(CREATION_DATE);
		COLUMN_NAMES.add(SCEDULED_DATE);
		COLUMN_NAMES.add(NEXT_SCEDULED_DATE);
		COLUMN_NAMES.add(STARTED_DATE);
		COLUMN_NAMES.add(END_DATE);
		COLUMN_NAMES.add(STATUS);
		COLUMN_NAMES.add(SUB_STATUS);
		COLUMN_NAMES.add(PRIORITY);
		COLUMN_NAMES.add(NUM_OF_FAILURES);
		COLUMN_NAMES.add(ERROR_MESSAGE);
		COLUMN_NAMES.add(DESCRIPTION);
		COLUMN_NAMES.add(JIVE_DOCUMENT_SOURCE_ID);
		COLUMN_NAMES.add(ROOT_DOCUMENT_ID);
	}
	
	// A fresh job starts with a failure count of 0, and every other column stays unset until its
	// setter runs.
	public JiveDocumentIndexJobData()
	{
		super();
		setNumOfFailures(0);
	}
	
	// No column is set here: what carries over is left to the parent copy constructor, and unlike
	// the no-arg constructor this one does not reset the failure count.
	public JiveDocumentIndexJobData( JiveDocumentIndexJobData copyFrom )
	{
		super( copyFrom );
	}

	// The ID is a double, and equals and hashCode compare its raw bit pattern rather than using
	// ==.
	public void setJiveJobDataID( double jiveJobDataID )
	{
		setValue( JIVE_JOB_DATA_ID, jiveJobDataID );
	}
	
	public double getJiveJobDataID()
	{
		return getDoubleValue( JIVE_JOB_DATA_ID );
	}

	public void setLoginName( String loginName )
	{
		setValue( LOGIN_NAME, loginName );
	}
	
	// Null passes the check and is stored. A 97-character name throws before setValue runs, so the
	// previously stored value stays in place.
	public void setLoginNameWithCheck( String loginName ) throws IllegalArgumentException
	{			
		if ( loginName != null )
		{	
			if ( loginName.length() > 96 ) throw new IllegalArgumentException( "Value too long for field loginName; limit = 96" );
		}	
		setValue( LOGIN_NAME, loginName );
	}

	public String getLoginName()
	{
		return getStringValue( LOGIN_NAME );
	}

	public void setServer( String server )
	{
		setValue( SERVER, server );
	}
	
	// Unlike loginName, server is required: null throws, as does anything over 64 characters,
	// while exactly 64 characters is accepted.
	public void setServerWithCheck( String server ) throws IllegalArgumentException
	{			
		if ( server != null )
		{	
			if ( server.length() > 64 ) throw new IllegalArgumentException( "Value too long for field server; limit = 64" );
		}
		else
		{
			throw new IllegalArgumentException("Value can't be null server");
		}
		setValue( SERVER, server );
	}

	public String getServer()
	{
		return getStringValue( SERVER );
	}

	public void setType( String type )
	{
		setValue( TYPE, type );
	}
	
	// Same rule as server: required, at most 64 characters.
	public void setTypeWithCheck( String type ) throws IllegalArgumentException
	{			
		if ( type != null )
		{	
			if ( type.length() > 64 ) throw new IllegalArgumentException( "Value too long for field type; limit = 64" );
		}
		else
		{
			throw new IllegalArgumentException("Value can't be null type");
		}
		setValue( TYPE, type );
	}

	public String getType()
	{
		return getStringValue( TYPE );
	}

	public void setName( String name )
	{
		setValue( NAME, name );
	}
	
	// Same rule as server: required, at most 64 characters.
	public void setNameWithCheck( String name ) throws IllegalArgumentException
	{			
		if ( name != null )
		{	
			if ( name.length() > 64 ) throw new IllegalArgumentException( "Value too long for field name; limit = 64" );
		}
		else
		{
			throw new IllegalArgumentException("Value can't be null name");
		}
		setValue( NAME, name );
	}

	public String getName()
	{
		return getStringValue( NAME );
	}

	public void setCreationDate( String creationDate )
	{
		setValue( CREATION_DATE, creationDate );
	}
	
	// Every date column is a string capped at 26 characters, and null is allowed. Only the length
	// is checked, not the content.
	public void setCreationDateWithCheck( String creationDate ) throws IllegalArgumentException
	{			
		if ( creationDate != null )
		{	
			if ( creationDate.length() > 26 ) throw new IllegalArgumentException( "Value too long for field creationDate; limit = 26" );
		}	
		setValue( CREATION_DATE, creationDate );
	}

	public String getCreationDate()
	{
		return getStringValue( CREATION_DATE );
	}

	public void setSceduledDate( String sceduledDate )
	{
		setValue( SCEDULED_DATE, sceduledDate );
	}
	
	public void setSceduledDateWithCheck( String sceduledDate ) throws IllegalArgumentException
	{			
		if ( sceduledDate != null )
		{	
			if ( sceduledDate.length() > 26 ) throw new IllegalArgumentException( "Value too long for field sceduledDate; limit = 26" );
		}	
		setValue( SCEDULED_DATE, sceduledDate );
	}

	public String getSceduledDate()
	{
		return getStringValue( SCEDULED_DATE );
	}

	public void setNextSceduledDate( String nextSceduledDate )
	{
		setValue( NEXT_SCEDULED_DATE, nextSceduledDate );
	}
	
	public void setNextSceduledDateWithCheck( String nextSceduledDate ) throws IllegalArgumentException
	{			
		if ( nextSceduledDate != null )
		{	
			if ( nextSceduledDate.length() > 26 ) throw new IllegalArgumentException( "Value too long for field nextSceduledDate; limit = 26" );
		}	
		setValue( NEXT_SCEDULED_DATE, nextSceduledDate );
	}

	public String getNextSceduledDate()
	{
		return getStringValue( NEXT_SCEDULED_DATE );
	}

	public void setStartedDate( String startedDate )
	{
		setValue( STARTED_DATE, startedDate );
	}
	
	public void setStartedDateWithCheck( String startedDate ) throws IllegalArgumentException
	{			
		if ( startedDate != null )
		{	
			if ( startedDate.length() > 26 ) throw new IllegalArgumentException( "Value too long for field startedDate; limit = 26" );
		}	
		setValue( STARTED_DATE, startedDate );
	}

	public String getStartedDate()
	{
		return getStringValue( STARTED_DATE );
	}

	public void setEndDate( String endDate )
	{
		setValue( END_DATE, endDate );
	}
	
	public void setEndDateWithCheck( String endDate ) throws IllegalArgumentException
	{			
		if ( endDate != null )
		{	
			if ( endDate.length() > 26 ) throw new IllegalArgumentException( "Value too long for field endDate; limit = 26" );
		}	
		setValue( END_DATE, endDate );
	}

	public String getEndDate()
	{
		return getStringValue( END_DATE );
	}

	public void setStatus( String status )
	{
		setValue( STATUS, status );
	}
	
	// Status and subStatus allow null and cap non-null values at 64 characters.
	public void setStatusWithCheck( String status ) throws IllegalArgumentException
	{			
		if ( status != null )
		{	
			if ( status.length() > 64 ) throw new IllegalArgumentException( "Value too long for field status; limit = 64" );
		}	
		setValue( STATUS, status );
	}

	public String getStatus()
	{
		return getStringValue( STATUS );
	}

	public void setSubStatus( String subStatus )
	{
		setValue( SUB_STATUS, subStatus );
	}
	
	public void setSubStatusWithCheck( String subStatus ) throws IllegalArgumentException
	{			
		if ( subStatus != null )
		{	
			if ( subStatus.length() > 64 ) throw new IllegalArgumentException( "Value too long for field subStatus; limit = 64" );
		}	
		setValue( SUB_STATUS, subStatus );
	}

	public String getSubStatus()
	{
		return getStringValue( SUB_STATUS );
	}

	// Priority has no checked setter, and any int is stored.
	public void setPriority( int priority )
	{
		setValue( PRIORITY, priority );
	}
	
	public int getPriority()
	{
		return getIntegerValue( PRIORITY );
	}

	public void setNumOfFailures( int numOfFailures )
	{
		setValue( NUM_OF_FAILURES, numOfFailures );
	}
	
	// The constructor seeds this column with 0, and unlike getPriority this read passes 0 as a
	// second argument to getIntegerValue.
	public int getNumOfFailures()
	{
		return getIntegerValue( NUM_OF_FAILURES, 0 );
	}

	// Error messages have no length-checked setter, so text of any length is stored here.
	public void setErrorMessage( String errorMessage )
	{
		setValue( ERROR_MESSAGE, errorMessage );
	}

	public String getErrorMessage()
	{
		return getStringValue( ERROR_MESSAGE );
	}

	public void setDescription( String description )
	{
		setValue( DESCRIPTION, description );
	}
	
	// Null is allowed, and non-null text is capped at 255 characters.
	public void setDescriptionWithCheck( String description ) throws IllegalArgumentException
	{			
		if ( description != null )
		{	
			if ( description.length() > 255 ) throw new IllegalArgumentException( "Value too long for field description; limit = 255" );
		}	
		setValue( DESCRIPTION, description );
	}

	public String getDescription()
	{
		return getStringValue( DESCRIPTION );
	}

	public void setJiveDocumentSourceID( long jiveDocumentSourceID )
	{
		setValue( JIVE_DOCUMENT_SOURCE_ID, jiveDocumentSourceID );
	}
	
	public long getJiveDocumentSourceID()
	{
		return getLongValue( JIVE_DOCUMENT_SOURCE_ID );
	}

	public void setRootDocumentID( String rootDocumentID )
	{
		setValue( ROOT_DOCUMENT_ID, rootDocumentID );
	}
	
	// Required like server, but with a longer cap: null throws, and so does anything over 255
	// characters.
	public void setRootDocumentIDWithCheck( String rootDocumentID ) throws IllegalArgumentException
	{			
		if ( rootDocumentID != null )
		{	
			if ( rootDocumentID.length() > 255 ) throw new IllegalArgumentException( "Value too long for field rootDocumentID; limit = 255" );
		}
		else
		{
			throw new IllegalArgumentException("Value can't be null rootDocumentID");
		}
		setValue( ROOT_DOCUMENT_ID, rootDocumentID );
	}

	public String getRootDocumentID()
	{
		return getStringValue( ROOT_DOCUMENT_ID );
	}

	// Scans COLUMN_NAMES ignoring case and returns the stored spelling, so "LOGINNAME" yields
	// "loginName". An unknown name yields null, and so does a null argument, because
	// equalsIgnoreCase(null) is false.
	public String getCaseSensitiveName( String columnName )
	{
		for ( String originalName: COLUMN_NAMES )
		{
			if ( originalName.equalsIgnoreCase( columnName ) )
			{
				return originalName;
			}
		}
		return null;
	}
	
	// Returns true as soon as one column differs, or when compareTo is null, and false only when
	// every column matches. The ID, priority, failure count and source ID use !=, while strings go
	// through Objects.equals, so two nulls count as equal.
	public boolean isModified( JiveDocumentIndexJobData compareTo )
	{
		if ( compareTo == null ) return true;
		
		if ( getJiveJobDataID() != compareTo.getJiveJobDataID() ) return true;

		if ( !Objects.equals( getLoginName(), compareTo.getLoginName() ) ) return true;

		if ( !Objects.equals( getServer(), compareTo.getServer() ) ) return true;

		if ( !Objects.equals( getType(), compareTo.getType() ) ) return true;

		if ( !Objects.equals( getName(), compareTo.getName() ) ) return true;

		if ( !Objects.equals( getCreationDate(), compareTo.getCreationDate() ) ) return true;

		if ( !Objects.equals( getSceduledDate(), compareTo.getSceduledDate() ) ) return true;

		if ( !Objects.equals( getNextSceduledDate(), compareTo.getNextSceduledDate() ) ) return true;

		if ( !Objects.equals( getStartedDate(), compareTo.getStartedDate() ) ) return true;

		if ( !Objects.equals( getEndDate(), compareTo.getEndDate() ) ) return true;

		if ( !Objects.equals( getStatus(), compareTo.getStatus() ) ) return true;

		if ( !Objects.equals( getSubStatus(), compareTo.getSubStatus() ) ) return true;

		if ( getPriority() != compareTo.getPriority() ) return true;

		if ( getNumOfFailures() != compareTo.getNumOfFailures() ) return true;

		if ( !Objects.equals( getErrorMessage(), compareTo.getErrorMessage() ) ) return true;

		if ( !Objects.equals( getDescription(), compareTo.getDescription() ) ) return true;

		if ( getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID() ) return true;

		if ( !Objects.equals( getRootDocumentID(), compareTo.getRootDocumentID() ) ) return true;

		return false;
	}
	
	// Only the job ID's bits feed the hash, the same value equals compares, so equal objects share
	// a hash. For ID 5.0 the bits are 0x4014000000000000, XOR with the high half gives
	// 0x4014000040140000, the int cast keeps 0x40140000 = 1075052544, and adding 31 gives
	// 1075052575.
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits( getJiveJobDataID() );
		result = prime * result + ( int ) ( temp ^ ( temp >>> 32 ) );
		return result;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		// Because instanceof is false for null, a null argument returns false here. A subclass
		// instance with the same ID can compare equal.
		if ( !( obj instanceof JiveDocumentIndexJobData ) )
		{
			return false;
		}
		JiveDocumentIndexJobData compareTo = ( JiveDocumentIndexJobData ) obj;
		// an object without an ID is never equal to another instance
		if ( Double.doubleToLongBits( getJiveJobDataID() ) == 0L )
		{
			return false;
		}
		// Bit comparison makes -0.0 and 0.0 unequal and lets a NaN ID match another NaN, which ==
		// would not.
		if ( Double.doubleToLongBits( getJiveJobDataID() ) != Double.doubleToLongBits( compareTo.getJiveJobDataID() ) )
		{
			return false;
		}
		return true;
	}
	
	@Override
	public String toString()
	{
		// Writes one "name: value" line per column in COLUMN_NAMES order, after a header line. A
		// null returned by getValue prints as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("JiveDocumentIndexJobData\n");
		for ( String columnName: COLUMN_NAMES )
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
	
}
