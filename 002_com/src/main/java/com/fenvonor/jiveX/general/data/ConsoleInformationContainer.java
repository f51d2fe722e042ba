package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Container needed for displaying the console information.
 */
public class ConsoleInformationContainer implements Serializable
{

   private static final long serialVersionUID = -1972088030023658281L;

   /**
    * Timestamp and client IP are fixed at construction; the other fields stay null until their
    * setters run.
    */
   private final String timestamp;
   private final String clientIP;
   private String systemInfos;
   private String propertyInfos;
   /**
    * Stored by reference, without copying the map or its arrays. The map given must be
    * serializable, or serializing this container fails.
    */
   private Map<String, byte[]> consoleLogs;

   /**
    * Creates a console information container which includes meta information like an identifier and
    * the ip-address.
    * 
    * @param aTimestamp The timestamp of the information.
    * @param aClientIP  The ip-address of the client.
    */
   public ConsoleInformationContainer(String aTimestamp, String aClientIP)
   {
      super();
      timestamp = aTimestamp;
      clientIP = aClientIP;
   }

   public String getTimestamp()
   {
      return timestamp;
   }

   public String getClientIP()
   {
      return clientIP;
   }

   public String getSystemInfos()
   {
      return systemInfos;
   }

   public void setSystemInfos(String aSystemInfos)
   {
      systemInfos = aSystemInfos;
   }

   public String getPropertyInfos()
   {
      return propertyInfos;
   }

   public void setPropertyInfos(String aPropertyInfos)
   {
      propertyInfos = aPropertyInfos;
   }

   public Map<String, byte[]> getConsoleLogs()
   {
      return consoleLogs;
   }

   public void setConsoleLogs(Map<String, byte[]> aConsoleLogs)
   {
      consoleLogs = aConsoleLogs;
   }

}
