package com.fenvonor.dicommail.database.data;

/**
 * Implementation of a DICOM mail account.
 * 
 *
 */
public class DicomMailAccount extends DatabaseBaseData<DicomMailAccount> {

	/** Serial version UID. */
	private static final long serialVersionUID = 6807203741366092581L;

	/**
	 * Initialize data.
	 */
	public DicomMailAccount() {
		super();
	}

	/**
	 * Initialize data with an existing instance.
	 *
	 * @param data Existing instance
	 */
	public DicomMailAccount(final DicomMailAccount data) {
		// The copy has its own map but shares the stored values with the source.
		super(data);
	}

	/**
	 * Stores the Jive account ID.
	 * 
	 * @param jiveAccountID Jive account ID to set
	 */
	public final void setJiveAccountID(final long jiveAccountID) {
		// The column name is the map key, and the value is boxed to Long so that getLongValue
		// recognises it.
		this.data.put(DicomMailAccountColumns.JIVE_ACCOUNT_ID.toString(), jiveAccountID);
	}

	/**
	 * Returns the Jive account ID.
	 * 
	 * @return Jive account ID
	 */
	public final long getJiveAccountID() {
		// Reads 0 when unset. equals treats 0 as an account that was never given an ID.
		return getLongValue(DicomMailAccountColumns.JIVE_ACCOUNT_ID);
	}

	/**
	 * Stores the Jive network ID.
	 * 
	 * @param jiveNetworkID Jive network ID to set
	 */
	public final void setJiveNetworkID(final long jiveNetworkID) {
		this.data.put(DicomMailAccountColumns.JIVE_NETWORK_ID.toString(), jiveNetworkID);
	}

	/**
	 * Returns the Jive network ID.
	 * 
	 * @return Jive network ID
	 */
	public final long getJiveNetworkID() {
		return getLongValue(DicomMailAccountColumns.JIVE_NETWORK_ID);
	}

	/**
	 * Stores the flag of enabled status of account.
	 * 
	 * @param enabled Value to set
	 */
	public final void setEnabled(final boolean enabled) {
		this.data.put(DicomMailAccountColumns.ENABLED.toString(), enabled);
	}

	/**
	 * Returns the flag of enabled status of account.
	 * 
	 * @return Enabled status of account
	 */
	public final boolean isEnabled() {
		// An unset flag reads as true. isModified compares these effective values, so an unset
		// flag and an explicit true count as unchanged.
		return getBooleanValue(DicomMailAccountColumns.ENABLED, true);
	}

	/**
	 * Stores the display name of account.
	 * 
	 * @param displayName Value to set
	 */
	public final void setDisplayName(final String displayName) {
		this.data.put(DicomMailAccountColumns.DISPLAY_NAME.toString(), displayName);
	}

	/**
	 * Returns the display name of account.
	 * 
	 * @return Display name of account
	 */
	public final String getDisplayName() {
		// Direct cast: a non-String stored under this key, possible because the map is protected,
		// throws ClassCastException.
		return (String) this.data.get(DicomMailAccountColumns.DISPLAY_NAME.toString());
	}

	/**
	 * Stores the running interval value.
	 * 
	 * @param runningInterval Value to set
	 */
	public final void setRunningInterval(final String runningInterval) {
		this.data.put(DicomMailAccountColumns.RUNNING_INTERVAL.toString(), runningInterval);
	}

	/**
	 * Returns the running interval value.
	 * 
	 * @return Running interval value
	 */
	public final String getRunningInterval() {
		return (String) this.data.get(DicomMailAccountColumns.RUNNING_INTERVAL.toString());
	}

	/**
	 * Stores the request notification flag.
	 * 
	 * @param requestNotification Value to set
	 */
	public final void setRequestNotification(final boolean requestNotification) {
		this.data.put(DicomMailAccountColumns.REQUEST_NOTIFICATION.toString(), requestNotification);
	}

	/**
	 * Returns the request notification flag.
	 * 
	 * @return Request notification flag
	 */
	public final boolean isRequestNotification() {
		return getBooleanValue(DicomMailAccountColumns.REQUEST_NOTIFICATION, true);
	}

	/**
	 * Stores the flag of signature required.
	 * 
	 * @param signatureRequired Value to set
	 */
	public final void setSignatureRequired(final boolean signatureRequired) {
		this.data.put(DicomMailAccountColumns.SIGNATURE_REQUIRED.toString(), signatureRequired);
	}

	/**
	 * Returns the flag of signature required.
	 * 
	 * @return Signature required
	 */
	public final boolean isSignatureRequired() {
		return getBooleanValue(DicomMailAccountColumns.SIGNATURE_REQUIRED, true);
	}

	/**
	 * Stores the flag of unknown address acceptance.
	 * 
	 * @param acceptUnknownAddresses Value to set
	 */
	public final void setAcceptUnknownAddresses(final boolean acceptUnknownAddresses) {
		this.data.put(DicomMailAccountColumns.ACCEPT_UNKNOWN_ADDRESSES.toString(), acceptUnknownAddresses);
	}

