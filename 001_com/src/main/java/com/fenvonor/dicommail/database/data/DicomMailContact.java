/*
 * Holds one contact row as a map from column name to value inherited from DatabaseBaseData, with
 * typed accessors keyed by DicomMailContactColumns. Three long IDs, two strings, an int order
 * number and an enabled flag make up the row. equals and hashCode rest on jiveContactID alone,
 * with 0 meaning no identity, while isModified compares all seven columns.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailContact extends DatabaseBaseData<DicomMailContact> {
	private static final long serialVersionUID = 8416536864184159815L;

	public DicomMailContact() {
		super();
	}

	public DicomMailContact(final DicomMailContact dicomMailContact) {
		super(dicomMailContact);
	}

	/* jiveContactID */
	public final void setJiveContactID(final long jiveContactID) {
		this.data.put(DicomMailContactColumns.JIVE_CONTACT_ID.toString(), jiveContactID);
	}

	public final long getJiveContactID() {
		return getLongValue(DicomMailContactColumns.JIVE_CONTACT_ID);
	}

	/* jiveNetworkID */
	public final void setJiveNetworkID(final long jiveNetworkID) {
		this.data.put(DicomMailContactColumns.JIVE_NETWORK_ID.toString(), jiveNetworkID);
	}

	public final long getJiveNetworkID() {
		return getLongValue(DicomMailContactColumns.JIVE_NETWORK_ID);
	}

	/* jiveAccountID */
	public final void setJiveAccountID(final long jiveAccountID) {
		this.data.put(DicomMailContactColumns.JIVE_ACCOUNT_ID.toString(), jiveAccountID);
	}

	public final long getJiveAccountID() {
		return getLongValue(DicomMailContactColumns.JIVE_ACCOUNT_ID);
	}

	/* participantID */
	public final void setParticipantID(final String participantID) {
		this.data.put(DicomMailContactColumns.PARTICIPANT_ID.toString(), participantID);
	}

	public final String getParticipantID() {
		return (String) data.get(DicomMailContactColumns.PARTICIPANT_ID.toString());
	}

	/* connectionID */
	public final void setConnectionID(final String connectionID) {
		this.data.put(DicomMailContactColumns.CONNECTION_ID.toString(), connectionID);
	}

	public final String getConnectionID() {
		return (String) data.get(DicomMailContactColumns.CONNECTION_ID.toString());
	}
	
	/* orderNumber */
	public final void setOrderNumber(final int orderNumber) {
		this.data.put(DicomMailContactColumns.ORDER_NUMBER.toString(), orderNumber);
	}

	public final int getOrderNumber() {
		// Read through getIntegerValue instead of a cast, just as the long ID getters use
		// getLongValue.
		return getIntegerValue(DicomMailContactColumns.ORDER_NUMBER);
	}
	
	/* enabled */
	public final void setEnabled(final boolean enabled) {
		this.data.put(DicomMailContactColumns.ENABLED.toString(), enabled);
	}

	public final boolean isEnabled() {
		// Passes false as the fallback argument, whereas DicomMailAddress.isEnabled passes true.
		return getBooleanValue(DicomMailContactColumns.ENABLED, false);
	}
	
	/**
	 * Returns true for a null argument or at the first differing column, checked in enum order;
	 * the two string IDs use the null-safe equals below. Example: contacts alike except
	 * orderNumber 1 versus 2 return true at that check.
	 */
	public final boolean isModified(final DicomMailContact dicomMailContact) {
		if(dicomMailContact == null) return true;

		if(getJiveContactID() != dicomMailContact.getJiveContactID()) return true;
		if(getJiveNetworkID() != dicomMailContact.getJiveNetworkID()) return true;
		if(getJiveAccountID() != dicomMailContact.getJiveAccountID()) return true;
		if(equals(getParticipantID(), dicomMailContact.getParticipantID()) == false) return true;
		if(equals(getConnectionID(), dicomMailContact.getConnectionID()) == false) return true;
		if(getOrderNumber() != dicomMailContact.getOrderNumber()) return true;
		if(isEnabled() != dicomMailContact.isEnabled()) return true;
		
		return false;
	}

	/**
	 * Two nulls are equal, a null and a non-null are not; it overloads rather than overrides
	 * equals(Object).
	 */
	private boolean equals(final Object left, final Object right) {
		return (left == right) || (left != null && left.equals(right));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long jiveContactID = getJiveContactID();
		// XOR of the ID's high and low 32 bits, as Long.hashCode does; ID 7 gives 31 + 7 = 38.
		result = prime * result + (int) (jiveContactID ^ (jiveContactID >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomMailContact))
			return false;
		DicomMailContact dicomMailContact = (DicomMailContact) obj;
		// A zero jiveContactID counts as unset, so such a contact equals only itself by reference;
		// otherwise equality is a matching jiveContactID regardless of the other columns.
		if (getJiveContactID() == 0) {
			return false;
		} else if (getJiveContactID() != dicomMailContact.getJiveContactID())
			return false;
		return true;
	}

	@Override
	public String toString() {
		DicomMailContactColumns dicomMailContactColumns[] = DicomMailContactColumns.values();
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		
		sb.append("DicomMailContact [");
		for(DicomMailContactColumns dicomMailContactColumn : dicomMailContactColumns) {
			if(first) {
				first = false;
			} else {
				sb.append(", ");
			}
			
			sb.append(dicomMailContactColumn);
			sb.append(": ");
			sb.append(data.get(dicomMailContactColumn.toString()));
		}
		sb.append("]");
		
		return sb.toString();
	}
}
