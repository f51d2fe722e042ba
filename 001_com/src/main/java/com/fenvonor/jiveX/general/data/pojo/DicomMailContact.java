package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a table row of DicomMailContact in the database.
 */
@XmlRootElement(name = "DicomMailContact")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailContact extends DatabaseBaseData
{

   /**
    * Changing this value breaks deserialization of instances serialized with the current one.
    */
   private static final long serialVersionUID = 8416536864184159815L;

   public static final String TABLE_NAME = "DicomMailContact";

   public static final String JIVE_CONTACT_ID = "jiveContactID";
   public static final String JIVE_NETWORK_ID = "jiveNetworkID";
   public static final String JIVE_ACCOUNT_ID = "jiveAccountID";
   public static final String PARTICIPANT_ID = "participantID";
   public static final String CONNECTION_ID = "connectionID";
   public static final String ORDER_NUMBER = "orderNumber";
   public static final String ENABLED = "enabled";

   /**
    * Column names in table order, walked by getCaseSensitiveName and toString; a new column must
    * be added here too.
    */
   public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

   /**
    * Column names of the corresponding table, in order.
    */
   static
   {
      COLUMN_NAMES.add(JIVE_CONTACT_ID);
      COLUMN_NAMES.add(JIVE_NETWORK_ID);
      COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
      COLUMN_NAMES.add(PARTICIPANT_ID);
      COLUMN_NAMES.add(CONNECTION_ID);
      COLUMN_NAMES.add(ORDER_NUMBER);
      COLUMN_NAMES.add(ENABLED);
   }

   /**
    * Creates a new DicomMailContact. 
    */
   public DicomMailContact()
   {
      super();
      // Stores the defaults explicitly, so orderNumber and enabled are present in the value store
      // from the start. The copy constructor does not do this and takes whatever the source holds.
      this.setOrderNumber(0);
      this.setEnabled(false);
   }

   /**
    * Creates a new DicomMailContact object based on the given
    * DicomMailContact object.
    * 
    * @param dicomMailContact DicomMailContact object to create a copy from.
    */
   public DicomMailContact(DicomMailContact dicomMailContact)
   {
      super(dicomMailContact);
   }

   /**
    * Sets the jiveContactID for DicomMailContact.
    * 
    * @param jiveContactID jiveContactID for DicomMailContact.
    */
   public void setJiveContactID(long jiveContactID)
   {
      setValue(JIVE_CONTACT_ID, Long.valueOf(jiveContactID));
   }

   /**
    * Gets the field jiveContactID in DicomMailContact as long value.
    * 
    * @return The jiveContactID of this DicomMailContact.
    */
   public long getJiveContactID()
   {
      return getLongValue(JIVE_CONTACT_ID);
   }

   /**
    * Sets the jiveNetworkID for DicomMailContact.
    * 
    * @param jiveNetworkID jiveNetworkID for DicomMailContact.
    */
   public void setJiveNetworkID(long jiveNetworkID)
   {
      setValue(JIVE_NETWORK_ID, Long.valueOf(jiveNetworkID));
   }

   /**
    * Gets the field jiveNetworkID in DicomMailContact as long value.
    * 
    * @return The jiveNetworkID of this DicomMailContact.
    */
   public long getJiveNetworkID()
   {
      return getLongValue(JIVE_NETWORK_ID);
   }

   /**
    * Sets the jiveAccountID for DicomMailContact.
    * 
    * @param jiveAccountID jiveAccountID for DicomMailContact.
    */
   public void setJiveAccountID(long jiveAccountID)
   {
      setValue(JIVE_ACCOUNT_ID, Long.valueOf(jiveAccountID));
   }

   /**
    * Gets the field jiveAccountID in DicomMailContact as long value.
    * 
    * @return The jiveAccountID of this DicomMailContact.
    */
   public long getJiveAccountID()
   {
      return getLongValue(JIVE_ACCOUNT_ID);
   }

   /**
    * Sets the participantID for DicomMailContact.
    * 
    * @param participantID participantID for DicomMailContact.
    */
   public void setParticipantID(String participantID)
   {
      // No null or length check is done here; setParticipantIDWithCheck enforces the 36-char
      // limit.
      setValue(PARTICIPANT_ID, participantID);
   }

   /**
    * Sets the participantID for DicomMailContact.
    * 
    * @param participantID participantID for DicomMailContact.
    * @exception IllegalArgumentException if value for column PARTICIPANT_ID does not conform to field size defined at database
    */
   public void setParticipantIDWithCheck(String participantID) throws IllegalArgumentException
   {

      // Check not null first
      if (participantID != null)
      {

         // Check size restriction
         if (participantID.length() > 36)
         {
            // participantID and connectionID are both limited to 36 chars and reject null, so 36
            // chars pass and 37 fail. Nothing is stored when this throws.
            throw new IllegalArgumentException("Value too long for field " + PARTICIPANT_ID + "; limit = 36");
         }

      }
      else
      {

         // Value must not be null
         throw new IllegalArgumentException("Value can't be null " + PARTICIPANT_ID);
      }

      setValue(PARTICIPANT_ID, participantID);
   }

   /**
    * Gets the field participantID in DicomMailContact as String value.
    * 
    * @return The participantID of this DicomMailContact.
    */
   public String getParticipantID()
   {
      return getStringValue(PARTICIPANT_ID);
   }

   /**
    * Sets the connectionID for DicomMailContact.
    * 
    * @param connectionID connectionID for DicomMailContact.
    */
   public void setConnectionID(String connectionID)
   {
      setValue(CONNECTION_ID, connectionID);
   }

   /**
    * Sets the connectionID for DicomMailContact.
    * 
    * @param connectionID connectionID for DicomMailContact.
    * @exception IllegalArgumentException if value for column CONNECTION_ID does not conform to field size defined at database
    */
   public void setConnectionIDWithCheck(String connectionID) throws IllegalArgumentException
   {

      // Check not null first
      if (connectionID != null)
      {

         // Check size restriction
         if (connectionID.length() > 36)
         {
            // Same 36-char limit as participantID; nothing is stored when this throws.
            throw new IllegalArgumentException("Value too long for field " + CONNECTION_ID + "; limit = 36");
         }

      }
      else
      {

         // Value must not be null
         throw new IllegalArgumentException("Value can't be null " + CONNECTION_ID);
      }

      setValue(CONNECTION_ID, connectionID);
   }

   /**
    * Gets the field connectionID in DicomMailContact as String value.
    * 
    * @return The connectionID of this DicomMailContact.
    */
   public String getConnectionID()
   {
      return getStringValue(CONNECTION_ID);
   }

   /**
    * Sets the orderNumber for DicomMailContact.
    * 
    * @param orderNumber orderNumber for DicomMailContact.
    */
   public void setOrderNumber(int orderNumber)
   {
      setValue(ORDER_NUMBER, Integer.valueOf(orderNumber));
   }

   /**
    * Gets the field orderNumber in DicomMailContact as int value.
    * 
    * @return The orderNumber of this DicomMailContact.
    */
   public int getOrderNumber()
   {
      // Falls back to 0, the same value the no-argument constructor stores.
      return getIntegerValue(ORDER_NUMBER, 0);
   }

   /**
    * Sets the enabled for DicomMailContact.
    * 
    * @param enabled enabled for DicomMailContact.
    */
   public void setEnabled(boolean enabled)
   {
      setValue(ENABLED, Boolean.valueOf(enabled));
   }

   /**
    * Gets the field enabled in DicomMailContact as boolean value.
    * 
    * @return The enabled of this DicomMailContact.
    */
   public boolean isEnabled()
   {
      // Falls back to false, matching the constructor default.
      return getBooleanValue(ENABLED, false);
   }

   /**
    * Get the case sensitive column name.
    * 
    * @param columnName The name we want to have the 'real' name.
    * @return The column as defined in the TABLE and the Data class.
    */
   public String getCaseSensitiveName(String columnName)
   {

      for (String key : COLUMN_NAMES)
      {
         // Matches without regard to case; a null or unknown name yields null.
         if (key.equalsIgnoreCase(columnName))
         {
            return key;
         }
      }

      return null;
   }

   /**
    * Check that whether this object or the comparison object has been modified.
    * 
    * @param dicomMailContact the comparison object that we compare with
    *
    * @return boolean true/false whether this contact or the comparison object has been modified
    */
   public boolean isModified(DicomMailContact dicomMailContact)
   {

      // A missing comparison object counts as modified.
      if (dicomMailContact == null)
      {
         return true;
      }

      // Compare key fields
      if (this.getJiveContactID() != dicomMailContact.getJiveContactID())
      {
         return true;
      }

      // Compare other fields
      if (this.getJiveNetworkID() != dicomMailContact.getJiveNetworkID())
      {
         return true;
      }

      if (this.getJiveAccountID() != dicomMailContact.getJiveAccountID())
      {
         return true;
      }

      // Null-safe comparison: two absent IDs count as unchanged.
      if (!Objects.equals(this.getParticipantID(), dicomMailContact.getParticipantID()))
      {
         return true;
      }

      if (!Objects.equals(this.getConnectionID(), dicomMailContact.getConnectionID()))
      {
         return true;
      }

      if (this.getOrderNumber() != dicomMailContact.getOrderNumber())
      {
         return true;
      }

      if (this.isEnabled() != dicomMailContact.isEnabled())
      {
         return true;
      }

      return false;
   }

   /**
    * Computes a hashcode which is used to store the data object in maps and sets.
    * The hashcode is computed based on the primary key fields. Uses a prime number like 31.
    * 
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      long jiveContactID = getJiveContactID();
      // Same fold as Long.hashCode on the key alone, so it agrees with equals. For ID 7 the result
      // is 31 * 1 + 7 = 38.
      result = prime * result + (int) (jiveContactID ^ (jiveContactID >>> 32));
      return result;
   }

   /**
    * Compares this data object with the given object. Only based on primary key fields.
    * 
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (!(obj instanceof DicomMailContact))
      {
         return false;
      }
      DicomMailContact other = (DicomMailContact) obj;

      // An ID of 0 marks an unsaved contact. Such a contact equals only itself, while hashCode
      // gives 31 for every unsaved one, which is consistent.
      if (this.getJiveContactID() == 0L)
      {
         // Contact not persistent yet. Data objects can be equal only if they are identical.
         return false;
      }
      else if (this.getJiveContactID() != other.getJiveContactID())
      {
         return false;
      }

      return true;
   }

   /**
    * Returns the DicomMailContact values as String.
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      StringBuilder buffer = new StringBuilder();

      buffer.append("DicomMailContact").append("\n");

      for (String key : COLUMN_NAMES)
      {

         buffer.append(key).append(": ");
         // Values are appended in COLUMN_NAMES order, and a null value prints as "null".
         buffer.append(getValue(key));
         buffer.append("\n");

      }

      return buffer.toString();
   }

}
