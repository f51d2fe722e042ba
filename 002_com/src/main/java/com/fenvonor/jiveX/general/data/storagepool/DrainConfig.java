package com.fenvonor.jiveX.general.data.storagepool;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration element that controls the transfer of elements from an user group to a
 * specified destination entry.
 * <p>
 * This configuration can limit the data set in various ways.
 */
public class DrainConfig implements Serializable
{
   /**
    * These are the XML attribute names; changing one means previously written configurations no
    * longer match.
    */
   private static final String DRAIN_CONFIG = "DrainConfig";
   private static final String USER_NAME = "userName";
   private static final String SQL_APPEND = "sqlAppend";
   private static final String LIMIT_SERIES_COUNT = "limitSeriesCount";
   private static final String LIMIT_MB = "limitMB";
   private static final String DESTINATION_GROUP = "destinationGroup";
   private static final String SOURCE_ENTRY_ID = "sourceEntryID";
   private static final String DESTINATION_ENTRY = "destinationEntry";
   private static final Logger logger;
   static
   {
      logger = LoggerFactory.getInstance("JiveStoragePool.Drain.Config");
   }
   
   /**
    * Changing this value makes previously serialized instances unreadable.
    */
   private static final long serialVersionUID = 899417368584611259L;

   /**
    * Value for a non-set in any of the integer fields.
    */
   public static final int UNDEFINED = -1;
   
   /**
    * A list of one or more ID's of the storage pool's autocommit areas that are required
    * to connect to this storage pool to drain from.
    * <br>
    * This can be <code>null</code> if not set.
    */
   private List<Long> sourceEntryIDs;

   /**
    * A positive value if the result set shall be limited to a given number of series,
    * otherwise {@link #UNDEFINED}.
    */
   private int limitSeriesCount = -1;
   
   /**
    * A positive value if the result set shall be limited to a given size (in megabytes),
    * otherwise {@link #UNDEFINED}.
    */
   private long limitBytes = -1;

   /**
    * If not <code>null</code>, an SQL query can be appended here that is appended to the
    * usual SQL query in the storage pool etc.
    */
   private String sqlAppend = null;

   /**
    * The Jive-internal group ID of the destination entry to store the result set.
    */
   private int destinationGroup = -1;
   
   /**
    * The Jive-internal entry ID of the destination entry to store the result set.
    */
   private long destinationEntry = -1;
   
   /**
    * The (optional) user name in a group area to control access to this particular drain.
    * <p>
    * If this configuration element has an associated user name, only this user can access
    * (and read and write) the drain configuration.
    */
   private String userName;
   
   
   /**
    * Creates a default drain configuration without any limitations etc.
    * <p>
    * This constructor requires to set up the source entry ID via
    * {@link #setSourceEntryIDs(List)} later on.
    */
   public DrainConfig()
   {
      
   }
   
   
   /**
    * Creates the drain config with the specified source entry id.
    */
   public DrainConfig(Long sourceEntryID)
   {
      if (sourceEntryID == null)
      {
         throw new IllegalArgumentException("The specified source entry id must not be null.");
      }
      
      // The single ID is wrapped in a mutable one-element list.
      sourceEntryIDs = new ArrayList<>(1);
      sourceEntryIDs.add(sourceEntryID);
   }

   
   /**
    * Creates the drain config with the specified list of source entry ids.
    */
   public DrainConfig(List<Long> sourceEntryIDs)
   {
      if (sourceEntryIDs == null)
      {
         throw new IllegalArgumentException("The specified source entry id list must not be null.");
      }

      if (sourceEntryIDs.isEmpty())
      {
         throw new IllegalArgumentException("The specified source entry id list must not be empty.");
      }

      for (Long id : sourceEntryIDs)
      {
         if (id == null)
         {
            throw new IllegalArgumentException("The specified source entry ids must not be null.");
         }
      }
      
      // The caller's list is kept, not copied, so later changes to it show here and in equals and
      // hashCode.
      this.sourceEntryIDs = sourceEntryIDs; 
   }
   
   
   /**
    * Creates the destination from the given XML source that is represented by the byte array.
    * 
    * @param config The optional XML source of the drain configuration.
    */
   public DrainConfig(byte[] config)
   {
      try
      {
         // Any failure, including a non-numeric source ID, is only logged. The object keeps the
         // fields read before the failure and defaults for the rest. A null array leaves
         // sourceEntryIDs null.
         fromByteArray(config);
      }
      catch (Exception e)
      {
         logger.error( "Error reading DrainConfiguration from byte array.", e );
      }
   }

   
   /**
    * @return A list of one or more IDs of autocommit areas that the storage pool shall
    *         connect to to drain from, or <code>null</code> if not set.
    */
   public List<Long> getSourceEntryIDs()
   {
      return sourceEntryIDs;
   }


