/*
 * Models one database row of a document-registration job as a set of column values. The values are
 * stored and read through the inherited setValue and get*Value accessors, keyed by the string
 * constants declared here. Plain setters write straight into that store. The WithCheck setters
 * first enforce the column's length or non-null rule and throw IllegalArgumentException before
 * anything is stored. COLUMN_NAMES fixes the column order that toString and getCaseSensitiveName
 * walk. Identity for equals and hashCode rests on jiveJobDataID alone, while isModified compares
 * every column to detect changes.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access JAXB binds non-static fields, but this class declares only static ones, so the
 * XML body comes from the instance state inherited from DatabaseBaseData.
 */
@XmlRootElement(name = "JiveDocumentRegistrationJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentRegistrationJobData extends DatabaseBaseData
{
    private static final long serialVersionUID = -2478581347500571128L;

	/**
	 * Printed as the first line of toString.
	 */
	public static final String TABLE_NAME = "JiveDocumentRegistrationJobData";

	/**
	 * Each constant is the key under which one column value is stored and read, and the getter and
	 * setter of a column share it, so changing a constant's text changes the key for both.
	 */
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
	public static final String TARGET = "target";
	public static final String JIVE_DOCUMENT_SOURCE_ID = "jiveDocumentSourceID";
	public static final String ROOT_DOCUMENT_ID = "rootDocumentID";
	public static final String NUMBER_OF_DOCUMENTS = "numberOfDocuments";
	public static final String DOCUMENTS_SENT = "documentsSent";
	public static final String LAST_DOCUMENT_ENTRY_UUID = "lastDocumentEntryUUID";


    /**
     * Filled once by the static block below in declaration order. A new column constant must be
     * added here too, or toString will not print it and getCaseSensitiveName will not resolve it.
     * isModified does not read this list and needs its own comparison added by hand.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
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
			COLUMN_NAMES.add(TARGET);
			COLUMN_NAMES.add(JIVE_DOCUMENT_SOURCE_ID);
			COLUMN_NAMES.add(ROOT_DOCUMENT_ID);
			COLUMN_NAMES.add(NUMBER_OF_DOCUMENTS);
			COLUMN_NAMES.add(DOCUMENTS_SENT);
			COLUMN_NAMES.add(LAST_DOCUMENT_ENTRY_UUID);
		}

	/**
	 * Seeds both document counters with 0 so a new job starts with nothing counted, whatever the
	 * base class holds for keys never set.
	 */
	public JiveDocumentRegistrationJobData()
	{
		super();
		setNumberOfDocuments(0);
		setDocumentsSent(0);
	}

	/**
	 * Seeds no counters, so whatever values the new instance has come from the base-class
	 * constructor given copyFrom.
	 */
	public JiveDocumentRegistrationJobData(JiveDocumentRegistrationJobData copyFrom)
	{
		super(copyFrom);
	}

	public void setJiveJobDataID(JiveDataID jiveJobDataID)
	{
		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
	}

	/**
	 * Only null is rejected, because the ID has no length rule.
	 */
	public void setJiveJobDataIDWithCheck(JiveDataID jiveJobDataID) throws IllegalArgumentException
	{

		if(jiveJobDataID == null)
		{
			throw new IllegalArgumentException("Value can't be null "+JIVE_JOB_DATA_ID);
		}
		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
	}

	public JiveDataID getJiveJobDataID()
	{
		return getJiveDataIDValue(JIVE_JOB_DATA_ID);
	}

	public void setLoginName(String loginName)
	{
		setValue(LOGIN_NAME, loginName);
	}

	/**
	 * Limits are counted in characters via String.length. A 97-character name throws and leaves
	 * the previously stored value untouched, while null passes the check and is stored.
	 */
	public void setLoginNameWithCheck(String loginName) throws IllegalArgumentException
	{

		if(loginName != null && loginName.length() > 96)
		{
			throw new IllegalArgumentException("Value too long for field "+LOGIN_NAME+"; limit = 96");
		}
		setValue(LOGIN_NAME, loginName);
	}

	public String getLoginName()
	{
		return getStringValue(LOGIN_NAME);
	}

	public void setServer(String server)
	{
		setValue(SERVER, server);
	}

	public void setServerWithCheck(String server) throws IllegalArgumentException
	{

		if(server != null && server.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field "+SERVER+"; limit = 64");
		}
		setValue(SERVER, server);
	}

	public String getServer()
	{
		return getStringValue(SERVER);
	}

	public void setType(String type)
	{
		setValue(TYPE, type);
	}

	public void setTypeWithCheck(String type) throws IllegalArgumentException
	{

		if(type != null && type.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field "+TYPE+"; limit = 64");
		}
		setValue(TYPE, type);
	}

	public String getType()
	{
		return getStringValue(TYPE);
	}

	public void setName(String name)
	{
		setValue(NAME, name);
	}

	public void setNameWithCheck(String name) throws IllegalArgumentException
	{

		if(name != null && name.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field "+NAME+"; limit = 64");
		}
		setValue(NAME, name);
	}

	public String getName()
	{
		return getStringValue(NAME);
	}

	public void setCreationDate(String creationDate)
	{
		setValue(CREATION_DATE, creationDate);
	}

	/**
	 * The four date columns are kept as strings capped at 26 characters, and no format is parsed
	 * or checked here.
	 */
	public void setCreationDateWithCheck(String creationDate) throws IllegalArgumentException
	{

		if(creationDate != null && creationDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field "+CREATION_DATE+"; limit = 26");
		}
		setValue(CREATION_DATE, creationDate);
	}

	public String getCreationDate()
	{
		return getStringValue(CREATION_DATE);
	}

	public void setSceduledDate(String sceduledDate)
	{
		setValue(SCEDULED_DATE, sceduledDate);
	}

	public void setSceduledDateWithCheck(String sceduledDate) throws IllegalArgumentException
	{

		if(sceduledDate != null && sceduledDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field "+SCEDULED_DATE+"; limit = 26");
		}
		setValue(SCEDULED_DATE, sceduledDate);
	}

	public String getSceduledDate()
	{
		return getStringValue(SCEDULED_DATE);
	}

	public void setNextSceduledDate(String nextSceduledDate)
	{
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	public void setNextSceduledDateWithCheck(String nextSceduledDate) throws IllegalArgumentException
	{

		if(nextSceduledDate != null && nextSceduledDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field "+NEXT_SCEDULED_DATE+"; limit = 26");
		}
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	public String getNextSceduledDate()
	{
		return getStringValue(NEXT_SCEDULED_DATE);
	}

	public void setStartedDate(String startedDate)
	{
		setValue(STARTED_DATE, startedDate);
	}

	public void setStartedDateWithCheck(String startedDate) throws IllegalArgumentException
	{

		if(startedDate != null && startedDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field "+STARTED_DATE+"; limit = 26");
		}
		setValue(STARTED_DATE, startedDate);
	}

	public String getStartedDate()
	{
		return getStringValue(STARTED_DATE);
	}

	public void setEndDate(String endDate)
	{
		setValue(END_DATE, endDate);
	}

	public void setEndDateWithCheck(String endDate) throws IllegalArgumentException
	{

		if(endDate != null && endDate.length() > 26)
		{
			throw new IllegalArgumentException("Value too long for field "+END_DATE+"; limit = 26");
		}
		setValue(END_DATE, endDate);
	}

	public String getEndDate()
	{
		return getStringValue(END_DATE);
	}

	public void setStatus(String status)
	{
		setValue(STATUS, status);
	}

	public void setStatusWithCheck(String status) throws IllegalArgumentException
	{

		if(status != null && status.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field "+STATUS+"; limit = 64");
		}
		setValue(STATUS, status);
	}

	public String getStatus()
	{
		return getStringValue(STATUS);
	}

	public void setSubStatus(String subStatus)
	{
		setValue(SUB_STATUS, subStatus);
	}

	public void setSubStatusWithCheck(String subStatus) throws IllegalArgumentException
	{

		if(subStatus != null && subStatus.length() > 64)
		{
			throw new IllegalArgumentException("Value too long for field "+SUB_STATUS+"; limit = 64");
		}
		setValue(SUB_STATUS, subStatus);
	}

	public String getSubStatus()
	{
		return getStringValue(SUB_STATUS);
	}

	/**
	 * Priority, failure count and error message have no WithCheck variant, so any value is stored
	 * as given.
	 */
	public void setPriority(int priority)
	{
		setValue(PRIORITY, priority);
	}

	public int getPriority()
	{
		return getIntegerValue(PRIORITY);
	}

	public void setNumOfFailures(int numOfFailures)
	{
		setValue(NUM_OF_FAILURES, numOfFailures);
	}

	public int getNumOfFailures()
	{
		return getIntegerValue(NUM_OF_FAILURES);
	}

	public void setErrorMessage(String errorMessage)
	{
		setValue(ERROR_MESSAGE, errorMessage);
	}

	public String getErrorMessage()
	{
		return getStringValue(ERROR_MESSAGE);
	}

	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description);
	}

	public void setDescriptionWithCheck(String description) throws IllegalArgumentException
	{

		// Description and target share a 255-character cap, and null is accepted for both.
		if(description != null && description.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field "+DESCRIPTION+"; limit = 255");
		}
		setValue(DESCRIPTION, description);
	}

	public String getDescription()
	{
		return getStringValue(DESCRIPTION);
	}

	public void setTarget(String target)
	{
		setValue(TARGET, target);
	}

	public void setTargetWithCheck(String target) throws IllegalArgumentException
	{

		if(target != null && target.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field "+TARGET+"; limit = 255");
		}
		setValue(TARGET, target);
	}

	public String getTarget()
	{
		return getStringValue(TARGET);
	}

	/**
	 * Taken as a primitive long, so this setter cannot store null for the column, and isModified
	 * compares it with !=.
	 */
	public void setJiveDocumentSourceID(long jiveDocumentSourceID)
	{
		setValue(JIVE_DOCUMENT_SOURCE_ID, jiveDocumentSourceID);
	}

	public long getJiveDocumentSourceID()
	{
		return getLongValue(JIVE_DOCUMENT_SOURCE_ID);
	}

	public void setRootDocumentID(String rootDocumentID)
	{
		setValue(ROOT_DOCUMENT_ID, rootDocumentID);
	}

	/**
	 * Length is tested before nullness, but a null value slips past the first test and is rejected
	 * by the second. As a result null always throws, while an empty string is accepted.
	 */
	public void setRootDocumentIDWithCheck(String rootDocumentID) throws IllegalArgumentException
	{

		if(rootDocumentID != null && rootDocumentID.length() > 255)
		{
			throw new IllegalArgumentException("Value too long for field "+ROOT_DOCUMENT_ID+"; limit = 255");
		}
		if(rootDocumentID == null)
		{
			throw new IllegalArgumentException("Value can't be null "+ROOT_DOCUMENT_ID);
		}
		setValue(ROOT_DOCUMENT_ID, rootDocumentID);
	}

	public String getRootDocumentID()
	{
		return getStringValue(ROOT_DOCUMENT_ID);
	}

	public void setNumberOfDocuments(int numberOfDocuments)
	{
		setValue(NUMBER_OF_DOCUMENTS, numberOfDocuments);
	}

	/**
	 * Unlike getPriority and getNumOfFailures, both counters are read by passing 0 as a second
	 * argument to getIntegerValue.
	 */
	public int getNumberOfDocuments()
	{
		return getIntegerValue(NUMBER_OF_DOCUMENTS, 0);
	}

	public void setDocumentsSent(int documentsSent)
	{
		setValue(DOCUMENTS_SENT, documentsSent);
	}

	public int getDocumentsSent()
	{
		return getIntegerValue(DOCUMENTS_SENT, 0);
	}

	public void setLastDocumentEntryUUID(String lastDocumentEntryUUID)
	{
		setValue(LAST_DOCUMENT_ENTRY_UUID, lastDocumentEntryUUID);
	}

	/**
	 * Caps the value at 100 characters; null is accepted and stored.
	 */
	public void setLastDocumentEntryUUIDWithCheck(String lastDocumentEntryUUID) throws IllegalArgumentException
	{

		if(lastDocumentEntryUUID != null && lastDocumentEntryUUID.length() > 100)
		{
			throw new IllegalArgumentException("Value too long for field "+LAST_DOCUMENT_ENTRY_UUID+"; limit = 100");
		}
		setValue(LAST_DOCUMENT_ENTRY_UUID, lastDocumentEntryUUID);
	}

	public String getLastDocumentEntryUUID()
	{
		return getStringValue(LAST_DOCUMENT_ENTRY_UUID);
	}


	/**
	 * Scans COLUMN_NAMES linearly and returns the stored spelling of the first case-insensitive
	 * match, so "DOCUMENTSSENT" gives "documentsSent". An unknown name returns null, and so does a
	 * null argument, since equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName(String columnName)
	{
		for(String originalName : COLUMN_NAMES)
		{
			if(originalName.equalsIgnoreCase(columnName))
			{
				return originalName;
			}
		}
		return null;
	}

    /**
     * Checks all 22 columns in the same order as COLUMN_NAMES and returns true at the first
     * difference, so a null argument counts as modified and false means every column matches.
     * Object columns go through Objects.equals, so two nulls count as equal, while int and long
     * columns use !=.
     */
    public boolean isModified(JiveDocumentRegistrationJobData compareTo)
    {
    	if(compareTo == null)
    	{
    		return true;
    	}

    	if(!Objects.equals(getJiveJobDataID(), compareTo.getJiveJobDataID()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getLoginName(), compareTo.getLoginName()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getServer(), compareTo.getServer()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getType(), compareTo.getType()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getName(), compareTo.getName()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getCreationDate(), compareTo.getCreationDate()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getSceduledDate(), compareTo.getSceduledDate()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getNextSceduledDate(), compareTo.getNextSceduledDate()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getStartedDate(), compareTo.getStartedDate()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getEndDate(), compareTo.getEndDate()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getStatus(), compareTo.getStatus()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getSubStatus(), compareTo.getSubStatus()))
    	{
    		return true;
    	}
    	if(getPriority() != compareTo.getPriority())
    	{
    		return true;
    	}
    	if(getNumOfFailures() != compareTo.getNumOfFailures())
    	{
    		return true;
    	}
    	if(!Objects.equals(getErrorMessage(), compareTo.getErrorMessage()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getDescription(), compareTo.getDescription()))
    	{
    		return true;
    	}
    	if(!Objects.equals(getTarget(), compareTo.getTarget()))
    	{
    		return true;
    	}
    	if(getJiveDocumentSourceID() != compareTo.getJiveDocumentSourceID())
    	{
    		return true;
    	}
    	if(!Objects.equals(getRootDocumentID(), compareTo.getRootDocumentID()))
    	{
    		return true;
    	}
    	if(getNumberOfDocuments() != compareTo.getNumberOfDocuments())
    	{
    		return true;
    	}
    	if(getDocumentsSent() != compareTo.getDocumentsSent())
    	{
    		return true;
    	}
    	if(!Objects.equals(getLastDocumentEntryUUID(), compareTo.getLastDocumentEntryUUID()))
    	{
    		return true;
    	}
        return false;
    }
	/**
	 * Hashes only jiveJobDataID so it agrees with equals: 31 * 1 plus the ID's hash, which gives
	 * 31 when the ID is null.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getJiveJobDataID() == null) ? 0 : getJiveJobDataID().hashCode());
		return result;
	}


	/**
	 * Two distinct instances are equal only when this one has a non-null jiveJobDataID that equals
	 * the other's. With a null ID only the same reference compares equal. All other columns are
	 * ignored here and are compared by isModified instead.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof JiveDocumentRegistrationJobData))
			return false;
		JiveDocumentRegistrationJobData compareTo = (JiveDocumentRegistrationJobData) obj;

		if (getJiveJobDataID() == null)
		{
			return false;
		}
		if (!getJiveJobDataID().equals(compareTo.getJiveJobDataID()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Prints the table name, then one "column: value" line per entry of COLUMN_NAMES in list
	 * order, using the raw getValue result for each column.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME);
		sb.append("\n");
		for(String columnName : COLUMN_NAMES)
		{
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}
