/*
 * Represents one record of the DeleteHistory table as named columns over the inherited value map.
 * Setters store values under the column constants, and getters read them back through the typed
 * getters, so an unset column reads as 0 or null. The WithCheck setters add length and null limits
 * before storing, while the plain setters store anything. COLUMN_NAMES fixes the column order used
 * by toString and by the case-insensitive name lookup; equality and hashing depend on deleteID
 * alone, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element is named DeleteHistory, and the base class's field access means the column map
 * is what gets marshalled.
 */
@XmlRootElement(name="DeleteHistory")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeleteHistory extends DatabaseBaseData {

	private static final long serialVersionUID = -1706575243383775729L;
	
	public static final String TABLE_NAME = "DeleteHistory";
	public static final String DELETE_ID = "deleteID";
	public static final String DELETE_DATE = "deleteDate";
	public static final String DELETE_LOGIN_NAME = "deleteLoginName";
	public static final String DELETE_SERVER = "deleteServer";
	public static final String DELETE_TYPE = "deleteType";
	public static final String DELETE_ITEM = "deleteItem";
	public static final String DELETE_REASON = "deleteReason";
	/**
	 * Filled once by the static block below; its order is the order toString prints in and
	 * getCaseSensitiveName searches in.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add( DELETE_ID );
		COLUMN_NAMES.add( DELETE_DATE );
		COLUMN_NAMES.add( DELETE_LOGIN_NAME );
		COLUMN_NAMES.add( DELETE_SERVER );
		COLUMN_NAMES.add( DELETE_TYPE );
		COLUMN_NAMES.add( DELETE_ITEM );
		COLUMN_NAMES.add( DELETE_REASON );
	}

	/**
	 * Constructor for Serialization.
	 */
  public DeleteHistory() {
    super();
  }

	/**
	 * Constructor for making a copy.
	 * 
	 * @param copyFrom
	 * 			Instance whose values should be copied.  This value may be NULL, in which case
	 * 			the constructor will behave as a zero argument constructor.
	 */
	public DeleteHistory( final DeleteHistory copyFrom ) {
		super( copyFrom );
	}
	
	public void setDeleteID( final long deleteID ) {
		// The long is autoboxed to a Long, which getLongValue requires; an unset id reads as 0.
		setValue( DELETE_ID, deleteID );
	}

	public long getDeleteID() {
	  return getLongValue( DELETE_ID );
	}

	public void setDeleteDate( final String deleteDate ) {
		setValue( DELETE_DATE, deleteDate );
	}

	public void setDeleteDateWithCheck( final String deleteDate ) throws IllegalArgumentException {

		// The length limit is checked before the null check. A 27-character value fails here,
		// while null passes this test only to fail on the next one.
		if ( ( deleteDate != null ) && ( deleteDate.length() > 26 ) ) {
			throw new IllegalArgumentException( "Value too long for field deleteDate; limit = " + 26 );
		}

		if ( deleteDate == null ) {
			throw new IllegalArgumentException( "Value can't be null deleteDate" );
		}

		setValue( DELETE_DATE, deleteDate );
	}

	public String getDeleteDate() {
	  return getStringValue( DELETE_DATE );
	}

	public void setDeleteLoginName( final String deleteLoginName ) {
		setValue( DELETE_LOGIN_NAME, deleteLoginName );
	}

	public void setDeleteLoginNameWithCheck( final String deleteLoginName ) throws IllegalArgumentException {

		if ( ( deleteLoginName != null ) && ( deleteLoginName.length() > 96 ) ) {
			throw new IllegalArgumentException( "Value too long for field deleteLoginName; limit = " + 96 );
		}

		if ( deleteLoginName == null ) {
			throw new IllegalArgumentException( "Value can't be null deleteLoginName" );
		}

		setValue( DELETE_LOGIN_NAME, deleteLoginName );
	}

	public String getDeleteLoginName() {
	  return getStringValue( DELETE_LOGIN_NAME );
	}

	public void setDeleteServer( final String deleteServer ) {
		setValue( DELETE_SERVER, deleteServer );
	}

	public void setDeleteServerWithCheck( final String deleteServer ) throws IllegalArgumentException {

		if ( ( deleteServer != null ) && ( deleteServer.length() > 64 ) ) {
			throw new IllegalArgumentException( "Value too long for field deleteServer; limit = " + 64 );
		}

		if ( deleteServer == null ) {
			throw new IllegalArgumentException( "Value can't be null deleteServer" );
		}

		setValue( DELETE_SERVER, deleteServer );
	}

	public String getDeleteServer() {
	  return getStringValue( DELETE_SERVER );
	}

	public void setDeleteType( final String deleteType ) {
		setValue( DELETE_TYPE, deleteType );
	}

	public void setDeleteTypeWithCheck( final String deleteType ) throws IllegalArgumentException {

		if ( ( deleteType != null ) && ( deleteType.length() > 32 ) ) {
			throw new IllegalArgumentException( "Value too long for field deleteType; limit = " + 32 );
		}

		if ( deleteType == null ) {
			throw new IllegalArgumentException( "Value can't be null deleteType" );
		}

		setValue( DELETE_TYPE, deleteType );
	}

	public String getDeleteType() {
	  return getStringValue( DELETE_TYPE );
	}

	public void setDeleteItem( final String deleteItem ) {
		setValue( DELETE_ITEM, deleteItem );
	}

	public void setDeleteItemWithCheck( final String deleteItem ) throws IllegalArgumentException {

		// Only null is rejected here; no length limit applies to deleteItem.
		if ( deleteItem == null ) {
			throw new IllegalArgumentException( "Value can't be null deleteItem" );
		}

		setValue( DELETE_ITEM, deleteItem );
	}

	public String getDeleteItem() {
	  return getStringValue( DELETE_ITEM );
	}

	public void setDeleteReason( final String deleteReason ) {
		setValue( DELETE_REASON, deleteReason );
	}
	
	public String getDeleteReason() {
	  return getStringValue( DELETE_REASON );
	}
	
	/**
	 * Utility method to get the case-sensitive name of a specific column.
	 * 
	 * @return column name or null, if columnName couldn't be found in this unit.
	 */
	public String getCaseSensitiveName( final String columnName ) {
		// Returns the first entry that matches when case is ignored, so DELETEID gives deleteID. A
		// null or unknown argument never matches and gives null.
		for ( final String originalName : COLUMN_NAMES ) {
			if ( originalName.equalsIgnoreCase( columnName ) ) {
				return originalName;
			}
		}
		return null;
	}
	
  /**
   * Checks if another instances field values are different than
   * value of this instance, -> modified.
   */
  public boolean isModified( final DeleteHistory compareTo ) {

    // A missing comparison record always counts as modified.
    if ( compareTo == null ) {
      return true;
    }

    // Fields are compared through the getters, so an absent column and one holding the getter's
    // default count as equal. The first difference found returns true.
    if ( getDeleteID() != compareTo.getDeleteID() ) {
      return true;
    }

    if ( !Objects.equals( getDeleteDate(), compareTo.getDeleteDate() ) ) {
      return true;
    }

    if ( !Objects.equals( getDeleteLoginName(), compareTo.getDeleteLoginName() ) ) {
      return true;
    }

    if ( !Objects.equals( getDeleteServer(), compareTo.getDeleteServer() ) ) {
      return true;
    }

    if ( !Objects.equals( getDeleteType(), compareTo.getDeleteType() ) ) {
      return true;
    }

    if ( !Objects.equals( getDeleteItem(), compareTo.getDeleteItem() ) ) {
      return true;
    }

    if ( !Objects.equals( getDeleteReason(), compareTo.getDeleteReason() ) ) {
      return true;
    }

    return false;
  }

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long longValue = getDeleteID();
		// Folds the 64-bit id into an int by XOR-ing its high and low halves; for id 5 the result
		// is 31 + 5 = 36. Only deleteID is used, which matches equals.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( final Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( ! (obj instanceof DeleteHistory) ) {
			return false;
		}
		final DeleteHistory compareTo = (DeleteHistory) obj;
		// A record whose id is 0 equals no other instance and is equal only to itself through the
		// identity check above, although all such records share hash code 31.
		if ( getDeleteID() == 0l ) {
			return false;
		}
		// Any subclass instance with the same nonzero id also counts as equal, because the type
		// test uses instanceof.
		if ( getDeleteID() != compareTo.getDeleteID() ) {
			return false;
		}
		return true;
		}
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "DeleteHistory" ).append( '\n' );
		for ( final String columnName : COLUMN_NAMES ) {
			// Values are appended raw, so an unset column prints as null.
			sb.append( columnName ).append( ": " ).append( getValue( columnName ) ).append( '\n' );
		}
		return sb.toString();
	}

}
