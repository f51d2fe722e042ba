/*
 * Finds or creates a named file in one of three places: the working directory, a .jivex folder
 * under the user's home, or a folder named after the application under LOCALAPPDATA. Each lookup
 * returns the file if it exists, otherwise creates an empty one and returns it. It yields null if
 * an exception occurs.
 */
package com.fenvonor.tools.io.directories;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.props.ReadSystemEnvironment;

import java.io.File;

public abstract class ApplicationDirUser {

	public static final String PROP_USER_HOME = "user.home";
	public static final String PROP_USER_DIR = "user.dir";
	public static final String DIRECTORY_JIVEX = ".jivex";
	public static final String APPLICATION_LOCAL = "LOCALAPPDATA";

	/**
	 * Prefers the working directory and falls back to the home folder only when the attempt there
	 * threw and returned null.
	 */
	public static File getApplicationConfigurationFile(String filename, Logger logger) {
		File file = getApplicationRoot(filename, logger);
		if(file == null) {
			file = getUserRoot(filename, logger);
		}
		return file;
	}

	public static File getApplicationRoot(String filename, Logger logger) {
		final String applicationDir = System.getProperty(PROP_USER_DIR);
		File file = null;
		file = new File(applicationDir, filename);
		try {
			if (file.exists()) {
				return file;
			}
			file.createNewFile();
			return file;
		} catch (Exception e) {
			logger.info("Can't create file: " + file, e);
			return null;
		}
	}

	public static File getUserRoot(String filename, Logger logger) {
		final String userHomeDir = System.getProperty(PROP_USER_HOME);
		final File jivexUserDir = new File(userHomeDir, DIRECTORY_JIVEX);
		File file = null;

		try {
			// ensure directory exists.
			if (!jivexUserDir.exists()) {
				jivexUserDir.mkdirs();
			}
			file = new File(jivexUserDir, filename);
			if (file.exists()) {
				return file;
			}
			file.createNewFile();
			return file;
		} catch (Exception e) {
			if(logger != null) {
				logger.info("Can't create file: " + file, e);
			}
            return null;
		}
	}

	public static File getApplicationUserLocal(String applicationName, String filename, Logger logger) {
		// The environment variable is read first; ReadSystemEnvironment is consulted only when
		// StringTool.isDefined rejects that value.
		String applicationLocal = System.getenv(APPLICATION_LOCAL);
		if (!StringTool.isDefined(applicationLocal)) {
			ReadSystemEnvironment env = new ReadSystemEnvironment();
			applicationLocal = env.getProperty(APPLICATION_LOCAL);
		}
		if (StringTool.isDefined(applicationLocal)) {
			File applicationUserDir;
			applicationUserDir = new File(applicationLocal, applicationName);
			File file = null;
			try {
				// ensure directory exists.
				if (!applicationUserDir.exists()) {
					applicationUserDir.mkdirs();
				}
				file = new File(applicationUserDir, filename);
				if (file.exists()) {
					return file;
				}
				file.createNewFile();
				return file;
			} catch (Exception e) {
				logger.info("Can't create file: " + file, e);
			}
		}
		// Reached when no LOCALAPPDATA value is found, or when creating the directory or file
		// threw.
		return null;
	}

}
