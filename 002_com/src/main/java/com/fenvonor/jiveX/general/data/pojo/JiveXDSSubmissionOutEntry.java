package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class representing POJO for JiveXDSSubmissionOutEntry Table.<br>
 */

@SuppressWarnings( "cast" )
@XmlRootElement( name="JiveXDSSubmissionOutEntry" )
@XmlAccessorType( XmlAccessType.FIELD )
public class JiveXDSSubmissionOutEntry extends DatabaseBaseData {
	/**
	 * Changing this value makes serialized JiveXDSSubmissionOutEntry instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3237863534797298948L;
	
	public static final String TABLE_NAME = "JiveXDSSubmissionOutEntry";
	
	/**
	 * The primary key column name does not follow the class name. Code that reads or writes this
	 * column must use this constant's spelling.
	 */
	public static final String JIVE_DOCUMENT_SUBMISSION_OUT_ENTRY_ID = "jiveDocumentSubmissionOutEntryID";
	/**
	 * This has the same column name as JiveXDSSubmissionOut.JIVE_XDS_SUBMISSION_OUT_ID and holds
	 * the key of the parent submission.
	 */
	public static final String JIVE_XDS_SUBMISSION_OUT_ID = "jiveXDSSubmissionOutID";
	public static final String JIVE_DOCUMENT_ENTRY_ID = "jiveDocumentEntryID";
	public static final String REGISTERED_MIME_TYPE = "registeredMIMEType";
	
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
		
	static {		
		COLUMN_NAMES.add( JIVE_DOCUMENT_SUBMISSION_OUT_ENTRY_ID );
		COLUMN_NAMES.add( JIVE_XDS_SUBMISSION_OUT_ID );
		COLUMN_NAMES.add( JIVE_DOCUMENT_ENTRY_ID );
		COLUMN_NAMES.add( REGISTERED_MIME_TYPE );
	}
	
	/**
	 * Default Constructor
	 */
	public JiveXDSSubmissionOutEntry() {
		super( );
	}
	
	/**
	 * Copy Constructor, used to create a shallow copy of the object
	 * 
	 * @param copyFrom the object to copy
	 */
	public JiveXDSSubmissionOutEntry( final JiveXDSSubmissionOutEntry copyFrom ) {
		super( copyFrom );
	}
	
	/**
	 * set the JiveDocumentSubmissionOutEntryID = jiveDocumentSubmissionOutEntryID
	 * <br><em>Property PrimaryKey unset</em>
	 *
	 * @param jiveDocumentSubmissionOutEntryID primary system DB key in table JiveXDSSubmissionOutEntry
 	 */
   public void setJiveDocumentSubmissionOutEntryID( final long jiveDocumentSubmissionOutEntryID ) {
   	this.setValue( JIVE_DOCUMENT_SUBMISSION_OUT_ENTRY_ID, jiveDocumentSubmissionOutEntryID );
   }
   
	/**
	 * returns the primary system DB key for the table JiveXDSSubmissionOutEntry
	 * <br><em>Property PrimaryKey unset</em>
	 *
	 * @return the JiveDocumentSubmissionOutEntryID
	 */
   public long getJiveDocumentSubmissionOutEntryID( ) {
   	return this.getLongValue( JIVE_DOCUMENT_SUBMISSION_OUT_ENTRY_ID );
   }
   
	/**
	 * set the JiveXDSSubmissionOutID = jiveXDSSubmissionOutID
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key JiveXDSSubmissionOut: unset</em>
	 *
	 * @param jiveXDSSubmissionOutID unique ID for column
 	 */
   public void setJiveXDSSubmissionOutID( final long jiveXDSSubmissionOutID ) {
   	// Nothing checks that the key refers to an existing submission, and 0 is stored like any other
   	// value.
   	this.setValue( JIVE_XDS_SUBMISSION_OUT_ID, jiveXDSSubmissionOutID );
   }
   
	/**
	 * returns the unique ID for column
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key: JiveXDSSubmissionOut</em>
	 *
	 * @return the JiveXDSSubmissionOutID
	 */
   public long getJiveXDSSubmissionOutID( ) {
   	return this.getLongValue( JIVE_XDS_SUBMISSION_OUT_ID );
   }
   
