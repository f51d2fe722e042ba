package com.fenvonor.dicommail.database.data;

/**
 * Available columns in DICOM mail account certificate assignment table.
 * 
 *
 */
public enum DicomMailAccountCertficateAssignmentColumns implements DatabaseColumn {

	/* Columns declaration */
	JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID("jiveAccountCertficateAssignmentID", true, 2),
	/**
	 * The third value is the type code returned by getColumnType. Across these enums, 0 goes with
	 * String fields, 1 with boolean, 2 with long and 3 with int.
	 */
	JIVE_ACCOUNT_ID("jiveAccountID", false, 2),
	CERTIFICATE_FORMAT("certificateFormat", false, 3),
	CERTIFICATE_ID("certificateID", false, 0),
	PASSWORD("password", false, 0),
	SIGNATURE_KEY("signatureKey", false, 1);

	/** Column properties. */
	private String columnName = null;
	/**
	 * Only the first column is marked as primary key.
	 */
	private boolean primaryKey = false;
	private int type;

	/**
	 * Initialize column information.
	 *
	 * @param columnName The column name.
	 * @param primaryKey Flag if column is primary key.
	 * @param type The column type.
	 */
	private DicomMailAccountCertficateAssignmentColumns(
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
		// The data classes use this value as the map key, so changing it changes where values are
		// stored and read.
		return getColumnName();
	}

}
