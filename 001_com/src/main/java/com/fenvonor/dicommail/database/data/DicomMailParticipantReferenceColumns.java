/*
 * Names the three columns of the participant-reference table used by
 * DicomMailParticipantReference, each with column name, primary-key flag and type code; only
 * JIVE_PARTICIPANT_REFERENCE_ID is the primary key. toString yields the column name, which the
 * data class uses as its map key.
 */
package com.fenvonor.dicommail.database.data;

public enum DicomMailParticipantReferenceColumns implements DatabaseColumn {

	JIVE_PARTICIPANT_REFERENCE_ID("jiveParticipantReferenceID", true, 2),
	PARTICIPANT_ID("participantID", false, 0),
	REFERENCE_ID("referenceID", false, 0);

	private String columnName;
	private boolean primaryKey;
	// type code of the column's values
	private int type;

	private DicomMailParticipantReferenceColumns(String columnName, boolean primaryKey, int type) {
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
