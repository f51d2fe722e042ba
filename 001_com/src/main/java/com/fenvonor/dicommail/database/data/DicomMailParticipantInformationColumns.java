/*
 * Names the columns of the participant-information table read and written by
 * DicomMailParticipantInformation, each constant carrying column name, primary-key flag and type
 * code. JIVE_PARTICIPANT_INFORMATION_ID is the only primary key, matching the sole field used by
 * that class's equals and hashCode. Declaration order fixes the field order in that class's
 * toString output.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailParticipantInformationColumns implements DatabaseColumn {

	JIVE_PARTICIPANT_INFORMATION_ID("jiveParticipantInformationID", true, 2),
	PARTICIPANT_ID("participantID", false, 0),
	ORDER_NUMBER("orderNumber", false, 3),
	REAL_LIFE_EMAIL_ADDRESS("realLifeEmailAddress", false, 0),
	FAX("fax", false, 0),
	MOBILE("mobile", false, 0),
	PHONE("phone", false, 0),
	PAGER("pager", false, 0),
	WEBSITE("website", false, 0),
	COMMENT("comment", false, 0);

	private String columnName;
	private boolean primaryKey;
	// type code of the column's values
	private int type;

	private DicomMailParticipantInformationColumns(String columnName, boolean primaryKey, int type) {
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
