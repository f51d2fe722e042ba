package com.fenvonor.dicommail.database.data;

/**
 * Implementation of an assignment of a certificate to an account.
 * 
 *
 */
public class DicomMailAccountCertficateAssignment extends DatabaseBaseData<DicomMailAccountCertficateAssignment> {

	/** Serial version UID. */
	private static final long serialVersionUID = 275581114162444791L;

	/**
	 * Initialize data.
	 */
	public DicomMailAccountCertficateAssignment() {
		super();
	}

	/**
	 * Initialize data with an existing instance.
	 *
	 * @param data Existing instance
	 */
	public DicomMailAccountCertficateAssignment(final DicomMailAccountCertficateAssignment data) {
		// The copy has its own map but shares the stored values with the source.
		super(data);
	}

	/**
	 * Stores the JIVE account certificate assignment ID.
	 * 
	 * @param jiveAccountCertficateAssignmentID JIVE account certificate assignment ID to set
	 */
	public final void setJiveAccountCertficateAssignmentID(final long jiveAccountCertficateAssignmentID) {
		// Boxed to Long so that getLongValue recognises it. The key is the column name.
		this.data.put(DicomMailAccountCertficateAssignmentColumns.JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID.toString(),
			jiveAccountCertficateAssignmentID);
	}

	/**
	 * Returns the JIVE account certificate assignment ID.
	 * 
	 * @return JIVE account certificate assignment ID
	 */
	public final long getJiveAccountCertficateAssignmentID() {
		// Reads 0 when unset. equals treats 0 as an assignment without an ID.
		return getLongValue(DicomMailAccountCertficateAssignmentColumns.JIVE_ACCOUNT_CERTFICATE_ASSIGNMENT_ID);
	}

	/**
	 * Stores the Jive account ID.
	 * 
	 * @param jiveAccountID Jive account ID to set
	 */
	public final void setJiveAccountID(final long jiveAccountID) {
		this.data.put(DicomMailAccountCertficateAssignmentColumns.JIVE_ACCOUNT_ID.toString(), jiveAccountID);
	}

	/**
	 * Returns the Jive account ID.
	 * 
	 * @return Jive account ID
	 */
	public final long getJiveAccountID() {
		return getLongValue(DicomMailAccountCertficateAssignmentColumns.JIVE_ACCOUNT_ID);
	}

	/**
	 * Stores the certificate format.
	 * 
	 * @param certificateFormat Value to set
	 */
	public final void setCertificateFormat(final int certificateFormat) {
		this.data.put(DicomMailAccountCertficateAssignmentColumns.CERTIFICATE_FORMAT.toString(), certificateFormat);
	}

	/**
	 * Returns the certificate format.
	 * 
	 * @return Certificate format
	 */
	public final int getCertificateFormat() {
		// Reads 0 when unset, and also when the stored value is not an Integer.
		return getIntegerValue(DicomMailAccountCertficateAssignmentColumns.CERTIFICATE_FORMAT);
	}

	/**
	 * Stores the certificate ID.
	 * 
	 * @param certificateID Value to set
	 */
	public final void setCertificateID(final String certificateID) {
		this.data.put(DicomMailAccountCertficateAssignmentColumns.CERTIFICATE_ID.toString(), certificateID);
	}

	/**
	 * Returns the certificate ID.
	 * 
	 * @return Certificate ID
	 */
	public final String getCertificateID() {
		return (String) this.data.get(DicomMailAccountCertficateAssignmentColumns.CERTIFICATE_ID.toString());
	}

	/**
	 * Stores the password.
	 * 
	 * @param password Value to set
	 */
	public final void setPassword(final String password) {
		this.data.put(DicomMailAccountCertficateAssignmentColumns.PASSWORD.toString(), password);
	}

	/**
	 * Returns the password.
	 * 
	 * @return Password
	 */
	public final String getPassword() {
		return (String) this.data.get(DicomMailAccountCertficateAssignmentColumns.PASSWORD.toString());
	}

	/**
	 * Stores the flag of signature key.
	 * 
	 * @param signatureKey Value to set
	 */
	public final void setSignatureKey(final boolean signatureKey) {
		this.data.put(DicomMailAccountCertficateAssignmentColumns.SIGNATURE_KEY.toString(), signatureKey);
	}

	/**
	 * Returns the flag of signature key.
	 * 
	 * @return Signature key
	 */
	public final boolean isSignatureKey() {
		// Defaults to false when unset.
		return getBooleanValue(DicomMailAccountCertficateAssignmentColumns.SIGNATURE_KEY, false);
	}

	/**
	 * Returns the flag if object is modified by given object.
	 * 
	 * @param dicomMailAccount Object to check
	 * @return Flag if object is modified by given object
	 */
	public final boolean isModified(final DicomMailAccountCertficateAssignment dicomMailAccount) {
		/* Check if given object is not null */
		if (dicomMailAccount == null) {
			// A missing counterpart always counts as modified.
			return true;
		}

		/* Check if JIVE account certificate assignment ID is modified */
		if (getJiveAccountCertficateAssignmentID() != dicomMailAccount.getJiveAccountCertficateAssignmentID()) {
			// The assignment ID is compared too, so two copies with equal content but different
			// IDs count as modified.
			return true;
		}

		/* Check if JIVE account ID status is modified */
		if (getJiveAccountID() != dicomMailAccount.getJiveAccountID()) {
			return true;
		}

		/* Check if certificate format is modified */
		if (getCertificateFormat() != dicomMailAccount.getCertificateFormat()) {
			return true;
		}

		/* Check if certificate ID is modified */
		if (!equals(getCertificateID(), dicomMailAccount.getCertificateID())) {
			return true;
		}

		/* Check if password is modified */
		if (!equals(getPassword(), dicomMailAccount.getPassword())) {
			return true;
		}

		/* Check if signature key is modified */
		if (isSignatureKey() != dicomMailAccount.isSignatureKey()) {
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
		// High and low 32 bits XORed. For example, ID 7 gives 31 + 7 = 38, and an unset ID gives
		// 31.
		result = prime * result
				+ (int) (getJiveAccountCertficateAssignmentID() ^ (getJiveAccountCertficateAssignmentID() >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		/* Check if reference is to itself */
		if (this == obj) {
			return true;
		}

		/* Check if objects are of same type */
		if (!(obj instanceof DicomMailAccountCertficateAssignment)) {
			return false;
		}
		DicomMailAccountCertficateAssignment other = (DicomMailAccountCertficateAssignment) obj;

		/* If Jive account certificate assignment ID is 0 objects can not be equal */
		if (getJiveAccountCertficateAssignmentID() == 0) {
			// Instances without an ID are equal only to themselves by reference, so unsaved
			// assignments do not merge in sets.
			return false;
		}

		/* Check equality of JIVE account certificate assignment ID */
		if (getJiveAccountCertficateAssignmentID() != other.getJiveAccountCertficateAssignmentID()) {
			return false;
		}

		/* Both objects are equal */
		return true;
	}

	@Override
	public String toString() {
		/* Variables declaration */
		DicomMailAccountCertficateAssignmentColumns[] columns = null;
		StringBuilder builder = null;
		boolean first = true;

		/* Get all columns of data object */
		columns = DicomMailAccountCertficateAssignmentColumns.values();

		/* Build data object string representation */
		builder = new StringBuilder();
		builder.append("DicomMailAccountCertficateAssignment [");
		// Columns print in enum declaration order, including the unset ones as "null".
		for (final DicomMailAccountCertficateAssignmentColumns column : columns) {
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
