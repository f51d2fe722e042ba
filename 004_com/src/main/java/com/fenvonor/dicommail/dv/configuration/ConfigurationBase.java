/*
 * Holds the service configuration rooted at one base directory. initialize loads the PGP and X.509
 * key material from cfg/keys, opens an embedded Derby database under cfg/db and brings its tables
 * up to date, builds the settings on that database, then creates the SSL certificate store. The
 * steps run in that order because the settings are stored in the database. Calling initialize
 * again with the same directory returns early, and a different directory runs every step again.
 * shutdown releases the pools and settings and clears the flag, so the database, settings and key
 * store getters return null until the next successful initialize.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.dicommail.configuration2.ConfigurationStore;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.configuration.SslCertificateStore;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.dv.cache.SchemaLoader;
import com.fenvonor.dicommail.dv.cache.derby.DerbyAccessorFactory;
import com.fenvonor.dicommail.dv.cache.tableupdate.TableUpdater;
import com.fenvonor.dicommail.dv.configuration.old.OldConfigurationImporter;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtilRunner;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

public class ConfigurationBase
{
   /**
    * These paths are relative to the base directory and begin and end with a slash, so they are
    * appended directly: base "C:/data" gives "C:/data/cfg/keys/".
    */
   public static final String     cfgDir     = "/cfg/";
   public static final String     keysDir    = cfgDir + "keys/";
   public static final String     dbDir      = cfgDir + "db/";

   protected final Logger         logger;
   protected final DVMailFeatureImpl             feature;
   protected final ResourceActionRegistry  resources;
   protected final KeyRingConfiguration keyRingConfig;

   /**
    * Set only after all four init steps succeed; an exception in any step leaves it false, while
    * baseDir and the parts built so far stay assigned.
    */
   protected boolean              initialized = false;

   /**
    * Kept with forward slashes by initialize; it is cleared when a different directory is
    * requested and is not cleared by shutdown.
    */
   protected String                        baseDir;

   protected DerbyAccessorFactory database;

   protected DicomMailConfigurationImpl  settings;
   protected SslCertificateStore keyStore;

   public ConfigurationBase(DVMailFeatureImpl feature, ResourceActionRegistry resources)
   {
      this.feature = feature;
      logger = LoggerFactory.getInstance("DicomMailService.Configuration");
      this.resources = resources;

      keyRingConfig = new KeyRingConfiguration();
   }

   /**
    * Return the database connection.
    */
   public final DerbyAccessorFactory getDatabase()
   {
      return database;
   }

   public final DVMailFeatureImpl getFeature()
   {
      return feature;
   }

   /**
    * Return the application configuration.
    */
   public final DicomMailConfigurationImpl getSettings()
   {
      return settings;
   }

   public final SslCertificateStore getKeyStore()
   {
      return keyStore;
   }

   public final KeyRingConfiguration getKeyRingConfig()
   {
      return keyRingConfig;
   }

   public final String getBaseDir()
   {
      return baseDir;
   }

   public final boolean isInitialized()
   {
      return initialized;
   }

   /**
    * The null checks let this run before initialize or twice in a row. The key ring object is
    * reset rather than dropped because it is final and shared through getKeyRingConfig.
    */
   public synchronized void shutdown()
   {
      keyStore = null;
      keyRingConfig.reset();

      if (database != null)
      {
         database.closeAllPools();
         database = null;
      }
      if (settings != null)
      {
         settings.clearCaches();
         settings.resetListeners();
         settings = null;
      }
      initialized = false;
   }

   /**
    * Initializing the service.
    */
   public synchronized void initialize(String baseDir) throws Exception
   {
      // Both sides are normalized so that "C:\data" and "C:/data" count as the same directory in
      // the comparison below.
      String directory = normalizePath(baseDir);
      String original = normalizePath(this.baseDir);
      logger.info("initialize DICOM mail configuartion.");

      // Reset the state unless the same base directory is initialized again.
      if (original == null || !original.equals(directory))
      {
         initialized = false;
         this.baseDir = null;
      }

      if (initialized)
      {
         return;
      }

      // An undefined or non-existent directory returns without an exception, leaving isInitialized
      // false as the only sign of it.
      if (!StringTool.isDefined(directory))
      {
         return;
      }
      if (!(new File(directory).exists()))
      {
         return;
      }
      this.baseDir = directory;

      // The database must exist before initSettings builds its store on it, and every step reads
      // the baseDir assigned just above.
      initKeyRingConfig();
      initDatabase();
      initSettings();
      initKeyStore();

      initialized = true;
   }

   /**
    * Reset comes first so that a failed load leaves no key store from the previous directory.
    */
   private void initKeyRingConfig() throws Exception
   {
      String directory = baseDir + keysDir;
      keyRingConfig.reset();
      keyRingConfig.load(directory);
   }

   private void initDatabase() throws Exception
   {
      final String database_access  = "jivex";
      final String database_account = "dvUser";
      String directoryDatabase = baseDir + dbDir;

      // The ";create=true" attribute makes Derby create the database on first start instead of
      // failing.
      String access = directoryDatabase + database_access + ";create=true";
      // derby.system.home is a JVM-wide property; it points to a .jivex folder in the user's home,
      // or in the working directory when user.home is unset.
      String homedir = System.getProperty("user.home", ".") + File.separator + ".jivex";
      boolean isEmbedded = true;

      Properties properties = new Properties();

      // A database left from an earlier initialize is closed before it is replaced, so its pools
      // are not left open.
      if (database != null)
      {
         database.closeAllPools();
      }

      properties.put("user", database_access);
      properties.put("password", database_account);

      System.setProperty("derby.system.home", homedir);

      database = new DerbyAccessorFactory(logger, access, properties, isEmbedded);
      // Both schema definitions are applied before TableUpdater runs against the newly created
      // accessor factory.
      DatabaseUtilRunner.updateTables(access, SchemaLoader.load("com/fenvonor/dicommail/dv/ca/Tables_jivex_dv.xml"), properties);
      DatabaseUtilRunner.updateTables(access, SchemaLoader.load("com/fenvonor/dicommail/ca/Tables_jivex_dicommail.xml"), properties);

      TableUpdater updater = new TableUpdater(database, logger);
      updater.update();
   }

   private void initSettings() throws Exception
   {
      String directoryRoot = normalizePath(baseDir);
      ConfigurationStore store = new ConfigurationStore(database);
      settings = new DicomMailConfigurationImpl(store);

      // Import failures are logged and not rethrown, so startup continues with whatever the
      // database already holds.
      try
      {
         importOldConfiguration();
      }
      catch (Exception ex)
      {
         logger.error("Faild to convert the old DICOM mail configuration!", ex);
      }

      DicomMailGeneralSettings generalSettings = settings.getDicomMailGeneralSettings();
      // No stored general settings: defaults built from the normalized base directory are written
      // to the database.
      if (generalSettings == null)
      {
         generalSettings = defaultSettings(directoryRoot);
         settings.updateDicomMailGeneralSettings(generalSettings);
      }
      else
      {
         // When the base directory has moved, the old root is replaced in the messages and temp
         // paths that start with it. Example: old "C:/a", new "D:/b", messages "C:/a/messages"
         // becomes "D:/b/messages", while a temp path elsewhere is left as it is.
         String old = generalSettings.getDirectoryNonDicom();
         if (!directoryRoot.equalsIgnoreCase(old))
         {
            String messages = generalSettings.getDirectoryMessages();
            String temp = generalSettings.getDirectoryTemporary();

            generalSettings.setDirectoryNonDicom(directoryRoot);
            if (messages.startsWith(old))
            {
               generalSettings.setDirectoryMessages(StringTool.replaceString(messages, old, directoryRoot));
            }
            if (temp.startsWith(old))
            {
               generalSettings.setDirectoryTemporary(StringTool.replaceString(temp, old, directoryRoot));
            }

            settings.updateDicomMailGeneralSettings(generalSettings);
         }
      }
   }

   /**
    * Paths are built from the given directory: "/messages" and "/temp" below it. The size limit is
    * 10 * 1024 * 1024 = 10485760 bytes; 3 retries, a 3 day grace period and 90 days of statistics.
    */
   public DicomMailGeneralSettings defaultSettings(String baseDir)
   {
      DicomMailGeneralSettings settings = new DicomMailGeneralSettings();

      settings.setAeTitle("DicomMailSCP");
      settings.setDirectoryNonDicom(baseDir);
      settings.setDirectoryMessages(baseDir + "/messages");
      settings.setDirectoryTemporary(baseDir + "/temp");
      settings.setMaxMessageGracePeriodDays(3);
      settings.setMaxMessageSize((long) 10 * 1024 * 1024);
      settings.setMaxRetryCount(3);
      settings.setOverwriteResults(false);
      settings.setStoreSCPServiceName("JiveX");
      settings.setSubject("JiveX DICOM-Mail");
      settings.setDeleteStatisticsAfterDays(90);

      return settings;
   }

   /**
    * Only turns backslashes into forward slashes, and null stays null. It does not resolve ".." or
    * trailing slashes, so "C:/a/" and "C:/a" still compare as different.
    */
   public final static String normalizePath(String path)
   {
      if (path != null)
      {
         return StringTool.replaceAllString(path, "\\", "/");
      }
      return null;
   }

   /**
    * This function checks if there is an old configuration and converts it into
    * the database.
    * In this case the old files are renamed to <file>.old.
    */
   public final void importOldConfiguration() throws Exception
   {
      // Runs only if both old files exist; with just one present, nothing is imported or renamed.
      if (StringTool.isDefined(baseDir))
      {
         String configurationFile = baseDir + "/cfg/dicomMail.xml";
         String nodesFile = baseDir + "/cfg/dicomMailNodes.xml";

         File file1 = new File(configurationFile);
         File file2 = new File(nodesFile);

         if (file1.exists() && file2.exists())
         {
            ErrorHandler.showMessage(null, resources.getResourceManager(), "CONFIG.MESSAGE.IMPORT_OLD_CONFIG", "CONFIG.DIALOG.TITLE", JOptionPane.INFORMATION_MESSAGE);

            File newFile1 = new File(configurationFile + ".old");
            File newFile2 = new File(nodesFile + ".old");

            // The importer receives this object; settings is already assigned when initSettings
            // calls here.
            OldConfigurationImporter importer = new OldConfigurationImporter(this, resources, logger);
            importer.importFiles(file1, file2);

            // Renaming happens only after importFiles returns, so if the import throws, the files
            // keep their names and are picked up again on the next start.
            file1.renameTo(newFile1);
            file2.renameTo(newFile2);
         }
      }
   }

   private void initKeyStore()
   {
      // Points the SSL certificate store at the same cfg/keys directory the key rings are loaded
      // from.
      File dir = new File(baseDir, keysDir);
      keyStore = new SslCertificateStore(dir.getPath());
   }
}
