package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class representing POJO for JiveXDSSubmissionOut Table.<br>
 */

@SuppressWarnings( "cast" )
@XmlRootElement( name="JiveXDSSubmissionOut" )
@XmlAccessorType( XmlAccessType.FIELD )
public class JiveXDSSubmissionOut extends DatabaseBaseData {
	/**
	 * Changing this value makes JiveXDSSubmissionOut instances serialized under the current value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -3363372256177661797L;
	
	public static final String TABLE_NAME = "JiveXDSSubmissionOut";
	
	/**
	 * Accessors store and read each column under these strings, and COLUMN_NAMES lists them in
	 * toString order.
	 */
	public static final String JIVE_XDS_SUBMISSION_OUT_ID = "jiveXDSSubmissionOutID";
	public static final String TARGET = "target";
	public static final String SUBMISSION_UUID = "submissionUUID";
	public static final String SUBMISSION_UNIQUE_ID = "submissionUniqueID";
	
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
		
	static {		
		COLUMN_NAMES.add( JIVE_XDS_SUBMISSION_OUT_ID );
		COLUMN_NAMES.add( TARGET );
		COLUMN_NAMES.add( SUBMISSION_UUID );
		COLUMN_NAMES.add( SUBMISSION_UNIQUE_ID );
	}
	
	/**
	 * Default Constructor
	 */
	public JiveXDSSubmissionOut() {
		// Unlike JiveVisitData, no column gets a default value here.
		super( );
	}
	
	/**
	 * Copy Constructor, used to create a shallow copy of the object
	 * 
	 * @param copyFrom the object to copy
	 */
	public JiveXDSSubmissionOut( final JiveXDSSubmissionOut copyFrom ) {
		super( copyFrom );
	}
	
	/**
	 * set the JiveXDSSubmissionOutID = jiveXDSSubmissionOutID
	 * <br><em>Property PrimaryKey unset</em>
	 *
	 * @param jiveXDSSubmissionOutID primary system DB key in table JiveXDSSubmissionOut
 	 */
   public void setJiveXDSSubmissionOutID( final long jiveXDSSubmissionOutID ) {
   	this.setValue( JIVE_XDS_SUBMISSION_OUT_ID, jiveXDSSubmissionOutID );
   }
   
	/**
	 * returns the primary system DB key for the table JiveXDSSubmissionOut
	 * <br><em>Property PrimaryKey unset</em>
	 *
	 * @return the JiveXDSSubmissionOutID
	 */
   public long getJiveXDSSubmissionOutID( ) {
   	return this.getLongValue( JIVE_XDS_SUBMISSION_OUT_ID );
   }
   
	/**
	 * set the Target = target
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @param target the target of this submission
	 */
   public void setTarget( final String target ) {
   	// This setter is unchecked, so a null target or one longer than 255 characters is stored as
   	// given.
   	this.setValue( TARGET, target );
   }
   
	/**
	 * set the Target = target
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @param target the target of this submission
 	 * @throws IllegalArgumentException when value is not valid (not null field)(length)
 	 */
   public void setTargetWithCheck( final String target ) throws IllegalArgumentException {

		// check field length
		if ( target != null && target.length() > 255 ) {
			// 255 characters pass and 256 are rejected. Null passes this check and is rejected by
			// the null check below. An empty string passes both.
			throw new IllegalArgumentException("Value too long for field target; limit = 255" );
		}
		
		// check not null field
		if ( target == null ) {
			throw new IllegalArgumentException( "Value can't be null target" );
		}
		
   	this.setValue( TARGET, target );
   }
   
	/**
	 * returns the the target of this submission
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @return the Target
	 */
   public String getTarget( ) {
   	return this.getStringValue( TARGET );
   }
   
	/**
	 * set the SubmissionUUID = submissionUUID
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @param submissionUUID unique ID for this submission.. needed to avoid duplicate submission if necessary
	 */
   public void setSubmissionUUID( final String submissionUUID ) {
   	// The documented purpose of this value is avoiding duplicate submissions, but nothing in this
   	// class enforces uniqueness.
   	this.setValue( SUBMISSION_UUID, submissionUUID );
   }
   
	/**
	 * set the SubmissionUUID = submissionUUID
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @param submissionUUID unique ID for this submission.. needed to avoid duplicate submission if necessary
 	 * @throws IllegalArgumentException when value is not valid (not null field)(length)
 	 */
   public void setSubmissionUUIDWithCheck( final String submissionUUID ) throws IllegalArgumentException {

		// check field length
		if ( submissionUUID != null && submissionUUID.length() > 255 ) {
			throw new IllegalArgumentException("Value too long for field submissionUUID; limit = 255" );
		}
		
		// check not null field
		if ( submissionUUID == null ) {
			throw new IllegalArgumentException( "Value can't be null submissionUUID" );
		}
		
   	this.setValue( SUBMISSION_UUID, submissionUUID );
   }
   
