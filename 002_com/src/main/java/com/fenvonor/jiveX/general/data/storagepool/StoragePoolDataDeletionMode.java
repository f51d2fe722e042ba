package com.fenvonor.jiveX.general.data.storagepool;

/**
 * The Enumeration defines the data deletion modes in charge by configured storage pool entries.
 */
public enum StoragePoolDataDeletionMode {

    /**
     * Delete both: pool entry and file.
     */
    ALL("Y"),

    /**
     * Delete pool entry. File only if possible.
     */
    DB_AND_FILES_IF_POSSIBLE("P"),

    /**
     * Delete pool entry only.
     */
    DB_ONLY("D"),

    /**
     * Do not delete anything
     */
    FORBIDDEN("N");

    /**
     * Each code must stay unique, because fromDatabaseValue returns the first constant whose code
     * matches.
     */
    private String dbValue;

    private StoragePoolDataDeletionMode(String dbValue) {
        this.dbValue = dbValue;
    }

    public String getDBValue() {
        return dbValue;
    }

    /**
     * Exact, case-sensitive match; null or any unknown code throws IllegalArgumentException.
     */
    public static StoragePoolDataDeletionMode fromDatabaseValue(String dbValue) {
        for (StoragePoolDataDeletionMode item : StoragePoolDataDeletionMode.values()) {
            if(item.getDBValue().equals(dbValue)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Invalid database value for StoragePoolDataDeletionMode: " + dbValue);
    }

    /**
     * Restrictiveness follows declaration order: ALL, DB_AND_FILES_IF_POSSIBLE, DB_ONLY,
     * FORBIDDEN. Reordering the constants changes every comparison below.
     */
    public boolean isLessRestrictiveThan(StoragePoolDataDeletionMode other) {
        return this.ordinal() < other.ordinal();
    }

    public boolean isMoreRestrictiveThan(StoragePoolDataDeletionMode other) {
        return this.ordinal() > other.ordinal();
    }

    public boolean isAtLeastAsRestrictiveThan(StoragePoolDataDeletionMode other) {
        return this.ordinal() >= other.ordinal();
    }

}
