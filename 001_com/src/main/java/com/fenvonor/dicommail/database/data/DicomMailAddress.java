/*
 * Holds one mail-address row as a map from column name to value, inherited as data from
 * DatabaseBaseData, with typed setters and getters keyed by DicomMailAddressColumns entries.
 * Setters put boxed values under the column's name, and getters either cast them back or read them
 * through the base class helpers. Identity for equals and hashCode rests on connectionID alone,
 * while isModified compares every column to find any change between two copies of a row.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailAddress extends DatabaseBaseData<DicomMailAddress> {
	private static final long serialVersionUID = -480330302857294512L;

	public DicomMailAddress() {
		super();
	}

	public DicomMailAddress(final DicomMailAddress dicomMailAddress) {
		super(dicomMailAddress);
	}

	/* connectionID */
	public final void setConnectionID(final String connectionID) {
		// Each setter keys the map by the column's name, because DicomMailAddressColumns.toString
		// returns the column name rather than the constant name.
		this.data.put(DicomMailAddressColumns.CONNECTION_ID.toString(), connectionID);
	}

	public final String getConnectionID() {
		return (String) data.get(DicomMailAddressColumns.CONNECTION_ID.toString());
	}
	
	/* mailAddress */
	public final void setMailAddress(final String mailAddress) {
		this.data.put(DicomMailAddressColumns.MAIL_ADDRESS.toString(), mailAddress);
	}

	public final String getMailAddress() {
		return (String) data.get(DicomMailAddressColumns.MAIL_ADDRESS.toString());
	}

	/* certificateFormat */
	public final void setCertificateFormat(final int certificateFormat) {
		this.data.put(DicomMailAddressColumns.CERTIFICATE_FORMAT.toString(), certificateFormat);
	}

	public final int getCertificateFormat() {
		// Integer and long columns are read through base class helpers instead of a direct cast,
		// unlike the string columns.
		return getIntegerValue(DicomMailAddressColumns.CERTIFICATE_FORMAT);
	}
	
	/* certificateID */
	public final void setCertificateID(final String certificateID) {
		this.data.put(DicomMailAddressColumns.CERTIFICATE_ID.toString(), certificateID);
	}

	public final String getCertificateID() {
		return (String) data.get(DicomMailAddressColumns.CERTIFICATE_ID.toString());
	}
	
	/* enabled */
	public final void setEnabled(final boolean enabled) {
		this.data.put(DicomMailAddressColumns.ENABLED.toString(), enabled);
	}

	public final boolean isEnabled() {
		// Passes true as the fallback argument, while isDeleted passes false and
		// DicomMailContact.isEnabled also passes false.
		return getBooleanValue(DicomMailAddressColumns.ENABLED, true);
	}
	
	/* deleted */
	public final void setDeleted(final boolean deleted) {
		this.data.put(DicomMailAddressColumns.DELETED.toString(), deleted);
	}

	public final boolean isDeleted() {
		return getBooleanValue(DicomMailAddressColumns.DELETED, false);
	}
	
	/* lastUpdateDate */
	public final void setLastUpdateDate(final String lastUpdateDate) {
		this.data.put(DicomMailAddressColumns.LAST_UPDATE_DATE.toString(), lastUpdateDate);
	}

	public final String getLastUpdateDate() {
		return (String) data.get(DicomMailAddressColumns.LAST_UPDATE_DATE.toString());
	}
	
	/* lastUpdateFrom */
	public final void setLastUpdateFrom(final String lastUpdateFrom) {
		this.data.put(DicomMailAddressColumns.LAST_UPDATE_FROM.toString(), lastUpdateFrom);
	}

	public final String getLastUpdateFrom() {
		return (String) data.get(DicomMailAddressColumns.LAST_UPDATE_FROM.toString());
	}

	/* lastUpdateRevisionSystemID */
	public final void setLastUpdateRevisionSystemID(final String lastUpdateRevisionSystemID) {
		this.data.put(DicomMailAddressColumns.LAST_UPDATE_REVISION_SYSTEM_ID.toString(), lastUpdateRevisionSystemID);
	}

	public final String getLastUpdateRevisionSystemID() {
		return (String) data.get(DicomMailAddressColumns.LAST_UPDATE_REVISION_SYSTEM_ID.toString());
	}

	/* lastUpdateRevisionNumber */
	public final void setLastUpdateRevisionNumber(final long lastUpdateRevisionNumber) {
		this.data.put(DicomMailAddressColumns.LAST_UPDATE_REVISION_NUMBER.toString(), lastUpdateRevisionNumber);
	}

	public final long getLastUpdateRevisionNumber() {
		return getLongValue(DicomMailAddressColumns.LAST_UPDATE_REVISION_NUMBER);
	}

	/**
	 * Returns true when the other record is null or at the first column that differs, checking
	 * columns in the order the enum declares them; object columns go through the null-safe
	 * two-argument equals below. Example: two records alike except certificateFormat 1 versus 2
	 * stop at that check and return true.
	 */
	public final boolean isModified(final DicomMailAddress dicomMailAddress) {
		if(dicomMailAddress == null) return true;

		if(equals(getConnectionID(), dicomMailAddress.getConnectionID()) == false) return true;
		if(equals(getMailAddress(), dicomMailAddress.getMailAddress()) == false) return true;
		if(getCertificateFormat() != dicomMailAddress.getCertificateFormat()) return true;
		if(equals(getCertificateID(), dicomMailAddress.getCertificateID()) == false) return true;
		if(isEnabled() != dicomMailAddress.isEnabled()) return true;
		if(isDeleted() != dicomMailAddress.isDeleted()) return true;
		if(equals(getLastUpdateDate(), dicomMailAddress.getLastUpdateDate()) == false) return true;
		if(equals(getLastUpdateFrom(), dicomMailAddress.getLastUpdateFrom()) == false) return true;
		if(equals(getLastUpdateRevisionSystemID(), dicomMailAddress.getLastUpdateRevisionSystemID()) == false) return true;
		if(getLastUpdateRevisionNumber() != dicomMailAddress.getLastUpdateRevisionNumber()) return true;
		
		return false;
	}

	/**
	 * Null-safe comparison: two nulls count as equal, a null and a non-null do not. It overloads
	 * rather than overrides equals(Object), since it takes two arguments.
	 */
	private boolean equals(final Object left, final Object right) {
		return (left == right) || (left != null && left.equals(right));
	}
	
	/**
	 * Uses only connectionID, matching equals; a null ID gives 31, otherwise 31 plus the string's
	 * hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String connectionID = getConnectionID();
		result = prime * result + ((connectionID == null) ? 0 : connectionID.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomMailAddress))
			return false;
		DicomMailAddress dicomMailAddress = (DicomMailAddress) obj;
		// A record with no connectionID equals only itself by reference, so two distinct records
		// without an ID never compare equal; other columns are ignored here, and isModified covers
		// them.
		if (getConnectionID() == null) {
			return false;
		} else if (!getConnectionID().equals(dicomMailAddress.getConnectionID()))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists every column in enum order; a column absent from the map prints as null, e.g.
		// DicomMailAddress [connectionID: c1, mailAddress: null, ...].
		DicomMailAddressColumns dicomMailAddressColumns[] = DicomMailAddressColumns.values();
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		
		sb.append("DicomMailAddress [");
		for(DicomMailAddressColumns dicomMailAddressColumn : dicomMailAddressColumns) {
			if(first) {
				first = false;
			} else {
				sb.append(", ");
			}
			
			sb.append(dicomMailAddressColumn);
			sb.append(": ");
			sb.append(data.get(dicomMailAddressColumn.toString()));
		}
		sb.append("]");
		
		return sb.toString();
	}
}
