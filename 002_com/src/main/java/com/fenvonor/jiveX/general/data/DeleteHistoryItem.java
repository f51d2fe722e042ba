/*
 * Records one deletion event as a serializable, cloneable value: when it happened, who deleted it,
 * on which server, what kind of object and which one, and why. Every constructor ends in the
 * six-argument one, which puts "Unknown" in place of a null or blank login name. The setters do no
 * such checks, so they can store any value. equals and hashCode use all six fields with null-safe
 * checks, so equal items always share a hash code.
 */
package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.Date;

public class DeleteHistoryItem implements Serializable, Cloneable {

   private static final long serialVersionUID = -5351039188754730301L;

   /**
    * Type deleting study
    */
   public static final String TYPE_STUDY = "Study";

   /**
    * Type deleting series
    */
   public static final String TYPE_SERIES = "Series";

   /**
    * Type deleting instance
    */
   public static final String TYPE_INSTANCE = "Instance";

   /**
    * Type deleting result
    */
   public static final String TYPE_RESULT = "Result";
   
   /**
    * Type deleting short result.
    */
   public static final String TYPE_SHORT_RESULT = "ShortResult";

   /**
    * Type deleting visit
    */
   public static final String TYPE_VISIT = "Visit";

   /**
    * Type deleting movement
    */
   public static final String TYPE_MOVEMENT = "Movement";

   /**
    * The date when item is deleted
    */
   private Date deleteDate;

   /**
    * The name of the login user who deletes the item
    */
   private String deleteLoginName;

   /**
    * The server where jiveXdb is installed
    */
   private String deleteServer;

   /**
    * The type of object which has been deleted, one of {@link #TYPE_STUDY TYPE_STUDY}, {@link #TYPE_SERIES
    * TYPE_SERIES}, {@link #TYPE_INSTANCE TYPE_INSTANCE}, {@link #TYPE_RESULT TYPE_RESULT}, {@link #TYPE_VISIT
    * TYPE_VISIT}, {@link #TYPE_MOVEMENT TYPE_MOVEMENT} or {@link #TYPE_SHORT_RESULT}.
    */
   private String deleteType;

   /**
    * The object: specific study uid, result no, visit no, movement no, role of user, user
    */
   private String deleteItem;

   /**
    * The optional reason why the item is deleted
    */
   private String deleteReason;

   /**
    * Only this constructor checks the login name. The shorter constructors pass a null date, which
    * stays null until setDeleteDate is called.
    */
   public DeleteHistoryItem(Date deleteDate, String deleteLoginName, String deleteServer, String deleteType, String deleteItem,
         String deleteReason) {
      this.deleteDate = deleteDate;
      // The value is trimmed only for the test. "   " becomes "Unknown", while "admin " is stored
      // as given, with its trailing space.
      if (deleteLoginName != null && deleteLoginName.trim().length() > 0) {
         this.deleteLoginName = deleteLoginName;
      } else {
         this.deleteLoginName = "Unknown"; //$NON-NLS-1$
      }
      this.deleteServer = deleteServer;
      this.deleteType = deleteType;
      this.deleteItem = deleteItem;
      this.deleteReason = deleteReason;
   }

   public DeleteHistoryItem(String deleteLoginName, String deleteServer, String deleteType, String deleteItem,
         String deleteReason) {
      this(null, deleteLoginName, deleteServer, deleteType, deleteItem, deleteReason);
   }

   public DeleteHistoryItem(String deleteLoginName, String deleteServer, String deleteType, String deleteItem) {
      // The reason is "" here, not null as with the five-argument form. Two items built by these
      // two constructors with otherwise equal arguments are therefore not equal and hash
      // differently.
      this(null, deleteLoginName, deleteServer, deleteType, deleteItem, ""); //$NON-NLS-1$
   }

   public Date getDeleteDate() {
      return deleteDate;
   }

   public void setDeleteDate(Date deleteDate) {
      this.deleteDate = deleteDate;
   }

