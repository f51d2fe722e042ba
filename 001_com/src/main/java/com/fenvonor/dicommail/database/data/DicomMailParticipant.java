/*
 * Holds one participant record as values in the inherited data map, keyed by the column names of
 * DicomMailParticipantColumns. Most fields are strings stored and cast back directly, while the
 * enabled and deleted flags go through getBooleanValue and the revision number through
 * getLongValue. isModified decides whether a record differs from another by comparing every field,
 * whereas equals and hashCode use the participant ID alone. As a result, records are matched by ID
 * in hash-based collections even when their contents differ.
 */
package com.fenvonor.dicommail.database.data;

public class DicomMailParticipant extends DatabaseBaseData<DicomMailParticipant>
{
	private static final long serialVersionUID = 6134516952225991319L;

	public DicomMailParticipant()
	{
		super();
	}

	public DicomMailParticipant(DicomMailParticipant p)
	{
		super(p);
	}

	// Getter/Setter -----------------------------------------------------
	public final void setParticipantID(String participantID)
	{
		// The key is the enum's toString, the column name, so the getter below and toString find
		// the value under the same string.
		data.put(DicomMailParticipantColumns.PARTICIPANT_ID.toString(), participantID);
	}

	public final String getParticipantID()
	{
		return (String) data.get(DicomMailParticipantColumns.PARTICIPANT_ID.toString());
	}

	public final void setParentID(String parentID)
	{
		data.put(DicomMailParticipantColumns.PARENT_ID.toString(), parentID);
	}

	public final String getParentID()
	{
		return (String) data.get(DicomMailParticipantColumns.PARENT_ID.toString());
	}

	public final void setUnit(String unit)
	{
		data.put(DicomMailParticipantColumns.UNIT.toString(), unit);
	}

	public final String getUnit()
	{
		return (String) data.get(DicomMailParticipantColumns.UNIT.toString());
	}

	public final void setTitle(String title)
	{
		data.put(DicomMailParticipantColumns.TITLE.toString(), title);
	}

	public final String getTitle()
	{
		return (String) data.get(DicomMailParticipantColumns.TITLE.toString());
	}

	/**
	 * Stored under GIVENNAME, and isModified compares it separately from name, so changing either
	 * one alone marks the record modified.
	 */
	public final void setGivenname(String givenname)
	{
		data.put(DicomMailParticipantColumns.GIVENNAME.toString(), givenname);
	}

	public final String getGivenname()
	{
		return (String) data.get(DicomMailParticipantColumns.GIVENNAME.toString());
	}

	public final void setName(String name)
	{
		data.put(DicomMailParticipantColumns.NAME.toString(), name);
	}

	public final String getName()
	{
		return (String) data.get(DicomMailParticipantColumns.NAME.toString());
	}

	public final void setSex(String sex)
	{
		data.put(DicomMailParticipantColumns.SEX.toString(), sex);
	}

	public final String getSex()
	{
		return (String) data.get(DicomMailParticipantColumns.SEX.toString());
	}

	public final void setSpecialty(String specialty)
	{
		data.put(DicomMailParticipantColumns.SPECIALTY.toString(), specialty);
	}

	public final String getSpecialty()
	{
		return (String) data.get(DicomMailParticipantColumns.SPECIALTY.toString());
	}

	public final void setRoles(String roles)
	{
		data.put(DicomMailParticipantColumns.ROLES.toString(), roles);
	}

	public final String getRoles()
	{
		return (String) data.get(DicomMailParticipantColumns.ROLES.toString());
	}

	public final void setEnabled(boolean enabled)
	{
		data.put(DicomMailParticipantColumns.ENABLED.toString(), enabled);
	}

	public final boolean isEnabled()
	{
		// Passes true to getBooleanValue, whereas isDeleted passes false.
		return getBooleanValue(DicomMailParticipantColumns.ENABLED, true);
	}

	public final void setDeleted(boolean deleted)
	{
		data.put(DicomMailParticipantColumns.DELETED.toString(), deleted);
	}

	public final boolean isDeleted()
	{
		return getBooleanValue(DicomMailParticipantColumns.DELETED, false);
	}

	public final void setComment(String comment)
	{
		data.put(DicomMailParticipantColumns.COMMENT.toString(), comment);
	}

	public final String getComment()
	{
		return (String) data.get(DicomMailParticipantColumns.COMMENT.toString());
	}

	public final void setDicomMailVersion(String dicomMailVersion)
	{
		data.put(DicomMailParticipantColumns.DICOM_MAIL_VERSION.toString(), dicomMailVersion);
	}

	public final String getDicomMailVersion()
	{
		return (String) data.get(DicomMailParticipantColumns.DICOM_MAIL_VERSION.toString());
	}

	public final void setAeTitle(String aeTitle)
	{
		data.put(DicomMailParticipantColumns.AE_TITLE.toString(), aeTitle);
	}

	public final String getAeTitle()
	{
		return (String) data.get(DicomMailParticipantColumns.AE_TITLE.toString());
	}

