package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Row of the JiveDicomPresentationStateData table. Every accessor reads or writes the inherited
 * value store under one of the column-name constants below. Two columns sharing a string would
 * therefore share a value. JAXB binds the fields directly.
 */
@XmlRootElement(name = "JiveDicomPresentationStateData")
@XmlAccessorType( XmlAccessType.FIELD )
public class JiveDicomPresentationStateData extends DatabaseBaseData 
{
  /**
   * Changing this value makes previously serialized instances fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 8570794853508557280L;
  
  public static final String TABLE_NAME = "JiveDicomPresentationStateData";
  
  public static final String JIVE_PRESENTATION_STATE_DATA_ID = "jivePresentationStateDataID";
  public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
  public static final String JIVE_INSTANCE_NUMBER = "jiveInstanceNumber";
  public static final String BYTES_IMAGE = "bytesImage";
  public static final String INSTANCE_DELETED = "instanceDeleted";
  public static final String PS_STATUS = "psStatus";
  public static final String DATA = "data";
  public static final String SOP_INSTANCE_UID = "sopInstanceUID";
  public static final String SOP_CLASS_UI_DIN = "sopClassUIDin";
  public static final String INSTANCE_NUMBER = "instanceNumber";
  public static final String REFERENCED_STUDY_INSTANCE_UID = "referencedStudyInstanceUID";
  public static final String PRESENTATION_LABEL = "presentationLabel";
  public static final String PRESENTATION_DESCRIPTION = "presentationDescription";
  public static final String PRESENTATION_CREATIONS_DATE = "presentationCreationsDate";
  public static final String PRESENTATION_CREATIONS_TIME = "presentationCreationsTime";
  public static final String PRESENTATION_CREATORS_NAME = "presentationCreatorsName";
  public static final String REFERENCED_SERIES_SEQUENCE = "referencedSeriesSequence";

  /**
   * Lists every column once, in this order. toString prints the columns in this order, and
   * getCaseSensitiveName returns the first case-insensitive match. A new column needs a constant,
   * an entry in the static block, accessors and a comparison in isModified; otherwise it is
   * missing from the printout and from change detection.
   */
  public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
  static
  {
    COLUMN_NAMES.add( JIVE_PRESENTATION_STATE_DATA_ID );
    COLUMN_NAMES.add( JIVE_SERIES_DATA_ID );
    COLUMN_NAMES.add( JIVE_INSTANCE_NUMBER );
    COLUMN_NAMES.add( BYTES_IMAGE );
    COLUMN_NAMES.add( INSTANCE_DELETED );
    COLUMN_NAMES.add( PS_STATUS );
    COLUMN_NAMES.add( DATA );
    COLUMN_NAMES.add( SOP_INSTANCE_UID );
    COLUMN_NAMES.add( SOP_CLASS_UI_DIN );
    COLUMN_NAMES.add( INSTANCE_NUMBER );
    COLUMN_NAMES.add( REFERENCED_STUDY_INSTANCE_UID );
    COLUMN_NAMES.add( PRESENTATION_LABEL );
    COLUMN_NAMES.add( PRESENTATION_DESCRIPTION );
    COLUMN_NAMES.add( PRESENTATION_CREATIONS_DATE );
    COLUMN_NAMES.add( PRESENTATION_CREATIONS_TIME );
    COLUMN_NAMES.add( PRESENTATION_CREATORS_NAME );
    COLUMN_NAMES.add( REFERENCED_SERIES_SEQUENCE );
  }

  
  public JiveDicomPresentationStateData()
  {
    super();
    // New instances store "N" explicitly, the same value the getter passes to getStringValue.
    setInstanceDeleted( "N" );
  }
  
  public JiveDicomPresentationStateData( JiveDicomPresentationStateData copyFrom )
  {
    // Unlike the no-argument constructor, this one does not store "N"; instanceDeleted is whatever
    // super(copyFrom) leaves.
    super(copyFrom);
  }

