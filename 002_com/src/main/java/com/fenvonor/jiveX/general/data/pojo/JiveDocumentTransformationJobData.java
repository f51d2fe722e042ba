package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Access to document data of job transformation
 * 
 */
@XmlRootElement(name = "JiveDocumentTransformationJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentTransformationJobData extends DatabaseBaseData
{

	private static final long serialVersionUID = -6060559421568807844L;

	/**
	 * The job ID is a primitive double rather than a JiveDataID. Its equality and hashing
	 * therefore go through the double's bit pattern.
	 */
	public static final String TABLE_NAME = "JiveDocumentTransformationJobData";
	public static final String JIVE_JOB_DATA_ID = "jiveJobDataID";
	public static final String LOGIN_NAME = "loginName";
	public static final String SERVER = "server";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String CREATION_DATE = "creationDate";
	public static final String SCEDULED_DATE = "sceduledDate";
	public static final String NEXT_SCEDULED_DATE = "nextSceduledDate";
	public static final String STARTED_DATE = "startedDate";
	public static final String END_DATE = "endDate";
	public static final String STATUS = "status";
	public static final String SUB_STATUS = "subStatus";
	public static final String PRIORITY = "priority";
	public static final String NUM_OF_FAILURES = "numOfFailures";
	public static final String ERROR_MESSAGE = "errorMessage";
	public static final String DESCRIPTION = "description";
	public static final String DOCUMENT_ENTRY_UUID = "documentEntryUUID";

	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	/**
	 * The insertion order sets the field order in toString and the order getCaseSensitiveName
	 * searches. A column left out of this list is neither printed nor found there.
	 */
	static
	{
		COLUMN_NAMES.add(JIVE_JOB_DATA_ID);
		COLUMN_NAMES.add(LOGIN_NAME);
		COLUMN_NAMES.add(SERVER);
		COLUMN_NAMES.add(TYPE);
		COLUMN_NAMES.add(NAME);
		COLUMN_NAMES.add(CREATION_DATE);
		COLUMN_NAMES.add(SCEDULED_DATE);
		COLUMN_NAMES.add(NEXT_SCEDULED_DATE);
		COLUMN_NAMES.add(STARTED_DATE);
		COLUMN_NAMES.add(END_DATE);
		COLUMN_NAMES.add(STATUS);
		COLUMN_NAMES.add(SUB_STATUS);
		COLUMN_NAMES.add(PRIORITY);
		COLUMN_NAMES.add(NUM_OF_FAILURES);
		COLUMN_NAMES.add(ERROR_MESSAGE);
		COLUMN_NAMES.add(DESCRIPTION);
		COLUMN_NAMES.add(DOCUMENT_ENTRY_UUID);
	}

	public JiveDocumentTransformationJobData()
	{
		super();
	}

	public JiveDocumentTransformationJobData(JiveDocumentTransformationJobData copyFrom)
	{
		super(copyFrom);
	}

	/**
	 * Set job ID of this pojo<br>
	 * 
	 * @param jiveJobDataID
	 */
	public void setJiveJobDataID(double jiveJobDataID)
	{
		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
	}

	/**
	 *  Get job ID of this pojo
	 * 
	 * @return
	 */
	public double getJiveJobDataID()
	{
		return getDoubleValue(JIVE_JOB_DATA_ID);
	}

	/**
	 * Set login of user<br>
	 * 
	 * @param loginName
	 */
	public void setLoginName(String loginName)
	{
		setValue(LOGIN_NAME, loginName);
	}

	/**
	 * Set login of user. Additional this method checks for
	 * <ul>
	 * <li>length limit of 96 characters</li>
	 * </ul>
	 * 
	 * @param loginName
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setLoginNameWithCheck(String loginName) throws IllegalArgumentException
	{
		// Login allows up to 96 characters, so 96 pass and 97 throw. Null is accepted because only
		// the length is checked.
		if (loginName != null && loginName.length() > 96)
		{
			throw new IllegalArgumentException("Value too long for field " + LOGIN_NAME + "; limit = 96");
		}
		setValue(LOGIN_NAME, loginName);
	}

	/**
	 * Login of user. Limit of 96 characters
	 * 
	 * @return
	 */
	public String getLoginName()
	{
		return getStringValue(LOGIN_NAME);
	}

	/**
	 * Set server name that performs transformation job<br>
	 * 
	 * @param server
	 */
	public void setServer(String server)
	{
		setValue(SERVER, server);
	}

	/**
	 * Set server name that performs transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * </ul>
	 * 
	 * @param server
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setServerWithCheck(String server) throws IllegalArgumentException
	{
		// Server, type, name, status, sub-status and document entry UUID share the 64 character
		// limit. None of them rejects null.
		if (server != null && server.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + SERVER + "; limit = 64");
		}
		setValue(SERVER, server);
	}

	/**
	 * Server name that performs transformation job. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getServer()
	{
		return getStringValue(SERVER);
	}

	/**
	 * Set type of transformation job<br>
	 * 
	 * @param type
	 */
	public void setType(String type)
	{
		setValue(TYPE, type);
	}

	/**
	 * Set type of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * </ul>
	 * 
	 * @param type
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setTypeWithCheck(String type) throws IllegalArgumentException
	{
		if (type != null && type.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + TYPE + "; limit = 64");
		}
		setValue(TYPE, type);
	}

	/**
	 * Type of transformation job. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getType()
	{
		return getStringValue(TYPE);
	}

	/**
	 * Set name of transformation job<br>
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		setValue(NAME, name);
	}

	/**
	 * Set name of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * </ul>
	 * 
	 * @param name
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setNameWithCheck(String name) throws IllegalArgumentException
	{
		if (name != null && name.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + NAME + "; limit = 64");
		}
		setValue(NAME, name);
	}

	/**
	 * Name of transformation job. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getName()
	{
		return getStringValue(NAME);
	}

	/**
	 * Set creation date of transformation job<br>
	 * 
	 * @param creationDate
	 */
	public void setCreationDate(String creationDate)
	{
		setValue(CREATION_DATE, creationDate);
	}

	/**
	 * Set creation date of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 26 characters</li>
	 * </ul>
	 * 
	 * @param creationDate
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setCreationDateWithCheck(String creationDate) throws IllegalArgumentException
	{
		// The dates are held as strings, and only their length is checked, not their format.
		// Twenty-six characters is the longest accepted for all five date columns.
		if (creationDate != null && creationDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field " + CREATION_DATE + "; limit = 26");
		}
		setValue(CREATION_DATE, creationDate);
	}

	/**
	 * Creation date of transformation job. Limit of 26 characters
	 * 
	 * @return
	 */
	public String getCreationDate()
	{
		return getStringValue(CREATION_DATE);
	}

	/**
	 * Set scheduled date of transformation job<br>
	 * 
	 * @param sceduledDate
	 */
	public void setSceduledDate(String sceduledDate)
	{
		setValue(SCEDULED_DATE, sceduledDate);
	}

	/**
	 * Set scheduled date of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 26 characters</li>
	 * </ul>
	 * 
	 * @param sceduledDate
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setSceduledDateWithCheck(String sceduledDate) throws IllegalArgumentException
	{
		if (sceduledDate != null && sceduledDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field " + SCEDULED_DATE + "; limit = 26");
		}
		setValue(SCEDULED_DATE, sceduledDate);
	}

	/**
	 * Scheduled date of transformation job. Limit of 26 characters
	 * 
	 * @return
	 */
	public String getSceduledDate()
	{
		return getStringValue(SCEDULED_DATE);
	}

	/**
	 * Set next scheduled date of transformation job<br>
	 * 
	 * @param nextSceduledDate
	 */
	public void setNextSceduledDate(String nextSceduledDate)
	{
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	/**
	 * Set next scheduled date of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 26 characters</li>
	 * </ul>
	 * 
	 * @param nextSceduledDate
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setNextSceduledDateWithCheck(String nextSceduledDate) throws IllegalArgumentException
	{
		if (nextSceduledDate != null && nextSceduledDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field " + NEXT_SCEDULED_DATE + "; limit = 26");
		}
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	/**
	 * Next scheduled date of transformation job. Limit of 26 characters
	 * 
	 * @return
	 */
	public String getNextSceduledDate()
	{
		return getStringValue(NEXT_SCEDULED_DATE);
	}

	/**
	 * Set started date of transformation job<br>
	 * 
	 * @param startedDate
	 */
	public void setStartedDate(String startedDate)
	{
		setValue(STARTED_DATE, startedDate);
	}

	/**
	 * Set started date of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 26 characters</li>
	 * </ul>
	 * 
	 * @param startedDate
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setStartedDateWithCheck(String startedDate) throws IllegalArgumentException
	{
		if (startedDate != null && startedDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field " + STARTED_DATE + "; limit = 26");
		}
		setValue(STARTED_DATE, startedDate);
	}

	/**
	 * Started date of transformation job. Limit of 26 characters
	 * 
	 * @return
	 */
	public String getStartedDate()
	{
		return getStringValue(STARTED_DATE);
	}

	/**
	 * Set end date of transformation job<br>
	 * 
	 * @param endDate
	 */
	public void setEndDate(String endDate)
	{
		setValue(END_DATE, endDate);
	}

	/**
	 * Set end date of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 26 characters</li>
	 * </ul>
	 * 
	 * @param endDate
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setEndDateWithCheck(String endDate) throws IllegalArgumentException
	{
		if (endDate != null && endDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field " + END_DATE + "; limit = 26");
		}
		setValue(END_DATE, endDate);
	}

	/**
	 * End date of transformation job. Limit of 26 characters
	 * 
	 * @return
	 */
	public String getEndDate()
	{
		return getStringValue(END_DATE);
	}

	/**
	 * Set status of transformation job<br>
	 * 
	 * @param status
	 */
	public void setStatus(String status)
	{
		setValue(STATUS, status);
	}

	/**
	 * Set status of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * </ul>
	 * 
	 * @param status
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setStatusWithCheck(String status) throws IllegalArgumentException
	{
		if (status != null && status.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + STATUS + "; limit = 64");
		}
		setValue(STATUS, status);
	}

	/**
	 * Status of transformation job. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getStatus()
	{
		return getStringValue(STATUS);
	}

	/**
	 * Set sub-status of transformation job<br>
	 * 
	 * @param subStatus
	 */
	public void setSubStatus(String subStatus)
	{
		setValue(SUB_STATUS, subStatus);
	}

	/**
	 * Set sub-status of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * </ul>
	 * 
	 * @param subStatus
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setSubStatusWithCheck(String subStatus) throws IllegalArgumentException
	{
		if (subStatus != null && subStatus.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + SUB_STATUS + "; limit = 64");
		}
		setValue(SUB_STATUS, subStatus);
	}

	/**
	 * Sub-status of transformation job. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getSubStatus()
	{
		return getStringValue(SUB_STATUS);
	}

	/**
	 * Set priority of transformation job<br>
	 * 
	 * @param priority
	 */
	public void setPriority(int priority)
	{
		// Any int is accepted as priority. No range is enforced in this class.
		setValue(PRIORITY, priority);
	}

	/**
	 * Priority of transformation job
	 *
	 * @return
	 */
	public int getPriority()
	{
		return getIntegerValue(PRIORITY);
	}

	/**
	 * Set number of failures<br>
	 * 
	 * @param numOfFailures
	 */
	public void setNumOfFailures(int numOfFailures)
	{
		// The failure count is stored as given. Negative numbers are not rejected here.
		setValue(NUM_OF_FAILURES, numOfFailures);
	}

	/**
	 * Number of failures of transformation job
	 *
	 * @return
	 */
	public int getNumOfFailures()
	{
		return getIntegerValue(NUM_OF_FAILURES);
	}

	/**
	 * Set error message of transformation job<br>
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage)
	{
		// This class defines no length-checked setter for the error message, so any length reaches
		// the value store.
		setValue(ERROR_MESSAGE, errorMessage);
	}

	/**
	 * Error message of transformation job
	 *
	 * @return
	 */
	public String getErrorMessage()
	{
		return getStringValue(ERROR_MESSAGE);
	}

	/**
	 * Set description of transformation job<br>
	 * 
	 * @param description
	 */
	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description);
	}

	/**
	 * Set description of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 255 characters</li>
	 * </ul>
	 * 
	 * @param description
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setDescriptionWithCheck(String description) throws IllegalArgumentException
	{
		// The description allows up to 255 characters, so 255 pass and 256 throw. Null is
		// accepted.
		if (description != null && description.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field " + DESCRIPTION + "; limit = 255");
		}
		setValue(DESCRIPTION, description);
	}

	/**
	 * Description of transformation job. Limit of 255 characters
	 * 
	 * @return
	 */
	public String getDescription()
	{
		return getStringValue(DESCRIPTION);
	}

	/**
	 * Set UUID of the documentEntry of transformation job<br>
	 * 
	 * @param documentEntryUUID
	 */
	public void setDocumentEntryUUID(String documentEntryUUID)
	{
		setValue(DOCUMENT_ENTRY_UUID, documentEntryUUID);
	}

	/**
	 * Set UUID of the documentEntry of transformation job. Additional this method checks for
	 * <ul>
	 * <li>length limit of 64 characters</li>
	 * </ul>
	 * 
	 * @param documentEntryUUID
	 * @throws IllegalArgumentException
	 *             Throws this Exception if this method find a invalid value
	 */
	public void setDocumentEntryUUIDWithCheck(String documentEntryUUID) throws IllegalArgumentException
	{
		if (documentEntryUUID != null && documentEntryUUID.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field " + DOCUMENT_ENTRY_UUID + "; limit = 64");
		}
		setValue(DOCUMENT_ENTRY_UUID, documentEntryUUID);
	}

	/**
	 * UUID of the documentEntry of transformation job. Limit of 64 characters
	 * 
	 * @return
	 */
	public String getDocumentEntryUUID()
	{
		return getStringValue(DOCUMENT_ENTRY_UUID);
	}

	/**
	 * Matches a column name ignoring case and returns the declared spelling, e.g. "STARTEDDATE"
	 * gives "startedDate". An unknown name or null gives null.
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

	/**
	 * Compare this object to another one and returns if it modified<br>
	 * 
	 * @param compareTo
	 * @return <b>true</b> means that JiveDocumentTransformationJobData has been changed, as object <i>compareTo</i>
	 */
	public boolean isModified(JiveDocumentTransformationJobData compareTo)
	{
		// A null counterpart counts as modified. All seventeen columns are compared in turn, and
		// the first difference returns true.
		if (compareTo == null)
		{
			return true;
		}

		// Plain != treats 0.0 and -0.0 as the same ID, while equals tells them apart by their
		// bits.
		if (this.getJiveJobDataID() != compareTo.getJiveJobDataID())
		{
			return true;
		}

		// Strings and dates are compared with Objects.equals, so two nulls count as unchanged and
		// null against a value counts as changed.
		if (!Objects.equals(this.getLoginName(), compareTo.getLoginName()))
		{
			return true;
		}

		if (!Objects.equals(this.getServer(), compareTo.getServer()))
		{
			return true;
		}

		if (!Objects.equals(this.getType(), compareTo.getType()))
		{
			return true;
		}

		if (!Objects.equals(this.getName(), compareTo.getName()))
		{
			return true;
		}

		if (!Objects.equals(this.getCreationDate(), compareTo.getCreationDate()))
		{
			return true;
		}

		if (!Objects.equals(this.getSceduledDate(), compareTo.getSceduledDate()))
		{
			return true;
		}

		if (!Objects.equals(this.getNextSceduledDate(), compareTo.getNextSceduledDate()))
		{
			return true;
		}

		if (!Objects.equals(this.getStartedDate(), compareTo.getStartedDate()))
		{
			return true;
		}

		if (!Objects.equals(this.getEndDate(), compareTo.getEndDate()))
		{
			return true;
		}

		if (!Objects.equals(this.getStatus(), compareTo.getStatus()))
		{
			return true;
		}

		if (!Objects.equals(this.getSubStatus(), compareTo.getSubStatus()))
		{
			return true;
		}

		// Priority and failure count are primitives and compared by value.
		if (this.getPriority() != compareTo.getPriority())
		{
			return true;
		}

		if (this.getNumOfFailures() != compareTo.getNumOfFailures())
		{
			return true;
		}

		if (!Objects.equals(this.getErrorMessage(), compareTo.getErrorMessage()))
		{
			return true;
		}

		if (!Objects.equals(this.getDescription(), compareTo.getDescription()))
		{
			return true;
		}

		if (!Objects.equals(this.getDocumentEntryUUID(), compareTo.getDocumentEntryUUID()))
		{
			return true;
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		long temp;
		// The bits are folded high half into low half. For ID 1.0 the bits are 0x3FF0000000000000,
		// which folds to 0x3FF00000 = 1072693248, giving 31 + 1072693248 = 1072693279.
		temp = Double.doubleToLongBits(getJiveJobDataID());
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof JiveDocumentTransformationJobData))
		{
			return false;
		}
		JiveDocumentTransformationJobData compareTo = (JiveDocumentTransformationJobData) obj;
		// A bit pattern of zero means positive 0.0, and such an object equals only itself.
		// Negative zero has other bits, so it passes this test.
		if (Double.doubleToLongBits(getJiveJobDataID()) == 0)
		{
			return false;
		}
		else if (Double.doubleToLongBits(getJiveJobDataID()) != Double.doubleToLongBits(compareTo.getJiveJobDataID()))
		{
			// Comparing bits rather than values makes 0.0 and -0.0 differ and NaN equal to NaN.
			// This matches the hashCode above.
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("JiveDocumentTransformationJobData\n");
		// Prints one line per column in COLUMN_NAMES order, including columns that hold no value.
		for (String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}
