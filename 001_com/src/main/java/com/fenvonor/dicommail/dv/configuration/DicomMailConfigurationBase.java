/*
 * Builds, keeps and tears down the DICOM mail working state that lives under one configuration
 * directory: a PGP key manager, a Derby database, a settings manager backed by that database, and
 * an SSL certificate store. initialize rebuilds this state only when nothing is set up yet or the
 * directory has changed, and it does so in a fixed order because the settings need the database.
 * reset releases the same state. Both methods are synchronized on the instance, and subclasses
 * read the protected fields directly.
 */
package com.fenvonor.dicommail.dv.configuration;

import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration.SslCertificateStore;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.mail.database.TableStructureLoader;
import com.fenvonor.dicommail.mail.database.derby.DerbyDbAccessorFactory;
import com.fenvonor.dicommail.mail.database.schema.SchemaUpdater;
import com.fenvonor.dicommail.dv.configuration.old.ConfigConverterThread;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtilRunner;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

public class DicomMailConfigurationBase
{
	/**
	 * Appended to the configuration directory; for example, "C:/app" + KEYS_DIR gives
	 * "C:/app/cfg/keys/".
	 */
	public static final String CFG_DIR = "/cfg/";
	public static final String KEYS_DIR = CFG_DIR + "keys/";
	public static final String DB_DIR = CFG_DIR + "db/";
	
	protected final Logger log;
	protected final DVMailFeatureImpl feature;
	protected final ResourceActionRegistry resources;
	protected final PgpKeyManager keyManager;
	/**
	 * Becomes true only after all four init steps in initialize have finished, and reset sets it
	 * back to false.
	 */
	protected boolean initialized = false;
	
	/**
	 * Holds the path with forward slashes, as produced by normalizePath. It stays null until
	 * initialize finds an existing directory.
	 */
	protected String configDir;
	protected DerbyDbAccessorFactory database;
	protected DicomMailConfigurationManager settings;
	protected SslCertificateStore keyStore;

	public DicomMailConfigurationBase(DVMailFeatureImpl feature, ResourceActionRegistry resources)
	{
		this.feature = feature;
		this.log = LoggerFactory.getInstance("DicomMailService.Configuration");
		this.resources = resources;
		this.keyManager = new PgpKeyManager();
	}

	/**
	 * @return the database
	 */
	public final DerbyDbAccessorFactory getDatabase()
	{
		return database;
	}

	/**
	 * @return the feature
	 */
	public final DVMailFeatureImpl getFeature()
	{
		return feature;
	}

	/**
	 * @return the settings
	 */
	public final DicomMailConfigurationManager getSettings()
	{
		return settings;
	}

	/**
	 * @return the keyStore
	 */
	public final SslCertificateStore getKeyStore()
	{
		return keyStore;
	}

	/**
	 * @return the keyManager
	 */
	public final PgpKeyManager getKeyManager()
	{
		return this.keyManager;
	}

	/**
	 * @return the configDir
	 */
	public final String getConfigDir()
	{
		return configDir;
	}
	
	/**
	 * @return the initialized
	 */
	public final boolean isInitialized()
	{
		return initialized;
	}
	
	/**
	 * After reset the getters return null for the database, settings and key store until
	 * initialize runs again. The key manager is final, so it is released here, not replaced. The
	 * settings get their default listeners registered again before they are dropped.
	 */
	public synchronized void reset()
	{
		keyStore = null;
		keyManager.release();
		
		if (database != null)
		{
			database.removeAllPools();

			database = null;
		}

		if (settings != null)
		{
			settings.reset();

			settings.registerDefaultListeners();

			settings = null;
		}
		
		initialized = false;
	}
	