   /**
    * Defines the entry ids of the storage pool's autocommit areas that are required to
    * connect to this storage pool to drain from.
    * 
    * @param sourceEntryIDs The list of entry IDs of autocommit areas that the storage pool shall
    *        connect to to drain from.
    */
   public void setSourceEntryIDs(List<Long> sourceEntryIDs)
   {
      // Stored as given. A null list is accepted here but makes toByteArray throw.
      this.sourceEntryIDs = sourceEntryIDs;
   }


   /**
    * @return A positive value if the result set shall be limited to a given number of series,
    *         otherwise {@link #UNDEFINED}. If not set, {@link #UNDEFINED} is returned as
    *         default.
    */
   public int getLimitSeriesCount()
   {
      return limitSeriesCount;
   }


   /**
    * If set, the result set is limited to a given number of series. 
    * 
    * @param limitSeriesCount Defines the maximum number of series or {@link #UNDEFINED}
    *        to undefine this parameter. See {@link #getLimitSeriesCount()}.
    */
   public void setLimitSeriesCount(int limitSeriesCount)
   {
      this.limitSeriesCount = limitSeriesCount;
   }

   
   /**
    * @return A positive value if the result set shall be limited to a given size (in megabytes),
    *         otherwise {@link #UNDEFINED}. If not set, {@link #UNDEFINED} is returned as
    *         default.
    */
   public long getLimitBytes()
   {
      return limitBytes;
   }


   /**
    * Sets the maximum size of the result set.
    * 
    * @param limitMB The maximum size of the result set in MB. If set to {@link #UNDEFINED},
    *        this parameter is undefined.
    * @see #getLimitBytes()
    */
   public void setLimitBytes(long limitMB)
   {
      // Holds megabytes as passed. toByteArray writes it under the limitMB attribute.
      this.limitBytes = limitMB;
   }

   
   /**
    * @return The SQL fragment that is appended to the usual SQL query or <code>null</code>
    *         if not set.
    */
   public String getSqlAppend()
   {
      return sqlAppend;
   }


   public void setSqlAppend(String sqlAppend)
   {
      this.sqlAppend = sqlAppend;
   }

   
   public int getDestinationGroup()
   {
      return destinationGroup;
   }


   public void setDestinationGroup(int destinationGroup)
   {
      this.destinationGroup = destinationGroup;
   }


   public long getDestinationEntry()
   {
      return destinationEntry;
   }


   public void setDestinationEntry(long destinationEntry)
   {
      this.destinationEntry = destinationEntry;
   }

   
   /**
    * Sets a user name for this drain configuration.
    * <p>
    * If a user name is specified, only this specific user can get, update and delete this
    * drain configuration.
    * 
    * @param userName Name of the user that has access to this drain configuration or
    *        <code>null</code> to allow any user to access this drain configuration.
    */
   public void setUserName(String userName)
   {
      this.userName = userName;
   }
   

   /**
    * Returns the user name for this drain configuration.
    * 
    * @return If set, the name of the user that has access to this drain configuration or
    *         <code>null</code> if any user has access to this drain configuration.
    * @see #setUserName(String)
    */
   public String getUserName()
   {
      return userName;
   }
   