	/**
	 * set the JiveDocumentEntryID = jiveDocumentEntryID
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key JiveDocumentEntry: unset</em>
	 *
	 * @param jiveDocumentEntryID unique ID for column
 	 */
   public void setJiveDocumentEntryID( final long jiveDocumentEntryID ) {
   	// Nothing checks that the key refers to an existing row, and 0 is stored like any other value.
   	this.setValue( JIVE_DOCUMENT_ENTRY_ID, jiveDocumentEntryID );
   }
   
	/**
	 * returns the unique ID for column
	 * <br><em>Property maxLength: unset</em>
	 * <br><em>Property Foreign key: JiveDocumentEntry</em>
	 *
	 * @return the JiveDocumentEntryID
	 */
   public long getJiveDocumentEntryID( ) {
   	return this.getLongValue( JIVE_DOCUMENT_ENTRY_ID );
   }
   
	/**
	 * set the RegisteredMIMEType = registeredMIMEType
	 * <br><em>Property maxLength: unset</em>
	 *
	 * @param registeredMIMEType the MIME type of this version ... for sanity check
 	 */
   public void setRegisteredMIMEType( final String registeredMIMEType ) {
   	// This column has no WithCheck setter and no documented length limit, so any string, including
   	// null, is stored.
   	this.setValue( REGISTERED_MIME_TYPE, registeredMIMEType );
   }
   
	/**
	 * returns the the MIME type of this version ... for sanity check
	 * <br><em>Property maxLength: unset</em>
	 *
	 * @return the RegisteredMIMEType
	 */
   public String getRegisteredMIMEType( ) {
   	return this.getStringValue( REGISTERED_MIME_TYPE );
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
	 * Returns true if this {@code JiveXDSSubmissionOutEntry} object is not "equal to" the given {@code JiveXDSSubmissionOutEntry} object.
	 *
	 * @param compareTo The {@code JiveXDSSubmissionOutEntry} object with which to compare.
	 * @return {@code true} if this {@code JiveXDSSubmissionOutEntry} object is different than the specified
	 *         {@code JiveXDSSubmissionOutEntry} object; {@code false} otherwise.
	 */
  public boolean isModified( final JiveXDSSubmissionOutEntry compareTo ) {
      // Compares the key, both foreign keys and the MIME type, and returns true at the first
      // difference. A null argument counts as modified.
      if ( compareTo == null ) {
          return true;
      }

      if ( this.getJiveDocumentSubmissionOutEntryID() != compareTo.getJiveDocumentSubmissionOutEntryID() ) {
          return true;
      }

      if ( this.getJiveXDSSubmissionOutID() != compareTo.getJiveXDSSubmissionOutID() ) {
          return true;
      }

      if ( this.getJiveDocumentEntryID() != compareTo.getJiveDocumentEntryID() ) {
          return true;
      }

      if ( !Objects.equals(this.getRegisteredMIMEType(), compareTo.getRegisteredMIMEType()) ) {
          return true;
      }

      return false;
  }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the primary key is hashed, which matches equals.
		final long longValue = this.getJiveDocumentSubmissionOutEntryID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}
	
	@Override
	public boolean equals( final Object obj) {
		
		// check if same reference
		if ( this == obj ) {
			return true;
		}
		
		// check if not null and is JiveXDSSubmissionOutEntry object
		if ( !(obj instanceof JiveXDSSubmissionOutEntry) ) {
			return false;
		}
		
		// we've tested for null above so it is safe to cast now
		final JiveXDSSubmissionOutEntry compareTo = (JiveXDSSubmissionOutEntry) obj;

		// check for JiveDocumentSubmissionOutEntryID to be unset
		if ( this.getJiveDocumentSubmissionOutEntryID() == 0 ) {
			// An object with key 0 is never equal to another instance, only to itself through the
			// reference check.
			return false;
		}

		// check for JiveDocumentSubmissionOutEntryID to equalize
		if ( this.getJiveDocumentSubmissionOutEntryID() != compareTo.getJiveDocumentSubmissionOutEntryID() ) {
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
		
		sb.append( "JiveXDSSubmissionOutEntry\n" );
		
		for( final String columnName : COLUMN_NAMES ) {
			sb.append( columnName );
			sb.append( ": " );
			sb.append( this.getValue( columnName ) );
			sb.append( "\n" );
		}
		
		return sb.toString();
	}
	
}
