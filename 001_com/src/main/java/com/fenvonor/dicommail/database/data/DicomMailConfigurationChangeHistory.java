/*
 * Holds one configuration change history row as a map from column name to value inherited from
 * DatabaseBaseData, with typed accessors keyed by DicomMailConfigurationChangeHistoryColumns. Most
 * columns are strings; jiveChangeID is a long read through getLongValue, and the old and new
 * values are byte arrays read through getByteArrayValue. Identity for equals and hashCode rests on
 * jiveChangeID alone, where 0 counts as no identity, while isModified compares every column,
 * including byte array contents.
 */
package com.fenvonor.dicommail.database.data;

import java.util.Arrays;

public class DicomMailConfigurationChangeHistory extends DatabaseBaseData<DicomMailConfigurationChangeHistory> {
	private static final long serialVersionUID = -9126283203127226699L;

	public static final String OK = "OK";
	public static final String ERROR = "ERROR";
	public static final String IGNORED = "IGNORED";

	public DicomMailConfigurationChangeHistory() {
		super();
	}

	public DicomMailConfigurationChangeHistory(final DicomMailConfigurationChangeHistory dicomMailConfigurationChangeHistory) {
		super(dicomMailConfigurationChangeHistory);
	}

	/* jiveChangeID */
	public final void setJiveChangeID(final long jiveChangeID) {
		// The long is boxed before it is put in the map under the column name jiveChangeID.
		this.data.put(DicomMailConfigurationChangeHistoryColumns.JIVE_CHANGE_ID.toString(), jiveChangeID);
	}

	public final long getJiveChangeID() {
		return getLongValue(DicomMailConfigurationChangeHistoryColumns.JIVE_CHANGE_ID);
	}

