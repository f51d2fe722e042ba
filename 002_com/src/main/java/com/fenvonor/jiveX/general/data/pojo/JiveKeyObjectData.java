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
 * Pojo into which the JiveKeyObjectData (view or table) can be read or
 * written.
 * 
 */
@XmlRootElement(name = "JiveKeyObjectData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveKeyObjectData extends DatabaseBaseData {
   /** Constant for serialisation. */
   private static final long serialVersionUID = -3884743184966397673L;

   /**
    * The name of the table or view that should be used to read or write the
    * data.
    */
   public static final String TABLE_NAME = "JiveKeyObjectData";

   /** The name of the jiveKeyObjectDataID field. */
   public static final String JIVE_KEY_OBJECT_DATA_ID = "jiveKeyObjectDataID";

   /** The name of the jiveSeriesDataID field. */
   public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";

   /** The name of the jiveInstanceNumber field. */
   public static final String JIVE_INSTANCE_NUMBER = "jiveInstanceNumber";

   /** The name of the bytesImage field. */
   public static final String BYTES_IMAGE = "bytesImage";

   /** The name of the instanceDeleted field. */
   public static final String INSTANCE_DELETED = "instanceDeleted";

   /** The name of the state field. */
   public static final String STATE = "state";

   /** The name of the sopInstanceUID field. */
   public static final String SOP_INSTANCE_UID = "sopInstanceUID";

   /** The name of the sopClassUIDin field. */
   public static final String SOP_CLASS_UI_DIN = "sopClassUIDin";

   /** The name of the instanceNumber field. */
   public static final String INSTANCE_NUMBER = "instanceNumber";

   /** The name of the contentDate field. */
   public static final String CONTENT_DATE = "contentDate";

   /** The name of the contentTime field. */
   public static final String CONTENT_TIME = "contentTime";

   /** The name of the observationDateTime field. */
   public static final String OBSERVATION_DATE_TIME = "observationDateTime";

   /** The name of the conceptNameCodeValue field. */
   public static final String CONCEPT_NAME_CODE_VALUE = "conceptNameCodeValue";

   /** The name of the conceptNameDesignator field. */
   public static final String CONCEPT_NAME_DESIGNATOR = "conceptNameDesignator";

   /** The name of the conceptNameCodeVersion field. */
   public static final String CONCEPT_NAME_CODE_VERSION = "conceptNameCodeVersion";

   /** The name of the conceptNameCodeMeaning field. */
   public static final String CONCEPT_NAME_CODE_MEANING = "conceptNameCodeMeaning";

   /** The name of the referencedRequestService field. */
   public static final String REFERENCED_REQUEST_SERVICE = "referencedRequestService";

   /**
    * All column names of table JiveKeyObjectData (initialized static).
    */
   public static final List< String > COLUMN_NAMES = new CopyOnWriteArrayList<>();
   static {
      // The order here is the order in which toString prints the columns and getCaseSensitiveName
      // searches them. Seventeen columns are listed, and a new field constant must be added here
      // to appear in either.
      COLUMN_NAMES.add( JIVE_KEY_OBJECT_DATA_ID );
      COLUMN_NAMES.add( JIVE_SERIES_DATA_ID );
      COLUMN_NAMES.add( JIVE_INSTANCE_NUMBER );
      COLUMN_NAMES.add( BYTES_IMAGE );
      COLUMN_NAMES.add( INSTANCE_DELETED );
      COLUMN_NAMES.add( STATE );
      COLUMN_NAMES.add( SOP_INSTANCE_UID );
      COLUMN_NAMES.add( SOP_CLASS_UI_DIN );
      COLUMN_NAMES.add( INSTANCE_NUMBER );
      COLUMN_NAMES.add( CONTENT_DATE );
      COLUMN_NAMES.add( CONTENT_TIME );
      COLUMN_NAMES.add( OBSERVATION_DATE_TIME );
      COLUMN_NAMES.add( CONCEPT_NAME_CODE_VALUE );
      COLUMN_NAMES.add( CONCEPT_NAME_DESIGNATOR );
      COLUMN_NAMES.add( CONCEPT_NAME_CODE_VERSION );
      COLUMN_NAMES.add( CONCEPT_NAME_CODE_MEANING );
      COLUMN_NAMES.add( REFERENCED_REQUEST_SERVICE );
   }

   /**
    * Public constructor for empty filling and new building.
    */
   public JiveKeyObjectData() {
      // The superclass is set up first and the default is applied afterwards. A fresh object
      // therefore already holds "N" for instanceDeleted, which is the same value the getter passes
      // as its fallback.
      super();
      //set default property
      setInstanceDeleted("N");
   }

   /**
    * Public constructor copying another object.
    * 
    * @param copyFrom
    *           the object to copy from
    */
   public JiveKeyObjectData(final JiveKeyObjectData copyFrom) {
      // Unlike the no-argument constructor, no default is applied here. instanceDeleted is
      // whatever the superclass copy brings across from copyFrom.
      super(copyFrom);
   }

   /**
    * This is the setter method to the field jiveKeyObjectDataID -
    * jiveKeyObjectDataID.
    * 
    * @param jiveKeyObjectDataID
    *           the value
    */
   public void setJiveKeyObjectDataID(final JiveDataID jiveKeyObjectDataID) {
      setValue(JIVE_KEY_OBJECT_DATA_ID, jiveKeyObjectDataID);
   }

   /**
    * Setter method to the field jiveKeyObjectDataID with extended checks.
    * 
    * @param jiveKeyObjectDataID
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setJiveKeyObjectDataIDWithCheck(final JiveDataID jiveKeyObjectDataID) throws IllegalArgumentException {
      // The key is the only value equals and hashCode use, so the checked setter refuses null. The
      // plain setter above accepts it.
      if (jiveKeyObjectDataID == null) {
         throw new IllegalArgumentException("Value can't be null " + JIVE_KEY_OBJECT_DATA_ID);
      }
      setValue(JIVE_KEY_OBJECT_DATA_ID, jiveKeyObjectDataID);
   }

   /**
    * This is the getter method of the field jiveKeyObjectDataID -
    * jiveKeyObjectDataID.
    * 
    * @return the value of the field
    */
   public JiveDataID getJiveKeyObjectDataID() {
      return getJiveDataIDValue(JIVE_KEY_OBJECT_DATA_ID);
   }

   /**
    * This is the setter method to the field jiveSeriesDataID - jiveSeriesDataID.
    * 
    * @param jiveSeriesDataID
    *           the value
    */
   public void setJiveSeriesDataID(final JiveDataID jiveSeriesDataID) {
      setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
   }

   /**
    * Setter method to the field jiveSeriesDataID with extended checks.
    * 
    * @param jiveSeriesDataID
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setJiveSeriesDataIDWithCheck(final JiveDataID jiveSeriesDataID) throws IllegalArgumentException {
      // The series reference is also required in the checked setter, although it plays no part in
      // equals or hashCode.
      if (jiveSeriesDataID == null) {
         throw new IllegalArgumentException("Value can't be null " + JIVE_SERIES_DATA_ID);
      }
      setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
   }

   /**
    * This is the getter method of the field jiveSeriesDataID - jiveSeriesDataID.
    * 
    * @return the value of the field
    */
   public JiveDataID getJiveSeriesDataID() {
      return getJiveDataIDValue(JIVE_SERIES_DATA_ID);
   }

   /**
    * This is the setter method to the field jiveInstanceNumber - jiveInstanceNumber.
    * 
    * @param jiveInstanceNumber
    *           the value
    */
   public void setJiveInstanceNumber(final double jiveInstanceNumber) {
      // Stored as a primitive double, and isModified compares it with !=. As a result NaN always
      // counts as a change, while 0.0 and -0.0 count as the same.
      setValue(JIVE_INSTANCE_NUMBER, jiveInstanceNumber);
   }

   /**
    * This is the getter method of the field jiveInstanceNumber - jiveInstanceNumber.
    * 
    * @return the value of the field
    */
   public double getJiveInstanceNumber() {
      return getDoubleValue(JIVE_INSTANCE_NUMBER);
   }

   /**
    * This is the setter method to the field bytesImage - bytesImage.
    * 
    * @param bytesImage
    *           the value
    */
   public void setBytesImage(final double bytesImage) {
      // This is also a primitive double, compared with != in isModified in the same way as
      // jiveInstanceNumber.
      setValue(BYTES_IMAGE, bytesImage);
   }

   /**
    * This is the getter method of the field bytesImage - bytesImage.
    * 
    * @return the value of the field
    */
   public double getBytesImage() {
      return getDoubleValue(BYTES_IMAGE);
   }

   /**
    * This is the setter method to the field instanceDeleted - instanceDeleted.
    * 
    * @param instanceDeleted
    *           the value
    */
   public void setInstanceDeleted(final String instanceDeleted) {
      setValue(INSTANCE_DELETED, instanceDeleted);
   }

   /**
    * Setter method to the field instanceDeleted with extended checks.
    * 
    * @param instanceDeleted
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setInstanceDeletedWithCheck(final String instanceDeleted) throws IllegalArgumentException {
      // The column holds a single character, so "N" fits and "NO" throws. Null passes this check.
      if ((instanceDeleted != null) && (instanceDeleted.length() > 1)) {
         throw new IllegalArgumentException("Value too long for field " + INSTANCE_DELETED + "; limit = 1");
      }
      setValue(INSTANCE_DELETED, instanceDeleted);
   }

   /**
    * This is the getter method of the field instanceDeleted - instanceDeleted.
    * 
    * @return the value of the field
    */
   public String getInstanceDeleted() {
      // Passes "N" as the fallback, which is the same value the no-argument constructor sets.
      // isModified reads through this getter, so it compares the value after the fallback rather
      // than the raw stored value.
      return getStringValue(INSTANCE_DELETED,"N");
   }

   /**
    * This is the setter method to the field state - state.
    * 
    * @param state
    *           the value
    */
   public void setState(final String state) {
      setValue(STATE, state);
   }

   /**
    * Setter method to the field state with extended checks.
    * 
    * @param state
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setStateWithCheck(final String state) throws IllegalArgumentException {
      // The limit is 32 characters, and null is accepted.
      if ((state != null) && (state.length() > 32)) {
         throw new IllegalArgumentException("Value too long for field " + STATE + "; limit = 32");
      }
      setValue(STATE, state);
   }

   /**
    * This is the getter method of the field state - state.
    * 
    * @return the value of the field
    */
   public String getState() {
      return getStringValue(STATE);
   }

   /**
    * This is the setter method to the field sopInstanceUID - sopInstanceUID.
    * 
    * @param sopInstanceUID
    *           the value
    */
   public void setSopInstanceUID(final String sopInstanceUID) {
      setValue(SOP_INSTANCE_UID, sopInstanceUID);
   }

   /**
    * Setter method to the field sopInstanceUID with extended checks.
    * 
    * @param sopInstanceUID
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setSopInstanceUIDWithCheck(final String sopInstanceUID) throws IllegalArgumentException {
      // The length check runs first but ignores null, so a null value falls through and is
      // rejected by the next check. This makes sopInstanceUID required in the checked setter,
      // unlike sopClassUIDin below.
      if ((sopInstanceUID != null) && (sopInstanceUID.length() > 64)) {
         throw new IllegalArgumentException("Value too long for field " + SOP_INSTANCE_UID + "; limit = 64");
      }
      if (sopInstanceUID == null) {
         throw new IllegalArgumentException("Value can't be null " + SOP_INSTANCE_UID);
      }
      setValue(SOP_INSTANCE_UID, sopInstanceUID);
   }

   /**
    * This is the getter method of the field sopInstanceUID - sopInstanceUID.
    * 
    * @return the value of the field
    */
   public String getSopInstanceUID() {
      return getStringValue(SOP_INSTANCE_UID);
   }

   /**
    * This is the setter method to the field sopClassUIDin - sopClassUIDin.
    * 
    * @param sopClassUIDin
    *           the value
    */
   public void setSopClassUIDin(final String sopClassUIDin) {
      setValue(SOP_CLASS_UI_DIN, sopClassUIDin);
   }

   /**
    * Setter method to the field sopClassUIDin with extended checks.
    * 
    * @param sopClassUIDin
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setSopClassUIDinWithCheck(final String sopClassUIDin) throws IllegalArgumentException {
      // Same 64-character limit as sopInstanceUID, but null is accepted here.
      if ((sopClassUIDin != null) && (sopClassUIDin.length() > 64)) {
         throw new IllegalArgumentException("Value too long for field " + SOP_CLASS_UI_DIN + "; limit = 64");
      }
      setValue(SOP_CLASS_UI_DIN, sopClassUIDin);
   }

   /**
    * This is the getter method of the field sopClassUIDin - sopClassUIDin.
    * 
    * @return the value of the field
    */
   public String getSopClassUIDin() {
      return getStringValue(SOP_CLASS_UI_DIN);
   }

   /**
    * This is the setter method to the field instanceNumber - instanceNumber.
    * 
    * @param instanceNumber
    *           the value
    */
   public void setInstanceNumber(final int instanceNumber) {
      // Stored as a primitive int, so this column has no null state through the setter. It is kept
      // separate from the double jiveInstanceNumber.
      setValue(INSTANCE_NUMBER, instanceNumber);
   }

   /**
    * This is the getter method of the field instanceNumber - instanceNumber.
    * 
    * @return the value of the field
    */
   public int getInstanceNumber() {
      return getIntegerValue(INSTANCE_NUMBER);
   }

   /**
    * This is the setter method to the field contentDate - contentDate.
    * 
    * @param contentDate
    *           the value
    */
   public void setContentDate(final String contentDate) {
      setValue(CONTENT_DATE, contentDate);
   }

   /**
    * Setter method to the field contentDate with extended checks.
    * 
    * @param contentDate
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setContentDateWithCheck(final String contentDate) throws IllegalArgumentException {
      // The date column allows at most 10 characters, which is the shortest string limit after
      // instanceDeleted. Null is accepted.
      if ((contentDate != null) && (contentDate.length() > 10)) {
         throw new IllegalArgumentException("Value too long for field " + CONTENT_DATE + "; limit = 10");
      }
      setValue(CONTENT_DATE, contentDate);
   }

   /**
    * This is the getter method of the field contentDate - contentDate.
    * 
    * @return the value of the field
    */
   public String getContentDate() {
      return getStringValue(CONTENT_DATE);
   }

   /**
    * This is the setter method to the field contentTime - contentTime.
    * 
    * @param contentTime
    *           the value
    */
   public void setContentTime(final String contentTime) {
      setValue(CONTENT_TIME, contentTime);
   }

   /**
    * Setter method to the field contentTime with extended checks.
    * 
    * @param contentTime
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setContentTimeWithCheck(final String contentTime) throws IllegalArgumentException {
      // The limit is 16 characters and null is accepted. observationDateTime below uses the same
      // limit.
      if ((contentTime != null) && (contentTime.length() > 16)) {
         throw new IllegalArgumentException("Value too long for field " + CONTENT_TIME + "; limit = 16");
      }
      setValue(CONTENT_TIME, contentTime);
   }

   /**
    * This is the getter method of the field contentTime - contentTime.
    * 
    * @return the value of the field
    */
   public String getContentTime() {
      return getStringValue(CONTENT_TIME);
   }

   /**
    * This is the setter method to the field observationDateTime - observationDateTime.
    * 
    * @param observationDateTime
    *           the value
    */
   public void setObservationDateTime(final String observationDateTime) {
      setValue(OBSERVATION_DATE_TIME, observationDateTime);
   }

   /**
    * Setter method to the field observationDateTime with extended checks.
    * 
    * @param observationDateTime
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setObservationDateTimeWithCheck(final String observationDateTime) throws IllegalArgumentException {
      // Same 16-character limit as contentTime, and null is accepted.
      if ((observationDateTime != null) && (observationDateTime.length() > 16)) {
         throw new IllegalArgumentException("Value too long for field " + OBSERVATION_DATE_TIME + "; limit = 16");
      }
      setValue(OBSERVATION_DATE_TIME, observationDateTime);
   }

   /**
    * This is the getter method of the field observationDateTime - observationDateTime.
    * 
    * @return the value of the field
    */
   public String getObservationDateTime() {
      return getStringValue(OBSERVATION_DATE_TIME);
   }

   /**
    * This is the setter method to the field conceptNameCodeValue - conceptNameCodeValue.
    * 
    * @param conceptNameCodeValue
    *           the value
    */
   public void setConceptNameCodeValue(final String conceptNameCodeValue) {
      setValue(CONCEPT_NAME_CODE_VALUE, conceptNameCodeValue);
   }

   /**
    * Setter method to the field conceptNameCodeValue with extended checks.
    * 
    * @param conceptNameCodeValue
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setConceptNameCodeValueWithCheck(final String conceptNameCodeValue) throws IllegalArgumentException {
      // The code value, designator and code version columns share a 16-character limit. Only the
      // meaning column allows 64.
      if ((conceptNameCodeValue != null) && (conceptNameCodeValue.length() > 16)) {
         throw new IllegalArgumentException("Value too long for field " + CONCEPT_NAME_CODE_VALUE + "; limit = 16");
      }
      setValue(CONCEPT_NAME_CODE_VALUE, conceptNameCodeValue);
   }

   /**
    * This is the getter method of the field conceptNameCodeValue - conceptNameCodeValue.
    * 
    * @return the value of the field
    */
   public String getConceptNameCodeValue() {
      return getStringValue(CONCEPT_NAME_CODE_VALUE);
   }

   /**
    * This is the setter method to the field conceptNameDesignator - conceptNameDesignator.
    * 
    * @param conceptNameDesignator
    *           the value
    */
   public void setConceptNameDesignator(final String conceptNameDesignator) {
      setValue(CONCEPT_NAME_DESIGNATOR, conceptNameDesignator);
   }

   /**
    * Setter method to the field conceptNameDesignator with extended checks.
    * 
    * @param conceptNameDesignator
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setConceptNameDesignatorWithCheck(final String conceptNameDesignator) throws IllegalArgumentException {
      if ((conceptNameDesignator != null) && (conceptNameDesignator.length() > 16)) {
         throw new IllegalArgumentException("Value too long for field " + CONCEPT_NAME_DESIGNATOR + "; limit = 16");
      }
      setValue(CONCEPT_NAME_DESIGNATOR, conceptNameDesignator);
   }

   /**
    * This is the getter method of the field conceptNameDesignator - conceptNameDesignator.
    * 
    * @return the value of the field
    */
   public String getConceptNameDesignator() {
      return getStringValue(CONCEPT_NAME_DESIGNATOR);
   }

   /**
    * This is the setter method to the field conceptNameCodeVersion - conceptNameCodeVersion.
    * 
    * @param conceptNameCodeVersion
    *           the value
    */
   public void setConceptNameCodeVersion(final String conceptNameCodeVersion) {
      setValue(CONCEPT_NAME_CODE_VERSION, conceptNameCodeVersion);
   }

   /**
    * Setter method to the field conceptNameCodeVersion with extended checks.
    * 
    * @param conceptNameCodeVersion
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setConceptNameCodeVersionWithCheck(final String conceptNameCodeVersion) throws IllegalArgumentException {
      if ((conceptNameCodeVersion != null) && (conceptNameCodeVersion.length() > 16)) {
         throw new IllegalArgumentException("Value too long for field " + CONCEPT_NAME_CODE_VERSION + "; limit = 16");
      }
      setValue(CONCEPT_NAME_CODE_VERSION, conceptNameCodeVersion);
   }

   /**
    * This is the getter method of the field conceptNameCodeVersion - conceptNameCodeVersion.
    * 
    * @return the value of the field
    */
   public String getConceptNameCodeVersion() {
      return getStringValue(CONCEPT_NAME_CODE_VERSION);
   }

   /**
    * This is the setter method to the field conceptNameCodeMeaning - conceptNameCodeMeaning.
    * 
    * @param conceptNameCodeMeaning
    *           the value
    */
   public void setConceptNameCodeMeaning(final String conceptNameCodeMeaning) {
      setValue(CONCEPT_NAME_CODE_MEANING, conceptNameCodeMeaning);
   }

   /**
    * Setter method to the field conceptNameCodeMeaning with extended checks.
    * 
    * @param conceptNameCodeMeaning
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setConceptNameCodeMeaningWithCheck(final String conceptNameCodeMeaning) throws IllegalArgumentException {
      // The limit is 64 characters, four times that of the other concept name columns. Null is
      // accepted.
      if ((conceptNameCodeMeaning != null) && (conceptNameCodeMeaning.length() > 64)) {
         throw new IllegalArgumentException("Value too long for field " + CONCEPT_NAME_CODE_MEANING + "; limit = 64");
      }
      setValue(CONCEPT_NAME_CODE_MEANING, conceptNameCodeMeaning);
   }

   /**
    * This is the getter method of the field conceptNameCodeMeaning - conceptNameCodeMeaning.
    * 
    * @return the value of the field
    */
   public String getConceptNameCodeMeaning() {
      return getStringValue(CONCEPT_NAME_CODE_MEANING);
   }

   /**
    * This is the setter method to the field referencedRequestService - referencedRequestService.
    * 
    * @param referencedRequestService
    *           the value
    */
   public void setReferencedRequestService(final byte[] referencedRequestService) {
      // This column is a byte array with no checked setter, so no length limit is enforced by this
      // class.
      setValue(REFERENCED_REQUEST_SERVICE, referencedRequestService);
   }

   /**
    * This is the getter method of the field referencedRequestService - referencedRequestService.
    * 
    * @return the value of the field
    */
   public byte[] getReferencedRequestService() {
      return getByteArrayValue(REFERENCED_REQUEST_SERVICE);
   }

   /**
    * Returns the column name in its original case.
    * 
    * @param columnName
    *           the column name in any case
    * @return the matching column name, or <code>null</code> if there is none
    */
   public String getCaseSensitiveName(final String columnName) {
      // Matching ignores case and returns the first hit in COLUMN_NAMES order, so "SOPCLASSUIDIN"
      // gives "sopClassUIDin". A null argument matches nothing and yields null.
      for (final String originalName : COLUMN_NAMES) {
         if (originalName.equalsIgnoreCase(columnName)) {
            return originalName;
         }
      }
      return null;
   }

   /**
    * Test if the current object is modified (not equal) to another object.
    * 
    * @param compareTo
    *           the other object to compare with
    * @return <code>true</code> if the objects differ, otherwise
    *         <code>false</code>
    */
   public boolean isModified(final JiveKeyObjectData compareTo) {
      // A missing counterpart always counts as a change.
      if (compareTo == null) {
         return true;
      }
      // Unlike equals, every column is compared here, so objects that are equal by key can still
      // be reported as modified. The first difference ends the check.
      if (!Objects.equals(getJiveKeyObjectDataID(), compareTo.getJiveKeyObjectDataID())) {
         return true;
      }
      if (!Objects.equals(getJiveSeriesDataID(), compareTo.getJiveSeriesDataID())) {
         return true;
      }
      // Double columns are compared with !=, so a NaN on either side always reports a change.
      if (getJiveInstanceNumber() != compareTo.getJiveInstanceNumber()) {
         return true;
      }
      if (getBytesImage() != compareTo.getBytesImage()) {
         return true;
      }
      if (!Objects.equals(getInstanceDeleted(), compareTo.getInstanceDeleted())) {
         return true;
      }
      if (!Objects.equals(getState(), compareTo.getState())) {
         return true;
      }
      if (!Objects.equals(getSopInstanceUID(), compareTo.getSopInstanceUID())) {
         return true;
      }
      if (!Objects.equals(getSopClassUIDin(), compareTo.getSopClassUIDin())) {
         return true;
      }
      // The int column is compared by value.
      if (getInstanceNumber() != compareTo.getInstanceNumber()) {
         return true;
      }
      if (!Objects.equals(getContentDate(), compareTo.getContentDate())) {
         return true;
      }
      if (!Objects.equals(getContentTime(), compareTo.getContentTime())) {
         return true;
      }
      if (!Objects.equals(getObservationDateTime(), compareTo.getObservationDateTime())) {
         return true;
      }
      if (!Objects.equals(getConceptNameCodeValue(), compareTo.getConceptNameCodeValue())) {
         return true;
      }
      if (!Objects.equals(getConceptNameDesignator(), compareTo.getConceptNameDesignator())) {
         return true;
      }
      if (!Objects.equals(getConceptNameCodeVersion(), compareTo.getConceptNameCodeVersion())) {
         return true;
      }
      if (!Objects.equals(getConceptNameCodeMeaning(), compareTo.getConceptNameCodeMeaning())) {
         return true;
      }
      // Arrays.equals compares contents, so two distinct arrays holding the same bytes count as
      // unchanged. Two nulls also count as equal.
      if (!Arrays.equals(getReferencedRequestService(), compareTo.getReferencedRequestService())) {
         return true;
      }
      return false;
   } //isModified

   /**
    * {@inheritDoc}
    * 
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      // The hash is built from the key alone, which matches equals. Every object without a key
      // hashes to 31 * 1 + 0 = 31.
      final int prime = 31;
      int result = 1;
      result = (prime * result) + ((getJiveKeyObjectDataID() == null) ? 0 : getJiveKeyObjectDataID().hashCode());
      return result;
   }

   /**
    * {@inheritDoc}
    * 
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      // Null and objects of other types fail the pattern test, while subclass instances pass it.
      if (!(obj instanceof final JiveKeyObjectData compareTo)) {
        return false;
      }
      // Two distinct objects without a key are never equal, even if every other column matches.
      // Only the identity check above makes such an object equal to itself.
      if (getJiveKeyObjectDataID() == null) {
         // if the PK of one is null --> not the same
         return false;
      }
      // Only the key decides equality, and all other columns are left to isModified.
      if (!getJiveKeyObjectDataID().equals( compareTo.getJiveKeyObjectDataID()) ) {
         return false;
      }
      return true;
   }

   /**
    * {@inheritDoc}
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("JiveKeyObjectData\n");
      // Columns print in COLUMN_NAMES order, one per line, as name: value.
      for (final String columnName : COLUMN_NAMES) {
         sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
      }
      return sb.toString();
   }

} //JiveKeyObjectData
