package com.fenvonor.jiveX.general.data.storagepool;

import java.io.Serializable;

/**
 * Base class for storage configurations.
 */
public abstract class StorageConfig implements Serializable {
    /**
     * Changing this breaks reading instances serialized with the current value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null means no encryption; isEncrypted checks only for null, never the key's content.
     */
    protected String encryptionKey;

    /**
     * Get a clone of this StorageConfig as a new instance,
     * so that the clone can be modified without modifying the real configuration.
     *
     * @return A clone of this StorageConfig
     */
    public abstract StorageConfig cloneStorageConfig();

    /**
     * Returns true, if this is a cloud storage configuration.
     *
     * @return true, if this is a cloud storage configuration.
     */
    protected abstract boolean isCloudStorage();

    /**
     * Serialize this storage configuration to a String.
     * Shortcut for {@link #serialize(boolean)} with false as argument value.
     *
     * @return The serialized storage configuration.
     */
    public String serialize() {
        // Passes false, so callers of this shortcut never ask for the full encryption key in the
        // output.
        return serialize(false);
    }

    /**
     * Serialize this storage configuration to a String.
     *
     * @param showFullImageGroupKey if true: the full encryption key is included in the result
     * @return The serialized storage configuration.
     */
    public abstract String serialize(boolean showFullImageGroupKey);

    /**
     * Get the encryption key of this storage configuration.
     *
     * @return The encryption key, or null if none is configured
     */
    public String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * Set the encryption key of this storage configuration.
     *
     * @param encryptionKey The encryption key, or null for no encryption
     */
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Returns true if a encryption key is configured
     *
     * @return True if its an encrypted storage group
     */
    public boolean isEncrypted() {
        // Any non-null key counts as encrypted.
        return encryptionKey != null;
    }
}
