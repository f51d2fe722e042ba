package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a table row of DicomMailConfigurationChangeHistory in the database.
 */
@XmlRootElement(name = "DicomMailConfigurationChangeHistory")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailConfigurationChangeHistory extends DatabaseBaseData
{

   /**
    * Changing this value breaks deserialization of instances serialized with the current one.
    */
   private static final long serialVersionUID = -9126283203127226699L;

   public static final String TABLE_NAME = "DicomMailConfigurationChangeHistory";

   public static final String JIVE_CHANGE_ID = "jiveChangeID";
   public static final String CHANGE_USER = "changeUser";
   public static final String CHANGE_DATE = "changeDate";
   public static final String CHANGE_ACTION = "changeAction";
   public static final String CHANGE_KEY = "changeKey";
   public static final String CHANGE_STATUS = "changeStatus";
   public static final String CHANGE_SIGNATURE = "changeSignature";
   public static final String SEND_DATE = "sendDate";
   public static final String RECIPIENT = "recipient";
   public static final String OLD_VALUE = "oldValue";
   public static final String NEW_VALUE = "newValue";

   /**
    * Holds the column names in table order, and getCaseSensitiveName and toString walk it. A new
    * column needs a constant and an add in the block below, or it is neither resolved nor printed.
    * The copy-on-write list lets readers iterate while it is being changed.
    */
   public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

   /**
    * Column names of the corresponding table, in order.
    */
   static
   {
      COLUMN_NAMES.add(JIVE_CHANGE_ID);
      COLUMN_NAMES.add(CHANGE_USER);
      COLUMN_NAMES.add(CHANGE_DATE);
      COLUMN_NAMES.add(CHANGE_ACTION);
      COLUMN_NAMES.add(CHANGE_KEY);
      COLUMN_NAMES.add(CHANGE_STATUS);
      COLUMN_NAMES.add(CHANGE_SIGNATURE);
      COLUMN_NAMES.add(SEND_DATE);
      COLUMN_NAMES.add(RECIPIENT);
      COLUMN_NAMES.add(OLD_VALUE);
      COLUMN_NAMES.add(NEW_VALUE);
   }

   /**
    * Creates a new DicomMailConfigurationChangeHistory. 
    */
   public DicomMailConfigurationChangeHistory()
   {
      super();
   }

   /**
    * Creates a new DicomMailConfigurationChangeHistory object based on the given
    * DicomMailConfigurationChangeHistory object.
    * 
    * @param dicomMailConfigurationChangeHistory DicomMailConfigurationChangeHistory object to create a copy from.
    */
   public DicomMailConfigurationChangeHistory(DicomMailConfigurationChangeHistory dicomMailConfigurationChangeHistory)
   {
      // Copies through the base class only; this class declares no instance fields of its own.
      super(dicomMailConfigurationChangeHistory);
   }

   /**
    * Sets the jiveChangeID for DicomMailConfigurationChangeHistory.
    * 
    * @param jiveChangeID jiveChangeID for DicomMailConfigurationChangeHistory.
    */
   public void setJiveChangeID(long jiveChangeID)
   {
      // The ID is stored boxed as a Long. A value of 0 is what equals treats as a row that is not
      // stored yet.
      setValue(JIVE_CHANGE_ID, Long.valueOf(jiveChangeID));
   }

   /**
    * Gets the field jiveChangeID in DicomMailConfigurationChangeHistory as long value.
    * 
    * @return The jiveChangeID of this DicomMailConfigurationChangeHistory.
    */
   public long getJiveChangeID()
   {
      return getLongValue(JIVE_CHANGE_ID);
   }

   /**
    * Sets the changeUser for DicomMailConfigurationChangeHistory.
    * 
    * @param changeUser changeUser for DicomMailConfigurationChangeHistory.
    */
   public void setChangeUser(String changeUser)
   {
      // No null or length check is done here; setChangeUserWithCheck enforces the column's
      // 255-char limit.
      setValue(CHANGE_USER, changeUser);
   }

   /**
    * Sets the changeUser for DicomMailConfigurationChangeHistory.
    * 
    * @param changeUser changeUser for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column CHANGE_USER does not conform to field size defined at database
    */
   public void setChangeUserWithCheck(String changeUser) throws IllegalArgumentException
   {

      // Check not null first
      if (changeUser != null)
      {

         // Check size restriction
         if (changeUser.length() > 255)
         {
            // The limit counts chars as String.length does, so 255 chars pass and 256 fail.
            // Nothing is stored when this throws.
            throw new IllegalArgumentException("Value too long for field " + CHANGE_USER + "; limit = 255");
         }

      }
      else
      {

         // Value must not be null
         throw new IllegalArgumentException("Value can't be null " + CHANGE_USER);
      }

      // Reached only with a non-null value of at most 255 chars.
      setValue(CHANGE_USER, changeUser);
   }

   /**
    * Gets the field changeUser in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The changeUser of this DicomMailConfigurationChangeHistory.
    */
   public String getChangeUser()
   {
      return getStringValue(CHANGE_USER);
   }

   /**
    * Sets the changeDate for DicomMailConfigurationChangeHistory.
    * 
    * @param changeDate changeDate for DicomMailConfigurationChangeHistory.
    */
   public void setChangeDate(String changeDate)
   {
      setValue(CHANGE_DATE, changeDate);
   }

   /**
    * Sets the changeDate for DicomMailConfigurationChangeHistory.
    * 
    * @param changeDate changeDate for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column CHANGE_DATE does not conform to field size defined at database
    */
   public void setChangeDateWithCheck(String changeDate) throws IllegalArgumentException
   {

      // Check not null first
      if (changeDate != null)
      {

         // Check size restriction
         if (changeDate.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_DATE + "; limit = 255");
         }

      }
      else
      {

         // Value must not be null
         throw new IllegalArgumentException("Value can't be null " + CHANGE_DATE);
      }

      setValue(CHANGE_DATE, changeDate);
   }

   /**
    * Gets the field changeDate in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The changeDate of this DicomMailConfigurationChangeHistory.
    */
   public String getChangeDate()
   {
      return getStringValue(CHANGE_DATE);
   }

   /**
    * Sets the changeAction for DicomMailConfigurationChangeHistory.
    * 
    * @param changeAction changeAction for DicomMailConfigurationChangeHistory.
    */
   public void setChangeAction(String changeAction)
   {
      setValue(CHANGE_ACTION, changeAction);
   }

   /**
    * Sets the changeAction for DicomMailConfigurationChangeHistory.
    * 
    * @param changeAction changeAction for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column CHANGE_ACTION does not conform to field size defined at database
    */
   public void setChangeActionWithCheck(String changeAction) throws IllegalArgumentException
   {

      // Check not null first
      if (changeAction != null)
      {

         // Check size restriction
         if (changeAction.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_ACTION + "; limit = 255");
         }

      }
      else
      {

         // Value must not be null
         throw new IllegalArgumentException("Value can't be null " + CHANGE_ACTION);
      }

      setValue(CHANGE_ACTION, changeAction);
   }

   /**
    * Gets the field changeAction in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The changeAction of this DicomMailConfigurationChangeHistory.
    */
   public String getChangeAction()
   {
      return getStringValue(CHANGE_ACTION);
   }

   /**
    * Sets the changeKey for DicomMailConfigurationChangeHistory.
    * 
    * @param changeKey changeKey for DicomMailConfigurationChangeHistory.
    */
   public void setChangeKey(String changeKey)
   {
      setValue(CHANGE_KEY, changeKey);
   }

   /**
    * Sets the changeKey for DicomMailConfigurationChangeHistory.
    * 
    * @param changeKey changeKey for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column CHANGE_KEY does not conform to field size defined at database
    */
   public void setChangeKeyWithCheck(String changeKey) throws IllegalArgumentException
   {

      // Check size restriction
      if (changeKey != null)
      {
         // Unlike changeUser, changeDate, changeAction and changeStatus, null passes here and is
         // stored as given. Only non-null values longer than 255 chars are rejected.
         if (changeKey.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_KEY + "; limit = 255");
         }
      }

      setValue(CHANGE_KEY, changeKey);
   }

   /**
    * Gets the field changeKey in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The changeKey of this DicomMailConfigurationChangeHistory.
    */
   public String getChangeKey()
   {
      return getStringValue(CHANGE_KEY);
   }

   /**
    * Sets the changeStatus for DicomMailConfigurationChangeHistory.
    * 
    * @param changeStatus changeStatus for DicomMailConfigurationChangeHistory.
    */
   public void setChangeStatus(String changeStatus)
   {
      setValue(CHANGE_STATUS, changeStatus);
   }

   /**
    * Sets the changeStatus for DicomMailConfigurationChangeHistory.
    * 
    * @param changeStatus changeStatus for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column CHANGE_STATUS does not conform to field size defined at database
    */
   public void setChangeStatusWithCheck(String changeStatus) throws IllegalArgumentException
   {

      // Check not null first
      if (changeStatus != null)
      {

         // Check size restriction
         if (changeStatus.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_STATUS + "; limit = 255");
         }

      }
      else
      {

         // Value must not be null
         throw new IllegalArgumentException("Value can't be null " + CHANGE_STATUS);
      }

      setValue(CHANGE_STATUS, changeStatus);
   }

   /**
    * Gets the field changeStatus in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The changeStatus of this DicomMailConfigurationChangeHistory.
    */
   public String getChangeStatus()
   {
      return getStringValue(CHANGE_STATUS);
   }

   /**
    * Sets the changeSignature for DicomMailConfigurationChangeHistory.
    * 
    * @param changeSignature changeSignature for DicomMailConfigurationChangeHistory.
    */
   public void setChangeSignature(String changeSignature)
   {
      setValue(CHANGE_SIGNATURE, changeSignature);
   }

   /**
    * Sets the changeSignature for DicomMailConfigurationChangeHistory.
    * 
    * @param changeSignature changeSignature for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column CHANGE_SIGNATURE does not conform to field size defined at database
    */
   public void setChangeSignatureWithCheck(String changeSignature) throws IllegalArgumentException
   {

      // Check size restriction
      if (changeSignature != null)
      {
         // Null is allowed for this column and skips the length check.
         if (changeSignature.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_SIGNATURE + "; limit = 255");
         }
      }

      setValue(CHANGE_SIGNATURE, changeSignature);
   }

   /**
    * Gets the field changeSignature in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The changeSignature of this DicomMailConfigurationChangeHistory.
    */
   public String getChangeSignature()
   {
      return getStringValue(CHANGE_SIGNATURE);
   }

   /**
    * Sets the sendDate for DicomMailConfigurationChangeHistory.
    * 
    * @param sendDate sendDate for DicomMailConfigurationChangeHistory.
    */
   public void setSendDate(String sendDate)
   {
      setValue(SEND_DATE, sendDate);
   }

   /**
    * Sets the sendDate for DicomMailConfigurationChangeHistory.
    * 
    * @param sendDate sendDate for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column SEND_DATE does not conform to field size defined at database
    */
   public void setSendDateWithCheck(String sendDate) throws IllegalArgumentException
   {

      // Check size restriction
      if (sendDate != null)
      {
         // Null is allowed for this column and skips the length check.
         if (sendDate.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + SEND_DATE + "; limit = 255");
         }
      }

      setValue(SEND_DATE, sendDate);
   }

   /**
    * Gets the field sendDate in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The sendDate of this DicomMailConfigurationChangeHistory.
    */
   public String getSendDate()
   {
      return getStringValue(SEND_DATE);
   }

   /**
    * Sets the recipient for DicomMailConfigurationChangeHistory.
    * 
    * @param recipient recipient for DicomMailConfigurationChangeHistory.
    */
   public void setRecipient(String recipient)
   {
      setValue(RECIPIENT, recipient);
   }

   /**
    * Sets the recipient for DicomMailConfigurationChangeHistory.
    * 
    * @param recipient recipient for DicomMailConfigurationChangeHistory.
    * @exception IllegalArgumentException if value for column RECIPIENT does not conform to field size defined at database
    */
   public void setRecipientWithCheck(String recipient) throws IllegalArgumentException
   {

      // Check size restriction
      if (recipient != null)
      {
         // Null is allowed for this column and skips the length check.
         if (recipient.length() > 255)
         {
            throw new IllegalArgumentException("Value too long for field " + RECIPIENT + "; limit = 255");
         }
      }

      setValue(RECIPIENT, recipient);
   }

   /**
    * Gets the field recipient in DicomMailConfigurationChangeHistory as String value.
    * 
    * @return The recipient of this DicomMailConfigurationChangeHistory.
    */
   public String getRecipient()
   {
      return getStringValue(RECIPIENT);
   }

   /** 
    * Sets the oldValue for DicomMailConfigurationChangeHistory.
    * 
    * @param oldValue oldValue for DicomMailConfigurationChangeHistory.
    */
   public void setOldValue(byte[] oldValue)
   {
      // No size check is applied to the byte arrays.
      setValue(OLD_VALUE, oldValue);
   }

   /**
    * Gets the field oldValue in DicomMailConfigurationChangeHistory as byte array.
    * 
    * @return The oldValue of this DicomMailConfigurationChangeHistory.
    */
   public byte[] getOldValue()
   {
      return getByteArrayValue(OLD_VALUE);
   }

   /** 
    * Sets the newValue for DicomMailConfigurationChangeHistory.
    * 
    * @param newValue newValue for DicomMailConfigurationChangeHistory.
    */
   public void setNewValue(byte[] newValue)
   {
      setValue(NEW_VALUE, newValue);
   }

   /**
    * Gets the field newValue in DicomMailConfigurationChangeHistory as byte array.
    * 
    * @return The newValue of this DicomMailConfigurationChangeHistory.
    */
   public byte[] getNewValue()
   {
      return getByteArrayValue(NEW_VALUE);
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
         // Matches without regard to case and returns the spelling held in COLUMN_NAMES. A null or
         // unknown name matches nothing and yields null.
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
    * @param dicomMailConfigurationChangeHistory the comparison object that we compare with
    *
    * @return boolean true/false whether this object or the comparison object has been modified
    */
   public boolean isModified(DicomMailConfigurationChangeHistory dicomMailConfigurationChangeHistory)
   {

      // A missing comparison object counts as modified.
      if (dicomMailConfigurationChangeHistory == null)
      {
         return true;
      }

      // Compare key fields
      if (this.getJiveChangeID() != dicomMailConfigurationChangeHistory.getJiveChangeID())
      {
         return true;
      }

      // Compare other fields
      if (!Objects.equals(this.getChangeUser(), dicomMailConfigurationChangeHistory.getChangeUser()))
      {
         return true;
      }

      if (!Objects.equals(this.getChangeDate(), dicomMailConfigurationChangeHistory.getChangeDate()))
      {
         return true;
      }

      if (!Objects.equals(this.getChangeAction(), dicomMailConfigurationChangeHistory.getChangeAction()))
      {
         return true;
      }

      if (!Objects.equals(this.getChangeKey(), dicomMailConfigurationChangeHistory.getChangeKey()))
      {
         return true;
      }

      if (!Objects.equals(this.getChangeStatus(), dicomMailConfigurationChangeHistory.getChangeStatus()))
      {
         return true;
      }

      if (!Objects.equals(this.getChangeSignature(), dicomMailConfigurationChangeHistory.getChangeSignature()))
      {
         return true;
      }

      if (!Objects.equals(this.getSendDate(), dicomMailConfigurationChangeHistory.getSendDate()))
      {
         return true;
      }

      if (!Objects.equals(this.getRecipient(), dicomMailConfigurationChangeHistory.getRecipient()))
      {
         return true;
      }

      // Arrays.equals compares byte contents and treats two null arrays as equal. Objects.equals
      // would compare array references, so a fetched copy with the same bytes would always look
      // modified.
      if (!Arrays.equals(this.getOldValue(), dicomMailConfigurationChangeHistory.getOldValue()))
      {
         return true;
      }

      if (!Arrays.equals(this.getNewValue(), dicomMailConfigurationChangeHistory.getNewValue()))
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
      long jiveChangeID = getJiveChangeID();
      // Folds the 64-bit ID into an int by XOR-ing its high and low halves, the same fold
      // Long.hashCode uses. For ID 5 the result is 31 * 1 + 5 = 36; for ID 0x100000002 the halves
      // 1 and 2 give 3, so 34. Keep this on the key alone so it agrees with equals.
      result = prime * result + (int) (jiveChangeID ^ (jiveChangeID >>> 32));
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
      if (!(obj instanceof DicomMailConfigurationChangeHistory))
      {
         return false;
      }
      DicomMailConfigurationChangeHistory other = (DicomMailConfigurationChangeHistory) obj;

      // An ID of 0 marks a row that is not stored yet, so two unsaved objects are never equal
      // unless they are the same instance. hashCode still gives 31 for all of them, which stays
      // consistent because equal objects always share a non-zero ID.
      if (this.getJiveChangeID() == 0L)
      {
         // Object not persistent yet. Data objects can be equal only if they are identical.
         return false;
      }
      else if (this.getJiveChangeID() != other.getJiveChangeID())
      {
         return false;
      }

      return true;
   }

   /**
    * Returns the DicomMailConfigurationChangeHistory values as String.
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      StringBuilder buffer = new StringBuilder();

      buffer.append("DicomMailConfigurationChangeHistory").append("\n");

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
