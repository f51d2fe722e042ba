/*
 * Lists the columns of the configuration change history table, each with its column name,
 * primary-key flag and integer type code, for use through the DatabaseColumn interface.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailConfigurationChangeHistoryColumns implements DatabaseColumn {
	// column name, primary key flag, column type code
	JIVE_CHANGE_ID("jiveChangeID", true, 2),
	CHANGE_USER("changeUser", false, 0),
	CHANGE_DATE("changeDate", false, 0),
	CHANGE_ACTION("changeAction", false, 0),
	CHANGE_KEY("changeKey", false, 0),
	CHANGE_STATUS("changeStatus", false, 0),
	CHANGE_SIGNATURE("changeSignature", false, 0),
	SEND_DATE("sendDate", false, 0),
	RECIPIENT("recipient", false, 0),
	OLD_VALUE("oldValue", false, 5),
	NEW_VALUE("newValue", false, 5);
	
	private String columnName;
	private boolean primaryKey;
	private int type;

	private DicomMailConfigurationChangeHistoryColumns(final String columnName, final boolean primaryKey, final int type) {
		this.columnName = columnName;
		this.primaryKey = primaryKey;
		this.type = type;
	}

	@Override
	public final String getColumnName() {
		return columnName;
	}
	
	@Override
	public final int getColumnType() {
		return type;
	}
	
	@Override
	public final boolean isPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Returns the column name, which the data class uses as its map key.
	 */
	@Override
	public String toString() {
		return columnName;
	}
}