  /**
   * Sets the primary key.
   */
   public void setJivePresentationStateDataID( JiveDataID jivePresentationStateDataID )
   {
     // Accepts null, unlike the WithCheck variant below. The equals method treats an instance with
     // a null key as matching nothing but itself.
     setValue( JIVE_PRESENTATION_STATE_DATA_ID, jivePresentationStateDataID );
   }
   
   /**
   * Sets the primary key. Must not be null.
   */
   public void setJivePresentationStateDataIDWithCheck( JiveDataID jivePresentationStateDataID ) throws IllegalArgumentException
   {
     // Only the WithCheck setters validate. Callers using the plain setters bypass both the null
     // check and the length check.
     if( jivePresentationStateDataID == null )
     {
       throw new IllegalArgumentException( "Value can't be null jivePresentationStateDataID" );
     }
     setValue( JIVE_PRESENTATION_STATE_DATA_ID, jivePresentationStateDataID );
   }
   
   /**
   * Returns the primary key.
   */
   public JiveDataID getJivePresentationStateDataID()
   {
     return getJiveDataIDValue( JIVE_PRESENTATION_STATE_DATA_ID );
   }

  /**
   * Sets the jiveSeriesDataID. Can be null.
   * <p>
   * Use setJiveSeriesDataIDWithCheck to reject null values
   * </p>
   */
  public void setJiveSeriesDataID( JiveDataID jiveSeriesDataID )
  {
    setValue( JIVE_SERIES_DATA_ID, jiveSeriesDataID );
  }
  
  /**
  * Sets the jiveSeriesDataID. Can't be null.
  * 
  * @throws IllegalArgumentException if jiveSeriesDataID is null 
  */
  public void setJiveSeriesDataIDWithCheck( JiveDataID jiveSeriesDataID ) throws IllegalArgumentException
  {
    if( jiveSeriesDataID == null )
    {
      throw new IllegalArgumentException( "Value can't be null jiveSeriesDataID" );
    }
    setValue( JIVE_SERIES_DATA_ID, jiveSeriesDataID );
  }
  
  /**
  * Returns the jiveSeriesDataID.
  */
  public JiveDataID getJiveSeriesDataID()
  {
    return getJiveDataIDValue( JIVE_SERIES_DATA_ID );
  }

  /**
   * Sets the jiveInstanceNumber.
   */
  public void setJiveInstanceNumber( double jiveInstanceNumber )
  {
    setValue( JIVE_INSTANCE_NUMBER, jiveInstanceNumber );
  }

  /**
   * Returns the jiveInstanceNumber.
   */
  public double getJiveInstanceNumber()
  {
    return getDoubleValue( JIVE_INSTANCE_NUMBER );
  }

  /**
   * Sets the bytesImage.
   */
  public void setBytesImage( double bytesImage )
  {
    setValue( BYTES_IMAGE, bytesImage );
  }

  /**
   * Returns the bytesImage.
   */
  public double getBytesImage()
  {
    return getDoubleValue( BYTES_IMAGE );
  }

  /**
   * Sets the instanceDeleted. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setInstanceDeletedWithCheck to check the length
   * </p>
   */
  public void setInstanceDeleted( String instanceDeleted )
  {
    setValue( INSTANCE_DELETED, instanceDeleted );
  }
  
  /**
  * Sets the instanceDeleted. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if instanceDeleted length too long 
  */
  public void setInstanceDeletedWithCheck( String instanceDeleted ) throws IllegalArgumentException
  {
    // Limit is 1 character: "N" passes, "NO" throws, and null passes.
    if( instanceDeleted != null && instanceDeleted.length() > 1 )
    {
      throw new IllegalArgumentException( "Value too long for field instanceDeleted; limit = 1" );
    }
    setValue( INSTANCE_DELETED, instanceDeleted );
  }
  
  /**
  * Returns the instanceDeleted.
  */
  public String getInstanceDeleted()
  {
    return getStringValue( INSTANCE_DELETED, "N" );
  }

