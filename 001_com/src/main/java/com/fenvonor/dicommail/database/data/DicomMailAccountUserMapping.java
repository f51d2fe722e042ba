package com.fenvonor.dicommail.database.data;

/**
 * Implementation of a user assignment to an account.
 * 
 *
 */
public class DicomMailAccountUserMapping extends DatabaseBaseData<DicomMailAccountUserMapping> {

	/** Serial version UID. */
	private static final long serialVersionUID = 8568378789926495776L;

	/**
	 * Initialize data.
	 */
	public DicomMailAccountUserMapping() {
		super();
	}

	/**
	 * Initialize data with an existing instance.
	 *
	 * @param data Existing instance
	 */
	public DicomMailAccountUserMapping(final DicomMailAccountUserMapping data) {
		// The copy has its own map but shares the stored values with the source.
		super(data);
	}

	/**
	 * Stores the JIVE account user ID.
	 * 
	 * @param jiveAccountUserID JIVE account user ID to set
	 */
	public final void setJiveAccountUserID(final long jiveAccountUserID) {
		// Boxed to Long so that getLongValue recognises it.
		this.data.put(DicomMailAccountUserMappingColumns.JIVE_ACCOUNT_USER_ID.toString(), jiveAccountUserID);
	}

	/**
	 * Returns the JIVE account user ID.
	 * 
	 * @return Jive account user ID
	 */
	public final long getJiveAccountUserID() {
		// Reads 0 when unset. equals treats 0 as a mapping without an ID.
		return getLongValue(DicomMailAccountUserMappingColumns.JIVE_ACCOUNT_USER_ID);
	}

	/**
	 * Stores the JIVE account ID.
	 * 
	 * @param jiveAccountID JIVE account ID to set
	 */
	public final void setJiveAccountID(final long jiveAccountID) {
		this.data.put(DicomMailAccountUserMappingColumns.JIVE_ACCOUNT_ID.toString(), jiveAccountID);
	}

	/**
	 * Returns the JIVE account ID.
	 * 
	 * @return Jive account ID
	 */
	public final long getJiveAccountID() {
		return getLongValue(DicomMailAccountUserMappingColumns.JIVE_ACCOUNT_ID);
	}

	/**
	 * Stores the user group.
	 * 
	 * @param userGroup Value to set
	 */
	public final void setUserGroup(final String userGroup) {
		this.data.put(DicomMailAccountUserMappingColumns.USER_GROUP.toString(), userGroup);
	}

	/**
	 * Returns the user group.
	 * 
	 * @return User group
	 */
	public final String getUserGroup() {
		return (String) this.data.get(DicomMailAccountUserMappingColumns.USER_GROUP.toString());
	}

	/**
	 * Stores the user name.
	 * 
	 * @param userName Value to set
	 */
	public final void setUserName(final String userName) {
		this.data.put(DicomMailAccountUserMappingColumns.USER_NAME.toString(), userName);
	}

	/**
	 * Returns the user name.
	 * 
	 * @return User name
	 */
	public final String getUserName() {
		return (String) this.data.get(DicomMailAccountUserMappingColumns.USER_NAME.toString());
	}

	/**
	 * Stores the enabled flag.
	 * 
	 * @param enabled Value to set
	 */
	public final void setEnabled(final boolean enabled) {
		this.data.put(DicomMailAccountUserMappingColumns.ENABLED.toString(), enabled);
	}

	/**
	 * Returns the enabled flag.
	 * 
	 * @return Enabled flag
	 */
	public final boolean isEnabled() {
		// Defaults to false, unlike the account's enabled flag, which defaults to true.
		return getBooleanValue(DicomMailAccountUserMappingColumns.ENABLED, false);
	}

	/**
	 * Returns the flag if object is modified by given object.
	 * 
	 * @param dicomMailAccount Object to check
	 * @return Flag if object is modified by given object
	 */
	public final boolean isModified(final DicomMailAccountUserMapping dicomMailAccount) {
		/* Check if given object is not null */
		if (dicomMailAccount == null) {
			// A missing counterpart always counts as modified.
			return true;
		}

		/* Check if JIVE account user ID status is modified */
		if (getJiveAccountUserID() != dicomMailAccount.getJiveAccountUserID()) {
			// Compares through the getters, so a missing ID and an explicit 0 compare equal.
			return true;
		}

		/* Check if JIVE account ID status is modified */
		if (getJiveAccountID() != dicomMailAccount.getJiveAccountID()) {
			return true;
		}

		/* Check if user group is modified */
		if (!equals(getUserGroup(), dicomMailAccount.getUserGroup())) {
			return true;
		}

		/* Check if user name is modified */
		if (!equals(getUserName(), dicomMailAccount.getUserName())) {
			return true;
		}

		/* Check if enabled is modified */
		if (isEnabled() != dicomMailAccount.isEnabled()) {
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
		// High and low 32 bits XORed. For example, ID 3 gives 31 + 3 = 34, and an unset ID gives
		// 31.
		result = prime * result + (int) (getJiveAccountUserID() ^ (getJiveAccountUserID() >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		/* Check if reference is to itself */
		if (this == obj) {
			return true;
		}

		/* Check if objects are of same type */
		if (!(obj instanceof DicomMailAccountUserMapping)) {
			return false;
		}
		DicomMailAccountUserMapping other = (DicomMailAccountUserMapping) obj;

		/* If Jive account user ID is 0 objects can not be equal */
		if (getJiveAccountUserID() == 0) {
			// Instances without an ID are equal only to themselves by reference.
			return false;
		}

		/* Check equality of JIVE account user ID */
		if (getJiveAccountUserID() != other.getJiveAccountUserID()) {
			return false;
		}

		/* Both objects are equal */
		return true;
	}

	@Override
	public String toString() {
		/* Variables declaration */
		DicomMailAccountUserMappingColumns[] columns = null;
		StringBuilder builder = null;
		boolean first = true;

		/* Get all columns of data object */
		columns = DicomMailAccountUserMappingColumns.values();

		/* Build data object string representation */
		builder = new StringBuilder();
		builder.append("DicomMailAccountUserMapping [");
		// Columns print in enum declaration order, and unset ones show as "null".
		for (final DicomMailAccountUserMappingColumns column : columns) {
			/* If first entry */
			if (first) {
				first = false;
			} else {
				builder.append(", ");
			}

			/* Add data entry */
			builder.append(column);
			builder.append(": ");
			builder.append(this.data.get(column.toString()));
		}
		builder.append("]");

		return builder.toString();
	}

}
