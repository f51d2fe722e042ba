package com.fenvonor.dicommail.database.data;

/**
 * Available columns in DICOM mail account user mapping table.
 * 
 *
 */
public enum DicomMailAccountUserMappingColumns implements DatabaseColumn {

	/* Columns declaration */
	JIVE_ACCOUNT_USER_ID("jiveAccountUserID", true, 2),
	/**
	 * Type codes follow the accessors: 0 String, 1 boolean, 2 long. Only the first column is
	 * marked as primary key.
	 */
	JIVE_ACCOUNT_ID("jiveAccountID", false, 2),
	USER_GROUP("userGroup", false, 0),
	USER_NAME("userName", false, 0),
	ENABLED("enabled", false, 1);

	/** Column properties. */
	private String columnName = null;
	private boolean primaryKey = false;
	private int type;

	/**
	 * Initialize column information.
	 *
	 * @param columnName The column name.
	 * @param primaryKey Flag if column is primary key.
	 * @param type The column type.
	 */
	private DicomMailAccountUserMappingColumns(
		final String columnName, final boolean primaryKey, final int type) {
		/* Store values */
		this.columnName = columnName;
		this.primaryKey = primaryKey;
		this.type = type;
	}

	@Override
	public final String getColumnName() {
		return this.columnName;
	}

	@Override
	public final int getColumnType() {
		return this.type;
	}

	@Override
	public final boolean isPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public String toString() {
		// Used as the map key by the data class, so the name must match what is stored.
		return getColumnName();
	}

}