  /**
   * Sets the psStatus. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setPsStatusWithCheck to check the length
   * </p>
   */
  public void setPsStatus( String psStatus )
  {
    setValue( PS_STATUS, psStatus );
  }
  
  /**
  * Sets the psStatus. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if psStatus length too long 
  */
  public void setPsStatusWithCheck( String psStatus ) throws IllegalArgumentException
  {
    // Up to 32 characters; a 33-character status throws, and null is accepted.
    if( psStatus != null && psStatus.length() > 32 )
    {
      throw new IllegalArgumentException( "Value too long for field psStatus; limit = 32" );
    }
    setValue( PS_STATUS, psStatus );
  }
  
  /**
  * Returns the psStatus.
  */
  public String getPsStatus()
  {
    return getStringValue( PS_STATUS );
  }

  /**
   * Sets the data. Can be null.
   */
  public void setData( byte[] data )
  {
    setValue( DATA, data );
  }

  /**
   * Returns the data.
   */
  public byte[] getData()
  {
    return getByteArrayValue( DATA );
  }

  /**
   * Sets the sopInstanceUID. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setSopInstanceUIDWithCheck to check the length
   * </p>
   */
  public void setSopInstanceUID( String sopInstanceUID )
  {
    setValue( SOP_INSTANCE_UID, sopInstanceUID );
  }
  
  /**
  * Sets the sopInstanceUID. Can't be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if sopInstanceUID is null or its length too long 
  */
  public void setSopInstanceUIDWithCheck( String sopInstanceUID ) throws IllegalArgumentException
  {
    // Length is checked before null, so an over-long value reports "too long". Null skips this
    // test and is rejected by the next one.
    if( sopInstanceUID != null && sopInstanceUID.length() > 64 )
    {
      throw new IllegalArgumentException( "Value too long for field sopInstanceUID; limit = 64" );
    }
    if( sopInstanceUID == null )
    {
      throw new IllegalArgumentException( "Value can't be null sopInstanceUID" );
    }
    setValue( SOP_INSTANCE_UID, sopInstanceUID );
  }
  
  /**
  * Returns the sopInstanceUID.
  */
  public String getSopInstanceUID()
  {
    return getStringValue( SOP_INSTANCE_UID );
  }

  /**
   * Sets the sopClassUIDin. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setSopClassUIDinWithCheck to check the length
   * </p>
   */
  public void setSopClassUIDin( String sopClassUIDin )
  {
    setValue( SOP_CLASS_UI_DIN, sopClassUIDin );
  }
  
  /**
  * Sets the sopClassUIDin. Can't be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if sopClassUIDin is null or its length too long 
  */
  public void setSopClassUIDinWithCheck( String sopClassUIDin ) throws IllegalArgumentException
  {
    // Same order as for sopInstanceUID: the 64-character limit first, then null is rejected.
    if( sopClassUIDin != null && sopClassUIDin.length() > 64 )
    {
      throw new IllegalArgumentException( "Value too long for field sopClassUIDin; limit = 64" );
    }
    if( sopClassUIDin == null )
    {
      throw new IllegalArgumentException( "Value can't be null sopClassUIDin" );
    }
    setValue( SOP_CLASS_UI_DIN, sopClassUIDin );
  }
  
  /**
  * Returns the sopClassUIDin.
  */
  public String getSopClassUIDin()
  {
    return getStringValue( SOP_CLASS_UI_DIN );
  }

  /**
   * Sets the instanceNumber.
   */
  public void setInstanceNumber( int instanceNumber )
  {
    setValue( INSTANCE_NUMBER, instanceNumber );
  }
  
  /**
  * Returns the instanceNumber.
  */
  public int getInstanceNumber()
  {
    return getIntegerValue( INSTANCE_NUMBER );
  }

