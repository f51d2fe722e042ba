/*
 * Holds one row of the SyncRemoteHosts table, keeping every column value in storage inherited from
 * DatabaseBaseData and reaching it through setValue and the typed getters, with the column-name
 * constants as keys. COLUMN_NAMES fixes the column order used by toString and by case-insensitive
 * name lookup. Plain setters store whatever they get, while the WithCheck setters first enforce a
 * length limit and, for most columns, reject null. isModified compares all eleven columns, but
 * equals and hashCode treat only syncHostID and processingHost as the row's identity.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB maps instances to a SyncRemoteHosts root element using field access; this class declares
 * only static fields, which JAXB does not bind, so any bound state comes from the superclass.
 */
@XmlRootElement(name = "SyncRemoteHosts")
@XmlAccessorType(XmlAccessType.FIELD)
public class SyncRemoteHosts extends DatabaseBaseData
{
   private static final long serialVersionUID = 3778349324749045846L;

   /**
    * Table name, kept apart from the column keys below and not part of COLUMN_NAMES.
    */
   public static final String TABLE_NAME = "SyncRemoteHosts";
   /**
    * Each column constant is both the key passed to setValue and the getters and an entry in
    * COLUMN_NAMES, so renaming one changes the storage key and the toString label together.
    */
   public static final String SYNC_HOST_ID = "syncHostID";
   public static final String PROCESSING_HOST = "processingHost";
   public static final String SYNC_HOST_DESCRIPTION = "syncHostDescription";
   public static final String LOCAL_HOST_DESCRIPTION = "localHostDescription";
   public static final String ENABLED = "enabled";
   public static final String SYNC_HOST = "syncHost";
   public static final String SYNC_PORT = "syncPort";
   public static final String TIMEOUT = "timeout";
   public static final String ACCEPTED_MESSAGE_TYPE_LIST = "acceptedMessageTypeList";
   public static final String JIVE_X_VERSION = "jiveXVersion";
   public static final String CONNECTION_TYPE = "connectionType";
   
   /**
    * Iteration over a CopyOnWriteArrayList walks a snapshot, so the loops in getCaseSensitiveName
    * and toString do not fail if the shared public list is changed while they run.
    */
   public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
   /**
    * Runs once when the class loads, so the list is filled, in this order, before any instance can
    * use it.
    */
   static
   {
      COLUMN_NAMES.add(SYNC_HOST_ID);
      COLUMN_NAMES.add(PROCESSING_HOST);
      COLUMN_NAMES.add(SYNC_HOST_DESCRIPTION);
      COLUMN_NAMES.add(LOCAL_HOST_DESCRIPTION);
      COLUMN_NAMES.add(ENABLED);
      COLUMN_NAMES.add(SYNC_HOST);
      COLUMN_NAMES.add(SYNC_PORT);
      COLUMN_NAMES.add(TIMEOUT);
      COLUMN_NAMES.add(ACCEPTED_MESSAGE_TYPE_LIST);
      COLUMN_NAMES.add(JIVE_X_VERSION);
      COLUMN_NAMES.add(CONNECTION_TYPE);
   }

   public SyncRemoteHosts()
   {
   }

   /**
    * Builds the copy entirely through the superclass copy constructor; this class adds no state of
    * its own to copy.
    */
   public SyncRemoteHosts(SyncRemoteHosts copyFrom)
   {
      super(copyFrom);
   }

   public void setSyncHostID(int syncHostID)
   {
      setValue(SYNC_HOST_ID, syncHostID);
   }

   public int getSyncHostID()
   {
      return getIntegerValue(SYNC_HOST_ID);
   }

   public void setProcessingHost(String processingHost)
   {
      setValue(PROCESSING_HOST, processingHost);
   }

   /**
    * The length check comes first but is guarded against null, so null skips it and is then
    * rejected by the second check; both cases throw IllegalArgumentException and nothing is
    * stored. A 65-character host is accepted, and a 66-character one is rejected.
    */
   public void setProcessingHostWithCheck(String processingHost) throws IllegalArgumentException
   {
      if (processingHost != null && processingHost.length() > 65)
      {
         throw new IllegalArgumentException("Value too long for field processingHost; limit = 65");
      }
      if (processingHost == null)
      {
         throw new IllegalArgumentException("Value can't be null processingHost");
      }
      setValue(PROCESSING_HOST, processingHost);
   }

   public String getProcessingHost()
   {
      return getStringValue(PROCESSING_HOST);
   }

