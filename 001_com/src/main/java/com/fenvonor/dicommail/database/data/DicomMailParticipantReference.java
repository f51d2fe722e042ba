/*
 * Holds a row linking a participant ID to a reference ID in the inherited data map, keyed by
 * column names from DicomMailParticipantReferenceColumns. The numeric jiveParticipantReferenceID
 * goes through the inherited getLongValue helper, while both string columns are cast from raw
 * entries. equals and hashCode rely on that ID only; isModified compares all three columns.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailParticipantReference extends DatabaseBaseData<DicomMailParticipantReference> {

	private static final long serialVersionUID = -7233058415755479139L;

	/**
	 * Standard default constructor.
	 * Creates a new instance of DicomMailParticipantReference.
	 */
	public DicomMailParticipantReference() {
		super();
	}

	/**
	 * Copy constructor.  Creates a new instance of DicomMailParticipantReference of given DicomMailParticipantReference instance.
	 * Copies all entries of given <code>jiveParticipantReference</code> for the new instance.
	 *
	 * @param jiveParticipantReference The DicomMailParticipantReference to copy.
	 * @see DatabaseBaseData#DatabaseBaseData(DatabaseBaseData)
	 */
	public DicomMailParticipantReference(DicomMailParticipantReference jiveParticipantReference) {
		super(jiveParticipantReference);
	}

	public final void setJiveParticipantReferenceID(long jiveParticipantReferenceID) {
		data.put(DicomMailParticipantReferenceColumns.JIVE_PARTICIPANT_REFERENCE_ID.toString(), jiveParticipantReferenceID);
	}

	public final long getJiveParticipantReferenceID() {
		return getLongValue(DicomMailParticipantReferenceColumns.JIVE_PARTICIPANT_REFERENCE_ID);
	}

	public final void setParticipantID(String participantID) {
		data.put(DicomMailParticipantReferenceColumns.PARTICIPANT_ID.toString(), participantID);
	}

	public final String getParticipantID() {
		return (String) data.get(DicomMailParticipantReferenceColumns.PARTICIPANT_ID.toString());
	}

	public final void setReferenceID(String referenceID) {
		data.put(DicomMailParticipantReferenceColumns.REFERENCE_ID.toString(), referenceID);
	}

	public final String getReferenceID() {
		return (String) data.get(DicomMailParticipantReferenceColumns.REFERENCE_ID.toString());
	}

	/**
	 * Compares the ID first, then the participant and reference IDs with the null-safe helper,
	 * returning true at the first mismatch. A null argument counts as modified, and two rows with
	 * identical values, nulls included, return false.
	 */
	public final boolean isModified(DicomMailParticipantReference o) {
		if (o == null) {
			return true;
		}

		if (getJiveParticipantReferenceID() != o.getJiveParticipantReferenceID()) {
			return true;
		}
		if (!equals(getParticipantID(), o.getParticipantID())) {
			return true;
		}
		if (!equals(getReferenceID(), o.getReferenceID())) {
			return true;
		}

		return false;
	}

	private boolean equals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long id = getJiveParticipantReferenceID();
		// Same fold as Long.hashCode: an ID of 4294967296 (1L << 32) folds to 1, so the result is
		// 31 + 1 = 32.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || !(obj instanceof DicomMailParticipantReference)) {
			return false;
		}
		DicomMailParticipantReference other = (DicomMailParticipantReference) obj;
		// A zero ID is never equal to another instance, so rows without an ID differ even with
		// identical contents, while two instances with the same nonzero ID are equal whatever
		// their other columns hold.
		if (getJiveParticipantReferenceID() == 0) {
			return false;
		}
		if (getJiveParticipantReferenceID() != other.getJiveParticipantReferenceID()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		boolean first = true;
		DicomMailParticipantReferenceColumns[] keys = DicomMailParticipantReferenceColumns.values();
		StringBuilder sb = new StringBuilder();

		sb.append("DicomMailParticipantReference [");
		for (DicomMailParticipantReferenceColumns key : keys) {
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