	/**
	 * Both paths are normalized before they are compared, so "C:\app" and "C:/app" count as the
	 * same directory and a call with either one does not rebuild anything.
	 */
	public synchronized void initialize(String configDir) throws Exception
	{
		configDir = normalizePath(configDir);
		String currentDir = normalizePath(this.configDir);

		log.info("initialize DICOM mail configuartion.");

		// A different directory clears only the flag and the stored path. The init steps below
		// then replace the old fields, and initDatabase first removes the old connection pools.
		if (currentDir == null || !currentDir.equals(configDir))
		{
			initialized = false;
			this.configDir = null;
		}

		if (!initialized)
		{
			// An undefined or missing directory returns quietly and leaves the instance
			// uninitialized; no exception is thrown.
			if (StringTool.isDefined(configDir))
			{
				File configDirFileObj = new File(configDir);
				if (configDirFileObj.exists())
				{
					// Must be set before the steps below, because each of them builds its paths
					// from this.configDir. If a step throws, configDir stays set but initialized
					// stays false.
					this.configDir = configDir;

					openKeyManager();

					initDatabase();

					// Must follow initDatabase, because the settings store is built on the
					// database factory.
					initSettings();
					
					initKeyStore();

					initialized = true;
				}
			}
		}
	}

	/**
	 * The manager is released first, so if open fails no manager from the previous directory is
	 * left behind.
	 */
	private void openKeyManager() throws Exception
	{
		String keyPath = this.configDir + KEYS_DIR;

		keyManager.release();

		keyManager.open(keyPath);
	}

