/*
 * Loads encryption settings from an XML configuration file through RootElement. The root must be
 * named EncryptionSettings, and its enabled and key attributes decide whether a serialized Key is
 * read from the file that the key attribute names. create returns the result as an
 * EncryptionSettings record, or logs the failure and returns null. disable writes enabled=false
 * back to the same file.
 */
package com.fenvonor.tools.security;

import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.Key;

/**
 * Create a configuration object for enabling/disabling of using an encryption functionality.
 */
public class EncryptionFactory {

    public static final String CONFIG_FILE = "encryption.xml";
    public static final String TAG_ENTRY_ROOT = "EncryptionSettings";
    public static final String TAG_ATTRIBUTE_ENABLED = "enabled";
    public static final String TAG_ATTRIBUTE_KEY_FILE = "key";

    /**
     * Every failure in create is reported through this logger instead of being thrown.
     */
    private final Logger logger = LoggerFactory.getInstance("database");

    /**
     * Keeps the parsed configuration and the file name so that disable can rewrite the same file.
     */
    public record EncryptionSettings(boolean enabled, Key key, RootElement cfg, String fileName) {
    }

    /**
     * Create instance of configuration object
     *
     * @return instance of EncryptionSettings object
     */
    public static EncryptionSettings create() {
        return new EncryptionFactory().create(CONFIG_FILE);
    }

    public EncryptionSettings create(String fileName) {
        RootElement cfg = null;
        EncryptionSettings settings = null;
        String path = null;
        boolean enabled = false;
        Key key = null;
        try {
            // A missing or unparsable file is logged at info level and returns null.
            cfg = new RootElement(fileName);
        } catch (Exception e) {
            logger.info("Failed parsing encryption configuration file! Path = " + fileName, e);
            return null;
        }

        if (!TAG_ENTRY_ROOT.equals(cfg.getName())) {
            logger.info("Invalid encrypt configuration file! " + fileName);
            return null;
        }

        // Any exception here, including a failed key load, leaves settings null, so the method
        // logs an error and returns null.
        try {
            enabled = cfg.getBooleanValue(TAG_ATTRIBUTE_ENABLED, false);
            path = cfg.getStringValue(TAG_ATTRIBUTE_KEY_FILE, null);
            key = loadKey(path, enabled);
            logger.info("Encryption = " + enabled);
            settings = new EncryptionSettings(enabled, key, cfg, fileName);
        } catch (Exception e) {
            logger.error("Encryption configuration initialisation faild. Path = " + fileName, e);
        }

        return settings;
    }

    Key loadKey(String path, boolean enabled) throws IOException {
        Key key = null;

        // With encryption off or no key path, the key stays null and no file is read. When
        // encryption is enabled, a missing file or an object that is not a Key throws instead.
        if (enabled && path != null) {
            try {
                File file = new File(path);
                key = loadKey(file);
            } catch (Exception e) {
                throw new IOException("Failed to read encryption key file! " + path, e);
            }

            if (key == null) {
                throw new IOException("Failed to read encryption key file! " + path);
            }
        }

        return key;
    }

    private Key loadKey(File file) throws IOException, ClassNotFoundException {
        Object object = null;

        // Reads a single Java-serialized object; a missing file gives null instead of an
        // exception.
        if (file.exists()) {
            try (
                FileInputStream fin = new FileInputStream(file);
                ObjectInputStream oin = new ObjectInputStream(fin)) {
                object = oin.readObject();
            }
            if (object instanceof Key) {
                return (Key) object;
            }
        }

        return null;
    }

    /**
     * Disables encryption and overwrites the configuration file.
     * @param settings encryption configuration file with key.
     * @throws IOException if save configuration file failed.
     */
    public static void disable(EncryptionSettings settings) throws IOException {
        if (settings != null && settings.enabled()) {
            File file = new File(settings.fileName());
            RootElement cfg = settings.cfg();
            // Only the file changes; the record passed in is immutable and still reports enabled.
            cfg.addAttribute(TAG_ATTRIBUTE_ENABLED, false);
            cfg.saveConfigurationFile(file);
        }
    }


}