  /**
   * Sets the referencedStudyInstanceUID. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setReferencedStudyInstanceUIDWithCheck to check the length
   * </p>
   */
  public void setReferencedStudyInstanceUID( String referencedStudyInstanceUID )
  {
    setValue( REFERENCED_STUDY_INSTANCE_UID, referencedStudyInstanceUID );
  }
  
  /**
  * Sets the referencedStudyInstanceUID. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if referencedStudyInstanceUID length too long 
  */
  public void setReferencedStudyInstanceUIDWithCheck( String referencedStudyInstanceUID ) throws IllegalArgumentException
  {
    // Null is allowed here, unlike the two SOP UIDs; 65 or more characters throws.
    if( referencedStudyInstanceUID != null && referencedStudyInstanceUID.length() > 64 )
    {
      throw new IllegalArgumentException( "Value too long for field referencedStudyInstanceUID; limit = 64" );
    }
    setValue( REFERENCED_STUDY_INSTANCE_UID, referencedStudyInstanceUID );
  }
  
  /**
  * Returns the referencedStudyInstanceUID.
  */
  public String getReferencedStudyInstanceUID()
  {
    return getStringValue( REFERENCED_STUDY_INSTANCE_UID );
  }

  /**
   * Sets the presentationLabel. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setPresentationLabelWithCheck to check the length
   * </p>
   */
  public void setPresentationLabel( String presentationLabel )
  {
    setValue( PRESENTATION_LABEL, presentationLabel );
  }
  
  /**
  * Sets the presentationLabel. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if presentationLabel length too long 
  */
  public void setPresentationLabelWithCheck( String presentationLabel ) throws IllegalArgumentException
  {
    // Limit is 16 characters; a 17-character label throws.
    if( presentationLabel != null && presentationLabel.length() > 16 )
    {
      throw new IllegalArgumentException( "Value too long for field presentationLabel; limit = 16" );
    }
    setValue( PRESENTATION_LABEL, presentationLabel );
  }
  
  /**
  * Returns the presentationLabel.
  */
  public String getPresentationLabel()
  {
    return getStringValue( PRESENTATION_LABEL );
  }

  /**
   * Sets the presentationDescription. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setPresentationDescriptionWithCheck to check the length
   * </p>
   */
  public void setPresentationDescription( String presentationDescription )
  {
    setValue( PRESENTATION_DESCRIPTION, presentationDescription );
  }
  
  /**
  * Sets the presentationDescription. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if presentationDescription length too long 
  */
  public void setPresentationDescriptionWithCheck( String presentationDescription ) throws IllegalArgumentException
  {
    if( presentationDescription != null && presentationDescription.length() > 64 )
    {
      throw new IllegalArgumentException( "Value too long for field presentationDescription; limit = 64" );
    }
    setValue( PRESENTATION_DESCRIPTION, presentationDescription );
  }
  
  /**
  * Returns the presentationDescription.
  */
  public String getPresentationDescription()
  {
    return getStringValue( PRESENTATION_DESCRIPTION );
  }

  /**
   * Sets the presentationCreationsDate. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setPresentationCreationsDateWithCheck to check the length
   * </p>
   */
  public void setPresentationCreationsDate( String presentationCreationsDate )
  {
    setValue( PRESENTATION_CREATIONS_DATE, presentationCreationsDate );
  }
  
  /**
  * Sets the presentationCreationsDate. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if presentationCreationsDate length too long 
  */
  public void setPresentationCreationsDateWithCheck( String presentationCreationsDate ) throws IllegalArgumentException
  {
    // Limit is 10 characters. An 11-character string throws; shorter strings and null pass without
    // any format check.
    if( presentationCreationsDate != null && presentationCreationsDate.length() > 10 )
    {
      throw new IllegalArgumentException( "Value too long for field presentationCreationsDate; limit = 10" );
    }
    setValue( PRESENTATION_CREATIONS_DATE, presentationCreationsDate );
  }
  
  /**
  * Returns the presentationCreationsDate.
  */
  public String getPresentationCreationsDate()
  {
    return getStringValue( PRESENTATION_CREATIONS_DATE );
  }

