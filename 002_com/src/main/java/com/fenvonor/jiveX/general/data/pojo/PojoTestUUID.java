/*
 * Holds one JiveTestUUID row as named column values kept by the DatabaseBaseData parent, with
 * typed getters and setters that read and write those values through the column-name constants.
 * COLUMN_NAMES fixes the column order that toString and getCaseSensitiveName walk. equals and
 * hashCode rest on the primary key alone, while isModified compares every column to tell whether a
 * row has changed.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PojoTestUUID")
@XmlAccessorType(XmlAccessType.FIELD)
public class PojoTestUUID extends DatabaseBaseData {

  private static final long serialVersionUID = -461909677916182711L;

  public static final String TABLE_NAME = "JiveTestUUID";

  public static final String PRIMARY_KEY = "primaryKey";
  public static final String VALUE = "value";
	
	
	/**
	 * Filled once by the static block below. Its order sets the order of lines in toString and
	 * decides which name getCaseSensitiveName finds.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	static {
		COLUMN_NAMES.add( PRIMARY_KEY );
		COLUMN_NAMES.add( VALUE );
	}

	
	public PojoTestUUID() {
		// Calls the inherited two-argument setValue, not the one-argument int setter below, so a
		// new object starts with value 0. The copy constructor does not run this step.
		setValue( VALUE, 0 );
	}

	/**
	 * Copy constructor.
	 * @param copyFrom the object, which should be copied
	 */
	public PojoTestUUID( PojoTestUUID copyFrom ) {
		super( copyFrom );
	}
	
  public void setPrimaryKey( String primaryKey ) {
    setValue( PRIMARY_KEY, primaryKey );
  }

  public void setPrimaryKeyWithCheck( String primaryKey ) throws IllegalArgumentException {
    // The length test runs first but lets null through, so null is caught by the next check. A
    // 37-character key is rejected here, while a 36-character one is stored.
    if( primaryKey != null && primaryKey.length() > 36 ) 
      throw new IllegalArgumentException( "Value too long for field primaryKey; limit = 36" );
    if( primaryKey == null )
      throw new IllegalArgumentException( "Value can't be null primaryKey" );
    setValue( PRIMARY_KEY, primaryKey );
  }
 
  public String getPrimaryKey() {
    return getStringValue( PRIMARY_KEY );
  }
  
  public void setValue( int value ) {
    setValue( VALUE, value );
  }
 
  public int getValue() {
    // Passes 0 as a second argument to getIntegerValue along with the column name.
    return ((Integer)(getIntegerValue( VALUE, 0 ))).intValue();
  }
		
	/**
	 * Returns the column name as used in the database. 
	 * So it uppers or lowers the colName to match the String in COLUMN NAMES. If no 
	 * matching String is found, null is returned.
	 * @param colName
	 * @return Column name from table
	 */
	public String getCaseSensitiveName( String colName ) {
		// Matching ignores case, so "PRIMARYKEY" returns "primaryKey". A null colName matches
		// nothing because equalsIgnoreCase(null) is false, so null is returned.
		for( String myColumnName: COLUMN_NAMES ) {
			if( myColumnName.equalsIgnoreCase( colName ) ) {
				return myColumnName;
			}
		}
		return null;
	}
	
	public boolean isModified( PojoTestUUID compareTo ) {

		if( compareTo == null ) return true;

    // Objects.equals treats two null keys as equal, so here a pair of null keys does not count as
    // a change, unlike in equals.
    if (!Objects.equals(getPrimaryKey(), compareTo.getPrimaryKey()))
      return true;
    if (getValue() != compareTo.getValue())
      return true;

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
    String myPrimaryKey = getPrimaryKey();
    // Hashes only the primary key, in step with equals. A null key adds 0, giving 31 * 1 + 0 = 31.
    result = prime * result + ( myPrimaryKey == null ? 0 : myPrimaryKey.hashCode() );
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
				
		if( !(obj instanceof PojoTestUUID) )
			return false;
		
		PojoTestUUID compareTo = (PojoTestUUID)obj;
    // A null key makes the object equal only to itself, because the identity test above is then
    // the only path that returns true.
    if( getPrimaryKey() == null ) {
      return false;
    }
    if( !getPrimaryKey().equals( compareTo.getPrimaryKey() ) ) {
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
			// Uses the inherited one-argument getValue keyed by column name, not the no-argument
			// int getter of this class.
			sb.append( getValue( myColumnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
		
	}
	
}
