package com.fenvonor.tools.io.files;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.WindowsEnvironmentProperties;

import java.io.File;

/**
 * Provides access to the application-specific directories.
 * 
 */
public abstract class AppFiles {
    public final static String USER_HOME_PROPERTY = "user.home";

    public final static String USER_DIR_PROPERTY = "user.dir";

    public final static String APP_DIR_NAME = ".jivex";

    public final static String LOCAL_APP_DATA_ENV = "LOCALAPPDATA";
    
    /**
     * Returns the specified file in a suitable directory. The file is
     * preferably located in the current working directory, otherwise (if it
     * cannot be created there) in the user home directory.
     * 
     * @param filename
     *                the name of the file
     * @param logger
     *        the logger in case of errors
     * @return the file or null if it could not be created
     */
    public static File getFile(String filename, Logger logger) {
        // The working directory is tried first. The home directory is used only when creation
        // fails there, so an existing file in the working directory wins.
        File file = getFileInUserDir(filename, logger);
        if (file == null) {
            file = getFileInUserHome(filename, logger);
        }
        return file;
    }

    /**
     * Returns the specified file in the user working directory.
     * 
     * @param filename
     *                the name of the file
     * @param logger
     *        the logger in case of errors
     * @return the file or null if it could not be created
     */
    public static File getFileInUserDir(String filename, Logger logger) {
        String userDir = System.getProperty(USER_DIR_PROPERTY);
        File file = new File(userDir, filename);
        try {
            // An existing file is returned untouched; a missing one is created empty before the
            // path is returned.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        }
        catch (Exception e) {
            logger.info("Can't create file: " + file, e);
        }
        return null;
    }

    /**
     * Returns the specified file in the user application directory.
     * 
     * @param filename
     *                the name of the file
     * @param logger
     *        the logger in case of errors
     * @return the file or null if it could not be created
     */
    public static File getFileInUserHome(String filename, Logger logger) {
        String userHome = System.getProperty(USER_HOME_PROPERTY);
        File configDir = new File(userHome, APP_DIR_NAME);
        File file = null;
        try {
            // Creates the .jivex directory under user.home on first use.
            if (!configDir.exists()) {
                configDir.mkdirs();
            }
            file = new File(configDir, filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        }
        catch (Exception e) {
            // Only this method accepts a null logger; the failure then just yields null.
            if (logger != null) {
                logger.info("Can't create file: " + file, e);
            }
        }
        return null;
    }

    /**
     * Returns the specified file in the local application data directory.
     * Applicable only where LOCALAPPDATA is defined (Windows).
     * 
     * @param appDir
     *            the name of the application directory
     * @param filename
     *            the name of the file
     * @param logger
     *            the logger in case of errors
     * @return the file or null if it could not be created
     */
    public static File getFileInAppData(String appDir, String filename, Logger logger) {
        // The environment variable is read first. If it is undefined, the value stored under the
        // same key in the Windows environment properties (WindowsEnvironmentProperties) is used.
        String appDataDir = System.getenv(LOCAL_APP_DATA_ENV);
        if (!StringTool.isDefined(appDataDir)) {
            appDataDir = new WindowsEnvironmentProperties().getProperty(LOCAL_APP_DATA_ENV);
        }
        // When neither source defines it, null is returned without logging.
        if (StringTool.isDefined(appDataDir)) {
            File configDir = new File(appDataDir, appDir);
            File file = null;
            try {
                if (!configDir.exists()) {
                    configDir.mkdirs();
                }
                file = new File(configDir, filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file;
            }
            catch (Exception e) {
                // file is still null in this message when the failure happens before the path is
                // built.
                logger.info("Can't create file: " + file, e);
            }
        }
        return null;
    }
}
