package com.fenvonor.jiveX.tools.persistance;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.directories.TempDirJiveX;
import com.fenvonor.tools.io.directories.TempDirUser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for persistance of classes. It can be tuned by overriding
 * methods in the specific helpers.
 * Every class that is persisted needs an own implementation of {@link JiveXPersistanceHelper}.
 *
 * @param <T> the type of the persisted class
 */
public abstract class JiveXPersistanceHelper<T> {
	/**
	 * The logger is static, so shared by every subclass: the suffix of whichever helper calls
	 * getLogger first names it for all.
	 */
	private static final String LOGGER_ID = "JiveXPersister";
	
	private static Logger logger;
	
	protected Logger getLogger() {
		if (logger == null) {
			String loggerName = LOGGER_ID;
			// Without a suffix the name stays "JiveXPersister"; suffix "Prefs" gives
			// "JiveXPersister.Prefs".
			if (StringTool.isDefined(getLoggerSuffix())) {
				loggerName += "." + getLoggerSuffix();
			}
			logger = LoggerFactory.getInstance(loggerName);
		}
		return logger;
	}	
	protected abstract String getLoggerSuffix();
	
	/** storage folder - the base directory for jiveX */
	private static File storageFolderJiveX;
	
	/**
	 * Prefers the user temp dir, falling back to the jiveX temp dir, and uses its "jivex"
	 * subfolder. If neither is available it returns null and tries again on the next call, since
	 * nothing is cached.
	 */
	protected static final File getStorageFolderJiveX() {
		if (storageFolderJiveX == null) {
			File f = TempDirUser.getTempDirUser();
			if(f == null) {
				try {
					f = TempDirJiveX.getTempDir();
				}
				catch(IOException e) {
					// ignore
					
				}
			}
			if (f!=null) {
				storageFolderJiveX = new File(f, "jivex");
			}
		}
		return storageFolderJiveX;
	}
	/**
	 * This returns the storage folder in which the persister stores the data. This has to be overridden in the
	 * specific helper implementations
	 * @return the storage folder
	 */
	protected abstract File getStorageFolder();
	/**
	 * Creates an {@link InputStream} for the file. This is a convenience interface for 
	 * {@link #createFile(String, boolean))} and creating the {@link InputStream}
	 * @param fileName the filename without Extension
	 * @return the input stream, null on error
	 */
	protected InputStream createInputStream(String fileName) {
		// Never creates the file; a missing file is logged as a warning and yields null. The
		// caller must close the returned stream.
		File file = createFile(fileName, false);
		if(file != null && getLogger().debugIsEnabled()) {
			getLogger().debug("Creating input stream for file: " + file.getAbsolutePath());
		}
		if (file!=null) {
			try {
				return new BufferedInputStream(new FileInputStream(file));
			}
			catch (Exception e) {
				getLogger().error("Failed creating input stream for file: " + file.getAbsolutePath(), e);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Returns a file in the {@link #getStorageFolder()}. This method adds an XML file ending after the filename. This method
	 * returns the file wrapped in a {@link File} class.
	 * @param fileName filename without extensio
	 * @param createFileIfNotExisting whether a missing file is created
	 * @return the file ready for reading or writing, or <code>null</code> on error
	 */
	protected File createFile(String fileName, boolean createFileIfNotExisting) {
		// Example: "settings" becomes "settings.xml" inside getStorageFolder().
		String completeFilename = fileName + ".xml";
		File file = new File(getStorageFolder(), completeFilename);
		if (!file.exists()) {
			if (createFileIfNotExisting) {
				//create file
				try {
					// The parent folder is created on demand; if that fails, null is returned.
					if (file.getParentFile().isDirectory() || file.getParentFile().mkdirs()) {
						file.createNewFile();
					} else {
						getLogger().error("The parent directory of the file could not be created: " + completeFilename);
						file = null;
					}
				} catch (IOException e) {
					// When createNewFile throws, the file is still returned, so opening it later
					// reports the failure.
					getLogger().warn("The file could not be created: " + completeFilename, e);
				}
			} else {
				getLogger().warn("The specified file does not exist: " + completeFilename);
				file = null;
			}
		} else {
			// An existing directory with this name is rejected.
			if (!file.isFile()) {
				getLogger().warn("The specified file is not a file: " + file.getAbsolutePath());
				file = null;
			}
		}
		return file;
	}
	/**
	 * Creates an {@link OutputStream} for the file. This is a convenience interface for 
	 * {@link #createFile(String, boolean))} and creating the {@link OutputStream}
	 * @param fileName the filename without Extension
	 * @return the output stream, null on error
	 */
	protected OutputStream createOutputStream(String fileName) {
		// Creates the file and its folder if missing. The caller must close the returned stream.
		File file = createFile(fileName, true);
		if(file != null && getLogger().debugIsEnabled()) {
			getLogger().debug("Creating output stream for file: " + file.getAbsolutePath());
		}
		if (file!=null) {
			// A parent folder that is missing at this point is created again before opening.
			if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
				getLogger().error("Error creating output stream. Unable to create folder: " + file.getAbsolutePath());
				return null;
			}
			try {
				// Opening truncates any existing content.
				return new BufferedOutputStream(new FileOutputStream(file));
			}
			catch (Exception e) {
				getLogger().error("Failed creating output stream for file: " + file.getAbsolutePath(), e);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Saves a value to the
	 * specified file.
	 * @param data the value that is persisted
	 * @param fieldName the name of the value that is used as a filename
	 */
	protected abstract void store(T data, String fieldName);
	/**
	 * Reads the value from the corrensponding file and returns it. The filename is generated from
	 * {@link #getStorageFolder()} and the given fileName that is appended with ".xml".
	 * If no value is found, the default value is returned.
	 * @param fieldName the name of the value that is used as a filename
	 * @return the read value or the default value
	 */
	protected abstract T read(String fieldName);
	
	/**
	 * Returns the default value, used when no stored value can be read.
	 */
	protected abstract T getDefault();

}