	public final void setLastUpdateDate(String lastUpdateDate)
	{
		data.put(DicomMailParticipantColumns.LAST_UPDATE_DATE.toString(), lastUpdateDate);
	}

	public final String getLastUpdateDate()
	{
		return (String) data.get(DicomMailParticipantColumns.LAST_UPDATE_DATE.toString());
	}

	public final void setLastUpdateFrom(String lastUpdateFrom)
	{
		data.put(DicomMailParticipantColumns.LAST_UPDATE_FROM.toString(), lastUpdateFrom);
	}

	public final String getLastUpdateFrom()
	{
		return (String) data.get(DicomMailParticipantColumns.LAST_UPDATE_FROM.toString());
	}

	public final void setLastUpdateRevisionSystemID(String lastUpdateRevisionSystemID)
	{
		data.put(DicomMailParticipantColumns.LAST_UPDATE_REVISION_SYSTEM_ID.toString(),
				lastUpdateRevisionSystemID);
	}

	public final String getLastUpdateRevisionSystemID()
	{
		return (String) data.get(DicomMailParticipantColumns.LAST_UPDATE_REVISION_SYSTEM_ID.toString());
	}

	public final void setLastUpdateRevisionNumber(long lastUpdateRevisionNumber)
	{
		data.put(DicomMailParticipantColumns.LAST_UPDATE_REVISION_NUMBER.toString(),
				lastUpdateRevisionNumber);
	}

	public final long getLastUpdateRevisionNumber()
	{
		// Read through getLongValue rather than the plain cast the string getters use.
		return getLongValue(DicomMailParticipantColumns.LAST_UPDATE_REVISION_NUMBER);
	}

	// ---------------------------------------------------------------------------
	// Inner DB methods ----------------------------------------------------------
	public final boolean isModified(DicomMailParticipant other)
	{
		// A null counterpart is treated as a change, so a record with nothing to compare against
		// is always reported as modified.
		if (other == null)
			return true;

		// Compares eighteen fields in a fixed order and returns at the first difference, so the
		// order affects only how soon it stops, not the result. Strings go through the null-safe
		// helper below, and the flags and the revision number through !=.
		if (!equals(getParticipantID(), other.getParticipantID()))
			return true;
		if (!equals(getParentID(), other.getParentID()))
			return true;
		if (!equals(getUnit(), other.getUnit()))
			return true;
		if (!equals(getTitle(), other.getTitle()))
			return true;
		if (!equals(getGivenname(), other.getGivenname()))
			return true;
		if (!equals(getName(), other.getName()))
			return true;
		if (!equals(getSex(), other.getSex()))
			return true;
		if (!equals(getSpecialty(), other.getSpecialty()))
			return true;
		if (!equals(getRoles(), other.getRoles()))
			return true;
		// Both sides are read through the same getter, so the value passed to getBooleanValue
		// applies to each alike.
		if (isEnabled() != other.isEnabled())
			return true;
		if (isDeleted() != other.isDeleted())
			return true;
		if (!equals(getComment(), other.getComment()))
			return true;
		if (!equals(getDicomMailVersion(), other.getDicomMailVersion()))
			return true;
		if (!equals(getAeTitle(), other.getAeTitle()))
			return true;
		if (!equals(getLastUpdateDate(), other.getLastUpdateDate()))
			return true;
		if (!equals(getLastUpdateFrom(), other.getLastUpdateFrom()))
			return true;
		if (!equals(getLastUpdateRevisionSystemID(), other.getLastUpdateRevisionSystemID()))
			return true;
		// The revision number is a primitive long, so != compares values directly.
		if (getLastUpdateRevisionNumber() != other.getLastUpdateRevisionNumber())
			return true;
		return false;
	}

	/**
	 * Treats two nulls as equal and never calls equals on a null first argument.
	 */
	private boolean equals(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	// ---------------------------------------------------------------------------
	// Override Object -----------------------------------------------------------

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the participant ID feeds the hash, in step with equals; for ID "A", whose String
		// hash is 65, the result is 31 * 1 + 65 = 96.
		result = prime * result + ((getParticipantID() == null) ? 0 : getParticipantID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof DicomMailParticipant))
			return false;
		DicomMailParticipant o = (DicomMailParticipant) other;

		// A record without an ID is equal only to the same instance, which the identity check
		// above catches, so two distinct records without IDs never compare equal.
		if (this.getParticipantID() == null)
			return false;
		// The other record's ID may be null here, and String.equals then returns false.
		if (!this.getParticipantID().equals(o.getParticipantID()))
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		DicomMailParticipantColumns[] values = DicomMailParticipantColumns.values();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		sb.append("DicomMailParticipant [");
		// Prints every DicomMailParticipantColumns constant in declaration order as name: value,
		// separated by commas. The first flag suppresses the separator before the first entry, and
		// unset columns print as null.
		for (DicomMailParticipantColumns value : values)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				sb.append(", ");
			}
			sb.append(value);
			sb.append(": ");
			sb.append(data.get(value.toString()));
		}
		sb.append("]");
		return sb.toString();
	}
}