  /**
   * Sets the presentationCreationsTime. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setPresentationCreationsTimeWithCheck to check the length
   * </p>
   */
  public void setPresentationCreationsTime( String presentationCreationsTime )
  {
    setValue( PRESENTATION_CREATIONS_TIME, presentationCreationsTime );
  }
  
  /**
  * Sets the presentationCreationsTime. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if presentationCreationsTime length too long 
  */
  public void setPresentationCreationsTimeWithCheck( String presentationCreationsTime ) throws IllegalArgumentException
  {
    // Limit is 16 characters, and null is allowed.
    if( presentationCreationsTime != null && presentationCreationsTime.length() > 16 )
    {
      throw new IllegalArgumentException( "Value too long for field presentationCreationsTime; limit = 16" );
    }
    setValue( PRESENTATION_CREATIONS_TIME, presentationCreationsTime );
  }
  
  /**
  * Returns the presentationCreationsTime.
  */
  public String getPresentationCreationsTime()
  {
    return getStringValue( PRESENTATION_CREATIONS_TIME );
  }

  /**
   * Sets the presentationCreatorsName. Can be null.
   * <p>
   * No check is made to see if the field is longer than defined by the database.
   * Use setPresentationCreatorsNameWithCheck to check the length
   * </p>
   */
  public void setPresentationCreatorsName( String presentationCreatorsName )
  {
    setValue( PRESENTATION_CREATORS_NAME, presentationCreatorsName );
  }
  
  /**
  * Sets the presentationCreatorsName. Can be null. The length of this field is checked against the maximum defined in the database.
  * 
  * @throws IllegalArgumentException if presentationCreatorsName length too long 
  */
  public void setPresentationCreatorsNameWithCheck( String presentationCreatorsName ) throws IllegalArgumentException
  {
    // Limit is 255 characters, and null is allowed.
    if( presentationCreatorsName != null && presentationCreatorsName.length() > 255 )
    {
      throw new IllegalArgumentException( "Value too long for field presentationCreatorsName; limit = 255" );
    }
    setValue( PRESENTATION_CREATORS_NAME, presentationCreatorsName );
  }
  
  /**
  * Returns the presentationCreatorsName.
  */
  public String getPresentationCreatorsName()
  {
    return getStringValue( PRESENTATION_CREATORS_NAME );
  }

  /**
   * Sets the referencedSeriesSequence. Can be null.
   */
  public void setReferencedSeriesSequence( byte[] referencedSeriesSequence )
  {
    setValue( REFERENCED_SERIES_SEQUENCE, referencedSeriesSequence );
  }

  /**
   * Returns the referencedSeriesSequence.
   */
  public byte[] getReferencedSeriesSequence()
  {
    return getByteArrayValue( REFERENCED_SERIES_SEQUENCE );
  }

  /**
   * This method will return the case sensitive name of the column name
   * 
   * @param columnName the column to be located
   */
  public String getCaseSensitiveName( String columnName )
  {
    // Case-insensitive lookup: "SOPINSTANCEUID" yields "sopInstanceUID". Unknown names and null
    // return null, since equalsIgnoreCase(null) is false.
    for( String originalName : COLUMN_NAMES )
    {
      if( originalName.equalsIgnoreCase( columnName ) )
      {
        return originalName;
      }
    }
    return null;
  }
  
