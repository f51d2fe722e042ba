/*
 * Holds one participant-information row in the inherited data map, keyed by the column names from
 * DicomMailParticipantInformationColumns, with a typed setter and getter per column. String
 * getters cast the raw map entry, while the ID and order number go through the inherited
 * getLongValue and getIntegerValue helpers. Identity rests on jiveParticipantInformationID alone:
 * hashCode and equals use only that key, whereas isModified compares every column to tell whether
 * a stored copy differs.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailParticipantInformation extends DatabaseBaseData<DicomMailParticipantInformation> {

	private static final long serialVersionUID = 1700051069496298852L;

	/**
	 * Standard default constructor.
	 * Creates a new instance of DicomMailParticipantInformation.
	 */
	public DicomMailParticipantInformation() {
		super();
	}

	/**
	 * Copy constructor.  Creates a new instance of DicomMailParticipantInformation of given DicomMailParticipantInformation instance.
	 * Copies all entries of given <code>jiveParticipantInformation</code> for the new instance.
	 *
	 * @param jiveParticipantInformation The DicomMailParticipantInformation to copy.
	 * @see DatabaseBaseData#DatabaseBaseData(DatabaseBaseData)
	 */
	public DicomMailParticipantInformation(DicomMailParticipantInformation jiveParticipantInformation) {
		super(jiveParticipantInformation);
	}

	public final void setJiveParticipantInformationID(long jiveParticipantInformationID) {
		// The value is autoboxed to Long and stored under the column name that the constant's
		// toString yields.
		data.put(DicomMailParticipantInformationColumns.JIVE_PARTICIPANT_INFORMATION_ID.toString(), jiveParticipantInformationID);
	}

	public final long getJiveParticipantInformationID() {
		return getLongValue(DicomMailParticipantInformationColumns.JIVE_PARTICIPANT_INFORMATION_ID);
	}

	public final void setParticipantID(String participantID) {
		data.put(DicomMailParticipantInformationColumns.PARTICIPANT_ID.toString(), participantID);
	}

	public final String getParticipantID() {
		// Plain cast of the raw entry, so it returns null when nothing was stored under
		// participantID, and a non-String value under that key would throw ClassCastException.
		return (String) data.get(DicomMailParticipantInformationColumns.PARTICIPANT_ID.toString());
	}

	public final void setOrderNumber(int orderNumber) {
		data.put(DicomMailParticipantInformationColumns.ORDER_NUMBER.toString(), orderNumber);
	}

	public final int getOrderNumber() {
		return getIntegerValue(DicomMailParticipantInformationColumns.ORDER_NUMBER);
	}

	public final void setRealLifeEmailAddress(String realLifeEmailAddress) {
		data.put(DicomMailParticipantInformationColumns.REAL_LIFE_EMAIL_ADDRESS.toString(), realLifeEmailAddress);
	}

	public final String getRealLifeEmailAddress() {
		return (String) data.get(DicomMailParticipantInformationColumns.REAL_LIFE_EMAIL_ADDRESS.toString());
	}

	public final void setFax(String fax) {
		data.put(DicomMailParticipantInformationColumns.FAX.toString(), fax);
	}

	public final String getFax() {
		return (String) data.get(DicomMailParticipantInformationColumns.FAX.toString());
	}

	public final void setMobile(String mobile) {
		data.put(DicomMailParticipantInformationColumns.MOBILE.toString(), mobile);
	}

	public final String getMobile() {
		return (String) data.get(DicomMailParticipantInformationColumns.MOBILE.toString());
	}

	public final void setPhone(String phone) {
		data.put(DicomMailParticipantInformationColumns.PHONE.toString(), phone);
	}

	public final String getPhone() {
		return (String) data.get(DicomMailParticipantInformationColumns.PHONE.toString());
	}

	public final void setPager(String pager) {
		data.put(DicomMailParticipantInformationColumns.PAGER.toString(), pager);
	}

	public final String getPager() {
		return (String) data.get(DicomMailParticipantInformationColumns.PAGER.toString());
	}

	public final void setWebsite(String website) {
		data.put(DicomMailParticipantInformationColumns.WEBSITE.toString(), website);
	}

	public final String getWebsite() {
		return (String) data.get(DicomMailParticipantInformationColumns.WEBSITE.toString());
	}

	public final void setComment(String comment) {
		data.put(DicomMailParticipantInformationColumns.COMMENT.toString(), comment);
	}

	public final String getComment() {
		return (String) data.get(DicomMailParticipantInformationColumns.COMMENT.toString());
	}

	/**
	 * Checks the columns in enum order and returns true on the first mismatch, so the order
	 * affects only how soon it stops, not the result; a null argument counts as modified. Numeric
	 * columns are compared through their getters, string columns through the null-safe helper
	 * below. Example: both phones null, this fax "1" and the other fax null gives true at the fax
	 * check.
	 */
	public final boolean isModified(DicomMailParticipantInformation o) {
		if (o == null) {
			return true;
		}

		if (getJiveParticipantInformationID() != o.getJiveParticipantInformationID()) {
			return true;
		}
		if (!equals(getParticipantID(), o.getParticipantID())) {
			return true;
		}

		if (getOrderNumber() != o.getOrderNumber()) {
			return true;
		}

		if (!equals(getRealLifeEmailAddress(), o.getRealLifeEmailAddress())) {
			return true;
		}
		if (!equals(getFax(), o.getFax())) {
			return true;
		}
		if (!equals(getMobile(), o.getMobile())) {
			return true;
		}
		if (!equals(getPhone(), o.getPhone())) {
			return true;
		}
		if (!equals(getPager(), o.getPager())) {
			return true;
		}
		if (!equals(getWebsite(), o.getWebsite())) {
			return true;
		}
		if (!equals(getComment(), o.getComment())) {
			return true;
		}

		return false;
	}

	/**
	 * Null-safe comparison: two nulls are equal through a == b, a null against a non-null is
	 * unequal, otherwise a.equals(b) decides.
	 */
	private boolean equals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit ID into an int the same way Long.hashCode does; for example ID 5 gives
		// 31 * 1 + 5 = 36. Using only the ID keeps it consistent with equals.
		final int prime = 31;
		int result = 1;
		long id = getJiveParticipantInformationID();
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof DicomMailParticipantInformation)) {
			return false;
		}
		DicomMailParticipantInformation other = (DicomMailParticipantInformation) obj;
		// An ID of 0 never matches, so two distinct instances both holding 0 are unequal and such
		// an instance only equals itself.
		if (getJiveParticipantInformationID() == 0) {
			return false;
		}
		if (getJiveParticipantInformationID() != other.getJiveParticipantInformationID()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Lists every column in enum declaration order as "name: value", where an entry never set
		// prints as null, e.g. "DicomMailParticipantInformation [jiveParticipantInformationID: 7,
		// participantID: null, ...]".
		boolean first = true;
		DicomMailParticipantInformationColumns[] keys = DicomMailParticipantInformationColumns.values();
		StringBuilder sb = new StringBuilder();

		sb.append("DicomMailParticipantInformation [");
		for (DicomMailParticipantInformationColumns key : keys) {
			// The flag keeps the separator off before the first column.
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(key);
			sb.append(": ");
			sb.append(data.get(key.toString()));
		}
		sb.append("]");
		return sb.toString();
	}
}
