/*
 * Holds one URL-share job record whose values are kept under column-name keys in storage inherited
 * from DatabaseBaseData, written through setValue and read back through typed getters such as
 * getStringValue and getByteArrayValue. Each column has a name constant, a plain setter, a getter
 * and often a WithCheck setter that rejects overlong or null input before storing. COLUMN_NAMES
 * fixes the column order used by getCaseSensitiveName and toString. isModified compares each
 * listed column one by one, while equals and hashCode depend on the job ID alone.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With XmlAccessType.FIELD, JAXB binds fields directly instead of getter/setter pairs, so none of
 * the accessors below are what JAXB calls when marshalling or unmarshalling this element.
 */
@XmlRootElement(name="JiveURLShareJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveURLShareJobData extends DatabaseBaseData {
	private static final long serialVersionUID = 6226200755979293934L;

	/**
	 * Table name for this record type, kept next to the column constants so callers can build
	 * table-level access from the class alone.
	 */
	public static final String TABLE_NAME="JiveURLShareJobData";

	/**
	 * Each constant is the exact key passed to setValue and the typed getters, spelled as it
	 * stands (for example "sceduledDate"); renaming a value changes the key under which the column
	 * is stored and looked up, and must stay matched to the entries in COLUMN_NAMES.
	 */
	public static final String JIVE_JOB_DATA_ID="jiveJobDataID";
	public static final String LOGIN_NAME="loginName";
	public static final String SERVER="server";
	public static final String TYPE="type";
	public static final String NAME="name";
	public static final String CREATION_DATE="creationDate";
	public static final String SCEDULED_DATE="sceduledDate";
	public static final String NEXT_SCEDULED_DATE="nextSceduledDate";
	public static final String STARTED_DATE="startedDate";
	public static final String END_DATE="endDate";
	public static final String STATUS="status";
	public static final String SUB_STATUS="subStatus";
	public static final String PRIORITY="priority";
	public static final String NUM_OF_FAILURES="numOfFailures";
	public static final String ERROR_MESSAGE="errorMessage";
	public static final String DESCRIPTION="description";
	public static final String URLSHARECODE="urlsharecode";
	public static final String URLSHARECODEDATA="urlsharecodedata";
	public static final String ENTRIES_DATA="entriesData";
	public static final String REMOTE_STUDIES_MAP="remoteStudiesMap";
	public static final String REMOTE_DICOM_NODE_NAME="remoteDicomNodeName";
	public static final String USER_PASSWORD="userPassword";
	public static final String SEND_EMAIL="sendEmail";
	public static final String MAIL_TO="mailTO";
	public static final String MAIL_CC="mailCC";
	public static final String UPDATE_CONTACT_DATA="updateContactData";
	public static final String CONTACT_DATA="contactData";
	public static final String TARGET_URL="targetURL";
	public static final String HL7_NOTIFICATION="hl7Notification";
	public static final String TEMPLATE_ID="templateId";
	public static final String CREATE_URL_SHARE_PDF="createURLSharePDF";
	
	/**
	 * Ordered list of every column key, filled once in the static block below; the order of the
	 * add calls sets the order toString prints and the order getCaseSensitiveName searches, and a
	 * column left out here would be missed by both.
	 */
	public static final List<String> COLUMN_NAMES=new CopyOnWriteArrayList<>();
	static {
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
		COLUMN_NAMES.add(URLSHARECODE);
		COLUMN_NAMES.add(URLSHARECODEDATA);
		COLUMN_NAMES.add(ENTRIES_DATA);
		COLUMN_NAMES.add(REMOTE_STUDIES_MAP);
		COLUMN_NAMES.add(REMOTE_DICOM_NODE_NAME);
		COLUMN_NAMES.add(USER_PASSWORD);
		COLUMN_NAMES.add(SEND_EMAIL);
		COLUMN_NAMES.add(MAIL_TO);
		COLUMN_NAMES.add(MAIL_CC);
		COLUMN_NAMES.add(UPDATE_CONTACT_DATA);
		COLUMN_NAMES.add(CONTACT_DATA);
		COLUMN_NAMES.add(TARGET_URL);
		COLUMN_NAMES.add(HL7_NOTIFICATION);
		COLUMN_NAMES.add(TEMPLATE_ID);
		COLUMN_NAMES.add(CREATE_URL_SHARE_PDF);
	}

	/**
	 * A new record gets an explicit false for its four boolean columns, so they hold a stored
	 * value from the start instead of relying on the false fallback in the is-getters; the other
	 * columns stay unset.
	 */
	public JiveURLShareJobData() {
		super();

		setSendEmail(false);
		setUpdateContactData(false);
		setHl7Notification(false);
		setCreateURLSharePDF(false);
	}

	/**
	 * Delegates all copying to the base class; unlike the no-argument constructor it sets no
	 * boolean defaults, so the flags carry whatever super(copyFrom) brings over.
	 */
	public JiveURLShareJobData (JiveURLShareJobData copyFrom) {
		super(copyFrom);
	}

	public void setJiveJobDataID(JiveDataID jiveJobDataID) {
		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
	}

	/**
	 * Unlike the plain setter, this variant refuses null, so callers that must guarantee a job ID
	 * use it; equals and hashCode depend on this value being present.
	 */
	public void setJiveJobDataIDWithCheck(JiveDataID jiveJobDataID) throws IllegalArgumentException {
		if (jiveJobDataID == null) throw new IllegalArgumentException("Value can't be null jiveJobDataID");
		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
	}

	/**
	 * Read through getJiveDataIDValue, the typed getter for JiveDataID values, not the plain
	 * string getter.
	 */
	public JiveDataID getJiveJobDataID() {
		return getJiveDataIDValue(JIVE_JOB_DATA_ID);
	}

	public void setLoginName(String loginName) {
		setValue(LOGIN_NAME, loginName);
	}

	/**
	 * The WithCheck setters test length only when the value is non-null, so null is accepted and
	 * stored; for example a 97-character login name throws, while one of exactly 96 characters is
	 * stored.
	 */
	public void setLoginNameWithCheck(String loginName) throws IllegalArgumentException {
		if (loginName != null && loginName.length() > 96) throw new IllegalArgumentException("Value too long for field loginName; limit = 96");
		setValue(LOGIN_NAME, loginName);
	}

	public String getLoginName() {
		return getStringValue(LOGIN_NAME);
	}

	public void setServer(String server) {
		setValue(SERVER, server);
	}

	public void setServerWithCheck(String server) throws IllegalArgumentException {
		if (server != null && server.length() > 64) throw new IllegalArgumentException("Value too long for field server; limit = 64");
		setValue(SERVER, server);
	}

	public String getServer() {
		return getStringValue(SERVER);
	}

	public void setType(String type) {
		setValue(TYPE, type);
	}

	public void setTypeWithCheck(String type) throws IllegalArgumentException {
		if (type != null && type.length() > 64) throw new IllegalArgumentException("Value too long for field type; limit = 64");
		setValue(TYPE, type);
	}

	public String getType() {
		return getStringValue(TYPE);
	}

	public void setName(String name) {
		setValue(NAME, name);
	}

	public void setNameWithCheck(String name) throws IllegalArgumentException {
		if (name != null && name.length() > 64) throw new IllegalArgumentException("Value too long for field name; limit = 64");
		setValue(NAME, name);
	}

	public String getName() {
		return getStringValue(NAME);
	}

	public void setCreationDate(String creationDate) {
		setValue(CREATION_DATE, creationDate);
	}

	/**
	 * Date columns are held as text rather than date objects; the checked setters cap them at 26
	 * characters and do not check their format.
	 */
	public void setCreationDateWithCheck(String creationDate) throws IllegalArgumentException {
		if (creationDate != null && creationDate.length() > 26) throw new IllegalArgumentException("Value too long for field creationDate; limit = 26");
		setValue(CREATION_DATE, creationDate);
	}

	public String getCreationDate() {
		return getStringValue(CREATION_DATE);
	}

	public void setSceduledDate(String sceduledDate) {
		setValue(SCEDULED_DATE, sceduledDate);
	}

	public void setSceduledDateWithCheck(String sceduledDate) throws IllegalArgumentException {
		if (sceduledDate != null && sceduledDate.length() > 26) throw new IllegalArgumentException("Value too long for field sceduledDate; limit = 26");
		setValue(SCEDULED_DATE, sceduledDate);
	}

	public String getSceduledDate() {
		return getStringValue(SCEDULED_DATE);
	}

	public void setNextSceduledDate(String nextSceduledDate) {
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	public void setNextSceduledDateWithCheck(String nextSceduledDate) throws IllegalArgumentException {
		if (nextSceduledDate != null && nextSceduledDate.length() > 26) throw new IllegalArgumentException("Value too long for field nextSceduledDate; limit = 26");
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	public String getNextSceduledDate() {
		return getStringValue(NEXT_SCEDULED_DATE);
	}

	public void setStartedDate(String startedDate) {
		setValue(STARTED_DATE, startedDate);
	}

	public void setStartedDateWithCheck(String startedDate) throws IllegalArgumentException {
		if (startedDate != null && startedDate.length() > 26) throw new IllegalArgumentException("Value too long for field startedDate; limit = 26");
		setValue(STARTED_DATE, startedDate);
	}

	public String getStartedDate() {
		return getStringValue(STARTED_DATE);
	}

	public void setEndDate(String endDate) {
		setValue(END_DATE, endDate);
	}

	public void setEndDateWithCheck(String endDate) throws IllegalArgumentException {
		if (endDate != null && endDate.length() > 26) throw new IllegalArgumentException("Value too long for field endDate; limit = 26");
		setValue(END_DATE, endDate);
	}

	public String getEndDate() {
		return getStringValue(END_DATE);
	}

	public void setStatus(String status) {
		setValue(STATUS, status);
	}

	public void setStatusWithCheck(String status) throws IllegalArgumentException {
		if (status != null && status.length() > 64) throw new IllegalArgumentException("Value too long for field status; limit = 64");
		setValue(STATUS, status);
	}

	public String getStatus() {
		return getStringValue(STATUS);
	}

	public void setSubStatus(String subStatus) {
		setValue(SUB_STATUS, subStatus);
	}

	public void setSubStatusWithCheck(String subStatus) throws IllegalArgumentException {
		if (subStatus != null && subStatus.length() > 64) throw new IllegalArgumentException("Value too long for field subStatus; limit = 64");
		setValue(SUB_STATUS, subStatus);
	}

	public String getSubStatus() {
		return getStringValue(SUB_STATUS);
	}

	/**
	 * Priority and failure count are stored from int arguments and read back as int, which lets
	 * isModified compare them with != instead of Objects.equals.
	 */
	public void setPriority(int priority) {
		setValue(PRIORITY, priority);
	}

	public int getPriority() {
		return getIntegerValue(PRIORITY);
	}

	public void setNumOfFailures(int numOfFailures) {
		setValue(NUM_OF_FAILURES, numOfFailures);
	}

	public int getNumOfFailures() {
		return getIntegerValue(NUM_OF_FAILURES);
	}

	/**
	 * Error message has no WithCheck variant, so no length limit is enforced on it anywhere in
	 * this class.
	 */
	public void setErrorMessage(String errorMessage) {
		setValue(ERROR_MESSAGE, errorMessage);
	}

	public String getErrorMessage() {
		return getStringValue(ERROR_MESSAGE);
	}

	public void setDescription(String description) {
		setValue(DESCRIPTION, description);
	}

	public void setDescriptionWithCheck(String description) throws IllegalArgumentException {
		if (description != null && description.length() > 255) throw new IllegalArgumentException("Value too long for field description; limit = 255");
		setValue(DESCRIPTION, description);
	}

	public String getDescription() {
		return getStringValue(DESCRIPTION);
	}

	public void setUrlsharecode(String urlsharecode) {
		setValue(URLSHARECODE, urlsharecode);
	}

	/**
	 * The length test runs first but only fires for non-null input; null falls through to the
	 * second test, so both overlong and null codes are rejected, for example a 33-character code
	 * throws the length message and null throws the null message.
	 */
	public void setUrlsharecodeWithCheck(String urlsharecode) throws IllegalArgumentException {
		if (urlsharecode != null && urlsharecode.length() > 32) throw new IllegalArgumentException("Value too long for field urlsharecode; limit = 32");
		if (urlsharecode == null) throw new IllegalArgumentException("Value can't be null urlsharecode");
		setValue(URLSHARECODE, urlsharecode);
	}

	public String getUrlsharecode() {
		return getStringValue(URLSHARECODE);
	}

	public void setUrlsharecodedata(byte[] urlsharecodedata) {
		setValue(URLSHARECODEDATA, urlsharecodedata);
	}

	/**
	 * The byte-array columns have no length limit; the checked setters only reject null, and
	 * getUrlsharecodedata returns whatever getByteArrayValue yields for the key.
	 */
	public void setUrlsharecodedataWithCheck(byte[] urlsharecodedata) throws IllegalArgumentException {
		if (urlsharecodedata == null) throw new IllegalArgumentException("Value can't be null urlsharecodedata");
		setValue(URLSHARECODEDATA, urlsharecodedata);
	}

	public byte[] getUrlsharecodedata() {
		return getByteArrayValue(URLSHARECODEDATA);
	}

	public void setEntriesData(byte[] entriesData) {
		setValue(ENTRIES_DATA, entriesData);
	}

	public void setEntriesDataWithCheck(byte[] entriesData) throws IllegalArgumentException {
		if (entriesData == null) throw new IllegalArgumentException("Value can't be null entriesData");
		setValue(ENTRIES_DATA, entriesData);
	}

	public byte[] getEntriesData() {
		return getByteArrayValue(ENTRIES_DATA);
	}

	/**
	 * Remote studies map is kept as a raw byte array with no checked setter, so the class places
	 * no constraint on its contents.
	 */
	public void setRemoteStudiesMap(byte[] remoteStudiesMap) {
		setValue(REMOTE_STUDIES_MAP, remoteStudiesMap);
	}

	public byte[] getRemoteStudiesMap() {
		return getByteArrayValue(REMOTE_STUDIES_MAP);
	}

	public void setRemoteDicomNodeName(String remoteDicomNodeName) {
		setValue(REMOTE_DICOM_NODE_NAME, remoteDicomNodeName);
	}

	public void setRemoteDicomNodeNameWithCheck(String remoteDicomNodeName) throws IllegalArgumentException {
		if (remoteDicomNodeName != null && remoteDicomNodeName.length() > 64) throw new IllegalArgumentException("Value too long for field remoteDicomNodeName; limit = 64");
		setValue(REMOTE_DICOM_NODE_NAME, remoteDicomNodeName);
	}

	public String getRemoteDicomNodeName() {
		return getStringValue(REMOTE_DICOM_NODE_NAME);
	}

	/**
	 * The user password has only the plain setter and is stored and returned as given; toString
	 * prints it along with the other columns.
	 */
	public void setUserPassword(String userPassword) {
		setValue(USER_PASSWORD, userPassword);
	}

	public String getUserPassword() {
		return getStringValue(USER_PASSWORD);
	}

	/**
	 * The boolean columns are read with getBooleanValue and a fallback of false, so an unset flag
	 * reads as false in the is-getters and in isModified.
	 */
	public void setSendEmail(boolean sendEmail) {
		setValue(SEND_EMAIL, sendEmail);
	}

	public boolean isSendEmail() {
		return getBooleanValue(SEND_EMAIL, false);
	}

	public void setMailTO(String mailTO) {
		setValue(MAIL_TO, mailTO);
	}

	public String getMailTO() {
		return getStringValue(MAIL_TO);
	}

	public void setMailCC(String mailCC) {
		setValue(MAIL_CC, mailCC);
	}

	public String getMailCC() {
		return getStringValue(MAIL_CC);
	}

	public void setUpdateContactData(boolean updateContactData) {
		setValue(UPDATE_CONTACT_DATA, updateContactData);
	}

	public boolean isUpdateContactData() {
		return getBooleanValue(UPDATE_CONTACT_DATA, false);
	}

	public void setContactData(String contactData) {
		setValue(CONTACT_DATA, contactData);
	}

	public void setContactDataWithCheck(String contactData) throws IllegalArgumentException {
		if (contactData != null && contactData.length() > 64) throw new IllegalArgumentException("Value too long for field contactData; limit = 64");
		setValue(CONTACT_DATA, contactData);
	}

	public String getContactData() {
		return getStringValue(CONTACT_DATA);
	}

	public void setTargetURL(String targetURL) {
		setValue(TARGET_URL, targetURL);
	}

	public void setTargetURLWithCheck(String targetURL) throws IllegalArgumentException {
		if (targetURL != null && targetURL.length() > 255) throw new IllegalArgumentException("Value too long for field targetURL; limit = 255");
		setValue(TARGET_URL, targetURL);
	}

	public String getTargetURL() {
		return getStringValue(TARGET_URL);
	}

	public void setHl7Notification(boolean hl7Notification) {
		setValue(HL7_NOTIFICATION, hl7Notification);
	}

	public boolean isHl7Notification() {
		return getBooleanValue(HL7_NOTIFICATION, false);
	}

	public void setTemplateId(String templateId) {
		setValue(TEMPLATE_ID, templateId);
	}

	public void setTemplateIdWithCheck(String templateId) throws IllegalArgumentException {
		if (templateId != null && templateId.length() > 255) throw new IllegalArgumentException("Value too long for field templateId; limit = 255");
		setValue(TEMPLATE_ID, templateId);
	}

	public String getTemplateId() {
		return getStringValue(TEMPLATE_ID);
	}

	public void setCreateURLSharePDF(boolean createURLSharePDF) {
		setValue(CREATE_URL_SHARE_PDF, createURLSharePDF);
	}

	public boolean isCreateURLSharePDF() {
		return getBooleanValue(CREATE_URL_SHARE_PDF, false);
	}

	/**
	 * Matches the given name against COLUMN_NAMES ignoring case and returns the stored spelling,
	 * for example "LOGINNAME" gives "loginName"; an unknown name yields null, and so does a null
	 * argument because String.equalsIgnoreCase returns false for null.
	 */
	public String getCaseSensitiveName(String columnName) {
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) return originalName;
		}
		return null;
	}

	/**
	 * Reports whether any column differs from compareTo, returning true at the first mismatch; a
	 * null compareTo counts as modified, and false is returned only when every one of the listed
	 * columns matches.
	 */
	public boolean isModified(JiveURLShareJobData compareTo) {
		if (compareTo == null) return true;
		// Object columns use Objects.equals, so two nulls count as equal and a null against a
		// value counts as a change.
		if (! Objects.equals(getJiveJobDataID(), compareTo.getJiveJobDataID())) return true;
		if (! Objects.equals(getLoginName(), compareTo.getLoginName())) return true;
		if (! Objects.equals(getServer(), compareTo.getServer())) return true;
		if (! Objects.equals(getType(), compareTo.getType())) return true;
		if (! Objects.equals(getName(), compareTo.getName())) return true;
		if (! Objects.equals(getCreationDate(), compareTo.getCreationDate())) return true;
		if (! Objects.equals(getSceduledDate(), compareTo.getSceduledDate())) return true;
		if (! Objects.equals(getNextSceduledDate(), compareTo.getNextSceduledDate())) return true;
		if (! Objects.equals(getStartedDate(), compareTo.getStartedDate())) return true;
		if (! Objects.equals(getEndDate(), compareTo.getEndDate())) return true;
		if (! Objects.equals(getStatus(), compareTo.getStatus())) return true;
		if (! Objects.equals(getSubStatus(), compareTo.getSubStatus())) return true;
		// Priority and failure count are compared as primitives since their getters return int.
		if (getPriority() != compareTo.getPriority()) return true;
		if (getNumOfFailures() != compareTo.getNumOfFailures()) return true;
		if (! Objects.equals(getErrorMessage(), compareTo.getErrorMessage())) return true;
		if (! Objects.equals(getDescription(), compareTo.getDescription())) return true;
		if (! Objects.equals(getUrlsharecode(), compareTo.getUrlsharecode())) return true;
		// Byte-array columns are compared with Arrays.equals, which checks contents element by
		// element; two null arrays are equal, and a null array against an empty one is a change.
		if (! Arrays.equals(getUrlsharecodedata(), compareTo.getUrlsharecodedata())) return true;
		if (! Arrays.equals(getEntriesData(), compareTo.getEntriesData())) return true;
		if (! Arrays.equals(getRemoteStudiesMap(), compareTo.getRemoteStudiesMap())) return true;
		if (! Objects.equals(getRemoteDicomNodeName(), compareTo.getRemoteDicomNodeName())) return true;
		if (! Objects.equals(getUserPassword(), compareTo.getUserPassword())) return true;
		// Flags are compared after the false fallback, so an unset flag and an explicit false are
		// not seen as a difference.
		if (isSendEmail() != compareTo.isSendEmail()) return true;
		if (! Objects.equals(getMailTO(), compareTo.getMailTO())) return true;
		if (! Objects.equals(getMailCC(), compareTo.getMailCC())) return true;
		if (isUpdateContactData() != compareTo.isUpdateContactData()) return true;
		if (! Objects.equals(getContactData(), compareTo.getContactData())) return true;
		if (! Objects.equals(getTargetURL(), compareTo.getTargetURL())) return true;
		if (isHl7Notification() != compareTo.isHl7Notification()) return true;
		if (! Objects.equals(getTemplateId(), compareTo.getTemplateId())) return true;
		if (isCreateURLSharePDF() != compareTo.isCreateURLSharePDF()) return true;

		return false;
	}

	@Override
	public int hashCode() {
		// Only the job ID feeds the hash, matching equals, which also looks only at the ID; with a
		// null ID the result is 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getJiveJobDataID() == null) ? 0 : getJiveJobDataID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity short-cuts to true before any ID test, so a record is equal to itself even when
		// its ID is null.
		if (this == obj) return true;
		// instanceof also rejects null, so equals(null) returns false without a separate check.
		if (!(obj instanceof JiveURLShareJobData)) return false;
		final JiveURLShareJobData compareTo = (JiveURLShareJobData) obj;
		// Two distinct records without an ID are never equal, even if all their other columns
		// match; the ID is the sole identity used.
		if (getJiveJobDataID() == null) return false;
		if (! getJiveJobDataID().equals(compareTo.getJiveJobDataID())) return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("JiveURLShareJobData\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}
}