	/**
	 * Returns the flag of unknown address acceptance.
	 * 
	 * @return Unknown address acceptance
	 */
	public final boolean isAcceptUnknownAddresses() {
		// Unlike the other account flags, this one defaults to false when unset.
		return getBooleanValue(DicomMailAccountColumns.ACCEPT_UNKNOWN_ADDRESSES, false);
	}

	/**
	 * Stores the flag of enable mapping for all users.
	 * 
	 * @param enabledForAllUser Value to set
	 */
	public final void setEnabledForAllUser(final boolean enabledForAllUser) {
		this.data.put(DicomMailAccountColumns.ENABLED_FOR_ALL_USER.toString(), enabledForAllUser);
	}

	/**
	 * Returns the flag of enable mapping for all users.
	 * 
	 * @return Enable mapping for all users
	 */
	public final boolean isEnabledForAllUser() {
		return getBooleanValue(DicomMailAccountColumns.ENABLED_FOR_ALL_USER, true);
	}

	/**
	 * Stores the value of message delete delay days.
	 * 
	 * @param messageDeleteDelayDays Value to set
	 */
	public final void setMessageDeleteDelayDays(final int messageDeleteDelayDays) {
		// Boxed to Integer. getIntegerValue accepts only Integer, so storing a Long here would
		// read back as 0.
		this.data.put(DicomMailAccountColumns.MESSAGE_DELETE_DELAY_DAYS.toString(), messageDeleteDelayDays);
	}

	/**
	 * Returns the value of message delete delay days.
	 * 
	 * @return Message delete delay days
	 */
	public final int getMessageDeleteDelayDays() {
		// Reads 0 when unset.
		return getIntegerValue(DicomMailAccountColumns.MESSAGE_DELETE_DELAY_DAYS);
	}

	/**
	 * Stores the mail address.
	 * 
	 * @param mailAddress Value to set
	 */
	public final void setMailAddress(final String mailAddress) {
		this.data.put(DicomMailAccountColumns.MAIL_ADDRESS.toString(), mailAddress);
	}

	/**
	 * Returns the mail address.
	 * 
	 * @return Mail address
	 */
	public final String getMailAddress() {
		return (String) this.data.get(DicomMailAccountColumns.MAIL_ADDRESS.toString());
	}

	/**
	 * Stores the send user.
	 * 
	 * @param sendUser Value to set
	 */
	public final void setSendUser(final String sendUser) {
		this.data.put(DicomMailAccountColumns.SEND_USER.toString(), sendUser);
	}

	/**
	 * Returns the send user.
	 * 
	 * @return Send user
	 */
	public final String getSendUser() {
		return (String) this.data.get(DicomMailAccountColumns.SEND_USER.toString());
	}

	/**
	 * Stores the send password.
	 * 
	 * @param sendPassword Value to set
	 */
	public final void setSendPassword(final String sendPassword) {
		this.data.put(DicomMailAccountColumns.SEND_PASSWORD.toString(), sendPassword);
	}

	/**
	 * Returns the send password.
	 * 
	 * @return Send password
	 */
	public final String getSendPassword() {
		return (String) this.data.get(DicomMailAccountColumns.SEND_PASSWORD.toString());
	}

	/**
	 * Stores the receive user.
	 * 
	 * @param receiveUser Value to set
	 */
	public final void setReceiveUser(final String receiveUser) {
		this.data.put(DicomMailAccountColumns.RECEIVE_USER.toString(), receiveUser);
	}

	/**
	 * Returns the receive user.
	 * 
	 * @return Receive user
	 */
	public final String getReceiveUser() {
		return (String) this.data.get(DicomMailAccountColumns.RECEIVE_USER.toString());
	}

	/**
	 * Stores the receive password.
	 * 
	 * @param receivePassword Value to set
	 */
	public final void setReceivePassword(final String receivePassword) {
		this.data.put(DicomMailAccountColumns.RECEIVE_PASSWORD.toString(), receivePassword);
	}

	/**
	 * Returns the receive password.
	 * 
	 * @return Receive password
	 */
	public final String getReceivePassword() {
		return (String) this.data.get(DicomMailAccountColumns.RECEIVE_PASSWORD.toString());
	}

	/**
	 * Stores the mail notification address.
	 * 
	 * @param mailNotificationAddress Value to set
	 */
	public final void setMailNotificationAddress(final String mailNotificationAddress) {
		this.data.put(DicomMailAccountColumns.MAIL_NOTIFICATION_ADDRESS.toString(), mailNotificationAddress);
	}

	/**
	 * Returns the mail notification address.
	 * 
	 * @return Notification address
	 */
	public final String getMailNotificationAddress() {
		return (String) this.data.get(DicomMailAccountColumns.MAIL_NOTIFICATION_ADDRESS.toString());
	}

