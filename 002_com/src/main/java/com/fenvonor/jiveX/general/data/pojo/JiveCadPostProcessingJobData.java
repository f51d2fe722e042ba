/*
 * Holds one job row as column/value pairs kept in the inherited DatabaseBaseData store. Every
 * setter writes through setValue, and every getter reads back through a typed get*Value call, both
 * keyed by the same column-name constant. COLUMN_NAMES lists those constants once, and
 * getCaseSensitiveName and toString walk it, while isModified checks the same columns one by one.
 * A new column therefore needs a constant, an entry in the static block, accessors and a line in
 * isModified. Equality and hashing rest on jiveJobDataID alone, while isModified compares every
 * column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB writes and reads instances under this root element name, and field access makes it bind
 * fields rather than the getter/setter pairs below.
 */
@XmlRootElement(name = "JiveCadPostProcessingJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveCadPostProcessingJobData extends DatabaseBaseData {
    /**
     * Fixed version for Java serialization; changing it makes streams written with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 4514851327674457284L;

    public static final String TABLE_NAME = "JiveCadPostProcessingJobData";

    /**
     * Each constant is both the column name and the key handed to setValue and the get*Value
     * calls, spelling included, so changing a string changes the key used by its accessors,
     * COLUMN_NAMES, toString and getCaseSensitiveName.
     */
    public static final String JIVE_JOB_DATA_ID       = "jiveJobDataID";
    public static final String LOGIN_NAME             = "loginName";
    public static final String SERVER                 = "server";
    public static final String TYPE                   = "type";
    public static final String NAME                   = "name";
    public static final String CREATION_DATE          = "creationDate";
    public static final String SCEDULED_DATE          = "sceduledDate";
    public static final String NEXT_SCEDULED_DATE     = "nextSceduledDate";
    public static final String STARTED_DATE           = "startedDate";
    public static final String END_DATE               = "endDate";
    public static final String STATUS                 = "status";
    public static final String SUB_STATUS             = "subStatus";
    public static final String PRIORITY               = "priority";
    public static final String NUM_OF_FAILURES        = "numOfFailures";
    public static final String ERROR_MESSAGE          = "errorMessage";
    public static final String DESCRIPTION            = "description";
    public static final String EVENT_TYPE             = "eventType";
    public static final String EVENT_SOURCE           = "eventSource";
    public static final String DICOM_LEVEL            = "dicomLevel";
    public static final String STUDY_INSTANCE_UID     = "studyInstanceUID";
    public static final String SERIES_INTANCE_UID     = "seriesIntanceUID";

    /**
     * Gives the column order used by toString and by the scan in getCaseSensitiveName; being a
     * CopyOnWriteArrayList, those loops iterate a snapshot even if another thread adds to the
     * public list meanwhile.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        // Runs once during class initialisation, in declaration order, so all 21 columns are
        // listed before any instance can use the list.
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
        COLUMN_NAMES.add(EVENT_TYPE);
        COLUMN_NAMES.add(EVENT_SOURCE);
        COLUMN_NAMES.add(DICOM_LEVEL);
        COLUMN_NAMES.add(STUDY_INSTANCE_UID);
        COLUMN_NAMES.add(SERIES_INTANCE_UID);
    }

    /**
     * Sets no column itself; what the getters return before any setter runs is decided by the base
     * class.
     */
    public JiveCadPostProcessingJobData() {
        //default constructor
    }

    //Copy constructor
    public JiveCadPostProcessingJobData(JiveCadPostProcessingJobData copyFrom) {
        // All copying is left to the base-class copy constructor, since this class declares no
        // instance fields of its own.
        super(copyFrom);
    }

    /**
     * The ID is the only input to equals and hashCode, so changing it on an object already held in
     * a hash set or map leaves it filed under its old hash, where lookups no longer find it.
     */
    public void setJiveJobDataID(double jiveJobDataID)  {
        setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
    }

    public double getJiveJobDataID() {
        return getDoubleValue(JIVE_JOB_DATA_ID);
    }

    /**
     * Stores without any length check; the WithCheck variant below enforces the 96-character limit
     * before writing.
     */
    public void setLoginName(String loginName)  {
        setValue(LOGIN_NAME, loginName);
    }

    /**
     * Rejects only values longer than 96 characters; null and strings of exactly 96 pass and are
     * stored. On failure nothing is written, so the previous value stays. Example: a 97-character
     * name throws, a 96-character one is stored.
     */
    public void setLoginNameWithCheck(String loginName) throws IllegalArgumentException {
        if (loginName != null && loginName.length() > 96) {
            throw new IllegalArgumentException("Value too long for field loginName; limit = 96");
        }
        setValue(LOGIN_NAME, loginName);
    }

    public String getLoginName() {
        return getStringValue(LOGIN_NAME);
    }

    public void setServer(String server)  {
        setValue(SERVER, server);
    }

    /**
     * Same rule with a 64-character limit: a 65-character string throws before setValue runs,
     * while null is stored as null.
     */
    public void setServerWithCheck(String server) throws IllegalArgumentException {
        if (server != null && server.length() > 64) {
            throw new IllegalArgumentException("Value too long for field server; limit = 64");
        }
        setValue(SERVER, server);
    }

    public String getServer() {
        return getStringValue(SERVER);
    }

    public void setType(String type)  {
        setValue(TYPE, type);
    }

    /**
     * Type and name share the 64-character cap; an empty string passes because only the upper
     * length bound is tested.
     */
    public void setTypeWithCheck(String type) throws IllegalArgumentException {
        if (type != null && type.length() > 64) {
            throw new IllegalArgumentException("Value too long for field type; limit = 64");
        }
        setValue(TYPE, type);
    }

    public String getType() {
        return getStringValue(TYPE);
    }

    public void setName(String name)  {
        setValue(NAME, name);
    }

    public void setNameWithCheck(String name) throws IllegalArgumentException {
        if (name != null && name.length() > 64) {
            throw new IllegalArgumentException("Value too long for field name; limit = 64");
        }
        setValue(NAME, name);
    }

    public String getName() {
        return getStringValue(NAME);
    }

    public void setCreationDate(String creationDate)  {
        setValue(CREATION_DATE, creationDate);
    }

    /**
     * The date columns are plain strings capped at 26 characters; only length is checked, not
     * format, so any text of up to 26 characters is accepted here and in the other date setters.
     */
    public void setCreationDateWithCheck(String creationDate) throws IllegalArgumentException {
        if (creationDate != null && creationDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field creationDate; limit = 26");
        }
        setValue(CREATION_DATE, creationDate);
    }

    public String getCreationDate() {
        return getStringValue(CREATION_DATE);
    }

    public void setSceduledDate(String sceduledDate)  {
        setValue(SCEDULED_DATE, sceduledDate);
    }

    public void setSceduledDateWithCheck(String sceduledDate) throws IllegalArgumentException {
        if (sceduledDate != null && sceduledDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field sceduledDate; limit = 26");
        }
        setValue(SCEDULED_DATE, sceduledDate);
    }

    public String getSceduledDate() {
        return getStringValue(SCEDULED_DATE);
    }

    public void setNextSceduledDate(String nextSceduledDate)  {
        setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
    }

    public void setNextSceduledDateWithCheck(String nextSceduledDate) throws IllegalArgumentException {
        if (nextSceduledDate != null && nextSceduledDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field nextSceduledDate; limit = 26");
        }
        setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
    }

    public String getNextSceduledDate() {
        return getStringValue(NEXT_SCEDULED_DATE);
    }

    public void setStartedDate(String startedDate)  {
        setValue(STARTED_DATE, startedDate);
    }

    public void setStartedDateWithCheck(String startedDate) throws IllegalArgumentException {
        if (startedDate != null && startedDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field startedDate; limit = 26");
        }
        setValue(STARTED_DATE, startedDate);
    }

    public String getStartedDate() {
        return getStringValue(STARTED_DATE);
    }

    public void setEndDate(String endDate)  {
        setValue(END_DATE, endDate);
    }

    public void setEndDateWithCheck(String endDate) throws IllegalArgumentException {
        if (endDate != null && endDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field endDate; limit = 26");
        }
        setValue(END_DATE, endDate);
    }

    public String getEndDate() {
        return getStringValue(END_DATE);
    }

    public void setStatus(String status)  {
        setValue(STATUS, status);
    }

    /**
     * Status and subStatus share a 64-character cap, with the same null-allowed,
     * throw-before-write behaviour.
     */
    public void setStatusWithCheck(String status) throws IllegalArgumentException {
        if (status != null && status.length() > 64) {
            throw new IllegalArgumentException("Value too long for field status; limit = 64");
        }
        setValue(STATUS, status);
    }

    public String getStatus() {
        return getStringValue(STATUS);
    }

    public void setSubStatus(String subStatus)  {
        setValue(SUB_STATUS, subStatus);
    }

    public void setSubStatusWithCheck(String subStatus) throws IllegalArgumentException {
        if (subStatus != null && subStatus.length() > 64) {
            throw new IllegalArgumentException("Value too long for field subStatus; limit = 64");
        }
        setValue(SUB_STATUS, subStatus);
    }

    public String getSubStatus() {
        return getStringValue(SUB_STATUS);
    }

    /**
     * Priority and numOfFailures are ints with no checked variant, so any int, including a
     * negative one, is stored.
     */
    public void setPriority(int priority)  {
        setValue(PRIORITY, priority);
    }

    public int getPriority() {
        return getIntegerValue(PRIORITY);
    }

    public void setNumOfFailures(int numOfFailures)  {
        setValue(NUM_OF_FAILURES, numOfFailures);
    }

    public int getNumOfFailures() {
        return getIntegerValue(NUM_OF_FAILURES);
    }

    /**
     * errorMessage has no WithCheck setter, so nothing in this class bounds its length.
     */
    public void setErrorMessage(String errorMessage)  {
        setValue(ERROR_MESSAGE, errorMessage);
    }

    public String getErrorMessage() {
        return getStringValue(ERROR_MESSAGE);
    }

    public void setDescription(String description)  {
        setValue(DESCRIPTION, description);
    }

    /**
     * Description, eventType, eventSource and dicomLevel allow up to 255 characters; a
     * 256-character value throws and leaves the old value in place.
     */
    public void setDescriptionWithCheck(String description) throws IllegalArgumentException {
        if (description != null && description.length() > 255) {
            throw new IllegalArgumentException("Value too long for field description; limit = 255");
        }
        setValue(DESCRIPTION, description);
    }

    public String getDescription() {
        return getStringValue(DESCRIPTION);
    }

    public void setEventType(String eventType)  {
        setValue(EVENT_TYPE, eventType);
    }

    public void setEventTypeWithCheck(String eventType) throws IllegalArgumentException {
        if (eventType != null && eventType.length() > 255) {
            throw new IllegalArgumentException("Value too long for field eventType; limit = 255");
        }
        setValue(EVENT_TYPE, eventType);
    }

    public String getEventType() {
        return getStringValue(EVENT_TYPE);
    }

    public void setEventSource(String eventSource)  {
        setValue(EVENT_SOURCE, eventSource);
    }

    public void setEventSourceWithCheck(String eventSource) throws IllegalArgumentException {
        if (eventSource != null && eventSource.length() > 255) {
            throw new IllegalArgumentException("Value too long for field eventSource; limit = 255");
        }
        setValue(EVENT_SOURCE, eventSource);
    }

    public String getEventSource() {
        return getStringValue(EVENT_SOURCE);
    }

    public void setDicomLevel(String dicomLevel)  {
        setValue(DICOM_LEVEL, dicomLevel);
    }

    public void setDicomLevelWithCheck(String dicomLevel) throws IllegalArgumentException {
        if (dicomLevel != null && dicomLevel.length() > 255) {
            throw new IllegalArgumentException("Value too long for field dicomLevel; limit = 255");
        }
        setValue(DICOM_LEVEL, dicomLevel);
    }

    public String getDicomLevel() {
        return getStringValue(DICOM_LEVEL);
    }

    public void setStudyInstanceUID(String studyInstanceUID)  {
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }

    /**
     * The two UID columns cap at 64 characters, like server and status.
     */
    public void setStudyInstanceUIDWithCheck(String studyInstanceUID) throws IllegalArgumentException {
        if (studyInstanceUID != null && studyInstanceUID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = 64");
        }
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }

    public String getStudyInstanceUID() {
        return getStringValue(STUDY_INSTANCE_UID);
    }

    public void setSeriesIntanceUID(String seriesIntanceUID)  {
        setValue(SERIES_INTANCE_UID, seriesIntanceUID);
    }

    public void setSeriesIntanceUIDWithCheck(String seriesIntanceUID) throws IllegalArgumentException {
        if (seriesIntanceUID != null && seriesIntanceUID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field seriesIntanceUID; limit = 64");
        }
        setValue(SERIES_INTANCE_UID, seriesIntanceUID);
    }

    public String getSeriesIntanceUID() {
        return getStringValue(SERIES_INTANCE_UID);
    }

    /**
     * Returns the name of the column in the underlying table for the given column name. The method does a case insensitive lookup.
     * If there is no column with that name, null will be returned.
     * 
     * @param columnName
     *            the name of the column to be looked up
     * @return the case sensitive name of the column, or null
     */
    public String getCaseSensitiveName(String columnName) {
    	// Linear scan in list order returning the first case-insensitive match, e.g. "STATUS" or
    	// "Status" yields "status"; a null argument matches nothing because equalsIgnoreCase(null)
    	// is false, so null is returned.
    	for (String originalName : COLUMN_NAMES) {
    		if (originalName.equalsIgnoreCase(columnName)) {
    			return originalName;
    		}
    	}
    	return null;
    }

    public boolean isModified(JiveCadPostProcessingJobData compareTo) {
        // A null comparand counts as modified; each later check returns true on the first
        // differing column, in the same order as COLUMN_NAMES.
        if (compareTo == null) return true;
        // Unlike equals, this goes on past the ID to every other column, so two objects with the
        // same ID can be equal yet still report a modification.
        if (getJiveJobDataID() != compareTo.getJiveJobDataID()) return true;
        // Objects.equals treats two nulls as equal and a null against a value as a change, so
        // clearing a column is detected.
        if (!Objects.equals(getLoginName(), compareTo.getLoginName())) return true;
        if (!Objects.equals(getServer(), compareTo.getServer())) return true;
        if (!Objects.equals(getType(), compareTo.getType())) return true;
        if (!Objects.equals(getName(), compareTo.getName())) return true;
        if (!Objects.equals(getCreationDate(), compareTo.getCreationDate())) return true;
        if (!Objects.equals(getSceduledDate(), compareTo.getSceduledDate())) return true;
        if (!Objects.equals(getNextSceduledDate(), compareTo.getNextSceduledDate())) return true;
        if (!Objects.equals(getStartedDate(), compareTo.getStartedDate())) return true;
        if (!Objects.equals(getEndDate(), compareTo.getEndDate())) return true;
        if (!Objects.equals(getStatus(), compareTo.getStatus())) return true;
        if (!Objects.equals(getSubStatus(), compareTo.getSubStatus())) return true;
        // The int columns compare as primitives, so priority 0 and an unset priority differ only
        // if the base class returns different values for them.
        if (getPriority() != compareTo.getPriority()) return true;
        if (getNumOfFailures() != compareTo.getNumOfFailures()) return true;
        if (!Objects.equals(getErrorMessage(), compareTo.getErrorMessage())) return true;
        if (!Objects.equals(getDescription(), compareTo.getDescription())) return true;
        if (!Objects.equals(getEventType(), compareTo.getEventType())) return true;
        if (!Objects.equals(getEventSource(), compareTo.getEventSource())) return true;
        if (!Objects.equals(getDicomLevel(), compareTo.getDicomLevel())) return true;
        if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID())) return true;
        if (!Objects.equals(getSeriesIntanceUID(), compareTo.getSeriesIntanceUID())) return true;
        //otherwise the objects are equal.
        return false;
    }

    /**
     * Only the ID's bit pattern feeds the hash, folded from 64 to 32 bits by XOR of its halves,
     * matching equals. Example: ID 1.0 has bits 0x3FF0000000000000; XOR with its shifted high half
     * leaves 0x3FF00000 in the low 32 bits, which is 1072693248, and 31 + 1072693248 gives
     * 1072693279.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long longValue = Double.doubleToLongBits(getJiveJobDataID());
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }


    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof JiveCadPostProcessingJobData)) return false;
        JiveCadPostProcessingJobData compareTo = (JiveCadPostProcessingJobData) obj;
        // An ID whose bits are all zero (ID 0.0) is never equal to another object, even one with
        // the same ID, so only the same instance matches, through the check above. With any other
        // ID, objects are equal when the bit patterns match, whatever their other columns hold.
        if (Double.doubleToLongBits(getJiveJobDataID()) == 0L) return false;
        if (Double.doubleToLongBits(getJiveJobDataID()) != Double.doubleToLongBits(compareTo.getJiveJobDataID())) return false;
        return true;
    }


    /**
     * Prints the class name, then one "name: value" line per column in COLUMN_NAMES order; values
     * go through StringBuilder.append(Object), so a null prints as the word null.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JiveCadPostProcessingJobData\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
        }
        return sb.toString();
    }
}