   public void setSyncHostDescription(String syncHostDescription)
   {
      setValue(SYNC_HOST_DESCRIPTION, syncHostDescription);
   }

   public void setSyncHostDescriptionWithCheck(String syncHostDescription) throws IllegalArgumentException
   {
      if (syncHostDescription != null && syncHostDescription.length() > 65)
      {
         throw new IllegalArgumentException("Value too long for field syncHostDescription; limit = 65");
      }
      if (syncHostDescription == null)
      {
         throw new IllegalArgumentException("Value can't be null syncHostDescription");
      }
      setValue(SYNC_HOST_DESCRIPTION, syncHostDescription);
   }

   public String getSyncHostDescription()
   {
      return getStringValue(SYNC_HOST_DESCRIPTION);
   }

   public void setLocalHostDescription(String localHostDescription)
   {
      setValue(LOCAL_HOST_DESCRIPTION, localHostDescription);
   }

   public void setLocalHostDescriptionWithCheck(String localHostDescription) throws IllegalArgumentException
   {
      if (localHostDescription != null && localHostDescription.length() > 65)
      {
         throw new IllegalArgumentException("Value too long for field localHostDescription; limit = 65");
      }
      if (localHostDescription == null)
      {
         throw new IllegalArgumentException("Value can't be null localHostDescription");
      }
      setValue(LOCAL_HOST_DESCRIPTION, localHostDescription);
   }

   public String getLocalHostDescription()
   {
      return getStringValue(LOCAL_HOST_DESCRIPTION);
   }

   public void setEnabled(String enabled)
   {
      setValue(ENABLED, enabled);
   }

   /**
    * The limit of 1 allows only a single character; an empty string passes both checks and is
    * stored.
    */
   public void setEnabledWithCheck(String enabled) throws IllegalArgumentException
   {
      if (enabled != null && enabled.length() > 1)
      {
         throw new IllegalArgumentException("Value too long for field enabled; limit = 1");
      }
      if (enabled == null)
      {
         throw new IllegalArgumentException("Value can't be null enabled");
      }
      setValue(ENABLED, enabled);
   }

   public String getEnabled()
   {
      return getStringValue(ENABLED);
   }

   public void setSyncHost(String syncHost)
   {
      setValue(SYNC_HOST, syncHost);
   }

   public void setSyncHostWithCheck(String syncHost) throws IllegalArgumentException
   {
      if (syncHost != null && syncHost.length() > 128)
      {
         throw new IllegalArgumentException("Value too long for field syncHost; limit = 128");
      }
      if (syncHost == null)
      {
         throw new IllegalArgumentException("Value can't be null syncHost");
      }
      setValue(SYNC_HOST, syncHost);
   }

   public String getSyncHost()
   {
      return getStringValue(SYNC_HOST);
   }

   /**
    * Port and timeout have no WithCheck variant, so any int, including zero or negatives, is
    * stored as given.
    */
   public void setSyncPort(int syncPort)
   {
      setValue(SYNC_PORT, syncPort);
   }

   public int getSyncPort()
   {
      return getIntegerValue(SYNC_PORT);
   }

   public void setTimeout(int timeout)
   {
      setValue(TIMEOUT, timeout);
   }

   public int getTimeout()
   {
      return getIntegerValue(TIMEOUT);
   }

   public void setAcceptedMessageTypeList(String acceptedMessageTypeList)
   {
      setValue(ACCEPTED_MESSAGE_TYPE_LIST, acceptedMessageTypeList);
   }

   public void setAcceptedMessageTypeListWithCheck(String acceptedMessageTypeList) throws IllegalArgumentException
   {
      if (acceptedMessageTypeList != null && acceptedMessageTypeList.length() > 255)
      {
         throw new IllegalArgumentException("Value too long for field acceptedMessageTypeList; limit = 255");
      }
      if (acceptedMessageTypeList == null)
      {
         throw new IllegalArgumentException("Value can't be null acceptedMessageTypeList");
      }
      setValue(ACCEPTED_MESSAGE_TYPE_LIST, acceptedMessageTypeList);
   }

   public String getAcceptedMessageTypeList()
   {
      return getStringValue(ACCEPTED_MESSAGE_TYPE_LIST);
   }

   public void setJiveXVersion(String jiveXVersion)
   {
      setValue(JIVE_X_VERSION, jiveXVersion);
   }

   /**
    * Unlike most checked setters, this one has no null check, so null is stored; only strings
    * longer than 64 characters are rejected.
    */
   public void setJiveXVersionWithCheck(String jiveXVersion) throws IllegalArgumentException
   {
      if (jiveXVersion != null && jiveXVersion.length() > 64)
      {
         throw new IllegalArgumentException("Value too long for field jiveXVersion; limit = 64");
      }
      setValue(JIVE_X_VERSION, jiveXVersion);
   }

