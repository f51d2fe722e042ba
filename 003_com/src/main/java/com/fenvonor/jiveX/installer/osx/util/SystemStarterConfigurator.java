package com.fenvonor.jiveX.installer.osx.util;

import com.fenvonor.tools.io.DirectoryRemover;

import java.io.File;
import java.io.IOException;

/**
 * This class can auto-start services (startup items) on MAC OSX like Linux' init.d
 * - enables and disables item autostart
 * - supports located of the startup items folder in different locations
 * - allows uninstalling the service startup item 
 */
public class SystemStarterConfigurator
{
   private String serviceName;
   
   private String startupItemDir;
   
   /**
    * Key in /etc/hostconfig whose value, -YES- or -NO-, controls autostart.
    */
   private String hostfilePropertyName;
   
   /**
    * NOTE: the hostfile property name is "APPLICATIONNAME" is uppercase (and the startupItemDir is "/System/Library/StartupItems").
    * @param serviceName Like "ApplicationX", without the trailing slash. Required attribute
    * @throws IOException hostfile /etc/hostconfig could not be found or accessed 
    */
   public SystemStarterConfigurator(String serviceName) throws IOException
   {
      this( serviceName, "/System/Library/StartupItems", serviceName.toUpperCase() );
   }

   /**
    * NOTE: the hostfile property name is "APPLICATIONNAME" is uppercase.
    * @param serviceName Like "ApplicationX", without the trailing slash. Required attribute
    * @param startupItemDir Like "/Library/StartupItems/" without the startupItem directory.
    * @throws IOException hostfile /etc/hostconfig could not be found or accessed 
    */
   public SystemStarterConfigurator(String serviceName, String startupItemDir) throws IOException
   {
      this( serviceName, startupItemDir, serviceName.toUpperCase() );
   }
   
   /**
    * @param serviceName Name of the startup service to control enablement/autostart of.
    * @param startupItemDir Like "/Library/StartupItems/" (with or without the trailing slash).
    * @param hostfilePropertyName Name to be used in MAC OSX system configuration file
    * "/etc/hostconfig". Example, of setting "APPLICATIONNAME=-YES-"
    * @throws IOException hostfile /etc/hostconfig could not be found or accessed 
    */
   public SystemStarterConfigurator(String serviceName, String startupItemDir, String hostfilePropertyName) throws IOException
   {
      assertDefined(serviceName, "serviceName");
      assertDefined(startupItemDir, "startupItemDir");
      assertDefined(hostfilePropertyName, "hostfilePropertyName");

      this.serviceName = serviceName;
      // Strips one trailing separator so joining with File.separator + serviceName gives no
      // doubled separator. Only one separator is removed.
      if ( startupItemDir.endsWith(File.separator) )
      {
         startupItemDir = startupItemDir.substring(0, startupItemDir.length()-1);
      }
      this.startupItemDir = startupItemDir;
      
      this.hostfilePropertyName = hostfilePropertyName;

      // All instances share the one editor and therefore the same /etc/hostconfig.
      this.macHostconfigEditor = MacHostconfigEditor.getMacHostconfigEditor();
      
   }
   

   /**
    * Uses the configured directory when no existing item is found, so the returned path may not
    * exist yet.
    */
   public File getStartupItemDir()
   {
      String startupItemsDir = locateStartupItemsDir();
      return new File ( (startupItemsDir!=null?startupItemsDir:this.startupItemDir) + File.separator + serviceName );
   }

   public String getServiceName()
   {
      return serviceName;
   }

   /**
    * @param enable Whether the autostart should be enabled.
    * @throws IOException 
    */
   public void setEnabled(boolean enable) throws IOException
   {
      // Replaces or appends the key. Each call also rewrites the .bak backup.
      macHostconfigEditor.setProperty(hostfilePropertyName, enable?"-YES-":"-NO-");
   }

   /**
    * @return Whether the autostart is enabled or not.
    * @throws IOException 
    */
   public boolean isEnabled() throws IOException
   {
      // Any other value, including a missing key, counts as disabled.
      return "-YES-".equals( macHostconfigEditor.getProperty(hostfilePropertyName) );
   }
   
   /**
    * Search order: the configured directory, then /Library, /Network/Library and /System/Library.
    * The first directory containing serviceName wins; null when none does.
    */
   public String locateStartupItemsDir()
   {
      final String name = File.separator + serviceName;
      String dir;
      dir = this.startupItemDir;
      if ( new File(dir + name).exists() ) return dir;

      dir = "/Library/StartupItems";
      if ( new File(dir + name).exists() ) return dir;

      dir = "/Network/Library/StartupItems";
      if ( new File(dir + name).exists() ) return dir;

      dir = "/System/Library/StartupItems";
      if ( new File(dir + name).exists() ) return dir;

      return null;
   }

   /**
    * Removes the startup item dir.
    * @throws IOException 
    */
   public void uninstall() throws IOException
   {
      // When no item is found, nothing is removed. The hostconfig entry is never touched here.
      String startupItemsDir = locateStartupItemsDir();
      if ( startupItemsDir != null )
      {
         File serviceDir = new File(startupItemsDir + File.separator + serviceName);
         DirectoryRemover.removeDirectory(serviceDir);
      }
   } 
   
   /**
    * A blank or whitespace-only value counts as undefined.
    */
   private void assertDefined( String value, String varName )
   {
      if ( value==null || value.trim().length()==0 )
      {
         throw new IllegalArgumentException("Undefined var " + varName);
      }
   }
   
   private MacHostconfigEditor macHostconfigEditor = null;
   
}
