/*
 * Holds one RisNotificationStatus row: a series id, a name, status and failure counters, a last
 * time and message as strings, and a byte array. Each value is stored under its column-name
 * constant in the DatabaseBaseData parent and read back through typed getters. The WithCheck
 * setters enforce the column length limits, and for jiveSeriesDataID and risName they also reject
 * null before storing. equals and hashCode treat the pair of jiveSeriesDataID and risName as the
 * key, while isModified compares all seven columns. COLUMN_NAMES sets the order used by toString
 * and getCaseSensitiveName.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RisNotificationStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public class RisNotificationStatus extends DatabaseBaseData {

  private static final long serialVersionUID = -1155591626441276407L;

  public static final String TABLE_NAME = "RisNotificationStatus";

  public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
  public static final String RIS_NAME = "risName";
  public static final String STATUS = "status";
  public static final String NUM_OF_FAILURES = "numOfFailures";
  public static final String LAST_DATE_AND_TIME = "lastDateAndTime";
  public static final String LAST_MESSAGE = "lastMessage";
  public static final String DICOM_INFO = "dicomInfo";
	
	
	/**
	 * The static block adds seven names once, and toString prints them in this order.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	static {
		COLUMN_NAMES.add( JIVE_SERIES_DATA_ID );
		COLUMN_NAMES.add( RIS_NAME );
		COLUMN_NAMES.add( STATUS );
		COLUMN_NAMES.add( NUM_OF_FAILURES );
		COLUMN_NAMES.add( LAST_DATE_AND_TIME );
		COLUMN_NAMES.add( LAST_MESSAGE );
		COLUMN_NAMES.add( DICOM_INFO );
	}

	
	public RisNotificationStatus() {
	}

	/**
	 * Copy constructor.
	 * @param copyFrom the object, which should be copied
	 */
	public RisNotificationStatus( RisNotificationStatus copyFrom ) {
		super( copyFrom );
	}
	
  public void setJiveSeriesDataID( JiveDataID jiveSeriesDataID ) {
    setValue( JIVE_SERIES_DATA_ID, jiveSeriesDataID );
  }

  public void setJiveSeriesDataIDWithCheck( JiveDataID jiveSeriesDataID ) throws IllegalArgumentException {
    // Only a null check applies here, since this column holds a JiveDataID rather than a string
    // with a length.
    if( jiveSeriesDataID == null )
      throw new IllegalArgumentException( "Value can't be null jiveSeriesDataID" );
    setValue( JIVE_SERIES_DATA_ID, jiveSeriesDataID );
  }
 
  public JiveDataID getJiveSeriesDataID() {
    return getJiveDataIDValue( JIVE_SERIES_DATA_ID );
  }
  
  public void setRisName( String risName ) {
    setValue( RIS_NAME, risName );
  }

  public void setRisNameWithCheck( String risName ) throws IllegalArgumentException {
    // Null passes the length test and is rejected by the next one. A 65-character name fails here,
    // and a 64-character one is stored.
    if( risName != null && risName.length() > 64 ) 
      throw new IllegalArgumentException( "Value too long for field risName; limit = 64" );
    if( risName == null )
      throw new IllegalArgumentException( "Value can't be null risName" );
    setValue( RIS_NAME, risName );
  }
 
  public String getRisName() {
    return getStringValue( RIS_NAME );
  }
  
  public void setStatus( int status ) {
    setValue( STATUS, status );
  }
 
  public int getStatus() {
    return ((Integer)(getIntegerValue( STATUS ))).intValue();
  }
  
  public void setNumOfFailures( int numOfFailures ) {
    setValue( NUM_OF_FAILURES, numOfFailures );
  }
 
  public int getNumOfFailures() {
    return ((Integer)(getIntegerValue( NUM_OF_FAILURES ))).intValue();
  }
  
  public void setLastDateAndTime( String lastDateAndTime ) {
    setValue( LAST_DATE_AND_TIME, lastDateAndTime );
  }

  public void setLastDateAndTimeWithCheck( String lastDateAndTime ) throws IllegalArgumentException {
    // There is no null check, so null is stored. Only values longer than 26 characters throw.
    if( lastDateAndTime != null && lastDateAndTime.length() > 26 ) 
      throw new IllegalArgumentException( "Value too long for field lastDateAndTime; limit = 26" );
    setValue( LAST_DATE_AND_TIME, lastDateAndTime );
  }
 
  public String getLastDateAndTime() {
    return getStringValue( LAST_DATE_AND_TIME );
  }
  
  public void setLastMessage( String lastMessage ) {
    setValue( LAST_MESSAGE, lastMessage );
  }

  public void setLastMessageWithCheck( String lastMessage ) throws IllegalArgumentException {
    // Follows the same pattern: null is accepted, and anything over 128 characters throws.
    if( lastMessage != null && lastMessage.length() > 128 ) 
      throw new IllegalArgumentException( "Value too long for field lastMessage; limit = 128" );
    setValue( LAST_MESSAGE, lastMessage );
  }
 
  public String getLastMessage() {
    return getStringValue( LAST_MESSAGE );
  }
  
  public void setDicomInfo( byte[] dicomInfo ) {
    setValue( DICOM_INFO, dicomInfo );
  }
 
  public byte[] getDicomInfo() {
    return getByteArrayValue( DICOM_INFO );
  }
		
	/**
	 * Returns the column name as used in the database. 
	 * So it uppers or lowers the colName to match the String in COLUMN NAMES. If no 
	 * matching String is found, null is returned.
	 * @param colName
	 * @return Column name from table
	 */
	public String getCaseSensitiveName( String colName ) {
		for( String myColumnName: COLUMN_NAMES ) {
			// The lookup ignores case, so "risname" returns "risName" and "DICOMINFO" returns
			// "dicomInfo". Unknown names and null give null.
			if( myColumnName.equalsIgnoreCase( colName ) ) {
				return myColumnName;
			}
		}
		return null;
	}
	
	public boolean isModified( RisNotificationStatus compareTo ) {

		if( compareTo == null ) return true;

    // Objects.equals handles null on either side without throwing, and two null ids count as
    // unchanged.
    if (!Objects.equals(getJiveSeriesDataID(), compareTo.getJiveSeriesDataID()))
      return true;
    if (!Objects.equals(getRisName(), compareTo.getRisName()))
      return true;
    // The int columns are compared as primitives after unboxing in their getters.
    if (getStatus() != compareTo.getStatus())
      return true;
    if (getNumOfFailures() != compareTo.getNumOfFailures())
      return true;
    if (!Objects.equals(getLastDateAndTime(), compareTo.getLastDateAndTime()))
      return true;
    if (!Objects.equals(getLastMessage(), compareTo.getLastMessage()))
      return true;
    // Arrays.equals compares byte contents, so two distinct arrays holding the same bytes count as
    // unchanged. Two null arrays also count as equal.
    if (!Arrays.equals(getDicomInfo(), compareTo.getDicomInfo()))
      return true;

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
    JiveDataID myJiveSeriesDataID = getJiveSeriesDataID();
    // Both key columns feed the hash in order, and a null part adds 0. With both parts null the
    // result is 31 * 31 = 961.
    result = prime * result + ( myJiveSeriesDataID == null ? 0 : myJiveSeriesDataID.hashCode() );
    String myRisName = getRisName();
    result = prime * result + ( myRisName == null ? 0 : myRisName.hashCode() );
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
				
		if( !(obj instanceof RisNotificationStatus) )
			return false;
		
		RisNotificationStatus compareTo = (RisNotificationStatus)obj;
    // A null in either key part on this object makes it equal only to itself, through the identity
    // test above.
    if( getJiveSeriesDataID() == null ) {
      return false;
    }
    if( !getJiveSeriesDataID().equals( compareTo.getJiveSeriesDataID() ) ) {
      return false;
    }
    if( getRisName() == null ) {
      return false;
    }
    // risName is compared with String.equals, so case matters here, unlike in
    // getCaseSensitiveName.
    if( !getRisName().equals( compareTo.getRisName() ) ) {
      return false;
    }
				
		return true;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append( TABLE_NAME );
		sb.append( "\n" );
		for( String myColumnName: COLUMN_NAMES ) {
			sb.append( myColumnName );
			sb.append( ": " );
			// Uses the inherited lookup by column name for each entry of COLUMN_NAMES.
			sb.append( getValue( myColumnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
		
	}
	
}
