package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class representing POJO for JiveTestUniqueKeyCreator Table.<br>
 */

@SuppressWarnings( "cast" )
@XmlRootElement( name="PojoTestUKC" )
@XmlAccessorType( XmlAccessType.FIELD )
public class PojoTestUKC extends DatabaseBaseData {
	private static final long serialVersionUID = 8611060635208469581L;
	
	/**
	 * The table name differs from the class name. The toString header uses the table name, while
	 * the XML root element uses the class name.
	 */
	public static final String TABLE_NAME = "JiveTestUniqueKeyCreator";
	
	public static final String COLUMN_BIGINT = "columnBigint";
	public static final String VALUE = "value";
	
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
		
	static {		
		COLUMN_NAMES.add( COLUMN_BIGINT );
		COLUMN_NAMES.add( VALUE );
	}
	
	/**
	 * Default Constructor
	 */
	public PojoTestUKC() {
		super( );
		// This call resolves to the setValue(int) overload below and stores Integer 0, the
		// documented default for VALUE.
		this.setValue( 0 );
	}
	
	/**
	 * Copy Constructor, used to create a shallow copy of the object
	 * 
	 * @param copyFrom the object to copy
	 */
	public PojoTestUKC( final PojoTestUKC copyFrom ) {
		super( copyFrom );
	}
	
	/**
	 * set the ColumnBigint = columnBigint
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Unique Key unset</em>
	 *
	 * @param columnBigint primary system DB key in table JiveTestUniqueKeyCreator
 	 */
   public void setColumnBigint( final long columnBigint ) {
   	// The value is boxed explicitly, so the stored value is a Long object.
   	this.setValue( COLUMN_BIGINT, Long.valueOf( columnBigint ) );
   }
   
	/**
	 * returns the primary system DB key for the table JiveTestUniqueKeyCreator
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Unique Key: unset</em>
	 *
	 * @return the ColumnBigint
	 */
   public long getColumnBigint( ) {
   	return this.getLongValue( COLUMN_BIGINT );
   }
   
	/**
	 * set the Value = value
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property default: 0</em>
	 *
	 * @param value integer value
 	 */
   public void setValue( final int value ) {
   	// Overload resolution picks the inherited two-argument setValue here, not this method, so the
   	// call does not recurse.
   	this.setValue( VALUE, Integer.valueOf( value ) );
   }
   
	/**
	 * returns the integer value
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property default: 0</em>
	 *
	 * @return the Value
	 */
   public int getValue( ) {
   	// Falls back to 0, the same default the constructor stores.
   	return this.getIntegerValue( VALUE, 0 );
   }
   
	/**
	 * Returns the constant's spelling for a name in any letter case, or null when the name is
	 * unknown or null.
	 */
	public String getCaseSensitiveName( final String columnName ) {

		for ( final String originalName : COLUMN_NAMES ) {
			if ( originalName.equalsIgnoreCase( columnName ) ) {
				return originalName;
			}
		}

		return null;
	}
	
	/**
	 * Returns true if this {@code PojoTestUKC} object is not "equal to" the given {@code PojoTestUKC} object.
	 *
	 * @param compareTo The {@code PojoTestUKC} object with which to compare.
	 * @return {@code true} if this {@code PojoTestUKC} object is different than the specified
	 *         {@code PojoTestUKC} object; {@code false} otherwise.
	 */
  public boolean isModified( final PojoTestUKC compareTo ) {
      // Compares both columns and returns true at the first difference. A null argument counts as
      // modified.
      if ( compareTo == null ) {
          return true;
      }

      if ( this.getColumnBigint() != compareTo.getColumnBigint() ) {
          return true;
      }

      if ( this.getValue() != compareTo.getValue() ) {
          return true;
      }

      return false;
  }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// columnBigint acts as the identity here. Only it is hashed, which matches equals.
		final long longValue = this.getColumnBigint();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}
	
	@Override
	public boolean equals( final Object obj) {
		
		// check if same reference
		if ( this == obj ) {
			return true;
		}
		
		// check if not null and is PojoTestUKC object
		if ( !(obj instanceof PojoTestUKC) ) {
			return false;
		}
		
		// we've tested for null above so it is safe to cast now
		final PojoTestUKC compareTo = (PojoTestUKC) obj;

		// check for ColumnBigint to be unset
		if ( this.getColumnBigint() == 0 ) {
			// An object with columnBigint 0 is never equal to another instance, only to itself
			// through the reference check.
			return false;
		}

		// check for ColumnBigint to equalize
		if ( this.getColumnBigint() != compareTo.getColumnBigint() ) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns a string representation of the object
	 * @return string representation of the object
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append( "JiveTestUniqueKeyCreator\n" );
		
		for( final String columnName : COLUMN_NAMES ) {
			sb.append( columnName );
			sb.append( ": " );
			// This is the inherited getValue(String) lookup, not the no-argument int getter of
			// this class.
			sb.append( this.getValue( columnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
	}
	
}
