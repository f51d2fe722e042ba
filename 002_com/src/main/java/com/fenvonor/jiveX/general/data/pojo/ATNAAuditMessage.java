package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
This class holds entries for the audit message which transmits all events 
provoked by the execution or access of a program that participates in
IHE or other health care integration context.
 */
@XmlRootElement(name = "ATNAAuditMessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ATNAAuditMessage extends DatabaseBaseData {
	
	/**
	 * Keep this value fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 2363183428386808534L;

	/** Name of the database table */
	public static final String TABLE_NAME = "ATNAAuditMessage";
	/**
	 * These strings are the database column names and are used as keys for setValue and the
	 * get*Value calls. Renaming one changes which stored value a getter reads.
	 */
	public static final String JIVE_AUDIT_DATA_ID = "jiveAuditDataID";
	public static final String AUDIT_SOURCE_ID = "AuditSourceID";
	public static final String EVENT_ID_CODE = "EventIDCode";
	public static final String EVENT_TYPE_CODE = "EventTypeCode";
	public static final String EVENT_ACTION_CODE = "EventActionCode";
	public static final String EVENT_DATE_TIME = "EventDateTime";
	public static final String EVENT_DATE_TIME_M_SECS = "EventDateTimeMSecs";
	public static final String EVENT_OUTCOME_INDICATOR = "EventOutcomeIndicator";
	public static final String USER_NAME = "UserName";
	public static final String USER_HOST = "UserHost";
	public static final String PATIENTS_ID = "PatientsID";
	public static final String PATIENTS_NAME = "PatientsName";
	public static final String STUDY_INSTANCE_UID = "StudyInstanceUID";
	public static final String MESSAGE = "Message";

	/**
	 * The order of this list is the order toString prints in. Because it is a copy-on-write list,
	 * iterating it never throws ConcurrentModificationException even if another thread adds to it.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	
	static {
		COLUMN_NAMES.add(JIVE_AUDIT_DATA_ID);
		COLUMN_NAMES.add(AUDIT_SOURCE_ID);
		COLUMN_NAMES.add(EVENT_ID_CODE);
		COLUMN_NAMES.add(EVENT_TYPE_CODE);
		COLUMN_NAMES.add(EVENT_ACTION_CODE);
		COLUMN_NAMES.add(EVENT_DATE_TIME);
		COLUMN_NAMES.add(EVENT_DATE_TIME_M_SECS);
		COLUMN_NAMES.add(EVENT_OUTCOME_INDICATOR);
		COLUMN_NAMES.add(USER_NAME);
		COLUMN_NAMES.add(USER_HOST);
		COLUMN_NAMES.add(PATIENTS_ID);
		COLUMN_NAMES.add(PATIENTS_NAME);
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(MESSAGE);
	}
	
	/**
	 * Default constructor
	 */
	public ATNAAuditMessage() {
		super();
	
		// Init default value
		setUserHost("unknown");
	}
	
	/**
	 * Copy constructor.
	 * 
	 * @param copyFrom
	 *            an instance used as basis for the copy
	 */
	public ATNAAuditMessage(ATNAAuditMessage copyFrom) {
		// This takes its values from copyFrom through the superclass only, so the "unknown" user
		// host default is not applied again here.
		super(copyFrom);
	}
	
	/**
	  jiveAuditDataID PK INT NOT NULL
	 */
	public void setJiveAuditDataID(JiveDataID jiveAuditDataID) {
		setValue(JIVE_AUDIT_DATA_ID, jiveAuditDataID);
	}

	/**
	  jiveAuditDataID PK INT NOT NULL
	 */
	public void setJiveAuditDataIDWithCheck(JiveDataID jiveAuditDataID) 
  			throws IllegalArgumentException {
		// The plain setters store any value. The WithCheck variants enforce the column's NOT NULL
		// rule and length limit before storing.
		if(jiveAuditDataID == null) {
			throw new IllegalArgumentException("Value can't be null jiveAuditDataID");
		}
		setValue(JIVE_AUDIT_DATA_ID, jiveAuditDataID);
	}

	/**
	  jiveAuditDataID PK INT NOT NULL
	 */
	public JiveDataID getJiveAuditDataID() {
		return getJiveDataIDValue(JIVE_AUDIT_DATA_ID);
	}
	
	/**
	  AuditSourceID VARCHAR(64)

	  Enterprise site ID
	 */
	public void setAuditSourceID(String auditSourceID) {
		setValue(AUDIT_SOURCE_ID, auditSourceID);
	}

	/**
	  AuditSourceID VARCHAR(64)

	  Enterprise site ID
	 */
	public void setAuditSourceIDWithCheck(String auditSourceID) 
  			throws IllegalArgumentException {
		if((auditSourceID != null) && (auditSourceID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field AuditSourceID; limit = 64");
		}
		setValue(AUDIT_SOURCE_ID, auditSourceID);
	}

	/**
	  AuditSourceID VARCHAR(64)

	  Enterprise site ID
	 */
	public String getAuditSourceID() {
		return getStringValue(AUDIT_SOURCE_ID);
	}
	
	/**
	  EventIDCode VARCHAR(255) NOT NULL

	  The id code that describes the 'name' of the event i.e. "Start Application"
	 */
	public void setEventIDCode(String eventIDCode) {
		setValue(EVENT_ID_CODE, eventIDCode);
	}

	/**
	  EventIDCode VARCHAR(255) NOT NULL

	  The id code that describes the 'name' of the event i.e. "Start Application"
	 */
	public void setEventIDCodeWithCheck(String eventIDCode) 
  			throws IllegalArgumentException {
		// A null value skips the length test and is rejected by the null test below, so the order
		// of the two checks does not change the outcome.
		if((eventIDCode != null) && (eventIDCode.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field EventIDCode; limit = 255");
		}
		if(eventIDCode == null) {
			throw new IllegalArgumentException("Value can't be null EventIDCode");
		}
		setValue(EVENT_ID_CODE, eventIDCode);
	}

	/**
	  EventIDCode VARCHAR(255) NOT NULL

	  The id code that describes the 'name' of the event i.e. "Start Application"
	 */
	public String getEventIDCode() {
		return getStringValue(EVENT_ID_CODE);
	}
	
	/**
	  EventTypeCode VARCHAR(255)

	  Concept-id code of the event type i.e. "Administrative" "Security" "Patient Record"
	 */
	public void setEventTypeCode(String eventTypeCode) {
		setValue(EVENT_TYPE_CODE, eventTypeCode);
	}

	/**
	  EventTypeCode VARCHAR(255)

	  Concept-id code of the event type i.e. "Administrative" "Security" "Patient Record"
	 */
	public void setEventTypeCodeWithCheck(String eventTypeCode) 
  			throws IllegalArgumentException {
		if((eventTypeCode != null) && (eventTypeCode.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field EventTypeCode; limit = 255");
		}
		setValue(EVENT_TYPE_CODE, eventTypeCode);
	}

	/**
	  EventTypeCode VARCHAR(255)

	  Concept-id code of the event type i.e. "Administrative" "Security" "Patient Record"
	 */
	public String getEventTypeCode() {
		return getStringValue(EVENT_TYPE_CODE);
	}
	
	/**
	  EventActionCode VARCHAR(1) NOT NULL

	  the Type of action performed on the event object
	 */
	public void setEventActionCode(String eventActionCode) {
		setValue(EVENT_ACTION_CODE, eventActionCode);
	}

	/**
	  EventActionCode VARCHAR(1) NOT NULL

	  the Type of action performed on the event object
	 */
	public void setEventActionCodeWithCheck(String eventActionCode) 
  			throws IllegalArgumentException {
		// The column holds a single character, so "C" is accepted and "CR" is rejected.
		if((eventActionCode != null) && (eventActionCode.length() > 1)) {
			throw new IllegalArgumentException("Value too long for field EventActionCode; limit = 1");
		}
		if(eventActionCode == null) {
			throw new IllegalArgumentException("Value can't be null EventActionCode");
		}
		setValue(EVENT_ACTION_CODE, eventActionCode);
	}

	/**
	  EventActionCode VARCHAR(1) NOT NULL

	  the Type of action performed on the event object
	 */
	public String getEventActionCode() {
		return getStringValue(EVENT_ACTION_CODE);
	}
	
	/**
	  EventDateTime DATETIME NOT NULL

	  The date and time at which the event occurred
	 */
	public void setEventDateTime(long eventDateTime) {
		setValue(EVENT_DATE_TIME, eventDateTime);
	}

	/**
	  EventDateTime DATETIME NOT NULL

	  The date and time at which the event occurred
	 */
	public void setEventDateTimeAsDate(Date eventDateTime) {
		setTimestampValueAsDate(EVENT_DATE_TIME, eventDateTime);
	}

	/**
	  EventDateTime DATETIME NOT NULL

	  The date and time at which the event occurred
	 */
	public long getEventDateTime() {
		return getTimestampValue(EVENT_DATE_TIME);
	}
	
	/**
	  EventDateTime DATETIME NOT NULL

	  The date and time at which the event occurred
	 */
	public Date getEventDateTimeAsDate() {
		return getTimestampValueAsDate(EVENT_DATE_TIME);
	}
	
	/**
	  EventDateTimeMSecs INT NOT NULL

	  Milliseconds of the date and time at which the event occurred
	 */
	public void setEventDateTimeMSecs(int eventDateTimeMSecs) {
		setValue(EVENT_DATE_TIME_M_SECS, eventDateTimeMSecs);
	}

	/**
	  EventDateTimeMSecs INT NOT NULL

	  Milliseconds of the date and time at which the event occurred
	 */
	public int getEventDateTimeMSecs() {
		return getIntegerValue(EVENT_DATE_TIME_M_SECS);
	}
	
	/**
	  EventOutcomeIndicator INT NOT NULL

	  Whether the action resulted in success or her error codes 
	 */
	public void setEventOutcomeIndicator(int eventOutcomeIndicator) {
		setValue(EVENT_OUTCOME_INDICATOR, eventOutcomeIndicator);
	}

	/**
	  EventOutcomeIndicator INT NOT NULL

	  Whether the action resulted in success or her error codes 
	 */
	public int getEventOutcomeIndicator() {
		return getIntegerValue(EVENT_OUTCOME_INDICATOR);
	}
	
	/**
	  UserName VARCHAR(255) NOT NULL

	  User ID in the associated organization
	 */
	public void setUserName(String userName) {
		setValue(USER_NAME, userName);
	}

	/**
	  UserName VARCHAR(255) NOT NULL

	  User ID in the associated organization
	 */
	public void setUserNameWithCheck(String userName) 
  			throws IllegalArgumentException {
		if((userName != null) && (userName.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field UserName; limit = 255");
		}
		if(userName == null) {
			throw new IllegalArgumentException("Value can't be null UserName");
		}
		setValue(USER_NAME, userName);
	}

	/**
	  UserName VARCHAR(255) NOT NULL

	  User ID in the associated organization
	 */
	public String getUserName() {
		return getStringValue(USER_NAME);
	}
	
	/**
	  UserHost VARCHAR(64) DEFAULT 'unknown' NOT NULL

	  The DNS name of the host from which the user initiated the action
	 */
	public void setUserHost(String userHost) {
		setValue(USER_HOST, userHost);
	}

	/**
	  UserHost VARCHAR(64) DEFAULT 'unknown' NOT NULL

	  The DNS name of the host from which the user initiated the action
	 */
	public void setUserHostWithCheck(String userHost) 
  			throws IllegalArgumentException {
		if((userHost != null) && (userHost.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field UserHost; limit = 64");
		}
		setValue(USER_HOST, userHost);
	}

	/**
	  UserHost VARCHAR(64) DEFAULT 'unknown' NOT NULL

	  The DNS name of the host from which the user initiated the action
	 */
	public String getUserHost() {
		// When nothing is stored, this returns "unknown", matching the column default.
		return getStringValue(USER_HOST, "unknown");
	}
	
	/**
	  PatientsID VARCHAR(64)

	  Patient ID
	 */
	public void setPatientsID(String patientsID) {
		setValue(PATIENTS_ID, patientsID);
	}

	/**
	  PatientsID VARCHAR(64)

	  Patient ID
	 */
	public void setPatientsIDWithCheck(String patientsID) 
  			throws IllegalArgumentException {
		if((patientsID != null) && (patientsID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field PatientsID; limit = 64");
		}
		setValue(PATIENTS_ID, patientsID);
	}

	/**
	  PatientsID VARCHAR(64)

	  Patient ID
	 */
	public String getPatientsID() {
		return getStringValue(PATIENTS_ID);
	}
	
	/**
	  PatientsName VARCHAR(255)

	  Patient name
	 */
	public void setPatientsName(String patientsName) {
		setValue(PATIENTS_NAME, patientsName);
	}

	/**
	  PatientsName VARCHAR(255)

	  Patient name
	 */
	public void setPatientsNameWithCheck(String patientsName) 
  			throws IllegalArgumentException {
		if((patientsName != null) && (patientsName.length() > 255)) {
			throw new IllegalArgumentException("Value too long for field PatientsName; limit = 255");
		}
		setValue(PATIENTS_NAME, patientsName);
	}

	/**
	  PatientsName VARCHAR(255)

	  Patient name
	 */
	public String getPatientsName() {
		return getStringValue(PATIENTS_NAME);
	}
	
	/**
	  StudyInstanceUID VARCHAR(64)

	  If the message is related to a particular study the unique study instance UID
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	  StudyInstanceUID VARCHAR(64)

	  If the message is related to a particular study the unique study instance UID
	 */
	public void setStudyInstanceUIDWithCheck(String studyInstanceUID) 
  			throws IllegalArgumentException {
		if((studyInstanceUID != null) && (studyInstanceUID.length() > 64)) {
			throw new IllegalArgumentException("Value too long for field StudyInstanceUID; limit = 64");
		}
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	  StudyInstanceUID VARCHAR(64)

	  If the message is related to a particular study the unique study instance UID
	 */
	public String getStudyInstanceUID() {
		return getStringValue(STUDY_INSTANCE_UID);
	}
	
	/**
	  Message LONGBLOB NOT NULL

	  The XML audit message
	 */
	public void setMessage(byte[] message) {
		setValue(MESSAGE, message);
	}

	/**
	  Message LONGBLOB NOT NULL

	  The XML audit message
	 */
	public void setMessageWithCheck(byte[] message) 
  			throws IllegalArgumentException {
		// Only null is rejected here. This column has no length limit.
		if(message == null) {
			throw new IllegalArgumentException("Value can't be null Message");
		}
		setValue(MESSAGE, message);
	}

	/**
	  Message LONGBLOB NOT NULL

	  The XML audit message
	 */
	public byte[] getMessage() {
		return getByteArrayValue(MESSAGE);
	}

	/**
	 * Maps a column name in any letter case to its declared spelling, so "username" gives
	 * "UserName". It returns null for unknown names and for a null argument, because
	 * equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName(String columnName) {
		for(String originalName : COLUMN_NAMES) {
			if(originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		
		return null;
	}

	/**
	 * Returns true as soon as any column differs, or when compareTo is null. A new column needs
	 * its own comparison here, or changes to it go unnoticed.
	 */
	public boolean isModified(ATNAAuditMessage compareTo) {
		if(compareTo == null) {
			return true;
		}
		
		if(!Objects.equals(getJiveAuditDataID(), compareTo.getJiveAuditDataID())) {
			return true;
		}
		if(!Objects.equals(getAuditSourceID(), compareTo.getAuditSourceID())) {
			return true;
		}
		if(!Objects.equals(getEventIDCode(), compareTo.getEventIDCode())) {
			return true;
		}
		if(!Objects.equals(getEventTypeCode(), compareTo.getEventTypeCode())) {
			return true;
		}
		if(!Objects.equals(getEventActionCode(), compareTo.getEventActionCode())) {
			return true;
		}
		// The event time is compared through timestampValueEquals instead of != on the raw longs.
		if(!timestampValueEquals(getEventDateTime(), compareTo.getEventDateTime())) {
			return true;
		}
		if(getEventDateTimeMSecs() != compareTo.getEventDateTimeMSecs()) {
			return true;
		}
		if(getEventOutcomeIndicator() != compareTo.getEventOutcomeIndicator()) {
			return true;
		}
		if(!Objects.equals(getUserName(), compareTo.getUserName())) {
			return true;
		}
		if(!Objects.equals(getUserHost(), compareTo.getUserHost())) {
			return true;
		}
		if(!Objects.equals(getPatientsID(), compareTo.getPatientsID())) {
			return true;
		}
		if(!Objects.equals(getPatientsName(), compareTo.getPatientsName())) {
			return true;
		}
		if(!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		// Arrays.equals compares the bytes. Objects.equals would only compare the array
		// references.
		if(!Arrays.equals(getMessage(), compareTo.getMessage())) {
			return true;
		}
		return false;
	}

	/**
	 * Override hash code so that required keys will build the complete hash UID.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Only the primary key enters the hash, to stay consistent with equals. Every instance
		// without an ID hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((getJiveAuditDataID() == null) ? 0 : getJiveAuditDataID().hashCode());

		return result;
	}

	/**
	 * Override equal method to check for all required keys.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also accepts subclasses, so a subclass instance with the same ID counts as
		// equal.
		if (!(obj instanceof ATNAAuditMessage)) {
			return false;
		}
		ATNAAuditMessage compareTo = (ATNAAuditMessage) obj;

		// Without an ID, an instance equals only itself, which the identity check above has
		// already handled. Two unsaved messages are therefore never equal, even if all their other
		// columns match.
		if (getJiveAuditDataID() == null) {
			return false;
		} else if (!getJiveAuditDataID().equals(compareTo.getJiveAuditDataID())) {
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(TABLE_NAME);
		sb.append("\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}