   public String getDeleteLoginName() {
      return deleteLoginName;
   }

   public void setDeleteLoginName(String deleteLoginName) {
      this.deleteLoginName = deleteLoginName;
   }

   public String getDeleteServer() {
      return deleteServer;
   }

   public void setDeleteServer(String deleteServer) {
      this.deleteServer = deleteServer;
   }

   public String getDeleteType() {
      return deleteType;
   }

   public void setDeleteType(String deleteType) {
      this.deleteType = deleteType;
   }

   public String getDeleteItem() {
      return deleteItem;
   }

   public void setDeleteItem(String deleteItem) {
      this.deleteItem = deleteItem;
   }

   public String getDeleteReason() {
      return deleteReason;
   }

   public void setDeleteReason(String deleteReason) {
      this.deleteReason = deleteReason;
   }

   /**
    * Each field is appended in a fixed order, and null fields print as "null". The initial
    * capacity of 250 only sizes the buffer and does not limit the length.
    */
   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer(250);
      sb.append("DeleteHistoryItem[LoginName: ").append(deleteLoginName); //$NON-NLS-1$
      sb.append(", Login Host: ").append(deleteServer); //$NON-NLS-1$
      sb.append(", DeleteDate: ").append(deleteDate); //$NON-NLS-1$
      sb.append(", DeleteType: ").append(deleteType); //$NON-NLS-1$
      sb.append(", DeleteItem: ").append(deleteItem); //$NON-NLS-1$
      sb.append(", DeleteReason: ").append(deleteReason).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
      return sb.toString();
   }

   @Override
   public int hashCode() {
      // Uses the usual 31-multiplier scheme over the same six fields that equals checks, with a
      // null field adding 0. The result depends on field order, so swapping two lines gives
      // different hash values but stays consistent with equals.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((deleteDate == null) ? 0 : deleteDate.hashCode());
      result = prime * result + ((deleteItem == null) ? 0 : deleteItem.hashCode());
      result = prime * result + ((deleteLoginName == null) ? 0 : deleteLoginName.hashCode());
      result = prime * result + ((deleteReason == null) ? 0 : deleteReason.hashCode());
      result = prime * result + ((deleteServer == null) ? 0 : deleteServer.hashCode());
      result = prime * result + ((deleteType == null) ? 0 : deleteType.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      // The instanceof test returns false for null. It also lets a subclass instance compare equal
      // when its six fields match.
      if (!(obj instanceof DeleteHistoryItem))
         return false;
      DeleteHistoryItem other = (DeleteHistoryItem) obj;
      if (deleteDate == null) {
         if (other.deleteDate != null)
            return false;
      } else if (!deleteDate.equals(other.deleteDate))
         return false;
      if (deleteItem == null) {
         if (other.deleteItem != null)
            return false;
      } else if (!deleteItem.equals(other.deleteItem))
         return false;
      if (deleteLoginName == null) {
         if (other.deleteLoginName != null)
            return false;
      } else if (!deleteLoginName.equals(other.deleteLoginName))
         return false;
      if (deleteReason == null) {
         if (other.deleteReason != null)
            return false;
      } else if (!deleteReason.equals(other.deleteReason))
         return false;
      if (deleteServer == null) {
         if (other.deleteServer != null)
            return false;
      } else if (!deleteServer.equals(other.deleteServer))
         return false;
      if (deleteType == null) {
         if (other.deleteType != null)
            return false;
      } else if (!deleteType.equals(other.deleteType))
         return false;
      return true;
   }

   @Override
   public Object clone() {
      // Builds a new instance instead of calling super.clone, so no CloneNotSupportedException can
      // occur. The Date is copied so that changing one item's date does not affect the other. The
      // copy goes through the constructor, so a null or blank login name stored with the setter
      // comes back as "Unknown" in the copy.
      return new DeleteHistoryItem(deleteDate == null ? null : new Date(deleteDate.getTime()), deleteLoginName, deleteServer, deleteType, deleteItem, deleteReason);
   }

}