	/* changeUser */
	public final void setChangeUser(final String changeUser) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.CHANGE_USER.toString(), changeUser);
	}

	public final String getChangeUser() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.CHANGE_USER.toString());
	}
	
	/* changeDate */
	public final void setChangeDate(final String changeDate) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.CHANGE_DATE.toString(), changeDate);
	}

	public final String getChangeDate() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.CHANGE_DATE.toString());
	}
	
	/* changeAction */
	public final void setChangeAction(final String changeAction) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.CHANGE_ACTION.toString(), changeAction);
	}

	public final String getChangeAction() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.CHANGE_ACTION.toString());
	}
	
	/* changeKey */
	public final void setChangeKey(final String changeKey) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.CHANGE_KEY.toString(), changeKey);
	}

	public final String getChangeKey() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.CHANGE_KEY.toString());
	}
	
	/* changeStatus */
	public final void setChangeStatus(final String changeStatus) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.CHANGE_STATUS.toString(), changeStatus);
	}

	public final String getChangeStatus() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.CHANGE_STATUS.toString());
	}
	
	/* changeSignature */
	public final void setChangeSignature(final String changeSignature) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.CHANGE_SIGNATURE.toString(), changeSignature);
	}

	public final String getChangeSignature() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.CHANGE_SIGNATURE.toString());
	}
	
	/* sendDate */
	public final void setSendDate(final String sendDate) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.SEND_DATE.toString(), sendDate);
	}

	public final String getSendDate() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.SEND_DATE.toString());
	}
	
	/* recipient */
	public final void setRecipient(final String recipient) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.RECIPIENT.toString(), recipient);
	}

	public final String getRecipient() {
		return (String) data.get(DicomMailConfigurationChangeHistoryColumns.RECIPIENT.toString());
	}
	
	/* oldValue */
	public final void setOldValue(final byte[] oldValue) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.OLD_VALUE.toString(), oldValue);
	}

	public final byte[] getOldValue() {
		return getByteArrayValue(DicomMailConfigurationChangeHistoryColumns.OLD_VALUE);
	}
	
	/* newValue */
	public final void setNewValue(final byte[] newValue) {
		this.data.put(DicomMailConfigurationChangeHistoryColumns.NEW_VALUE.toString(), newValue);
	}

	public final byte[] getNewValue() {
		return getByteArrayValue(DicomMailConfigurationChangeHistoryColumns.NEW_VALUE);
	}
	
	/**
	 * Returns true when the other record is null or at the first column that differs. String
	 * columns use the null-safe equals below; the two byte array columns use Arrays.equals, which
	 * compares length and contents, because byte[].equals would only compare references.
	 * Arrays.equals also treats two null arrays as equal, so two records that both lack an old
	 * value match on that column.
	 */
	public final boolean isModified(final DicomMailConfigurationChangeHistory dicomMailConfigurationChangeHistory) {
		if (dicomMailConfigurationChangeHistory == null)
			return true;

		if (getJiveChangeID() != dicomMailConfigurationChangeHistory.getJiveChangeID())
			return true;
		if (equals(getChangeUser(), dicomMailConfigurationChangeHistory.getChangeUser()) == false)
			return true;
		if (equals(getChangeDate(), dicomMailConfigurationChangeHistory.getChangeDate()) == false)
			return true;
		if (equals(getChangeAction(), dicomMailConfigurationChangeHistory.getChangeAction()) == false)
			return true;
		if (equals(getChangeKey(), dicomMailConfigurationChangeHistory.getChangeKey()) == false)
			return true;
		if (equals(getChangeStatus(), dicomMailConfigurationChangeHistory.getChangeStatus()) == false)
			return true;
		if (equals(getChangeSignature(), dicomMailConfigurationChangeHistory.getChangeSignature()) == false)
			return true;
		if (equals(getSendDate(), dicomMailConfigurationChangeHistory.getSendDate()) == false)
			return true;
		if (equals(getRecipient(), dicomMailConfigurationChangeHistory.getRecipient()) == false)
			return true;
		if (Arrays.equals(getOldValue(), dicomMailConfigurationChangeHistory.getOldValue()) == false)
			return true;
		if (Arrays.equals(getNewValue(), dicomMailConfigurationChangeHistory.getNewValue()) == false)
			return true;

		return false;
	}

	/**
	 * Two nulls are equal, a null and a non-null are not; this overloads equals(Object) rather
	 * than overriding it.
	 */
	private boolean equals(final Object left, final Object right) {
		return (left == right) || (left != null && left.equals(right));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long jiveChangeID = getJiveChangeID();
		// Folds the 64-bit ID into an int by XOR of its high and low halves, as Long.hashCode
		// does. Example: ID 5 gives 5, so the result is 31 + 5 = 36; ID 4294967296 (2 to the 32nd)
		// gives 1, so 32.
		result = prime * result + (int) (jiveChangeID ^ (jiveChangeID >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomMailConfigurationChangeHistory))
			return false;
		DicomMailConfigurationChangeHistory dicomMailConfigurationChangeHistory = (DicomMailConfigurationChangeHistory) obj;
		// An ID of 0 means the record has no identity yet, so it equals only itself by reference;
		// distinct records are equal exactly when they share a non-zero ID, whatever their other
		// columns hold.
		if (getJiveChangeID() == 0) {
			return false;
		} else if (getJiveChangeID() != dicomMailConfigurationChangeHistory.getJiveChangeID())
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints each column in enum order; byte array columns print through Object.toString as a
		// type tag and hash rather than their contents, and absent columns print as null.
		DicomMailConfigurationChangeHistoryColumns dicomMailConfigurationChangeHistoryColumns[] = DicomMailConfigurationChangeHistoryColumns.values();
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		
		sb.append("DicomMailConfigurationChangeHistory [");
		for(DicomMailConfigurationChangeHistoryColumns dicomMailConfigurationChangeHistoryColumn : dicomMailConfigurationChangeHistoryColumns) {
			if(first) {
				first = false;
			} else {
				sb.append(", ");
			}
			
			sb.append(dicomMailConfigurationChangeHistoryColumn);
			sb.append(": ");
			sb.append(data.get(dicomMailConfigurationChangeHistoryColumn.toString()));
		}
		sb.append("]");
		
		return sb.toString();
	}
}