   /**
    * limitBytes is printed under the limitMB label, and a null userName as <unspecified>.
    */
   @Override
   public String toString()
   {
      StringBuilder buffer = new StringBuilder(1024);
      buffer.append("DrainConfig [").append(SOURCE_ENTRY_ID).append("=");
      buffer.append(sourceEntryIDs);
      buffer.append(", ").append(DESTINATION_ENTRY).append("="); 
      buffer.append(destinationEntry);
      buffer.append(", ").append(DESTINATION_GROUP).append("=");
      buffer.append(destinationGroup);
      buffer.append(", ").append(LIMIT_MB).append("=");
      buffer.append(limitBytes);
      buffer.append(", ").append(LIMIT_SERIES_COUNT).append("=");      
      buffer.append(limitSeriesCount);
      buffer.append(", ").append(SQL_APPEND).append("=");
      buffer.append(sqlAppend);
      buffer.append(", ").append(USER_NAME).append("=");
      if (userName == null)
      {
         buffer.append("<unspecified>");
      }
      else
      {
         buffer.append(userName);
      }
      
      buffer.append("]");
      
      return buffer.toString();
   }
   
   
   @SuppressWarnings({ "nls" })
   private void fromByteArray(byte[] config) throws ConfigurationException
   {
      if (config == null)
      {
         return;
      }
      
      RootElement root = RootElement.getRootElement( config );
      
      // Source IDs are one comma-separated attribute, e.g. "12,34" gives [12, 34]; Long.valueOf
      // throws on any non-numeric item.
      String[] sourceIDs = StringTool.createStringArray( root.getStringValue( SOURCE_ENTRY_ID ), "," );

      sourceEntryIDs = new ArrayList<>();
      for (int i = 0; i < sourceIDs.length; i++)
      {
         sourceEntryIDs.add( Long.valueOf( sourceIDs[i] ) );
      }
      
      if (root.checkForAttribute(DESTINATION_ENTRY))
      {
         // An absent attribute maps to -1, the same value as UNDEFINED.
         destinationEntry= root.getLongValue(DESTINATION_ENTRY);
      }
      else
      {
         destinationEntry = -1;
      }
      
      // The -1 defaults mirror toByteArray, which omits these attributes when they equal
      // UNDEFINED.
      destinationGroup = root.getIntValue(DESTINATION_GROUP, -1);
      limitBytes = root.getLongValue( LIMIT_MB, -1L );
      limitSeriesCount = root.getIntValue( LIMIT_SERIES_COUNT, -1 );
      
      if (root.checkForAttribute( SQL_APPEND ))
      {
         // The SQL text is hex-encoded in the XML. Encoding and decoding both use the platform
         // default charset, so non-ASCII text only round-trips where both sides share it.
         sqlAppend = new String(StringTool.hexStringToByteArray( root.getStringValue( SQL_APPEND ) ));
      }
      
      if (root.checkForAttribute(USER_NAME))
      {
         userName = root.getAttributeAsString( USER_NAME, "," );
      }
   }
   
   
   public byte[] toByteArray() throws IOException
   {
      // Requires sourceEntryIDs to be non-null, otherwise the loop throws NullPointerException. An
      // empty list writes an empty attribute.
      ConfigurationElement cfg = new ConfigurationElement( DRAIN_CONFIG );
      
      StringBuilder sb = new StringBuilder();
      for (Long sourceID : sourceEntryIDs)
      {
         if (sb.length() > 0)
            sb.append(",");
         
         sb.append(sourceID.longValue());
      }
      
      cfg.addAttribute( SOURCE_ENTRY_ID, sb.toString() );
      // destinationEntry is always written, even as -1.
      cfg.addAttribute( DESTINATION_ENTRY, destinationEntry );
      if (destinationGroup != UNDEFINED)
      {
         cfg.addAttribute( DESTINATION_GROUP, destinationGroup );
      }
      
      if (limitBytes != UNDEFINED)
      {
         cfg.addAttribute(LIMIT_MB, limitBytes);
      }
      
      if (limitSeriesCount != UNDEFINED)
      {
         cfg.addAttribute(LIMIT_SERIES_COUNT, limitSeriesCount);
      }
      
      if (sqlAppend != null)
      {
         cfg.addAttribute(SQL_APPEND, StringTool.byteArraytoHexString(sqlAppend.getBytes()));
      }
      
      // The user name is written only when StringTool.isDefined accepts it; otherwise it reads
      // back as null.
      if (StringTool.isDefined(userName))
      {
         cfg.addAttribute(USER_NAME, userName);
      }
      
      return RootElement.getXMLBytes( cfg );
   }
   
   

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // Only destinationEntry, destinationGroup and sourceEntryIDs take part, matching equals. The
      // long is added before the int cast: destinationEntry 5 gives 31 + 5 = 36, while bits beyond
      // the int range are cut off.
      result = (int) (prime * result + destinationEntry);
      result = prime * result + destinationGroup;
      result = prime * result + ((sourceEntryIDs == null) ? 0 : sourceEntryIDs.hashCode());
      return result;
   }


   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      DrainConfig other = (DrainConfig) obj;
      // Limits, sqlAppend and userName are ignored, so configs that differ only there are equal.
      // The ID lists compare element by element in order.
      if (destinationEntry != other.destinationEntry)
         return false;
      if (destinationGroup != other.destinationGroup)
         return false;
      if (sourceEntryIDs == null)
      {
         if (other.sourceEntryIDs != null)
            return false;
      }
      else if (!sourceEntryIDs.equals(other.sourceEntryIDs))
         return false;
      return true;
   }
}
