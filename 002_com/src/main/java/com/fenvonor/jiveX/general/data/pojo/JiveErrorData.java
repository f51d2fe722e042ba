/*
 * Holds one error-report record as named values kept by the inherited DatabaseBaseData storage,
 * and each getter and setter pair reads or writes the value under its column-name constant. The
 * plain setters store whatever they are given. The WithCheck setters first reject a null ID or a
 * string longer than the limit for that field. COLUMN_NAMES lists the keys in a fixed order, and
 * that order drives toString and the case-insensitive lookup in getCaseSensitiveName. equals and
 * hashCode rest on the ID alone, while isModified compares every field to detect any change
 * between two copies.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

//@formatter:off
@XmlRootElement( name="JiveErrorData")
@XmlAccessorType( XmlAccessType.FIELD )
//@formatter:on
public class JiveErrorData extends DatabaseBaseData {
  private static final long serialVersionUID = -1224514305601799961L;

  public static final String TABLE_NAME = "JiveErrorData";

  //@formatter:off
  public static final String JIVE_ERROR_DATA_ID = "jiveErrorDataID";
  /**
   * Each constant is both the key passed to the inherited setValue and get*Value calls and the
   * label that toString prints, so changing a spelling changes both at once.
   */
  public static final String ERROR_TYPE = "errorType";
  public static final String DESCRIPTION = "description";
  public static final String CREATION_DATE = "creationDate";
  public static final String REPORTER = "reporter";
  public static final String CONTACT_NAME = "contactName";
  public static final String CONTACT_PHONE = "contactPhone";
  public static final String PAGES = "pages";
  public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
  public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
  public static final String SOP_INSTANCE_UID = "sopInstanceUID";
  public static final String ERROR_STATUS = "errorStatus";
  //@formatter:on

  /* Add all fields */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
  static {
    //@formatter:off
    COLUMN_NAMES.add( JIVE_ERROR_DATA_ID );
    // Insertion order here is the order in which toString prints and getCaseSensitiveName
    // searches. A new column constant needs an add here too, or it is neither printed nor resolved
    // by name.
    COLUMN_NAMES.add( ERROR_TYPE );
    COLUMN_NAMES.add( DESCRIPTION );
    COLUMN_NAMES.add( CREATION_DATE );
    COLUMN_NAMES.add( REPORTER );
    COLUMN_NAMES.add( CONTACT_NAME );
    COLUMN_NAMES.add( CONTACT_PHONE );
    COLUMN_NAMES.add( PAGES );
    COLUMN_NAMES.add( STUDY_INSTANCE_UID );
    COLUMN_NAMES.add( SERIES_INSTANCE_UID );
    COLUMN_NAMES.add( SOP_INSTANCE_UID );
    COLUMN_NAMES.add( ERROR_STATUS );
    //@formatter:on
  }

  /**
   * Default constructor
   */
  public JiveErrorData() {
    /* Empty for JAXB */
  }

  /**
   * Copy constructor
   *
   * @param copyFrom the instance to copy
   */
  public JiveErrorData( final JiveErrorData copyFrom ) {
    // Copying is handled entirely by the DatabaseBaseData copy constructor, because this class
    // declares no instance fields of its own.
    super( copyFrom );
  }

  /**
   * Setter implementation
   **/
  public void setJiveErrorDataID( final JiveDataID jiveErrorDataID ) {
    setValue( JIVE_ERROR_DATA_ID, jiveErrorDataID );
  }

  /**
   * Field setter implementations with check
   **/
  public void setJiveErrorDataIDWithCheck( final JiveDataID jiveErrorDataID ) throws IllegalArgumentException {
    // This ID setter is the only checked setter here that rejects null. The checked string setters
    // in this class accept null and check only length.
    if ( jiveErrorDataID == null ) {
      throw new IllegalArgumentException( "Value can't be null " + JIVE_ERROR_DATA_ID );
    }
    setValue( JIVE_ERROR_DATA_ID, jiveErrorDataID );
  }


  /**
   * Getter implementation
   **/
  public JiveDataID getJiveErrorDataID() {
    // Read back through the typed JiveDataID accessor rather than getStringValue, because the
    // setters store a JiveDataID under this key.
    return getJiveDataIDValue( JIVE_ERROR_DATA_ID );
  }

  /**
   * Setter implementation
   **/
  public void setErrorType( final String errorType ) {
    // errorType and description have no WithCheck variant, so a string of any length reaches
    // storage through this setter and setDescription.
    setValue( ERROR_TYPE, errorType );
  }

  /**
   * Getter implementation
   **/
  public String getErrorType() {
    return getStringValue( ERROR_TYPE );
  }

  /**
   * Setter implementation
   **/
  public void setDescription( final String description ) {
    setValue( DESCRIPTION, description );
  }

  /**
   * Getter implementation
   **/
  public String getDescription() {
    return getStringValue( DESCRIPTION );
  }

  /**
   * Setter implementation
   **/
  public void setCreationDate( final String creationDate ) {
    setValue( CREATION_DATE, creationDate );
  }

  /**
   * Field setter implementations with check
   **/
  public void setCreationDateWithCheck( final String creationDate ) throws IllegalArgumentException {
    // The null test comes first, so a null date is stored instead of failing on length(). A
    // 20-character string exceeds the limit of 19 and throws before setValue runs, which leaves
    // the stored value unchanged.
    if ( creationDate != null && creationDate.length() > 19 ) {
      throw new IllegalArgumentException( "Value too long for field " + CREATION_DATE + "; limit = 19" );
    }
    setValue( CREATION_DATE, creationDate );
  }


  /**
   * Getter implementation
   **/
  public String getCreationDate() {
    return getStringValue( CREATION_DATE );
  }

  /**
   * Setter implementation
   **/
  public void setReporter( final String reporter ) {
    setValue( REPORTER, reporter );
  }

  /**
   * Field setter implementations with check
   **/
  public void setReporterWithCheck( final String reporter ) throws IllegalArgumentException {
    // The same pattern with a limit of 96: a 96-character reporter is accepted and a 97-character
    // one throws.
    if ( reporter != null && reporter.length() > 96 ) {
      throw new IllegalArgumentException( "Value too long for field " + REPORTER + "; limit = 96" );
    }
    setValue( REPORTER, reporter );
  }


  /**
   * Getter implementation
   **/
  public String getReporter() {
    return getStringValue( REPORTER );
  }

  /**
   * Setter implementation
   **/
  public void setContactName( final String contactName ) {
    setValue( CONTACT_NAME, contactName );
  }

  /**
   * Field setter implementations with check
   **/
  public void setContactNameWithCheck( final String contactName ) throws IllegalArgumentException {
    // The limit is tested with >, so exactly 255 characters pass and 256 throw.
    if ( contactName != null && contactName.length() > 255 ) {
      throw new IllegalArgumentException( "Value too long for field " + CONTACT_NAME + "; limit = 255" );
    }
    setValue( CONTACT_NAME, contactName );
  }


  /**
   * Getter implementation
   **/
  public String getContactName() {
    return getStringValue( CONTACT_NAME );
  }

  /**
   * Setter implementation
   **/
  public void setContactPhone( final String contactPhone ) {
    setValue( CONTACT_PHONE, contactPhone );
  }

  /**
   * Field setter implementations with check
   **/
  public void setContactPhoneWithCheck( final String contactPhone ) throws IllegalArgumentException {
    // This is the same 64-character limit the three UID setters below apply, each to its own
    // argument.
    if ( contactPhone != null && contactPhone.length() > 64 ) {
      throw new IllegalArgumentException( "Value too long for field " + CONTACT_PHONE + "; limit = 64" );
    }
    setValue( CONTACT_PHONE, contactPhone );
  }


  /**
   * Getter implementation
   **/
  public String getContactPhone() {
    return getStringValue( CONTACT_PHONE );
  }

  /**
   * Setter implementation
   **/
  public void setPages( final String pages ) {
    setValue( PAGES, pages );
  }

  /**
   * Field setter implementations with check
   **/
  public void setPagesWithCheck( final String pages ) throws IllegalArgumentException {
    // pages shares the 255-character limit of contactName, and null is stored without complaint.
    if ( pages != null && pages.length() > 255 ) {
      throw new IllegalArgumentException( "Value too long for field " + PAGES + "; limit = 255" );
    }
    setValue( PAGES, pages );
  }


  /**
   * Getter implementation
   **/
  public String getPages() {
    return getStringValue( PAGES );
  }

  /**
   * Setter implementation
   **/
  public void setStudyInstanceUID( final String studyInstanceUID ) {
    setValue( STUDY_INSTANCE_UID, studyInstanceUID );
  }

  /**
   * Field setter implementations with check
   **/
  public void setStudyInstanceUIDWithCheck( final String studyInstanceUID ) throws IllegalArgumentException {
    if ( studyInstanceUID != null && studyInstanceUID.length() > 64 ) {
      throw new IllegalArgumentException( "Value too long for field " + STUDY_INSTANCE_UID + "; limit = 64" );
    }
    setValue( STUDY_INSTANCE_UID, studyInstanceUID );
  }


  /**
   * Getter implementation
   **/
  public String getStudyInstanceUID() {
    return getStringValue( STUDY_INSTANCE_UID );
  }

  /**
   * Setter implementation
   **/
  public void setSeriesInstanceUID( final String seriesInstanceUID ) {
    setValue( SERIES_INSTANCE_UID, seriesInstanceUID );
  }

  /**
   * Field setter implementations with check
   **/
  public void setSeriesInstanceUIDWithCheck( final String seriesInstanceUID ) throws IllegalArgumentException {
    if ( seriesInstanceUID != null && seriesInstanceUID.length() > 64 ) {
      throw new IllegalArgumentException( "Value too long for field " + SERIES_INSTANCE_UID + "; limit = 64" );
    }
    setValue( SERIES_INSTANCE_UID, seriesInstanceUID );
  }


  /**
   * Getter implementation
   **/
  public String getSeriesInstanceUID() {
    return getStringValue( SERIES_INSTANCE_UID );
  }

  /**
   * Setter implementation
   **/
  public void setSopInstanceUID( final String sopInstanceUID ) {
    setValue( SOP_INSTANCE_UID, sopInstanceUID );
  }

  /**
   * Field setter implementations with check
   **/
  public void setSopInstanceUIDWithCheck( final String sopInstanceUID ) throws IllegalArgumentException {
    if ( sopInstanceUID != null && sopInstanceUID.length() > 64 ) {
      throw new IllegalArgumentException( "Value too long for field " + SOP_INSTANCE_UID + "; limit = 64" );
    }
    setValue( SOP_INSTANCE_UID, sopInstanceUID );
  }


  /**
   * Getter implementation
   **/
  public String getSopInstanceUID() {
    return getStringValue( SOP_INSTANCE_UID );
  }

  /**
   * Setter implementation
   **/
  public void setErrorStatus( final String errorStatus ) {
    setValue( ERROR_STATUS, errorStatus );
  }

  /**
   * Field setter implementations with check
   **/
  public void setErrorStatusWithCheck( final String errorStatus ) throws IllegalArgumentException {
    // At 16 characters this is the smallest limit in the class, and a null status is still
    // accepted.
    if ( errorStatus != null && errorStatus.length() > 16 ) {
      throw new IllegalArgumentException( "Value too long for field " + ERROR_STATUS + "; limit = 16" );
    }
    setValue( ERROR_STATUS, errorStatus );
  }


  /**
   * Getter implementation
   **/
  public String getErrorStatus() {
    return getStringValue( ERROR_STATUS );
  }

  /**
   * Retrieves the appropriately case sensitive column name
   *
   * @param columnName the name of the column in question
   *
   * @return the actual column name
   */
  public String getCaseSensitiveName( final String columnName ) {
    // A linear scan in COLUMN_NAMES order using equalsIgnoreCase, so "ERRORSTATUS" yields
    // "errorStatus". A null or unknown name matches nothing and the method returns null, which
    // callers must handle.
    for ( final String originalName : COLUMN_NAMES ) {
      if ( originalName.equalsIgnoreCase( columnName ) ) {
        return originalName;
      }
    }
    return null;
  }

  public boolean isModified( final JiveErrorData compareTo ) {
    // A missing counterpart counts as modified. Otherwise each field is compared with
    // Objects.equals, which treats two nulls as equal, and the first difference returns true
    // without checking the rest. Unlike equals, this covers every column, not only the ID.
    if ( compareTo == null ) {
      return true;
    } else if ( !Objects.equals( getJiveErrorDataID(), compareTo.getJiveErrorDataID() ) ) {
      return true;
    } else if ( !Objects.equals( getErrorType(), compareTo.getErrorType() ) ) {
      return true;
    } else if ( !Objects.equals( getDescription(), compareTo.getDescription() ) ) {
      return true;
    } else if ( !Objects.equals( getCreationDate(), compareTo.getCreationDate() ) ) {
      return true;
    } else if ( !Objects.equals( getReporter(), compareTo.getReporter() ) ) {
      return true;
    } else if ( !Objects.equals( getContactName(), compareTo.getContactName() ) ) {
      return true;
    } else if ( !Objects.equals( getContactPhone(), compareTo.getContactPhone() ) ) {
      return true;
    } else if ( !Objects.equals( getPages(), compareTo.getPages() ) ) {
      return true;
    } else if ( !Objects.equals( getStudyInstanceUID(), compareTo.getStudyInstanceUID() ) ) {
      return true;
    } else if ( !Objects.equals( getSeriesInstanceUID(), compareTo.getSeriesInstanceUID() ) ) {
      return true;
    } else if ( !Objects.equals( getSopInstanceUID(), compareTo.getSopInstanceUID() ) ) {
      return true;
    } else if ( !Objects.equals( getErrorStatus(), compareTo.getErrorStatus() ) ) {
      return true;
    }
    return false;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Only the ID is hashed, in line with equals. A null ID gives 31 * 1 + 0 = 31, so every
    // instance without an ID shares that hash.
    final int prime = 31;
    int result = 1;
    result = prime * result + ( getJiveErrorDataID() == null ? 0 : getJiveErrorDataID().hashCode() );
    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( final Object obj ) {
    if ( this == obj ) {
      return true;
    } else if ( !( obj instanceof JiveErrorData ) ) {
      return false;
    } else {
      final JiveErrorData compareTo = (JiveErrorData) obj;
      // An instance without an ID equals only itself. Two distinct objects that both have null IDs
      // compare unequal, and the reference check above is the only path to true for them.
      if ( getJiveErrorDataID() == null ) {
        return false;
      } else if ( !getJiveErrorDataID().equals( compareTo.getJiveErrorDataID() ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append( "JiveErrorData\n" );
    // Writes one line per column as "name: value" in COLUMN_NAMES order. A null value is appended
    // as the text null by StringBuilder.
    for ( final String columnName : COLUMN_NAMES ) {
      sb.append( columnName );
      sb.append( ": " );
      sb.append( getValue( columnName ) );
      sb.append( "\n" );
    }
    return sb.toString();
  }
}
