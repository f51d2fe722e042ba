package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Pojo into which the jiveJobDependencyData (view or table) can be read or
 * written.
 * 
 */
@XmlRootElement(name = "JiveJobDependencyData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveJobDependencyData extends DatabaseBaseData {
   /** Constant for serialisation. */
   private static final long serialVersionUID = -6104872010630874641L;

   /**
    * The name of the table or view that should be used to read or write the
    * data.
    */
   public static final String TABLE_NAME = "jiveJobDependencyData";

   /** The name of the jiveDependencyDataID field. */
   public static final String JIVE_DEPENDENCY_DATA_ID = "jiveDependencyDataID";

   /** The name of the sourceJobProcessorDescription field. */
   public static final String SOURCE_JOB_PROCESSOR_DESCRIPTION = "sourceJobProcessorDescription";

   /** The name of the sourceJobDataID field. */
   public static final String SOURCE_JOB_DATA_ID = "sourceJobDataID";

   /** The name of the uid field. */
   public static final String UID = "uid";

   /** The name of the level field. */
   public static final String LEVEL = "level";

   /** The name of the destinationJobProcessorDescription field. */
   public static final String DESTINATION_JOB_PROCESSOR_DESCRIPTION = "destinationJobProcessorDescription";

   /** The name of the destinationJobDataID field. */
   public static final String DESTINATION_JOB_DATA_ID = "destinationJobDataID";

   /** The name of the customProperties field. */
   public static final String CUSTOM_PROPERTIES = "customProperties";

   /**
    * All column names of table JiveJobDependencyData (initialized static).
    */
   public static final List< String > COLUMN_NAMES = new CopyOnWriteArrayList<>();
   static {
      // The order here is the order in which toString prints the columns and getCaseSensitiveName
      // searches them. A field constant that is not added here is left out of both.
      COLUMN_NAMES.add( JIVE_DEPENDENCY_DATA_ID );
      COLUMN_NAMES.add( SOURCE_JOB_PROCESSOR_DESCRIPTION );
      COLUMN_NAMES.add( SOURCE_JOB_DATA_ID );
      COLUMN_NAMES.add( UID );
      COLUMN_NAMES.add( LEVEL );
      COLUMN_NAMES.add( DESTINATION_JOB_PROCESSOR_DESCRIPTION );
      COLUMN_NAMES.add( DESTINATION_JOB_DATA_ID );
      COLUMN_NAMES.add( CUSTOM_PROPERTIES );
   }

   /**
    * Public constructor for empty filling and new building.
    */
   public JiveJobDependencyData() {
      super();
   }

   /**
    * Public constructor copying another object.
    * 
    * @param copyFrom
    *           the object to copy from
    */
   public JiveJobDependencyData(final JiveJobDependencyData copyFrom) {
      // All field values come from the superclass copy. This class declares no instance fields of
      // its own, so nothing else is copied here.
      super(copyFrom);
   }

   /**
    * This is the setter method to the field jiveDependencyDataID -
    * jiveDependencyDataID.
    * 
    * @param jiveDependencyDataID
    *           the value
    */
   public void setJiveDependencyDataID(final JiveDataID jiveDependencyDataID) {
      setValue(JIVE_DEPENDENCY_DATA_ID, jiveDependencyDataID);
   }

   /**
    * Setter method to the field jiveDependencyDataID with extended checks.
    * 
    * @param jiveDependencyDataID
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setJiveDependencyDataIDWithCheck(final JiveDataID jiveDependencyDataID) throws IllegalArgumentException {
      // The key is the only value equals and hashCode look at, so the checked setter refuses null.
      // The plain setter above still accepts it.
      if (jiveDependencyDataID == null) {
         throw new IllegalArgumentException("Value can't be null " + JIVE_DEPENDENCY_DATA_ID);
      }
      setValue(JIVE_DEPENDENCY_DATA_ID, jiveDependencyDataID);
   }

   /**
    * This is the getter method of the field jiveDependencyDataID -
    * jiveDependencyDataID.
    * 
    * @return the value of the field
    */
   public JiveDataID getJiveDependencyDataID() {
      return getJiveDataIDValue(JIVE_DEPENDENCY_DATA_ID);
   }

   /**
    * This is the setter method to the field sourceJobProcessorDescription -
    * sourceJobProcessorDescription.
    * 
    * @param sourceJobProcessorDescription
    *           the value
    */
   public void setSourceJobProcessorDescription(final String sourceJobProcessorDescription) {
      setValue(SOURCE_JOB_PROCESSOR_DESCRIPTION, sourceJobProcessorDescription);
   }

   /**
    * Setter method to the field sourceJobProcessorDescription with extended checks.
    * 
    * @param sourceJobProcessorDescription
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setSourceJobProcessorDescriptionWithCheck(final String sourceJobProcessorDescription)
         throws IllegalArgumentException {
      // Null passes this check. Only strings longer than 255 characters are rejected, so a
      // 255-character value is stored and a 256-character one throws.
      if ((sourceJobProcessorDescription != null) && (sourceJobProcessorDescription.length() > 255)) {
         throw new IllegalArgumentException("Value too long for field " + SOURCE_JOB_PROCESSOR_DESCRIPTION + "; limit = 255");
      }
      setValue(SOURCE_JOB_PROCESSOR_DESCRIPTION, sourceJobProcessorDescription);
   }

   /**
    * This is the getter method of the field sourceJobProcessorDescription -
    * sourceJobProcessorDescription.
    * 
    * @return the value of the field
    */
   public String getSourceJobProcessorDescription() {
      return getStringValue(SOURCE_JOB_PROCESSOR_DESCRIPTION);
   }

   /**
    * This is the setter method to the field sourceJobDataID - sourceJobDataID.
    * 
    * @param sourceJobDataID
    *           the value
    */
   public void setSourceJobDataID(final long sourceJobDataID) {
      // Stored as a primitive long, so this column has no null state through the setter.
      // isModified compares it by value with !=.
      setValue(SOURCE_JOB_DATA_ID, sourceJobDataID);
   }

   /**
    * This is the getter method of the field sourceJobDataID - sourceJobDataID.
    * 
    * @return the value of the field
    */
   public long getSourceJobDataID() {
      return getLongValue(SOURCE_JOB_DATA_ID);
   }

   /**
    * This is the setter method to the field uid - uid.
    * 
    * @param uid
    *           the value
    */
   public void setUid(final String uid) {
      setValue(UID, uid);
   }

   /**
    * Setter method to the field uid with extended checks.
    * 
    * @param uid
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setUidWithCheck(final String uid) throws IllegalArgumentException {
      // Same 255-character rule as the description fields, and null is accepted.
      if ((uid != null) && (uid.length() > 255)) {
         throw new IllegalArgumentException("Value too long for field " + UID + "; limit = 255");
      }
      setValue(UID, uid);
   }

   /**
    * This is the getter method of the field uid - uid.
    * 
    * @return the value of the field
    */
   public String getUid() {
      return getStringValue(UID);
   }

   /**
    * This is the setter method to the field level - level.
    * 
    * @param level
    *           the value
    */
   public void setLevel(final String level) {
      setValue(LEVEL, level);
   }

   /**
    * Setter method to the field level with extended checks.
    * 
    * @param level
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setLevelWithCheck(final String level) throws IllegalArgumentException {
      // This column has the tightest limit in this class, 16 characters. A 17-character value
      // throws before anything is stored.
      if ((level != null) && (level.length() > 16)) {
         throw new IllegalArgumentException("Value too long for field " + LEVEL + "; limit = 16");
      }
      setValue(LEVEL, level);
   }

   /**
    * This is the getter method of the field level - level.
    * 
    * @return the value of the field
    */
   public String getLevel() {
      return getStringValue(LEVEL);
   }

   /**
    * This is the setter method to the field destinationJobProcessorDescription -
    * destinationJobProcessorDescription.
    * 
    * @param destinationJobProcessorDescription
    *           the value
    */
   public void setDestinationJobProcessorDescription(final String destinationJobProcessorDescription) {
      setValue(DESTINATION_JOB_PROCESSOR_DESCRIPTION, destinationJobProcessorDescription);
   }

   /**
    * Setter method to the field destinationJobProcessorDescription with extended checks.
    * 
    * @param destinationJobProcessorDescription
    *           the value
    * @throws IllegalArgumentException
    *            if the content doesn't match restrictions
    */
   public void setDestinationJobProcessorDescriptionWithCheck(final String destinationJobProcessorDescription)
         throws IllegalArgumentException {
      if ((destinationJobProcessorDescription != null) && (destinationJobProcessorDescription.length() > 255)) {
         throw new IllegalArgumentException("Value too long for field " + DESTINATION_JOB_PROCESSOR_DESCRIPTION
               + "; limit = 255");
      }
      setValue(DESTINATION_JOB_PROCESSOR_DESCRIPTION, destinationJobProcessorDescription);
   }

   /**
    * This is the getter method of the field destinationJobProcessorDescription -
    * destinationJobProcessorDescription.
    * 
    * @return the value of the field
    */
   public String getDestinationJobProcessorDescription() {
      return getStringValue(DESTINATION_JOB_PROCESSOR_DESCRIPTION);
   }

   /**
    * This is the setter method to the field destinationJobDataID - destinationJobDataID.
    * 
    * @param destinationJobDataID
    *           the value
    */
   public void setDestinationJobDataID(final long destinationJobDataID) {
      setValue(DESTINATION_JOB_DATA_ID, destinationJobDataID);
   }

   /**
    * This is the getter method of the field destinationJobDataID - destinationJobDataID.
    * 
    * @return the value of the field
    */
   public long getDestinationJobDataID() {
      return getLongValue(DESTINATION_JOB_DATA_ID);
   }

   /**
    * This is the setter method to the field customProperties - customProperties.
    * 
    * @param customProperties
    *           the value
    */
   public void setCustomProperties(final String customProperties) {
      setValue(CUSTOM_PROPERTIES, customProperties);
   }

   /**
    * This is the getter method of the field customProperties - customProperties.
    * 
    * @return the value of the field
    */
   public String getCustomProperties() {
      return getStringValue(CUSTOM_PROPERTIES);
   }

   /**
    * Returns the column name in its original case.
    * 
    * @param columnName
    *           the column name in any case
    * @return the matching column name, or <code>null</code> if there is none
    */
   public String getCaseSensitiveName(final String columnName) {
      // Matching ignores case and returns the first hit in COLUMN_NAMES order, so "LEVEL" gives
      // "level". A null argument matches nothing, because equalsIgnoreCase returns false for null,
      // and the method then returns null.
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
   public boolean isModified(final JiveJobDependencyData compareTo) {
      // A missing counterpart always counts as a change.
      if (compareTo == null) {
         return true;
      }
      // Unlike equals, every column is compared here, so two objects that are equal by key can
      // still be reported as modified. The first differing column ends the check.
      if (!Objects.equals(getJiveDependencyDataID(), compareTo.getJiveDependencyDataID())) {
         return true;
      }
      if (!Objects.equals(getSourceJobProcessorDescription(), compareTo.getSourceJobProcessorDescription())) {
         return true;
      }
      // Primitive long columns are compared by value. Objects.equals is used only for the nullable
      // object columns.
      if (getSourceJobDataID() != compareTo.getSourceJobDataID()) {
         return true;
      }
      if (!Objects.equals(getUid(), compareTo.getUid())) {
         return true;
      }
      if (!Objects.equals(getLevel(), compareTo.getLevel())) {
         return true;
      }
      if (!Objects.equals(getDestinationJobProcessorDescription(), compareTo.getDestinationJobProcessorDescription())) {
         return true;
      }
      if (getDestinationJobDataID() != compareTo.getDestinationJobDataID()) {
         return true;
      }
      if (!Objects.equals(getCustomProperties(), compareTo.getCustomProperties())) {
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
      // The hash is built from the key alone, which keeps it consistent with equals. A null key
      // yields 31 * 1 + 0 = 31 for every such object.
      final int prime = 31;
      int result = 1;
      result = (prime * result) + ((getJiveDependencyDataID() == null) ? 0 : getJiveDependencyDataID().hashCode());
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
      // The pattern binds compareTo only when obj is this type or a subclass. Null fails the
      // instanceof test and returns false.
      if (!(obj instanceof final JiveJobDependencyData compareTo)) {
        return false;
      }
      // Two distinct objects without a key are never equal, even if all other columns match. Only
      // the identity check above makes such an object equal to itself.
      if (getJiveDependencyDataID() == null) {
         // if the PK of one is null --> not the same
         return false;
      }
      // Only the key decides equality, and the other columns are left to isModified.
      if (!getJiveDependencyDataID().equals( compareTo.getJiveDependencyDataID()) ) {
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
      sb.append("jiveJobDependencyData\n");
      // Columns print in COLUMN_NAMES order, one per line, as name: value.
      for (final String columnName : COLUMN_NAMES) {
         sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
      }
      return sb.toString();
   }

} //JiveJobDependencyData
