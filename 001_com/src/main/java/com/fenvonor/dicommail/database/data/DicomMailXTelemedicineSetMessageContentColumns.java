package com.fenvonor.dicommail.database.data;

/**
 * The database column names of a DICOM mail message content.
 */
public enum DicomMailXTelemedicineSetMessageContentColumns implements DatabaseColumn {

	/** The DICOM mail message content ID. Must be our defined ID and not the MIME ID! */
	JIVE_SET_CONTENT_ID("jiveSetContentID", true, 2),

	/** The DICOM mail message ID to which the content belongs. */
	JIVE_SET_ID("jiveSetID", false, 2),

	/** The part of the content in the x-telemedicine-set message. */
	X_TELEMEDICINE_SET_PART("xTelemedicineSetPart", false, 2),

	/** The mail MIME content ID. */
	CONTENT_ID("contentID", false, 0),

	/** True if this content does not contain a DICOM file. */
	NON_DICOM("nonDICOM", false, 1),

	/** The UID of the study this content belongs to. */
	STUDY_INSTANCE_UID("studyInstanceUID", false, 0),

	/** The UID of the series this content belongs to. */
	SERIES_INSTANCE_UID("seriesInstanceUID", false, 0),

	/** The SOP instance UID of the content if it is a DICOM file. */
	SOP_INSTANCE_UID("sopInstanceUID", false, 0),

	/** The status of this content. */
	STATUS("status", false, 0);

	/** The column name */
	private String columnName;

	/** The column type code */
	private int type;

	/** If true the column is a primary key */
	private boolean primaryKey;

	/**
	 * Creates a new column for the database.
	 *
	 * @param columnName the name of the column
	 * @param primaryKey if true the column is a primary key
	 * @param type the column type code
	 */
	private DicomMailXTelemedicineSetMessageContentColumns(String columnName, boolean primaryKey, int type) {
		// Values are fixed per constant. Only JIVE_SET_CONTENT_ID passes true for primaryKey. The
		// third argument is kept as the column type code.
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
		// The content class uses this string as its data map key. Renaming a column name changes
		// where every value is stored and read.
		return columnName;
	}

}