	private void initDatabase() throws Exception
	{
		final String databaseBasePath;
		final String connectURL;
		final String userDirectory;
		final Properties properties;
		databaseBasePath = this.configDir + DB_DIR;
		// For configDir "C:/app" this gives "jdbc:derby:C:/app/cfg/db/jivex;create=true";
		// create=true makes Derby create the database when it does not exist.
		connectURL = "jdbc:derby:" + databaseBasePath + "jivex;create=true";
		userDirectory = System.getProperty("user.home", ".") + File.separator + ".jivex";
		properties = new Properties();

		try
		{
			if (database != null)
			{
				database.removeAllPools();
			}

			properties.put("user", "jivex");
			properties.put("password", "<db-password>");

			// This is a JVM-wide system property, so it affects every Derby use in the process,
			// not just this factory.
			System.setProperty("derby.system.home", userDirectory);

			database = new DerbyDbAccessorFactory(log, connectURL, properties, true);
			// The table structures are applied before SchemaUpdater runs, so the updater sees the
			// tables described by both XML files.
			DatabaseUtilRunner.updateTables(connectURL, TableStructureLoader.loadStructure("com/fenvonor/dicommail/dv/aa/Tables_jivex_dv.xml"), properties);

			DatabaseUtilRunner.updateTables(connectURL, TableStructureLoader.loadStructure("com/fenvonor/dicommail/aa/Tables_jivex_dicommail.xml"), properties);

			final SchemaUpdater updater = new SchemaUpdater(database, log);
			updater.updateSchema();
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Builds the settings manager on the database, tries to import the old file-based
	 * configuration (a failure is only logged), and then either stores default general settings or
	 * moves the stored paths to the new base directory.
	 */
	private void initSettings() throws Exception
	{
		final DicomMailGeneralSettings generalSettings;
		final String messageBasePath;
		messageBasePath = normalizePath(this.configDir);
		final DicomMailConfigurationStore configStore;
		DicomMailGeneralSettings defaultSettings;
		configStore = new DicomMailConfigurationStore(database);
		settings = new DicomMailConfigurationManager(configStore);

		// import configuration from the old settings into the new database locations.
		try
		{
			importOldConfiguration();
		}
		catch (Exception ex)
		{
			log.error("Faild to convert the old DICOM mail configuration!", ex);
		}

		generalSettings = settings.getDicomMailGeneralSettings();
		if (generalSettings == null)
		{
			defaultSettings = createDefaultSettings(messageBasePath);
			settings.updateDicomMailGeneralSettings(defaultSettings);
		}
		else
		{
			final String oldMessageBasePath = generalSettings.getDirectoryNonDicom();
			// The comparison ignores case. For example, old base "C:/old" with messages
			// "C:/old/messages" becomes "D:/new/messages" when the new base is "D:/new". A path
			// that does not start with the old base is kept unchanged.
			if (!messageBasePath.equalsIgnoreCase(oldMessageBasePath))
			{
				final String oldMsgPath = generalSettings.getDirectoryMessages();
				final String oldTempPath = generalSettings.getDirectoryTemporary();

				generalSettings.setDirectoryNonDicom(messageBasePath);
				if (oldMsgPath.startsWith(oldMessageBasePath))
				{
					generalSettings.setDirectoryMessages(StringTool.replaceString(oldMsgPath, oldMessageBasePath, messageBasePath));
				}
				if (oldTempPath.startsWith(oldMessageBasePath))
				{
					generalSettings.setDirectoryTemporary(StringTool.replaceString(oldTempPath, oldMessageBasePath, messageBasePath));
				}

				settings.updateDicomMailGeneralSettings(generalSettings);
			}
		}
	}

	/**
	 * The message and temporary directories are made sub-directories of the base, so
	 * DicomMailConfiguration's cleanup does not delete them. The maximum size is 10 * 1024 * 1024
	 * = 10485760 bytes.
	 */
	public DicomMailGeneralSettings createDefaultSettings(String messageBasePath)
	{
		DicomMailGeneralSettings defaultSettings;
		defaultSettings = new DicomMailGeneralSettings();
		defaultSettings.setAeTitle("DicomMailSCP");
		defaultSettings.setDirectoryNonDicom(messageBasePath);
		defaultSettings.setDirectoryMessages(messageBasePath + "/messages");
		defaultSettings.setDirectoryTemporary(messageBasePath + "/temp");
		defaultSettings.setMaxMessageGracePeriodDays(3);
		defaultSettings.setMaxMessageSize(10 * 1024L * 1024L);
		defaultSettings.setMaxRetryCount(3);
		defaultSettings.setOverwriteResults(false);
		defaultSettings.setStoreSCPServiceName("JiveX");
		defaultSettings.setSubject("JiveX DICOM-Mail");
		defaultSettings.setDeleteStatisticsAfterDays(90);
		return defaultSettings;
	}

	/**
	 * Replaces every backslash with a forward slash; for example, "C:\a\b" gives "C:/a/b". A null
	 * path stays null.
	 */
	public static final String normalizePath(String path)
	{
		final String retval;
		if (path != null)
		{
			retval = StringTool.replaceAllString(path, "\\", "/");
		}
		else
		{
			retval = null;
		}
		return retval;
	}

	/**
	 * Runs only when both old files exist. After the import both files are renamed with a ".old"
	 * suffix, so a later initialize does not import them a second time.
	 */
	public final void importOldConfiguration() throws Exception
	{
		if (StringTool.isDefined(configDir))
		{
			final String generalConfigFilename = configDir + CFG_DIR + "dicomMail.xml";
			final String nodeConfigFilename = configDir + CFG_DIR + "dicomMailNodes.xml";
			final File generalConfigFile = new File(generalConfigFilename);
			final File nodeConfigFile = new File(nodeConfigFilename);
			if (generalConfigFile.exists() && nodeConfigFile.exists())
			{
				MessageBox.showMessage(null, this.resources.getResourceManager(), "CONFIG.MESSAGE.IMPORT_OLD_CONFIG", "CONFIG.DIALOG.TITLE", JOptionPane.INFORMATION_MESSAGE);

				File generalConfigFileOld = new File(generalConfigFilename + ".old");
				File nodeConfigFileOld = new File(nodeConfigFilename + ".old");

				ConfigConverterThread converter = new ConfigConverterThread(this, this.resources, this.log);

				converter.importConfiguration(generalConfigFile, nodeConfigFile);

				generalConfigFile.renameTo(generalConfigFileOld);
				nodeConfigFile.renameTo(nodeConfigFileOld);
			}
		}
	}

	/**
	 * The File(parent, child) constructor joins configDir with "/cfg/keys/", the same directory
	 * the key manager was opened on.
	 */
	private void initKeyStore()
	{
		File keysDir;

		keysDir = new File(configDir, KEYS_DIR);
		keyStore = new SslCertificateStore(keysDir.getPath());
	}
}
