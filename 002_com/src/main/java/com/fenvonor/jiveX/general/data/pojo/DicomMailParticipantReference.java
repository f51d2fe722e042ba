package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO class for table DicomMailParticipantReference.
 */
@XmlRootElement(name = "DicomMailParticipantReference")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailParticipantReference extends DatabaseBaseData
{

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = -7233058415755479139L;

	/**
	 * TABLE_NAME = DicomMailParticipantReference
	 */
	public static final String TABLE_NAME = "DicomMailParticipantReference";

	/**
	 * Column name for the database field jiveParticipantReferenceID
	 */
	public static final String JIVE_PARTICIPANT_REFERENCE_ID = "jiveParticipantReferenceID";

	/**
	 * Column name for the database field participantID
	 */
	public static final String PARTICIPANT_ID = "participantID";

	/**
	 * Column name for the database field referenceID
	 */
	public static final String REFERENCE_ID = "referenceID";

	/**
	 * List of all column names
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static
	{
		// The add order fixes the order toString prints and getCaseSensitiveName scans. Entries
		// must match the constants above.
		COLUMN_NAMES.add("jiveParticipantReferenceID");
		COLUMN_NAMES.add("participantID");
		COLUMN_NAMES.add("referenceID");
	}

	/**
	 * Default constructor, creates empty class
	 */
	public DicomMailParticipantReference()
	{
		super();
	}

	/**
	 * Creates class and copies values from the copyFrom object
	 * 
	 * @param copyFrom
	 *            DicomMailParticipantReference instance to copy from
	 */
	public DicomMailParticipantReference(DicomMailParticipantReference copyFrom)
	{
		super(copyFrom);
	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.jiveParticipantReferenceID
	 */
	public void setJiveParticipantReferenceID(long jiveParticipantReferenceID)
	{

		setValue(JIVE_PARTICIPANT_REFERENCE_ID, jiveParticipantReferenceID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.jiveParticipantReferenceID
	 */
	public long getJiveParticipantReferenceID()
	{

		return getLongValue(JIVE_PARTICIPANT_REFERENCE_ID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.participantID
	 */
	public void setParticipantID(String participantID)
	{

		// No length or null check here; setParticipantIDWithCheck enforces the non-null,
		// 36-character rule.
		setValue(PARTICIPANT_ID, participantID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.participantID
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setParticipantIDWithCheck(String participantID) throws IllegalArgumentException
	{

		// Both a null and a value over 36 chars throw. An empty string passes.
		if (participantID != null && participantID.length() > 36)
			throw new IllegalArgumentException("Value too long for field participantID; limit = 36");
		if (participantID == null) throw new IllegalArgumentException("Value can't be null participantID");

		setValue(PARTICIPANT_ID, participantID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.participantID
	 */
	public String getParticipantID()
	{

		return getStringValue(PARTICIPANT_ID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.referenceID
	 */
	public void setReferenceID(String referenceID)
	{

		// No length or null check here; setReferenceIDWithCheck enforces the non-null,
		// 36-character rule.
		setValue(REFERENCE_ID, referenceID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.referenceID
	 *
	 * @throws IllegalArgumentException
	 *             if the given value violates the column constraint
	 */
	public void setReferenceIDWithCheck(String referenceID) throws IllegalArgumentException
	{

		// Same rule as participantID: non-null and at most 36 chars, with the length tested first.
		if (referenceID != null && referenceID.length() > 36)
			throw new IllegalArgumentException("Value too long for field referenceID; limit = 36");
		if (referenceID == null) throw new IllegalArgumentException("Value can't be null referenceID");

		setValue(REFERENCE_ID, referenceID);

	}

	/**
	 * Property DBNAME.DicomMailParticipantReference.referenceID
	 */
	public String getReferenceID()
	{

		return getStringValue(REFERENCE_ID);

	}

	/**
	 * Returns the column name as declared in COLUMN_NAMES, matched case-insensitively, or null if unknown.
	 */
	public String getCaseSensitiveName(String columnName)
	{
		// A null columnName never matches, so null is returned.
		for (String originalName : COLUMN_NAMES)
			if (originalName.equalsIgnoreCase(columnName)) return originalName;
		return null;

	}

	/**
	 * Returns true if any column value differs from compareTo, or compareTo is null.
	 */
	public boolean isModified(DicomMailParticipantReference compareTo)
	{

		// A missing comparison object counts as a change.
		if (compareTo == null) return true;

		// PK is of type long
		if (this.getJiveParticipantReferenceID() != compareTo.getJiveParticipantReferenceID()) return true;

		// Normal Attributes
		if (!Objects.equals(this.getParticipantID(), compareTo.getParticipantID())) return true;
		if (!Objects.equals(this.getReferenceID(), compareTo.getReferenceID())) return true;

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		// uses PK
		long longValue;
		longValue = this.getJiveParticipantReferenceID();
		// This folds the high 32 bits into the low ones. For example, ID 7 gives 31 + 7 = 38.
		result = result * prime + (int) (longValue ^ longValue >>> 32);

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof DicomMailParticipantReference)) return false;
		// Only the primary key decides equality, matching hashCode. An ID of 0 equals only the
		// same reference.
		DicomMailParticipantReference compareTo = (DicomMailParticipantReference) obj;

		// uses PK
		if (this.getJiveParticipantReferenceID() == 0) return false;
		if (this.getJiveParticipantReferenceID() != compareTo.getJiveParticipantReferenceID()) return false;

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("DicomMailParticipantReference\n");
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}
