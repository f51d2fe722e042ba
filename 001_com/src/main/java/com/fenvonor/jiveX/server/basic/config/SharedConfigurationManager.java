/*
 * Resolves configuration file names to File and Path objects, searching a local configuration
 * folder before a shared one supplied by ServerConfigurationFolder. Read lookups return the first
 * candidate that exists and otherwise the last path tried; write lookups prefer an existing local
 * file, then the shared folder when sharing is enabled. Names in localOnlyFiles are kept out of
 * the shared folder for both reading and writing. All members are static and share only the logger
 * and that list.
 */
package com.fenvonor.jiveX.server.basic.config;

import com.fenvonor.jiveX.general.config.ServerConfigurationFolder;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class SharedConfigurationManager {

	/**
	 * Matched exactly and case-sensitively against the name after prefix stripping, so
	 * "cfg/systemID.conf" is treated as local-only but "SYSTEMID.CONF" is not.
	 */
	public static final List<String>			localOnlyFiles;

	static {
		ArrayList<String> list = new ArrayList<>();
		list.add("log_cfg.xml");
		list.add("systemID.conf");
		localOnlyFiles = Collections.unmodifiableList(list);
	}

	public static final Logger	logger = LoggerFactory.getInstance("jx.SharedConfigurationManager");

	/**
	 * Absolute names are returned before any prefix stripping; relative ones are stripped, then
	 * tried in the local folder and, unless local-only or no shared folder is configured, in the
	 * shared folder. Example: "cfg/app.xml" becomes "app.xml", and local/app.xml is returned if it
	 * exists.
	 */
	public static File getConfigFile(String configFile) {
		if (configFile == null) {
			return null;
		}

		File absoluteCfgFile = new File(configFile);
		if (absoluteCfgFile.isAbsolute()) {
			if (logger.debugIsEnabled()) {
				logger.debug("config file " + configFile + " has a absolute path. Return as File.");
			}
			return absoluteCfgFile;
		}
 
		configFile = stripConfigPrefix(configFile);
		File localConfigFolder = ServerConfigurationFolder.getLocalConfigurationFolder();

		File configPath = new File(localConfigFolder, configFile);
		if (configPath.exists()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Read config file " + configFile + " from the local configuration folder [" + configPath.getParent() + "].");
			}
			return configPath;
		}

		File sharedConfigFolder = ServerConfigurationFolder.getSharedConfigurationFolderRead();
		if (!localOnlyFiles.contains(configFile) && sharedConfigFolder != null) {
			configPath = new File(sharedConfigFolder, configFile);
			if (configPath.exists()) {
				if (logger.debugIsEnabled()) {
					logger.debug("Read config file " + configFile + " from the shared configuration folder [" + configPath.getParent() + "].");
				}
				return configPath;
			}
		}
		// Reached when nothing exists: this is the shared candidate if the shared folder was
		// tried, otherwise the local one, and it may name a file that does not exist.
		return configPath;
	}
	
	/**
	 * Returns the backup folder that ServerConfigurationFolder derives from the file's absolute
	 * parent path, or null for a null file, a file with no parent, or a backup folder that does
	 * not exist.
	 */
	public static File getBackUpFolder(File file) {
		if (file == null) {
			return null;
		}
		File configFolder = file.getParentFile();
		if (configFolder != null) {
			//get absolut path:
			String absolutePath = configFolder.getAbsolutePath();
			File backupFolder = ServerConfigurationFolder.getBackUpConfigurationFolder(absolutePath);
			if ( backupFolder.exists()) {
				if (logger.debugIsEnabled()) {
					logger.debug("BackUp configuration folder for file " + file.getName() + " with absolut path " + 
							absolutePath + ".\nReturn [" + backupFolder + "]");
				}
				return backupFolder;
			}
		}
		return null;
	}

	/**
	 * Unlike getConfigFile, prefixes are stripped before the absolute check. An existing local
	 * file wins; with sharing off or a local-only name the local path is returned even if missing;
	 * otherwise the shared path is returned whether or not it exists.
	 */
	public static File getWritableConfigFile(String configFile) throws FileNotFoundException {
		if (configFile == null) {
			return null;
		}

		configFile = stripConfigPrefix(configFile);

		File absoluteCfgFile = new File(configFile);
		if (absoluteCfgFile.isAbsolute()) {
			if (logger.debugIsEnabled()) {
				logger.debug("config file " + configFile + " has a absolute path. Return as File.");
			}
			return absoluteCfgFile;
		}

		File localConfigFolder = ServerConfigurationFolder.getLocalConfigurationFolder();

		File localConfigPath = new File(localConfigFolder, configFile);
		if (localConfigPath.exists()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Write local config path [" + localConfigPath + "].");
			}
			return localConfigPath;
		}

		if (!ServerConfigurationFolder.useSharedConfigFolder() || localOnlyFiles.contains(configFile)) {
			return localConfigPath;
		}

		File sharedFolder = ServerConfigurationFolder.getSharedConfigurationFolderWrite();

		File sharedConfigPath = new File(sharedFolder, configFile);
		// Both branches return the same shared path; existence only decides whether the choice is
		// logged.
		if (!sharedConfigPath.exists()) {
			return sharedConfigPath;
		}

		if (logger.debugIsEnabled()) {
			logger.debug("Write shared config path [" + sharedConfigPath + "].");
		}
		return sharedConfigPath;
	}

	/**
	 * The lowercase copy only tests for a prefix, so "CFG/" matches too, while the cut is made on
	 * the original string just after its first slash of either kind. Example: ".\cfg/app.xml"
	 * loses ".\" and then "cfg/", leaving "app.xml".
	 */
	private static String stripConfigPrefix(String path) {
		String lower = path.toLowerCase();
		while(lower.startsWith(".\\") || lower.startsWith("./") || lower.startsWith("cfg\\") || lower.startsWith("cfg/") ) {

			int indexFirstSlash = path.indexOf("\\");
			int indexFirstSlash2 = path.indexOf("/");
			// A missing separator becomes Integer.MAX_VALUE so Math.min picks the kind that is
			// present; each matched prefix guarantees one at index 1 or 3.
			if (indexFirstSlash == -1) {
				indexFirstSlash = Integer.MAX_VALUE;
			}
			if (indexFirstSlash2 == -1) {
				indexFirstSlash2 = Integer.MAX_VALUE;
			}
			int tmp = Math.min(indexFirstSlash, indexFirstSlash2);
			path = path.substring(tmp+1);
			lower = path.toLowerCase();
		}
		return path;
	}

	/**
	 * @return a file in the local configuration folder; this method does not return null.
	 */
	public static File getLocalConfigFile(String configFile) {
		File configPath = new File(ServerConfigurationFolder.getLocalConfigurationFolder(), configFile);
		if (logger.debugIsEnabled()) {
			logger.debug("Write local config path [" + configPath + "].");
		}
		return configPath;
	}

	/**
	 * Local matches come first, then shared ones; files present in both folders are listed twice.
	 */
	public static List<File> listConfigFiles(FileFilter filter) {
		List<File> fileList = new ArrayList<>();
		if (ServerConfigurationFolder.getLocalConfigurationFolder().exists()) {
			fileList.addAll(Arrays.asList(ServerConfigurationFolder.getLocalConfigurationFolder().listFiles(filter)));
		}
		File sharedConfigFolder = ServerConfigurationFolder.getSharedConfigurationFolderRead();
		if (sharedConfigFolder != null && sharedConfigFolder.exists()) {
			fileList.addAll(Arrays.asList(sharedConfigFolder.listFiles(filter)));
		}
		return fileList;
	}

	/**
	 * The .xml suffix test ignores case, so "a.XML" is kept as is and "a" becomes "a.xml"; the
	 * shared candidate is returned when neither folder has the file.
	 */
	public static File getProfileConfigFile(String configFile) {
		if (configFile == null) {
			return null;
		}
		if (!configFile.toLowerCase().endsWith(".xml")) {
			configFile = configFile + ".xml";
		}

		File localConfigFolder = ServerConfigurationFolder.getLocalProfileConfigurationFolder();
		File configPath = new File(localConfigFolder, configFile);
		if (configPath.exists()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Read config file " + configFile + " from the local configuration folder [" + configPath.getParent() + "].");
			}
			return configPath;
		}

		localConfigFolder = ServerConfigurationFolder.getSharedProfileConfigurationFolder();
		configPath = new File(localConfigFolder, configFile);
		if (configPath.exists()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Read config file " + configFile + " from the shared configuration folder [" + configPath.getParent() + "].");
			}
			return configPath;
		}
		return configPath;
	}

	public static File getTemplateConfigFile(String templateFile) {
		if (templateFile == null) {
			return null;
		}
		File localConfigFolder = ServerConfigurationFolder.getLocalTemplatesConfigurationFolder();
		File configPath = new File(localConfigFolder, templateFile);
		if (configPath.exists()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Read config file " + templateFile + " from the local template folder [" + configPath.getParent() + "].");
			}
			return configPath;
		}

		localConfigFolder = ServerConfigurationFolder.getSharedTemplatesConfigurationFolder();
		configPath = new File(localConfigFolder, templateFile);
		if (configPath.exists()) {
			if (logger.debugIsEnabled()) {
				logger.debug("Read config file " + templateFile + " from the shared template folder [" + configPath.getParent() + "].");
			}
			return configPath;
		}
		return configPath;
	}

	public static List<Path> getLocalConfigPaths() {
		Map<String, Path> paths = collectFilePaths(ServerConfigurationFolder.getLocalConfigurationFolder(), "local");
		return new ArrayList<>(paths.values());
	}

	/**
	 * Returns an empty list when the shared folder is not used. Otherwise both folders are merged
	 * by file name: a shared file with the same name replaces the local path's value while keeping
	 * its first-inserted position.
	 */
	public static List<Path> getAllConfigPaths() {
		Map<String, Path> paths = new LinkedHashMap<>();
		if (ServerConfigurationFolder.useSharedConfigFolder()) {
			paths.putAll(collectFilePaths(ServerConfigurationFolder.getLocalConfigurationFolder(), "local"));
			paths.putAll(collectFilePaths(ServerConfigurationFolder.getSharedConfigFolder(), "shared"));
		}
		return new ArrayList<>(paths.values());
	}

	/**
	 * Walks to depth 1, which also yields the folder itself, so only regular files are kept, keyed
	 * by file name; if the walk cannot start, for example on a missing folder, the IOException is
	 * logged under the type label and an empty map is returned.
	 */
	private static Map<String, Path> collectFilePaths(File configurationFolder, String type) {
		Map<String, Path> paths = new LinkedHashMap<>();
		try (Stream<Path> walk = Files.walk(Paths.get(configurationFolder.getAbsolutePath()), 1)) {
			walk.filter(Files::isRegularFile)
					.forEach(p -> paths.put(p.getFileName().toString(), p));
		} catch (IOException e) {
			logger.error("{} configuration folder couldn't be accessed", e, type);
		}
		return paths;
	}

}
