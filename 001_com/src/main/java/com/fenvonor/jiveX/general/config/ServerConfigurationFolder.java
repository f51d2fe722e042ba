/*
 * Resolves the local and shared configuration folders from JVM system properties and derives the
 * template, profile and backup folders from them. initConfigPath fills the two static File fields
 * that every getter reads, and calling it again re-reads the properties for all later calls.
 * Readers of the shared folder get a fallback folder when it is missing, while writers get an
 * exception.
 */
package com.fenvonor.jiveX.general.config;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.io.FileNotFoundException;

public class ServerConfigurationFolder {

	public static final String SERVICES_CONFIGURATION_DIRECTORY = "jx.cfg.services.dir";

	public static final String SERVICES_SHARED_CONFIGURATION_DIRECTORY = "jx.cs.sharedConfigurationFolder";

	private static File SHARED_CONFIG_FOLDER;

	private static File LOCAL_CONFIG_FOLDER;

	private ServerConfigurationFolder() {
	}
	
    private static String BACKUP_FOLDER_NAME = "/backup";

    private static String PROFILE_FOLDER_NAME = "/templates/profiles";
    
    private static String TEMPLATES_FOLDER_NAME = "/templates";

    private static String FALLBACK_FOLDER_NAME = "./cfg_storage/lastKnownGood";
    
	private static Logger logger = LoggerFactory.getInstance("ServerConfigurationFolder");


	static {
		// Runs once at class load, so both properties must be set before this class is first used,
		// or the defaults apply.
		initConfigPath();
	}

	@Deprecated
	public static void initConfigPath() {
		// Without the property, the local folder is the relative path cfg, resolved against the
		// working directory.
		String localPath = System.getProperty(SERVICES_CONFIGURATION_DIRECTORY, "cfg");
		LOCAL_CONFIG_FOLDER = new File(localPath);

		String sharedPath = System.getProperty(SERVICES_SHARED_CONFIGURATION_DIRECTORY);
		// An undefined property leaves the shared folder null; useSharedConfigFolder then reports
		// false, and the read getter returns null.
		if(StringTool.isDefined(sharedPath)) {
			SHARED_CONFIG_FOLDER = new File(sharedPath);
		}
		else{
			SHARED_CONFIG_FOLDER = null;
		}
	}

	
	
	public static File getSharedConfigurationFolderRead() {
		if (SHARED_CONFIG_FOLDER != null) {
			File sharedFolder = SHARED_CONFIG_FOLDER;
			if (sharedFolder.exists()) {
				logger.info("Get shared config path to " + (SHARED_CONFIG_FOLDER.getAbsolutePath()));
				return sharedFolder;
			} else {
				logger.warn("Get shared config path NOT available " + (SHARED_CONFIG_FOLDER.getAbsolutePath()));
				// The fallback is a relative path and is returned without checking that it exists.
				return new File(FALLBACK_FOLDER_NAME);
			}
		} else {
			return null;
		}
	}

	/**
	 * Get the shared configuration folder for writing.
	 * @return the shared configuration folder
	 * @throws FileNotFoundException if no shared folder is configured or it does not exist
	 */
	public static File getSharedConfigurationFolderWrite() throws FileNotFoundException {
		if (SHARED_CONFIG_FOLDER != null) {

			// Unlike the read getter, this returns the absolute form of the configured path.
			File sharedFolder = new File(SHARED_CONFIG_FOLDER.getAbsolutePath());

			if (sharedFolder.exists()) {
				logger.info("Get shared config path to " + (SHARED_CONFIG_FOLDER.getAbsolutePath()));
				return sharedFolder;
			}
		}
		throw new FileNotFoundException("Shared Configuration Path not available. No config writing possible!");
	}

	public static File getLocalConfigurationFolder() {
		return LOCAL_CONFIG_FOLDER;
	}
	
	public static File getBackUpConfigurationFolder(String fngPath) {
		
		// The suffix is joined by plain string concatenation, so a path of cfg gives cfg/backup.
		File backup = new File(fngPath+BACKUP_FOLDER_NAME);
		
		// mkdir creates only the last level and returns false when the folder already exists or
		// cannot be made, so the folder is returned whether or not it exists.
		if (backup.mkdir()) {
			logger.info("BackUp folder not found, create local backup folder under "+backup.getAbsolutePath());
		}
		
		if (backup.exists()) {
			logger.info("Get backup config folder path"+backup.getAbsolutePath());
		}
		
		return backup;
	}

	public static File getLocalProfileConfigurationFolder() {
		// With the default local path this gives cfg/templates/profiles, because File joins a
		// child with a leading slash onto its parent.
		return new File(getLocalConfigurationFolder(), PROFILE_FOLDER_NAME );
	}

	public static File getSharedProfileConfigurationFolder() {
		return new File(getSharedConfigurationFolderRead(), PROFILE_FOLDER_NAME );
	}
	
	public static File getLocalTemplatesConfigurationFolder() {
		return new File(getLocalConfigurationFolder(), TEMPLATES_FOLDER_NAME );
	}

	public static File getSharedTemplatesConfigurationFolder() {
		return new File(getSharedConfigurationFolderRead(), TEMPLATES_FOLDER_NAME );
	}

	public static File getSharedConfigFolder() {
		return SHARED_CONFIG_FOLDER;
	}
	
	public static boolean useSharedConfigFolder() {
		return (SHARED_CONFIG_FOLDER != null);
	}
}