	/**
	 * returns the unique ID for this submission.. needed to avoid duplicate submission if necessary
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @return the SubmissionUUID
	 */
   public String getSubmissionUUID( ) {
   	return this.getStringValue( SUBMISSION_UUID );
   }
   
	/**
	 * set the SubmissionUniqueID = submissionUniqueID
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @param submissionUniqueID unique ID for this submission as returned by the target
	 */
   public void setSubmissionUniqueID( final String submissionUniqueID ) {
   	// This setter is unchecked. Use the WithCheck variant where the column must not be null or
   	// longer than 255 characters.
   	this.setValue( SUBMISSION_UNIQUE_ID, submissionUniqueID );
   }
   
	/**
	 * set the SubmissionUniqueID = submissionUniqueID
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @param submissionUniqueID unique ID for this submission as returned by the target
 	 * @throws IllegalArgumentException when value is not valid (not null field)(length)
 	 */
   public void setSubmissionUniqueIDWithCheck( final String submissionUniqueID ) throws IllegalArgumentException {

		// check field length
		if ( submissionUniqueID != null && submissionUniqueID.length() > 255 ) {
			throw new IllegalArgumentException("Value too long for field submissionUniqueID; limit = 255" );
		}
		
		// check not null field
		if ( submissionUniqueID == null ) {
			throw new IllegalArgumentException( "Value can't be null submissionUniqueID" );
		}
		
   	this.setValue( SUBMISSION_UNIQUE_ID, submissionUniqueID );
   }
   
	/**
	 * returns the unique ID for this submission as returned by the target
	 * <br><em>Property maxLength: 255</em>
	 *
	 * @return the SubmissionUniqueID
	 */
   public String getSubmissionUniqueID( ) {
   	return this.getStringValue( SUBMISSION_UNIQUE_ID );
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
	 * Returns true if this {@code JiveXDSSubmissionOut} object is not "equal to" the given {@code JiveXDSSubmissionOut} object.
	 *
	 * @param compareTo The {@code JiveXDSSubmissionOut} object with which to compare.
	 * @return {@code true} if this {@code JiveXDSSubmissionOut} object is different than the specified
	 *         {@code JiveXDSSubmissionOut} object; {@code false} otherwise.
	 */
  public boolean isModified( final JiveXDSSubmissionOut compareTo ) {
      // Compares the key and all three string columns and returns true at the first difference. A
      // null argument counts as modified.
      if ( compareTo == null ) {
          return true;
      }

      if ( this.getJiveXDSSubmissionOutID() != compareTo.getJiveXDSSubmissionOutID() ) {
          return true;
      }

      if ( !Objects.equals(this.getTarget(), compareTo.getTarget()) ) {
          return true;
      }

      if ( !Objects.equals(this.getSubmissionUUID(), compareTo.getSubmissionUUID()) ) {
          return true;
      }

      if ( !Objects.equals(this.getSubmissionUniqueID(), compareTo.getSubmissionUniqueID()) ) {
          return true;
      }

      return false;
  }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the primary key is hashed, which matches equals.
		final long longValue = this.getJiveXDSSubmissionOutID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}
	
	@Override
	public boolean equals( final Object obj) {
		
		// check if same reference
		if ( this == obj ) {
			return true;
		}
		
		// check if not null and is JiveXDSSubmissionOut object
		if ( !(obj instanceof JiveXDSSubmissionOut) ) {
			return false;
		}
		
		// we've tested for null above so it is safe to cast now
		final JiveXDSSubmissionOut compareTo = (JiveXDSSubmissionOut) obj;

		// check for JiveXDSSubmissionOutID to be unset
		if ( this.getJiveXDSSubmissionOutID() == 0 ) {
			// An object with key 0 is never equal to another instance, only to itself through the
			// reference check.
			return false;
		}

		// check for JiveXDSSubmissionOutID to equalize
		if ( this.getJiveXDSSubmissionOutID() != compareTo.getJiveXDSSubmissionOutID() ) {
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
		
		sb.append( "JiveXDSSubmissionOut\n" );
		
		// Lines appear in COLUMN_NAMES order and show the stored values as they are.
		for( final String columnName : COLUMN_NAMES ) {
			sb.append( columnName );
			sb.append( ": " );
			sb.append( this.getValue( columnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
	}
	
}