  /**
   * Is this object modified?
   * 
   * @return true if the data element is modified
   */
  public boolean isModified( JiveDicomPresentationStateData compareTo )
  {
    // Compares every column, unlike equals, which checks only the primary key. Two rows with the
    // same key can be equal yet modified. A null comparand counts as modified, and the first
    // difference found returns true.
    if( compareTo == null )
    {
      return true;
    }

    if( ! Objects.equals( getJivePresentationStateDataID(), compareTo.getJivePresentationStateDataID() ) )
    {
      return true;
    }

    if( ! Objects.equals( getJiveSeriesDataID(), compareTo.getJiveSeriesDataID() ) )
    {
      return true;
    }

    // Plain != on doubles: NaN on either side always reports a change, while 0.0 and -0.0 count as
    // equal.
    if( getJiveInstanceNumber() != compareTo.getJiveInstanceNumber() )
    {
      return true;
    }

    if( getBytesImage() != compareTo.getBytesImage() )
    {
      return true;
    }

    // Both sides go through getInstanceDeleted, so the "N" passed to getStringValue applies to
    // each before comparing.
    if( ! Objects.equals( getInstanceDeleted(), compareTo.getInstanceDeleted() ) )
    {
      return true;
    }

    if( ! Objects.equals( getPsStatus(), compareTo.getPsStatus() ) )
    {
      return true;
    }

    // Byte arrays compare by content. Two nulls are equal, but null and an empty array differ.
    if( ! Arrays.equals( getData(), compareTo.getData() ) )
    {
      return true;
    }

    if( ! Objects.equals( getSopInstanceUID(), compareTo.getSopInstanceUID() ) )
    {
      return true;
    }

    if( ! Objects.equals( getSopClassUIDin(), compareTo.getSopClassUIDin() ) )
    {
      return true;
    }

    if( getInstanceNumber() != compareTo.getInstanceNumber() )
    {
      return true;
    }

    if( ! Objects.equals( getReferencedStudyInstanceUID(), compareTo.getReferencedStudyInstanceUID() ) )
    {
      return true;
    }

    if( ! Objects.equals( getPresentationLabel(), compareTo.getPresentationLabel() ) )
    {
      return true;
    }

    if( ! Objects.equals( getPresentationDescription(), compareTo.getPresentationDescription() ) )
    {
      return true;
    }

    if( ! Objects.equals( getPresentationCreationsDate(), compareTo.getPresentationCreationsDate() ) )
    {
      return true;
    }

    if( ! Objects.equals( getPresentationCreationsTime(), compareTo.getPresentationCreationsTime() ) )
    {
      return true;
    }

    if( ! Objects.equals( getPresentationCreatorsName(), compareTo.getPresentationCreatorsName() ) )
    {
      return true;
    }

    if( ! Arrays.equals( getReferencedSeriesSequence(), compareTo.getReferencedSeriesSequence() ) )
    {
      return true;
    }

    return false;
  }

  /**
   * hashCode based on the primary key only
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Hashes only the key, so it stays consistent with equals. A null key gives 31 * 1 + 0 = 31
    // for every such instance.
    result = prime * result + ( getJivePresentationStateDataID() == null ? 0 : getJivePresentationStateDataID().hashCode() );
    return result;
  }


  /**
   * The equals method for this class. Only the primary key columns are checked.
   * 
   * @param obj the object to compare to
   */
  @Override
  public boolean equals( Object obj )
  {
    if( this == obj )
    {
      return true;
    }
    // instanceof also accepts subclasses, since the exact class is not compared.
    if( ! ( obj instanceof JiveDicomPresentationStateData ) )
    {
      return false;
    }
    final JiveDicomPresentationStateData compareTo = (JiveDicomPresentationStateData) obj;

    // A row without a key equals only itself, via the identity test above, even when all other
    // columns match.
    if( getJivePresentationStateDataID() == null )
    {
      return false;
    }

    if( ! getJivePresentationStateDataID().equals( compareTo.getJivePresentationStateDataID() ) )
    {
      return false;
    }

    return true;
  }

  /**
   * This method is useful for debugging and prints the content of a JiveDicomPresentationStateData. It could for
   * example be called in a log statement.
   * 
   * @return the string detailing this instance
   */
  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append( "JiveDicomPresentationStateData\n" );
  
    for( String columnName : COLUMN_NAMES )
    {
      sb.append( columnName );
      sb.append( ": " );
      sb.append( getValue( columnName ) );
      sb.append( "\n" );
    }
  
    return sb.toString();
  }

}
