/*
 * Holds one record of four columns, stored in the inherited base class under the column-name
 * constants and read and written through setValue and the get…Value helpers. COLUMN_NAMES fixes
 * the column order used by the case-insensitive name lookup, by isModified and by toString. equals
 * and hashCode rest only on jiveLastUsedID, and an ID of zero makes an instance equal to nothing
 * but itself.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailLastUsed")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailLastUsed extends DatabaseBaseData {

   private static final long serialVersionUID = 6720359801131548853L;

   public static final String TABLE_NAME = "DicomMailLastUsed";
   public static final String JIVE_LAST_USED_ID = "jiveLastUsedID";
   public static final String USER_NAME = "userName";
   public static final String JIVE_CONTACT_ID = "jiveContactID";
   public static final String ORDER_NUMBER = "orderNumber";

   public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

   static {
      COLUMN_NAMES.add(JIVE_LAST_USED_ID);
      COLUMN_NAMES.add(USER_NAME);
      COLUMN_NAMES.add(JIVE_CONTACT_ID);
      COLUMN_NAMES.add(ORDER_NUMBER);
   }

   /**
    * Unlike DicomMailGeneralSettings, this constructor gives no column a default value.
    */
   public DicomMailLastUsed() {
   }

   public DicomMailLastUsed(DicomMailLastUsed copyFrom) {
      super(copyFrom);
   }

   public void setJiveLastUsedID(final long jiveLastUsedID) {
      setValue(JIVE_LAST_USED_ID, jiveLastUsedID);                                                           //hql-default-table
   }
   public long getJiveLastUsedID() {
      return getLongValue(JIVE_LAST_USED_ID);
   }

   public void setUserName(final String userName) {
      setValue(USER_NAME, userName);                                                                         //hql-default-table
   }
   /**
    * Throws for a string longer than 255 characters and, after that, for null, so userName can't
    * be cleared through this setter. The plain setUserName above has neither check.
    */
   public void setUserNameWithCheck(final String userName)
          throws IllegalArgumentException
   {
      if (userName != null && userName.length() > 255) {
         throw new IllegalArgumentException("Value too long for field userName; limit = 255");
      }
      if (userName == null) {
         throw new IllegalArgumentException("Value can't be null userName");
      }
      setValue(USER_NAME, userName);                                                                         //hql-default-table
   }                                                                                                         
   public String getUserName() {
      return getStringValue(USER_NAME);
   }

   public void setJiveContactID(final long jiveContactID) {
      setValue(JIVE_CONTACT_ID, jiveContactID);                                                              //hql-default-table
   }
   public long getJiveContactID() {
      return getLongValue(JIVE_CONTACT_ID);
   }

   public void setOrderNumber(final int orderNumber) {
      setValue(ORDER_NUMBER, orderNumber);                                                                   //hql-default-table
   }
   public int getOrderNumber() {
      return getIntegerValue(ORDER_NUMBER);
   }
   /**
    * Performs the same case-insensitive lookup as in DicomMailGeneralSettings: "USERNAME" returns
    * "userName", and an unknown or null name returns null.
    */
   public String getCaseSensitiveName(final String columnName) {
      for (final String originalName : COLUMN_NAMES) {
         if (originalName.equalsIgnoreCase(columnName)) {
            return originalName;
         }
      }
      return null;
   }

   /**
    * Returns true for a null argument, or at the first of the four columns that differs, the ID
    * included. userName is compared through Objects.equals, so two nulls match.
    */
   public boolean isModified(final DicomMailLastUsed compareTo) {
      if (compareTo == null) {
         return true;
      }

      if (getJiveLastUsedID() != compareTo.getJiveLastUsedID()) {                        //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (!Objects.equals(getUserName(), compareTo.getUserName())) {                     //hql-pojo-String
         return true;                                                                    //hql-pojo-String
      }                                                                                  //hql-pojo-String

      if (getJiveContactID() != compareTo.getJiveContactID()) {                          //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      if (getOrderNumber() != compareTo.getOrderNumber()) {                              //hql-pojo
         return true;                                                                    //hql-pojo
      }                                                                                  //hql-pojo

      return false;
   }

   /**
    * Only jiveLastUsedID feeds the hash, which keeps it consistent with equals; ID 7 gives 31 + 7
    * = 38.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;

      long longValue = getJiveLastUsedID();
      result = 31 * result + (int) (longValue ^ (longValue >>> 32));

      return result;
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof DicomMailLastUsed)) {
         return false;
      }
      final DicomMailLastUsed compareTo = (DicomMailLastUsed) obj;

      // A zero ID equals nothing but the same instance, so rows with no ID yet are never equal
      // even when their other columns match.
      if (getJiveLastUsedID() == 0) {
         return false;
      }

      if (getJiveLastUsedID() != compareTo.getJiveLastUsedID()) {
         return false;
      }

      return true;
   }

   /**
    * Builds a header line with the class name, followed by one "column: value" line per
    * COLUMN_NAMES entry, including columns that were never set.
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("DicomMailLastUsed").append("\n");
      for (String columnName : COLUMN_NAMES) {
         sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
      }
      return sb.toString();
   }
}