	/**
	 * Returns the flag if object is modified by given object.
	 * 
	 * @param dicomMailAccount Object to check
	 * @return Flag if object is modified by given object
	 */
	public final boolean isModified(final DicomMailAccount dicomMailAccount) {
		/* Check if given object is not null */
		if (dicomMailAccount == null) {
			// A missing counterpart always counts as modified.
			return true;
		}

		/* Check if JIVE account ID status is modified */
		if (getJiveAccountID() != dicomMailAccount.getJiveAccountID()) {
			// Compares through the getters, so a missing value and an explicit 0 compare equal.
			return true;
		}

		/* Check if JIVE network ID status is modified */
		if (getJiveNetworkID() != dicomMailAccount.getJiveNetworkID()) {
			return true;
		}

		/* Check if enabled status is modified */
		if (isEnabled() != dicomMailAccount.isEnabled()) {
			return true;
		}

		/* Check if display name is modified */
		if (!equals(getDisplayName(), dicomMailAccount.getDisplayName())) {
			return true;
		}

		/* Check if running interval is modified */
		if (!equals(getRunningInterval(), dicomMailAccount.getRunningInterval())) {
			return true;
		}

		/* Check if request notification status is modified */
		if (isRequestNotification() != dicomMailAccount.isRequestNotification()) {
			return true;
		}

		/* Check if signature required status is modified */
		if (isSignatureRequired() != dicomMailAccount.isSignatureRequired()) {
			return true;
		}

		/* Check if accept unknown addresses status is modified */
		if (isAcceptUnknownAddresses() != dicomMailAccount.isAcceptUnknownAddresses()) {
			return true;
		}

		/* Check if enable mapping for all user status is modified */
		if (isEnabledForAllUser() != dicomMailAccount.isEnabledForAllUser()) {
			return true;
		}

		/* Check if message delete delay days is modified */
		if (getMessageDeleteDelayDays() != dicomMailAccount.getMessageDeleteDelayDays()) {
			return true;
		}

		/* Check if mail address is modified */
		if (!equals(getMailAddress(), dicomMailAccount.getMailAddress())) {
			return true;
		}

		/* Check if send user is modified */
		if (!equals(getSendUser(), dicomMailAccount.getSendUser())) {
			return true;
		}

		/* Check if send password is modified */
		if (!equals(getSendPassword(), dicomMailAccount.getSendPassword())) {
			return true;
		}

		/* Check if receive user is modified */
		if (!equals(getReceiveUser(), dicomMailAccount.getReceiveUser())) {
			return true;
		}

		/* Check if receive password is modified */
		if (!equals(getReceivePassword(), dicomMailAccount.getReceivePassword())) {
			return true;
		}

		/* Check if mail notification address is modified */
		if (!equals(getMailNotificationAddress(), dicomMailAccount.getMailNotificationAddress())) {
			return true;
		}

		/* In all other cases, this object is not modified by given object */
		return false;
	}

	/**
	 * Compare two objects and return the flag if both objects are equal.
	 * 
	 * @param object0 First object to compare
	 * @param object1 Second object to compare
	 * @return Flag if both objects are equal
	 */
	private boolean equals(final Object object0, final Object object1) {
		// Null-safe comparison: two nulls are equal, but null and an empty string are not.
		return (object0 == object1) || ((object0 != null) && object0.equals(object1));
	}

	/*
	 * ---------- HASH CODE AND EQUALS ----------
	 */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit ID into 32 bits by XOR of its high and low halves. For example, ID 5
		// gives 31 * 1 + 5 = 36, and an unset ID gives 31. Equal objects share the ID, so they
		// share the hash.
		result = prime * result + (int) (getJiveAccountID() ^ (getJiveAccountID() >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		/* Check if reference is to itself */
		if (this == obj) {
			return true;
		}

		/* Check if objects are of same type */
		if (!(obj instanceof DicomMailAccount)) {
			// instanceof also accepts subclasses, as long as their IDs match.
			return false;
		}
		DicomMailAccount other = (DicomMailAccount) obj;

		/* If JIVE account ID is 0 objects can not be equal */
		if (getJiveAccountID() == 0) {
			// Instances without an ID are equal only to themselves by reference, so unsaved
			// accounts do not merge in sets or maps.
			return false;
		}

		/* Check equality of JIVE account ID */
		if (getJiveAccountID() != other.getJiveAccountID()) {
			return false;
		}

		/* Both objects are equal */
		return true;
	}

	@Override
	public String toString() {
		/* Variables declaration */
		DicomMailAccountColumns[] columns = null;
		StringBuilder builder = null;
		boolean first = true;

		/* Get all columns of data object */
		columns = DicomMailAccountColumns.values();

		/* Build data object string representation */
		builder = new StringBuilder();
		builder.append("DicomMailAccount [");
		// Columns print in enum declaration order, not map order, and every column is listed even
		// when unset.
		for (final DicomMailAccountColumns column : columns) {
			/* If first entry */
			if (first) {
				first = false;
			} else {
				// The separator goes before every entry except the first.
				builder.append(", ");
			}

			/* Add data entry */
			builder.append(column);
			builder.append(": ");
			// Prints "null" for a column that was never set.
			builder.append(this.data.get(column.toString()));
		}
		builder.append("]");

		return builder.toString();
	}

}