   public String getJiveXVersion()
   {
      return getStringValue(JIVE_X_VERSION);
   }

   public void setConnectionType(String connectionType)
   {
      setValue(CONNECTION_TYPE, connectionType);
   }

   /**
    * Like the version setter, it accepts null and rejects only values longer than 128 characters.
    */
   public void setConnectionTypeWithCheck(String connectionType) throws IllegalArgumentException
   {
      if (connectionType != null && connectionType.length() > 128)
      {
         throw new IllegalArgumentException("Value too long for field connectionType; limit = 128");
      }
      setValue(CONNECTION_TYPE, connectionType);
   }

   public String getConnectionType()
   {
      return getStringValue(CONNECTION_TYPE);
   }

   /**
    * Matches a column name regardless of case and returns it in the spelling used by the
    * constants, so "SYNCPORT" gives "syncPort". Unknown names, and null, which equalsIgnoreCase
    * never matches, give null; the first match in COLUMN_NAMES order wins.
    */
   public String getCaseSensitiveName(String columnName)
   {
      for (String originalName : COLUMN_NAMES)
      {
         if (originalName.equalsIgnoreCase(columnName))
         {
            return originalName;
         }
      }
      return null;
   }

   /**
    * A null argument counts as modified. Int columns are compared by value, and string columns by
    * Objects.equals, so two nulls count as the same. The method returns at the first differing
    * column, so a differing port returns true without looking at timeout or later columns.
    */
   public boolean isModified(SyncRemoteHosts compareTo)
   {
      if (compareTo == null)
      {
         return true;
      }
      if (getSyncHostID() != compareTo.getSyncHostID())
      {
         return true;
      }
      if (!Objects.equals(getProcessingHost(), compareTo.getProcessingHost()))
      {
         return true;
      }
      if (!Objects.equals(getSyncHostDescription(), compareTo.getSyncHostDescription()))
      {
         return true;
      }
      if (!Objects.equals(getLocalHostDescription(), compareTo.getLocalHostDescription()))
      {
         return true;
      }
      if (!Objects.equals(getEnabled(), compareTo.getEnabled()))
      {
         return true;
      }
      if (!Objects.equals(getSyncHost(), compareTo.getSyncHost()))
      {
         return true;
      }
      if (getSyncPort() != compareTo.getSyncPort())
      {
         return true;
      }
      if (getTimeout() != compareTo.getTimeout())
      {
         return true;
      }
      if (!Objects.equals(getAcceptedMessageTypeList(), compareTo.getAcceptedMessageTypeList()))
      {
         return true;
      }
      if (!Objects.equals(getJiveXVersion(), compareTo.getJiveXVersion()))
      {
         return true;
      }
      if (!Objects.equals(getConnectionType(), compareTo.getConnectionType()))
      {
         return true;
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // Hashes only the two fields that equals compares, which keeps equal objects on equal
      // hashes. With syncHostID 5 and processingHost null the result is 31 * (31 * 1 + 5) + 0 =
      // 1116.
      final int prime = 31;
      int result = 1;
      result = prime * result + getSyncHostID();
      String stringValue = getProcessingHost();
      result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      // instanceof is also false for null, so equals(null) returns false here.
      if (!(obj instanceof SyncRemoteHosts))
      {
         return false;
      }
      SyncRemoteHosts compareTo = (SyncRemoteHosts) obj;
      // A syncHostID of 0 makes this object equal only to itself, through the identity check
      // above, even if another object has the same id and host.
      if (this.getSyncHostID() == 0)
      {
         return false;
      }
      if (this.getSyncHostID() != compareTo.getSyncHostID())
      {
         return false;
      }
      // A null processingHost likewise rules out equality with any other object; beyond that, the
      // host strings must match exactly, including case.
      if (this.getProcessingHost() == null)
      {
         return false;
      }
      if (!this.getProcessingHost().equals(compareTo.getProcessingHost()))
      {
         return false;
      }
      return true;
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("SyncRemoteHosts\n");
      // Writes one "name: value" line for each column in COLUMN_NAMES order, under a heading line
      // with the class name.
      for (String columnName : COLUMN_NAMES)
      {
         sb.append(columnName);
         sb.append(": ");
         sb.append(getValue(columnName));
         sb.append("\n");
      }
      return sb.toString();
   }
}
