package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/*
 * Table structure for table 'JiveDocumentSubmission'
 * 
 * 
 *     'jiveDocumentSubmissionID' BIGINTEGER(19),
 *     'jiveDocumentSourceID' BIGINTEGER(19),
 *     'jiveDocumentRepositoryID' BIGINTEGER(19),
 *     'submissionUUID' STRING(255),
 *     'submissionUniqueID' STRING(255),
 *     'submissionTitle' STRING(255),
 *     'submissionComments' STRING(255),
 *     'submissionAvailabilityStatus' STRING(16),
 *     'submissionLimitedMetadata' STRING(1),
 *     'submissionHomeComunityID' STRING(255),
 *     'submissionPatientID' STRING(255),
 *     'submissionPatientIssuer' STRING(255),
 *     'submissionCreationDateTime' BIGINTEGER(19),
 *     'submissionInsertDateTime' BIGINTEGER(19),
 *     'submissionLastUpdateDateTime' BIGINTEGER(19),
 * 
 *     'jiveDocumentSubmissionID'(PrimaryKey)
 */
@XmlRootElement(name = "JiveDocumentSubmission")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentSubmission extends DatabaseBaseData
{

	/**
	 * Kept fixed so serialized instances stay readable across builds. Changing it makes older
	 * serialized forms fail to load.
	 */
	private static final long serialVersionUID = -8549256769573058484L;

	public static final String TABLE_NAME = "JiveDocumentSubmission";
	public static final String JIVE_DOCUMENT_SUBMISSION_ID = "jiveDocumentSubmissionID";
	public static final String JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";
	public static final String JIVE_DOCUMENT_REPOSITORY_ID = "jiveDocumentRepositoryID";
	public static final String SUBMISSION_UUID = "submissionUUID";
	public static final String SUBMISSION_UNIQUE_ID = "submissionUniqueID";
	public static final String SUBMISSION_TITLE = "submissionTitle";
	public static final String SUBMISSION_COMMENTS = "submissionComments";
	public static final String SUBMISSION_AVAILABILITY_STATUS = "submissionAvailabilityStatus";
	public static final String SUBMISSION_LIMITED_METADATA = "submissionLimitedMetadata";
	public static final String SUBMISSION_HOME_COMUNITY_ID = "submissionHomeComunityID";
	public static final String SUBMISSION_PATIENT_ID = "submissionPatientID";
	public static final String SUBMISSION_PATIENT_ISSUER = "submissionPatientIssuer";
	public static final String SUBMISSION_CREATION_DATE_TIME = "submissionCreationDateTime";
	public static final String SUBMISSION_INSERT_DATE_TIME = "submissionInsertDateTime";
	public static final String SUBMISSION_LAST_UPDATE_DATE_TIME = "submissionLastUpdateDateTime";
	/**
	 * Column names in table order. toString prints in this order and getCaseSensitiveName searches
	 * only this list, so a new column constant must be added here as well.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static
	{
		COLUMN_NAMES.add(JIVE_DOCUMENT_SUBMISSION_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_SOURCE_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_REPOSITORY_ID);
		COLUMN_NAMES.add(SUBMISSION_UUID);
		COLUMN_NAMES.add(SUBMISSION_UNIQUE_ID);
		COLUMN_NAMES.add(SUBMISSION_TITLE);
		COLUMN_NAMES.add(SUBMISSION_COMMENTS);
		COLUMN_NAMES.add(SUBMISSION_AVAILABILITY_STATUS);
		COLUMN_NAMES.add(SUBMISSION_LIMITED_METADATA);
		COLUMN_NAMES.add(SUBMISSION_HOME_COMUNITY_ID);
		COLUMN_NAMES.add(SUBMISSION_PATIENT_ID);
		COLUMN_NAMES.add(SUBMISSION_PATIENT_ISSUER);
		COLUMN_NAMES.add(SUBMISSION_CREATION_DATE_TIME);
		COLUMN_NAMES.add(SUBMISSION_INSERT_DATE_TIME);
		COLUMN_NAMES.add(SUBMISSION_LAST_UPDATE_DATE_TIME);
	}

	/*
	 * Constructor
	 */
	public JiveDocumentSubmission()
	{
		// New rows start with status "Approved" and limited metadata "N". The matching getters
		// pass the same two values as their defaults.
		setSubmissionAvailabilityStatus("Approved");
		setSubmissionLimitedMetadata("N");
	}

	/*
	 * Copy Constructor
	 */
	public JiveDocumentSubmission(JiveDocumentSubmission copyFrom)
	{
		// Skips the defaults set by the no-arg constructor; status and limited metadata come only
		// from copyFrom.
		super(copyFrom);
	}

	/*
	 * Set value of 'jiveDocumentSubmissionID'
	 */
	public void setJiveDocumentSubmissionID(long jiveDocumentSubmissionID)
	{
		setValue(JIVE_DOCUMENT_SUBMISSION_ID, jiveDocumentSubmissionID);
	}

	/*
	 * Get value of 'jiveDocumentSubmissionID'
	 */
	public long getJiveDocumentSubmissionID()
	{
		return getLongValue(JIVE_DOCUMENT_SUBMISSION_ID);
	}

	/*
	 * Set value of 'jiveDocumentSourceID'
	 */
	public void setJiveDocumentSourceID(long jiveDocumentSourceID)
	{
		setValue(JIVE_DOCUMENT_SOURCE_ID, jiveDocumentSourceID);
	}

	/*
	 * Get value of 'jiveDocumentSourceID'
	 */
	public long getJiveDocumentSourceID()
	{
		return getLongValue(JIVE_DOCUMENT_SOURCE_ID);
	}

	/*
	 * Set value of 'jiveDocumentRepositoryID'
	 */
	public void setJiveDocumentRepositoryID(long jiveDocumentRepositoryID)
	{
		setValue(JIVE_DOCUMENT_REPOSITORY_ID, jiveDocumentRepositoryID);
	}

	/*
	 * Get value of 'jiveDocumentRepositoryID'
	 */
	public long getJiveDocumentRepositoryID()
	{
		return getLongValue(JIVE_DOCUMENT_REPOSITORY_ID);
	}

	/*
	 * Set value of 'submissionUUID'
	 */
	public void setSubmissionUUID(String submissionUUID)
	{
		setValue(SUBMISSION_UUID, submissionUUID);
	}

	/*
	 * Set value of 'submissionUUID'. Throws IllegalArgumentException if the
	 * provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionUUIDWithCheck(String submissionUUID) throws IllegalArgumentException
	{
		// Rejects values over 255 chars, counted by String.length, and rejects null. An empty
		// string passes. The length test cannot fire on null, so null is caught by the next check.
		if (submissionUUID != null && submissionUUID.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionUUID; limit = 255");
		}
		if (submissionUUID == null)
		{
			throw new IllegalArgumentException("Value can't be null submissionUUID");
		}

		setValue(SUBMISSION_UUID, submissionUUID);
	}

	/*
	 * Get value of 'submissionUUID'
	 */
	public String getSubmissionUUID()
	{
		return getStringValue(SUBMISSION_UUID);
	}

	/*
	 * Set value of 'submissionUniqueID'
	 */
	public void setSubmissionUniqueID(String submissionUniqueID)
	{
		setValue(SUBMISSION_UNIQUE_ID, submissionUniqueID);
	}

	/*
	 * Set value of 'submissionUniqueID'. Throws IllegalArgumentException if the
	 * provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionUniqueIDWithCheck(String submissionUniqueID) throws IllegalArgumentException
	{
		// Same rules as the UUID check: at most 255 chars, no null, empty passes.
		if (submissionUniqueID != null && submissionUniqueID.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionUniqueID; limit = 255");
		}
		if (submissionUniqueID == null)
		{
			throw new IllegalArgumentException("Value can't be null submissionUniqueID");
		}

		setValue(SUBMISSION_UNIQUE_ID, submissionUniqueID);
	}

	/*
	 * Get value of 'submissionUniqueID'
	 */
	public String getSubmissionUniqueID()
	{
		return getStringValue(SUBMISSION_UNIQUE_ID);
	}

	/*
	 * Set value of 'submissionTitle'
	 */
	public void setSubmissionTitle(String submissionTitle)
	{
		setValue(SUBMISSION_TITLE, submissionTitle);
	}

	/*
	 * Set value of 'submissionTitle'. Throws IllegalArgumentException if the
	 * provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionTitleWithCheck(String submissionTitle) throws IllegalArgumentException
	{
		// Only length is enforced here. A null title is accepted and stored.
		if (submissionTitle != null && submissionTitle.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionTitle; limit = 255");
		}

		setValue(SUBMISSION_TITLE, submissionTitle);
	}

	/*
	 * Get value of 'submissionTitle'
	 */
	public String getSubmissionTitle()
	{
		return getStringValue(SUBMISSION_TITLE);
	}

	/*
	 * Set value of 'submissionComments'
	 */
	public void setSubmissionComments(String submissionComments)
	{
		setValue(SUBMISSION_COMMENTS, submissionComments);
	}

	/*
	 * Set value of 'submissionComments'. Throws IllegalArgumentException if the
	 * provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionCommentsWithCheck(String submissionComments) throws IllegalArgumentException
	{
		// Like the title, comments may be null. Only the 255 char limit applies.
		if (submissionComments != null && submissionComments.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionComments; limit = 255");
		}

		setValue(SUBMISSION_COMMENTS, submissionComments);
	}

	/*
	 * Get value of 'submissionComments'
	 */
	public String getSubmissionComments()
	{
		return getStringValue(SUBMISSION_COMMENTS);
	}

	/*
	 * Set value of 'submissionAvailabilityStatus'
	 */
	public void setSubmissionAvailabilityStatus(String submissionAvailabilityStatus)
	{
		setValue(SUBMISSION_AVAILABILITY_STATUS, submissionAvailabilityStatus);
	}

	/*
	 * Set value of 'submissionAvailabilityStatus'. Throws
	 * IllegalArgumentException if the provided String length is greter than the
	 * maximum allowed.
	 */
	public void setSubmissionAvailabilityStatusWithCheck(String submissionAvailabilityStatus)
			throws IllegalArgumentException
	{
		// At most 16 chars. Null is accepted; only length is checked.
		if (submissionAvailabilityStatus != null && submissionAvailabilityStatus.length() > 16)
		{
			throw new IllegalArgumentException("Value too long for field submissionAvailabilityStatus; limit = 16");
		}

		setValue(SUBMISSION_AVAILABILITY_STATUS, submissionAvailabilityStatus);
	}

	/*
	 * Get value of 'submissionAvailabilityStatus'
	 */
	public String getSubmissionAvailabilityStatus()
	{
		// Passes "Approved", the same value the no-arg constructor sets.
		return getStringValue(SUBMISSION_AVAILABILITY_STATUS, "Approved");
	}

	/*
	 * Set value of 'submissionLimitedMetadata'
	 */
	public void setSubmissionLimitedMetadata(String submissionLimitedMetadata)
	{
		setValue(SUBMISSION_LIMITED_METADATA, submissionLimitedMetadata);
	}

	/*
	 * Set value of 'submissionLimitedMetadata'. Throws IllegalArgumentException
	 * if the provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionLimitedMetadataWithCheck(String submissionLimitedMetadata)
			throws IllegalArgumentException
	{
		// At most one char, so "N" and the empty string pass while "No" is rejected. Null is
		// accepted.
		if (submissionLimitedMetadata != null && submissionLimitedMetadata.length() > 1)
		{
			throw new IllegalArgumentException("Value too long for field submissionLimitedMetadata; limit = 1");
		}

		setValue(SUBMISSION_LIMITED_METADATA, submissionLimitedMetadata);
	}

	/*
	 * Get value of 'submissionLimitedMetadata'
	 */
	public String getSubmissionLimitedMetadata()
	{
		// Passes "N", the same value the no-arg constructor sets.
		return getStringValue(SUBMISSION_LIMITED_METADATA, "N");
	}

	/*
	 * Set value of 'submissionHomeComunityID'
	 */
	public void setSubmissionHomeComunityID(String submissionHomeComunityID)
	{
		setValue(SUBMISSION_HOME_COMUNITY_ID, submissionHomeComunityID);
	}

	/*
	 * Set value of 'submissionHomeComunityID'. Throws IllegalArgumentException
	 * if the provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionHomeComunityIDWithCheck(String submissionHomeComunityID) throws IllegalArgumentException
	{
		// Null is accepted here. Only the 255 char limit is enforced.
		if (submissionHomeComunityID != null && submissionHomeComunityID.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionHomeComunityID; limit = 255");
		}

		setValue(SUBMISSION_HOME_COMUNITY_ID, submissionHomeComunityID);
	}

	/*
	 * Get value of 'submissionHomeComunityID'
	 */
	public String getSubmissionHomeComunityID()
	{
		return getStringValue(SUBMISSION_HOME_COMUNITY_ID);
	}

	/*
	 * Set value of 'submissionPatientID'
	 */
	public void setSubmissionPatientID(String submissionPatientID)
	{
		setValue(SUBMISSION_PATIENT_ID, submissionPatientID);
	}

	/*
	 * Set value of 'submissionPatientID'. Throws IllegalArgumentException if
	 * the provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionPatientIDWithCheck(String submissionPatientID) throws IllegalArgumentException
	{
		// Null is rejected, like the UUID and unique ID, and at most 255 chars are allowed.
		if (submissionPatientID != null && submissionPatientID.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionPatientID; limit = 255");
		}
		if (submissionPatientID == null)
		{
			throw new IllegalArgumentException("Value can't be null submissionPatientID");
		}

		setValue(SUBMISSION_PATIENT_ID, submissionPatientID);
	}

	/*
	 * Get value of 'submissionPatientID'
	 */
	public String getSubmissionPatientID()
	{
		return getStringValue(SUBMISSION_PATIENT_ID);
	}

	/*
	 * Set value of 'submissionPatientIssuer'
	 */
	public void setSubmissionPatientIssuer(String submissionPatientIssuer)
	{
		setValue(SUBMISSION_PATIENT_ISSUER, submissionPatientIssuer);
	}

	/*
	 * Set value of 'submissionPatientIssuer'. Throws IllegalArgumentException
	 * if the provided String length is greter than the maximum allowed.
	 */
	public void setSubmissionPatientIssuerWithCheck(String submissionPatientIssuer) throws IllegalArgumentException
	{
		// Unlike the patient ID, the issuer may be null. Only the 255 char limit applies.
		if (submissionPatientIssuer != null && submissionPatientIssuer.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field submissionPatientIssuer; limit = 255");
		}

		setValue(SUBMISSION_PATIENT_ISSUER, submissionPatientIssuer);
	}

	/*
	 * Get value of 'submissionPatientIssuer'
	 */
	public String getSubmissionPatientIssuer()
	{
		return getStringValue(SUBMISSION_PATIENT_ISSUER);
	}

	/*
	 * Set value of 'submissionCreationDateTime'
	 */
	public void setSubmissionCreationDateTime(long submissionCreationDateTime)
	{
		// No range check is made on date-time values; any long is stored as given.
		setValue(SUBMISSION_CREATION_DATE_TIME, submissionCreationDateTime);
	}

	/*
	 * Get value of 'submissionCreationDateTime'
	 */
	public long getSubmissionCreationDateTime()
	{
		return getLongValue(SUBMISSION_CREATION_DATE_TIME);
	}

	/*
	 * Set value of 'submissionInsertDateTime'
	 */
	public void setSubmissionInsertDateTime(long submissionInsertDateTime)
	{
		setValue(SUBMISSION_INSERT_DATE_TIME, submissionInsertDateTime);
	}

	/*
	 * Get value of 'submissionInsertDateTime'
	 */
	public long getSubmissionInsertDateTime()
	{
		return getLongValue(SUBMISSION_INSERT_DATE_TIME);
	}

	/*
	 * Set value of 'submissionLastUpdateDateTime'
	 */
	public void setSubmissionLastUpdateDateTime(long submissionLastUpdateDateTime)
	{
		setValue(SUBMISSION_LAST_UPDATE_DATE_TIME, submissionLastUpdateDateTime);
	}

	/*
	 * Get value of 'submissionLastUpdateDateTime'
	 */
	public long getSubmissionLastUpdateDateTime()
	{
		return getLongValue(SUBMISSION_LAST_UPDATE_DATE_TIME);
	}

	/**
	 * Maps a column name given in any case to its spelling in COLUMN_NAMES; "SUBMISSIONPATIENTID"
	 * gives "submissionPatientID". Unknown names and null give null.
	 */
	public String getCaseSensitiveName(String columnName)
	{
		for (String originalName : COLUMN_NAMES)
		{
			if (originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}
		return null;
	}

	/*
	 * Helper Method isModified
	 */
	public boolean isModified(JiveDocumentSubmission compareTo)
	{
		// A missing row counts as modified. Unlike equals, which looks only at the key, all
		// fifteen columns are compared below through their getters.
		if (compareTo == null)
		{
			return true;
		}

		if (this.getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID())
		{
			return true;
		}

		if (this.getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID())
		{
			return true;
		}

		if (this.getJiveDocumentRepositoryID() != compareTo.getJiveDocumentRepositoryID())
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionUUID(), compareTo.getSubmissionUUID()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionUniqueID(), compareTo.getSubmissionUniqueID()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionTitle(), compareTo.getSubmissionTitle()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionComments(), compareTo.getSubmissionComments()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionAvailabilityStatus(), compareTo.getSubmissionAvailabilityStatus()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionLimitedMetadata(), compareTo.getSubmissionLimitedMetadata()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionHomeComunityID(), compareTo.getSubmissionHomeComunityID()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionPatientID(), compareTo.getSubmissionPatientID()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubmissionPatientIssuer(), compareTo.getSubmissionPatientIssuer()))
		{
			return true;
		}

		// Date-times are compared as exact longs, so any difference counts as a change.
		if (this.getSubmissionCreationDateTime() != compareTo.getSubmissionCreationDateTime())
		{
			return true;
		}

		if (this.getSubmissionInsertDateTime() != compareTo.getSubmissionInsertDateTime())
		{
			return true;
		}

		if (this.getSubmissionLastUpdateDateTime() != compareTo.getSubmissionLastUpdateDateTime())
		{
			return true;
		}

		return false;
	}

	/*
	 * Helper method hashCode() override
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		// Hashes only the key, matching equals. Id 7 gives 31 + 7 = 38. Id 4294967296 folds its
		// high word, giving 32. Rows with id 0 all hash to 31. Changing the id of a row held in a
		// hash set makes it unreachable there.
		long longValue = this.getJiveDocumentSubmissionID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));

		return result;
	}

	/*
	 * Helper Method equals(Object obj)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// same objects
		if (this == obj)
		{
			return true;
		}

		// check for JiveDocumentSubmission
		if (!(obj instanceof JiveDocumentSubmission))
		{
			return false;
		}
		JiveDocumentSubmission compareTo = (JiveDocumentSubmission) obj;

		// if any of the PK values are 0, not a match
		if (this.getJiveDocumentSubmissionID() == 0)
		{
			return false;
		}

		// check PK match
		if (this.getJiveDocumentSubmissionID() != compareTo.getJiveDocumentSubmissionID())
		{
			return false;
		}

		return true;
	}

	/*
	 * Helper method toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("JiveDocumentSubmission\n");
		// Prints every column in COLUMN_NAMES order, including the patient ID and issuer values.
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName).append(": ");
			sb.append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}

}
