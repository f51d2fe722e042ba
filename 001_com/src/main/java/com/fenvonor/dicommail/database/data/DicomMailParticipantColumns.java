/*
 * Lists the columns of the participant table as enum constants. Each constant carries its column
 * name, a primary-key flag and an integer type code, exposed through the DatabaseColumn accessors.
 * PARTICIPANT_ID is the only constant flagged as primary key. toString returns the bare column
 * name, so a constant can stand in wherever the column-name string is expected.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailParticipantColumns implements DatabaseColumn {

	/**
	 * Declaration order is the order in which values() yields the constants.
	 */
	PARTICIPANT_ID("participantID", true, 0),
	PARENT_ID("parentID", false, 0),
	UNIT("unit", false, 0),
	TITLE("title", false, 0),
	GIVENNAME("givenname", false, 0),
	NAME("name", false, 0),
	SEX("sex", false, 0),
	SPECIALTY("specialty", false, 0),
	ROLES("roles", false, 0),
	ENABLED("enabled", false, 1),
	DELETED("deleted", false, 1),
	COMMENT("comment", false, 0),
	DICOM_MAIL_VERSION("dicomMailVersion", false, 0),
	AE_TITLE("aeTitle", false, 0),
	LAST_UPDATE_DATE("lastUpdateDate", false, 4),
	LAST_UPDATE_FROM("lastUpdateFrom", false, 0),
	LAST_UPDATE_REVISION_SYSTEM_ID("lastUpdateRevisionSystemID", false, 0),
	LAST_UPDATE_REVISION_NUMBER("lastUpdateRevisionNumber", false, 2);

	private String columnName;
	private boolean primaryKey;
	// type code of the column's values
	private int type;

	private DicomMailParticipantColumns(String columnName, boolean primaryKey, int type) {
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

	@Override
	public String toString() {
		return columnName;
	}
}
