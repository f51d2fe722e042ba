/*
 * Lists the columns of the mail-address table, each with its column name, primary-key flag and an
 * integer type code, and exposes them through the DatabaseColumn interface.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailAddressColumns implements DatabaseColumn {
	// column name, primary key flag, column type code
	CONNECTION_ID("connectionID", true, 0),
	MAIL_ADDRESS("mailAddress", false, 0),
	CERTIFICATE_FORMAT("certificateFormat", false, 3),
	CERTIFICATE_ID("certificateID", false, 0),
	ENABLED("enabled", false, 1),
	DELETED("deleted", false, 1),
	LAST_UPDATE_DATE("lastUpdateDate", false, 4),
	LAST_UPDATE_FROM("lastUpdateFrom", false, 0),
	LAST_UPDATE_REVISION_SYSTEM_ID("lastUpdateRevisionSystemID", false, 0),
	LAST_UPDATE_REVISION_NUMBER("lastUpdateRevisionNumber", false, 2);
	
	private String columnName;
	private boolean primaryKey;
	private int type;

	private DicomMailAddressColumns(final String columnName, final boolean primaryKey, final int type) {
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
	 * Returns the column name rather than the constant name, so DicomMailAddress can use
	 * toString() as its map key and its toString output shows names such as mailAddress.
	 */
	@Override
	public String toString() {
		return columnName;
	}
}
