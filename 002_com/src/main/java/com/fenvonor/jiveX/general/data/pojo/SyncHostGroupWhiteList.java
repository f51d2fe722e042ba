/*
 * Holds one SyncHostGroupWhiteList row linking a long list id, an int sync host id, a processing
 * host name and a group name. Each value is stored under its column-name constant in the
 * DatabaseBaseData parent. The WithCheck setters for both strings reject null and over-long values
 * before storing. equals and hashCode rest only on syncHostGroupWhiteListID, with 0 treated as no
 * id, while isModified compares all four columns. COLUMN_NAMES orders the toString output and
 * backs getCaseSensitiveName.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SyncHostGroupWhiteList")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncHostGroupWhiteList extends DatabaseBaseData {

  private static final long serialVersionUID = -2863655364973374931L;

  public static final String TABLE_NAME = "SyncHostGroupWhiteList";

  public static final String SYNC_HOST_GROUP_WHITE_LIST_ID = "syncHostGroupWhiteListID";
  public static final String SYNC_HOST_ID = "syncHostID";
  public static final String PROCESSING_HOST = "processingHost";
  public static final String GROUP_NAME = "groupName";
	
	
	/**
	 * The static block fills this once with four names in the order toString prints them.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	static {
		COLUMN_NAMES.add( SYNC_HOST_GROUP_WHITE_LIST_ID );
		COLUMN_NAMES.add( SYNC_HOST_ID );
		COLUMN_NAMES.add( PROCESSING_HOST );
		COLUMN_NAMES.add( GROUP_NAME );
	}

	
	public SyncHostGroupWhiteList() {
	}

	/**
	 * Copy constructor.
	 * @param copyFrom the object, which should be copied
	 */
	public SyncHostGroupWhiteList( SyncHostGroupWhiteList copyFrom ) {
		super( copyFrom );
	}
	
  public void setSyncHostGroupWhiteListID( long syncHostGroupWhiteListID ) {
    setValue( SYNC_HOST_GROUP_WHITE_LIST_ID, syncHostGroupWhiteListID );
  }
 
  public long getSyncHostGroupWhiteListID() {
    // Unboxes the stored Long into the primitive return type.
    return ((Long)(getLongValue( SYNC_HOST_GROUP_WHITE_LIST_ID ))).longValue();
  }
  
  public void setSyncHostID( int syncHostID ) {
    setValue( SYNC_HOST_ID, syncHostID );
  }
 
  public int getSyncHostID() {
    // Unboxes the stored Integer into the primitive return type.
    return ((Integer)(getIntegerValue( SYNC_HOST_ID ))).intValue();
  }
  
  public void setProcessingHost( String processingHost ) {
    setValue( PROCESSING_HOST, processingHost );
  }

  public void setProcessingHostWithCheck( String processingHost ) throws IllegalArgumentException {
    // The limit is 65 characters. Null passes this test and is rejected by the next one, so null
    // input gets the null message rather than the length message.
    if( processingHost != null && processingHost.length() > 65 ) 
      throw new IllegalArgumentException( "Value too long for field processingHost; limit = 65" );
    if( processingHost == null )
      throw new IllegalArgumentException( "Value can't be null processingHost" );
    setValue( PROCESSING_HOST, processingHost );
  }
 
  public String getProcessingHost() {
    return getStringValue( PROCESSING_HOST );
  }
  
  public void setGroupName( String groupName ) {
    setValue( GROUP_NAME, groupName );
  }

  public void setGroupNameWithCheck( String groupName ) throws IllegalArgumentException {
    // The limit is 96 characters, with the same length-first, null-second order as above.
    if( groupName != null && groupName.length() > 96 ) 
      throw new IllegalArgumentException( "Value too long for field groupName; limit = 96" );
    if( groupName == null )
      throw new IllegalArgumentException( "Value can't be null groupName" );
    setValue( GROUP_NAME, groupName );
  }
 
  public String getGroupName() {
    return getStringValue( GROUP_NAME );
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
			// "GROUPNAME" returns "groupName", and "syncHostId" returns "syncHostID". A name that
			// matches nothing, or null, returns null.
			if( myColumnName.equalsIgnoreCase( colName ) ) {
				return myColumnName;
			}
		}
		return null;
	}
	
	public boolean isModified( SyncHostGroupWhiteList compareTo ) {

		if( compareTo == null ) return true;

    // The ids are compared as primitives. The strings below use Objects.equals, where two nulls
    // count as unchanged.
    if (getSyncHostGroupWhiteListID() != compareTo.getSyncHostGroupWhiteListID())
      return true;
    if (getSyncHostID() != compareTo.getSyncHostID())
      return true;
    if (!Objects.equals(getProcessingHost(), compareTo.getProcessingHost()))
      return true;
    if (!Objects.equals(getGroupName(), compareTo.getGroupName()))
      return true;

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
    long mySyncHostGroupWhiteListID = getSyncHostGroupWhiteListID();
    // Folds the long id by xoring its halves. An id of 1 gives 1 and a hash of 32. An id of -1 has
    // all bits set, so its halves cancel to 0 and the hash is 31.
    result = prime * result + ( (int) ( mySyncHostGroupWhiteListID ^ ( mySyncHostGroupWhiteListID >>> 32 ) ) );
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
				
		if( !(obj instanceof SyncHostGroupWhiteList) )
			return false;
		
		SyncHostGroupWhiteList compareTo = (SyncHostGroupWhiteList)obj;
    // An id of 0 is treated as unset, so such an object equals only itself through the identity
    // test above.
    if( getSyncHostGroupWhiteListID() == 0 ) {
      return false;
    }
    if( getSyncHostGroupWhiteListID() != compareTo.getSyncHostGroupWhiteListID() ) {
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
