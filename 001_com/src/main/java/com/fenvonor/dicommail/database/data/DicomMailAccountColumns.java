package com.fenvonor.dicommail.database.data;

/**
 * Available columns in DICOM mail account table.
 * 
 *
 */
public enum DicomMailAccountColumns implements DatabaseColumn {

	/* Columns declaration */
	JIVE_ACCOUNT_ID("jiveAccountID", true, 2),
	/**
	 * Type codes match the Java types of the accessors: 0 String, 1 boolean, 2 long, 3 int. A code
	 * must stay consistent with the setter's boxed type.
	 */
	JIVE_NETWORK_ID("jiveNetworkID", false, 2),
	ENABLED("enabled", false, 1),
	DISPLAY_NAME("displayName", false, 0),
	RUNNING_INTERVAL("runningInterval", false, 0),
	REQUEST_NOTIFICATION("requestNotification", false, 1),
	SIGNATURE_REQUIRED("signatureRequired", false, 1),
	ACCEPT_UNKNOWN_ADDRESSES("acceptUnknownAddresses", false, 1),
	ENABLED_FOR_ALL_USER("enabledForAllUser", false, 1),
	MESSAGE_DELETE_DELAY_DAYS("messageDeleteDelayDays", false, 3),
	MAIL_ADDRESS("mailAddress", false, 0),
	SEND_USER("sendUser", false, 0),
	SEND_PASSWORD("sendPassword", false, 0),
	RECEIVE_USER("receiveUser", false, 0),
	RECEIVE_PASSWORD("receivePassword", false, 0),
	MAIL_NOTIFICATION_ADDRESS("mailNotificationAddress", false, 0);

	/** Column properties. */
	private String columnName = null;
	/**
	 * Only JIVE_ACCOUNT_ID is marked as primary key, the same column that equals and hashCode use.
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
	private DicomMailAccountColumns(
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
		// The data classes use this value as the map key, so renaming a column name changes the
		// stored keys.
		return getColumnName();
	}

}
