/*
 * Lists the columns of the contact table with their column name, primary-key flag and integer type
 * code, exposed through the DatabaseColumn interface.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailContactColumns implements DatabaseColumn {
	// column name, primary key flag, column type code
	JIVE_CONTACT_ID("jiveContactID", true, 2),
	JIVE_NETWORK_ID("jiveNetworkID", false, 2),
	JIVE_ACCOUNT_ID("jiveAccountID", false, 2),
	PARTICIPANT_ID("participantID", false, 0),
	CONNECTION_ID("connectionID", false, 0),
	ORDER_NUMBER("orderNumber", false, 3),
	ENABLED("enabled", false, 1);
	
	private String columnName;
	private boolean primaryKey;
	private int type;

	private DicomMailContactColumns(final String columnName, final boolean primaryKey, final int type) {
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
	 * Returns the column name, which serves as the map key.
	 */
	@Override
	public String toString() {
		return columnName;
	}
}
