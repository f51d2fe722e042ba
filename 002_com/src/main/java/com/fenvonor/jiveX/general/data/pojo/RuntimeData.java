/*
 * Holds one RuntimeData row with a long rtid and timestamp, status, server and reason strings,
 * each stored under its column-name constant in the DatabaseBaseData parent. The plain setters
 * store any value. The WithCheck setters reject only strings over each column's limit and accept
 * null. equals and hashCode use rtid alone and treat 0 as no id, while isModified compares all
 * five columns. COLUMN_NAMES gives toString and getCaseSensitiveName their column order.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RuntimeData")
@XmlAccessorType(XmlAccessType.FIELD)
public class RuntimeData extends DatabaseBaseData {

  private static final long serialVersionUID = -7240980446861883383L;

  public static final String TABLE_NAME = "RuntimeData";

  public static final String RTID = "rtid";
  public static final String TIMESTAMP = "timestamp";
  public static final String STATUS = "status";
  public static final String SERVER = "server";
  public static final String REASON = "reason";
	
	
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	static {
		COLUMN_NAMES.add( RTID );
		COLUMN_NAMES.add( TIMESTAMP );
		COLUMN_NAMES.add( STATUS );
		COLUMN_NAMES.add( SERVER );
		COLUMN_NAMES.add( REASON );
	}

	
	public RuntimeData() {
	}

	/**
	 * Copy constructor.
	 * @param copyFrom the object, which should be copied
	 */
	public RuntimeData( RuntimeData copyFrom ) {
		super( copyFrom );
	}
	
  public void setRtid( long rtid ) {
    setValue( RTID, rtid );
  }
 
  public long getRtid() {
    // Unboxes the stored Long into the primitive return type.
    return ((Long)(getLongValue( RTID ))).longValue();
  }
  
  public void setTimestamp( String timestamp ) {
    setValue( TIMESTAMP, timestamp );
  }

  public void setTimestampWithCheck( String timestamp ) throws IllegalArgumentException {
    // Null skips the check and is stored. A 20-character timestamp throws, and a 19-character one
    // is kept.
    if( timestamp != null && timestamp.length() > 19 ) 
      throw new IllegalArgumentException( "Value too long for field timestamp; limit = 19" );
    setValue( TIMESTAMP, timestamp );
  }
 
  public String getTimestamp() {
    return getStringValue( TIMESTAMP );
  }
  
  /**
   * In this class status is a string, limited to 16 characters only by the checked setter.
   */
  public void setStatus( String status ) {
    setValue( STATUS, status );
  }

  public void setStatusWithCheck( String status ) throws IllegalArgumentException {
    if( status != null && status.length() > 16 ) 
      throw new IllegalArgumentException( "Value too long for field status; limit = 16" );
    setValue( STATUS, status );
  }
 
  public String getStatus() {
    return getStringValue( STATUS );
  }
  
  public void setServer( String server ) {
    setValue( SERVER, server );
  }

  public void setServerWithCheck( String server ) throws IllegalArgumentException {
    if( server != null && server.length() > 32 ) 
      throw new IllegalArgumentException( "Value too long for field server; limit = 32" );
    setValue( SERVER, server );
  }
 
  public String getServer() {
    return getStringValue( SERVER );
  }
  
  public void setReason( String reason ) {
    setValue( REASON, reason );
  }

  public void setReasonWithCheck( String reason ) throws IllegalArgumentException {
    if( reason != null && reason.length() > 128 ) 
      throw new IllegalArgumentException( "Value too long for field reason; limit = 128" );
    setValue( REASON, reason );
  }
 
  public String getReason() {
    return getStringValue( REASON );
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
			// "RTID" and "RtId" both return "rtid". Any name not in COLUMN_NAMES, null included,
			// returns null.
			if( myColumnName.equalsIgnoreCase( colName ) ) {
				return myColumnName;
			}
		}
		return null;
	}
	
	public boolean isModified( RuntimeData compareTo ) {

		if( compareTo == null ) return true;

    // Every column is compared here, not just rtid, so two objects that are equal under equals can
    // still count as modified.
    if (getRtid() != compareTo.getRtid())
      return true;
    if (!Objects.equals(getTimestamp(), compareTo.getTimestamp()))
      return true;
    if (!Objects.equals(getStatus(), compareTo.getStatus()))
      return true;
    if (!Objects.equals(getServer(), compareTo.getServer()))
      return true;
    if (!Objects.equals(getReason(), compareTo.getReason()))
      return true;

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
    long myRtid = getRtid();
    // Folds the 64-bit id into 32 bits by xoring its high and low halves. An rtid of 5 gives 5 and
    // a hash of 36. An rtid of 4294967297, with both high and low halves equal to 1, folds to 0
    // and gives a hash of 31.
    result = prime * result + ( (int) ( myRtid ^ ( myRtid >>> 32 ) ) );
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
				
		if( !(obj instanceof RuntimeData) )
			return false;
		
		RuntimeData compareTo = (RuntimeData)obj;
    // An rtid of 0 makes the object equal only to itself, so two separate objects that both have
    // rtid 0 are not equal.
    if( getRtid() == 0 ) {
      return false;
    }
    if( getRtid() != compareTo.getRtid() ) {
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
			// Uses the inherited lookup by column name, so each line shows the stored value for
			// that column.
			sb.append( getValue( myColumnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
		
	}
	
}
