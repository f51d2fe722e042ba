package com.fenvonor.jiveX.general.data.storagepool;

/**
 * The storage types.
 */
public enum StorageType {
    /**
     * The local filesystem storage type.
     */
    LOCAL_FILESYSTEM,

    /**
     * The amazon S3 storage type.
     */
    S3,

    /**
     * The microsoft azure storage type.
     */
    AZURE,

    /**
     * The unknown storage type.
     */
    UNKNOWN;

    /**
     * Convenience method to check if given storage type is a cloud storage type.
     *
     * @param storageType the storage type to check.
     * @return true if provided storage type is a cloud storage type, false otherwise.
     */
    public static boolean isCloudStorage(StorageType storageType) {
        // LOCAL_FILESYSTEM, UNKNOWN and null all return false; a new cloud type must be added
        // here.
        return S3 == storageType || AZURE == storageType;
    }
}
