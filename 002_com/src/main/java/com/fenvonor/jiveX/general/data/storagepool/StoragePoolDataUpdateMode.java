package com.fenvonor.jiveX.general.data.storagepool;

/**
 * The Enumeration defines the data update modes in charge by configured storage pool entries.
 */
public enum StoragePoolDataUpdateMode {
	
	/** Update both: pool entry and file. */
	ALL("Y"),

	/** Update pool entry. File only if possible. */
	DB_AND_FILES_IF_POSSIBLE("P"),

	/** Update pool entry only. */
	DB_ONLY("D"),

	/** Do not update anything */ 
	FORBIDDEN("N");
	
	/**
	 * Codes must stay unique; fromDatabaseValue returns the first match.
	 */
	private String dbValue;
	
	private StoragePoolDataUpdateMode(String dbValue) {
		this.dbValue = dbValue;
	}
	
	public String getDBValue() {
		return dbValue;
	}
	
	/**
	 * Exact, case-sensitive match; null or an unknown code throws IllegalArgumentException.
	 */
	public static StoragePoolDataUpdateMode fromDatabaseValue(String dbValue) {
		for (StoragePoolDataUpdateMode item : StoragePoolDataUpdateMode.values()) {
			if(item.getDBValue().equals(dbValue)) {
				return item;
			}
		}
		throw new IllegalArgumentException("Invalid database value for StoragePoolDataUpdateMode: " + dbValue); 
	}
	
	/**
	 * Comparisons use declaration order, ALL least and FORBIDDEN most restrictive, so the
	 * constants must not be reordered.
	 */
	public boolean isLessRestrictiveThan(StoragePoolDataUpdateMode other) {
		return this.ordinal() < other.ordinal();		
	}
	
	public boolean isMoreRestrictiveThan(StoragePoolDataUpdateMode other) {
		return this.ordinal() > other.ordinal();
	}
	
	public boolean isAtLeastAsRestrictiveThan(StoragePoolDataUpdateMode other) {
		return this.ordinal() >= other.ordinal();
	}
	
}
