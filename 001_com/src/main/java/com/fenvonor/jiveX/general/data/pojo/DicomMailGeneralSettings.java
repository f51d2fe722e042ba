/*
 * Holds one settings record as named column values, stored through the inherited setValue and read
 * back through typed getters, with each column name defined once as a constant and used as the
 * key. COLUMN_NAMES fixes the order of the 19 columns, which drives toString and
 * getCaseSensitiveName. isModified compares every column, while equals and hashCode look only at
 * jiveMailSettingsID. So two records with the same nonzero ID but different values are equal yet
 * still report each other as modified.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB field access binds instance fields, and this class declares only static ones, so its XML
 * content comes from what the superclass declares.
 */
@XmlRootElement(name = "DicomMailGeneralSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailGeneralSettings extends DatabaseBaseData {
	private static final long serialVersionUID = 7271932886576536155L;

	public static final String TABLE_NAME = "DicomMailGeneralSettings";

	/**
	 * Each constant is the key passed to setValue and the typed getters, and also an entry in
	 * COLUMN_NAMES; renaming one changes the stored key and the toString label together.
	 */
	public static final String JIVE_MAIL_SETTINGS_ID = "jiveMailSettingsID";
	public static final String STORE_SCP_SERVICE_NAME = "storeSCPServiceName"; // string(255)
	public static final String AE_TITLE = "aeTitle"; // string(255), not null
	public static final String OVERWRITE_RESULTS = "overwriteResults"; // boolean, default: false
	public static final String MAX_RETRY_COUNT = "maxRetryCount";
	public static final String MAX_MESSAGE_SIZE = "maxMessageSize";
	public static final String MAX_MESSAGE_GRACE_PERIOD_DAYS = "maxMessageGracePeriodDays";
	public static final String MAX_MESSAGE_RETREIVE_THREADS = "maxMessageRetreiveThreads";
	public static final String MAX_MESSAGE_PROCESSING_THREADS = "maxMessageProcessingThreads";
	public static final String SUBJECT = "subject"; // string(255)
	public static final String UA_HOST_NAME = "uaHostName"; // string(255)
	public static final String DIRECTORY_MESSAGES = "directoryMessages"; // string(255)
	public static final String DIRECTORY_NON_DICOM = "directoryNonDicom"; // string(255)
	public static final String DIRECTORY_TEMPORARY = "directoryTemporary"; // string(255)
	public static final String MESSAGE_SET_TIMEOUT = "messageSetTimeout";
	public static final String START_ONLY_ON_HOST = "startOnlyOnHost"; // string(255)
	public static final String RMI_CLIENT_PORT = "rmiClientPort"; // default: 0
	public static final String RMI_SERVER_PORT = "rmiServerPort"; // default: 0
	public static final String DELETE_STATISTICS_AFTER_DAYS = "deleteStatisticsAfterDays"; // default: 93

	/**
	 * Insertion order in the static block is the order toString prints and getCaseSensitiveName
	 * searches. A new column added here shows up in both, but isModified compares only the columns
	 * it names explicitly.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static {
		COLUMN_NAMES.add(JIVE_MAIL_SETTINGS_ID);
		COLUMN_NAMES.add(STORE_SCP_SERVICE_NAME);
		COLUMN_NAMES.add(AE_TITLE);
		COLUMN_NAMES.add(OVERWRITE_RESULTS);
		COLUMN_NAMES.add(MAX_RETRY_COUNT);
		COLUMN_NAMES.add(MAX_MESSAGE_SIZE);
		COLUMN_NAMES.add(MAX_MESSAGE_GRACE_PERIOD_DAYS);
		COLUMN_NAMES.add(MAX_MESSAGE_RETREIVE_THREADS);
		COLUMN_NAMES.add(MAX_MESSAGE_PROCESSING_THREADS);
		COLUMN_NAMES.add(SUBJECT);
		COLUMN_NAMES.add(UA_HOST_NAME);
		COLUMN_NAMES.add(DIRECTORY_MESSAGES);
		COLUMN_NAMES.add(DIRECTORY_NON_DICOM);
		COLUMN_NAMES.add(DIRECTORY_TEMPORARY);
		COLUMN_NAMES.add(MESSAGE_SET_TIMEOUT);
		COLUMN_NAMES.add(START_ONLY_ON_HOST);
		COLUMN_NAMES.add(RMI_CLIENT_PORT);
		COLUMN_NAMES.add(RMI_SERVER_PORT);
		COLUMN_NAMES.add(DELETE_STATISTICS_AFTER_DAYS);
	}

	/**
	 * Sets the defaults the column comments list: false, 0, 0, and 3 * 31 = 93 days. Every other
	 * column is left as the superclass constructor leaves it.
	 */
	public DicomMailGeneralSettings() {
		super();
		setOverwriteResults(false);
		setRmiClientPort(0);
		setRmiServerPort(0);
		setDeleteStatisticsAfterDays(3 * 31);
	}

	/**
	 * Hands all state to the superclass copy constructor and applies none of the no-argument
	 * defaults.
	 */
	public DicomMailGeneralSettings(final DicomMailGeneralSettings otherDicomMailGeneralSettings) {
		super(otherDicomMailGeneralSettings);
	}

	public void setJiveMailSettingsID(long jiveMailSettingsID) { setValue(JIVE_MAIL_SETTINGS_ID, jiveMailSettingsID); }
	public long getJiveMailSettingsID() { return getLongValue(JIVE_MAIL_SETTINGS_ID); }

	/**
	 * The plain setter stores any value unchecked. The WithCheck variant rejects strings longer
	 * than the 255 character column size before storing.
	 */
	public void setStoreSCPServiceName(String storeSCPServiceName) { setValue(STORE_SCP_SERVICE_NAME, storeSCPServiceName); }
	/**
	 * A length of exactly 255 passes and 256 throws. Null skips the length test and is stored.
	 */
	public void setStoreSCPServiceNameWithCheck(String storeSCPServiceName) throws IllegalArgumentException {
		if (storeSCPServiceName != null && storeSCPServiceName.length() > 255) { throw new IllegalArgumentException("Value too long for field " + STORE_SCP_SERVICE_NAME + "; limit = 255"); }
		setValue(STORE_SCP_SERVICE_NAME, storeSCPServiceName); }
	public String getStoreSCPServiceName() { return getStringValue(STORE_SCP_SERVICE_NAME); }

	public void setAeTitle(String aeTitle) { setValue(AE_TITLE, aeTitle); }
	/**
	 * The only WithCheck setter that also rejects null, matching the not null column. The length
	 * test runs first but cannot fire on null, so null always reaches the second throw.
	 */
	public void setAeTitleWithCheck(String aeTitle) throws IllegalArgumentException {
		if (aeTitle != null && aeTitle.length() > 255) { throw new IllegalArgumentException("Value too long for field " + AE_TITLE + "; limit = 255"); }
		if (aeTitle == null) { throw new IllegalArgumentException("Value can't be null " + AE_TITLE); }
		setValue(AE_TITLE, aeTitle); }
	public String getAeTitle() { return getStringValue(AE_TITLE); }

	public void setOverwriteResults(boolean overwriteResults) { setValue(OVERWRITE_RESULTS, overwriteResults); }
	public boolean isOverwriteResults() { return getBooleanValue(OVERWRITE_RESULTS, false); }

	public void setMaxRetryCount(int maxRetryCount) { setValue(MAX_RETRY_COUNT, maxRetryCount); }
	public int getMaxRetryCount() { return getIntegerValue(MAX_RETRY_COUNT); }

	public void setMaxMessageSize(long maxMessageSize) { setValue(MAX_MESSAGE_SIZE, maxMessageSize); }
	public long getMaxMessageSize() { return getLongValue(MAX_MESSAGE_SIZE); }

	public void setMaxMessageGracePeriodDays(int maxMessageGracePeriodDays) { setValue(MAX_MESSAGE_GRACE_PERIOD_DAYS, maxMessageGracePeriodDays); }
	public int getMaxMessageGracePeriodDays() { return getIntegerValue(MAX_MESSAGE_GRACE_PERIOD_DAYS); }

	public void setMaxMessageRetreiveThreads(int maxMessageRetreiveThreads) { setValue(MAX_MESSAGE_RETREIVE_THREADS, maxMessageRetreiveThreads); }
	public int getMaxMessageRetreiveThreads() { return getIntegerValue(MAX_MESSAGE_RETREIVE_THREADS); }

	public void setMaxMessageProcessingThreads(int maxMessageProcessingThreads) { setValue(MAX_MESSAGE_PROCESSING_THREADS, maxMessageProcessingThreads); }
	public int getMaxMessageProcessingThreads() { return getIntegerValue(MAX_MESSAGE_PROCESSING_THREADS); }

	public void setSubject(String subject) { setValue(SUBJECT, subject); }
	public void setSubjectWithCheck(String subject) throws IllegalArgumentException {
		if (subject != null && subject.length() > 255) { throw new IllegalArgumentException("Value too long for field " + SUBJECT + "; limit = 255"); }
		setValue(SUBJECT, subject); }
	public String getSubject() { return getStringValue(SUBJECT); }

	public void setUaHostName(String uaHostName) { setValue(UA_HOST_NAME, uaHostName); }
	public void setUaHostNameWithCheck(String uaHostName) throws IllegalArgumentException {
		if (uaHostName != null && uaHostName.length() > 255) { throw new IllegalArgumentException("Value too long for field " + UA_HOST_NAME + "; limit = 255"); }
		setValue(UA_HOST_NAME, uaHostName); }
	public String getUaHostName() { return getStringValue(UA_HOST_NAME); }

	public void setDirectoryMessages(String directoryMessages) { setValue(DIRECTORY_MESSAGES, directoryMessages); }
	public void setDirectoryMessagesWithCheck(String directoryMessages) throws IllegalArgumentException {
		if (directoryMessages != null && directoryMessages.length() > 255) { throw new IllegalArgumentException("Value too long for field " + DIRECTORY_MESSAGES + "; limit = 255"); }
		setValue(DIRECTORY_MESSAGES, directoryMessages); }
	public String getDirectoryMessages() { return getStringValue(DIRECTORY_MESSAGES); }

	public void setDirectoryNonDicom(String directoryNonDicom) { setValue(DIRECTORY_NON_DICOM, directoryNonDicom); }
	public void setDirectoryNonDicomWithCheck(String directoryNonDicom) throws IllegalArgumentException {
		if (directoryNonDicom != null && directoryNonDicom.length() > 255) { throw new IllegalArgumentException("Value too long for field " + DIRECTORY_NON_DICOM + "; limit = 255"); }
		setValue(DIRECTORY_NON_DICOM, directoryNonDicom); }
	public String getDirectoryNonDicom() { return getStringValue(DIRECTORY_NON_DICOM); }

	public void setDirectoryTemporary(String directoryTemporary) { setValue(DIRECTORY_TEMPORARY, directoryTemporary); }
	public void setDirectoryTemporaryWithCheck(String directoryTemporary) throws IllegalArgumentException {
		if (directoryTemporary != null && directoryTemporary.length() > 255) { throw new IllegalArgumentException("Value too long for field " + DIRECTORY_TEMPORARY + "; limit = 255"); }
		setValue(DIRECTORY_TEMPORARY, directoryTemporary); }
	public String getDirectoryTemporary() { return getStringValue(DIRECTORY_TEMPORARY); }

	public void setMessageSetTimeout(long messageSetTimeout) { setValue(MESSAGE_SET_TIMEOUT, messageSetTimeout); }
	public long getMessageSetTimeout() { return getLongValue(MESSAGE_SET_TIMEOUT); }

	public void setStartOnlyOnHost(String startOnlyOnHost) { setValue(START_ONLY_ON_HOST, startOnlyOnHost); }
	public void setStartOnlyOnHostWithCheck(String startOnlyOnHost) throws IllegalArgumentException {
		if (startOnlyOnHost != null && startOnlyOnHost.length() > 255) { throw new IllegalArgumentException("Value too long for field " + START_ONLY_ON_HOST + "; limit = 255"); }
		setValue(START_ONLY_ON_HOST, startOnlyOnHost); }
	public String getStartOnlyOnHost() { return getStringValue(START_ONLY_ON_HOST); }

	public void setRmiClientPort(int rmiClientPort) { setValue(RMI_CLIENT_PORT, rmiClientPort); }
	/**
	 * Passes 0 as the second argument, the same value the constructor sets for this port.
	 */
	public int getRmiClientPort() { return getIntegerValue(RMI_CLIENT_PORT, 0); }

	public void setRmiServerPort(int rmiServerPort) { setValue(RMI_SERVER_PORT, rmiServerPort); }
	public int getRmiServerPort() { return getIntegerValue(RMI_SERVER_PORT, 0); }

	public void setDeleteStatisticsAfterDays(int deleteStatisticsAfterDays) { setValue(DELETE_STATISTICS_AFTER_DAYS, deleteStatisticsAfterDays); }
	/**
	 * Passes 3 * 31 as the second argument, keeping the getter's fallback in line with the
	 * constructor default of 93.
	 */
	public int getDeleteStatisticsAfterDays() { return getIntegerValue(DELETE_STATISTICS_AFTER_DAYS, 3 * 31); }

	/**
	 * Linear, case-insensitive scan that returns the canonical spelling of the first match, e.g.
	 * "AETITLE" gives "aeTitle". It returns null when nothing matches, including a null argument,
	 * since equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName(String columnName) {
		for (String element : COLUMN_NAMES) { if (element.equalsIgnoreCase(columnName)) { return element; } }
		return null;
	}

	/**
	 * Returns true at the first differing column and false only when all 19 match. A null argument
	 * counts as modified. Unlike equals, it does not treat an ID of 0 specially: two unsaved
	 * records with identical values are not modified.
	 */
	public boolean isModified(DicomMailGeneralSettings otherGeneralSettings) {
		if (otherGeneralSettings == null) { return true; }
		if (getJiveMailSettingsID() != otherGeneralSettings.getJiveMailSettingsID()) { return true; }
		// Strings go through Objects.equals, so null equals null, and null against a non-null
		// value counts as a change.
		if (!Objects.equals(getStoreSCPServiceName(), otherGeneralSettings.getStoreSCPServiceName())) { return true; } // equals() NullSafe (one can be null)
		if (!Objects.equals(getAeTitle(), otherGeneralSettings.getAeTitle())) { return true; } // equals() NullSafe (one can be null)
		// Booleans, ints and longs are compared with != on the getter results.
		if (isOverwriteResults() != otherGeneralSettings.isOverwriteResults()) { return true; } // primitive
		if (getMaxRetryCount() != otherGeneralSettings.getMaxRetryCount()) { return true; } // primitive
		if (getMaxMessageSize() != otherGeneralSettings.getMaxMessageSize()) { return true; } // primitive
		if (getMaxMessageGracePeriodDays() != otherGeneralSettings.getMaxMessageGracePeriodDays()) { return true; } // primitive
		if (getMaxMessageRetreiveThreads() != otherGeneralSettings.getMaxMessageRetreiveThreads()) { return true; } // primitive
		if (getMaxMessageProcessingThreads() != otherGeneralSettings.getMaxMessageProcessingThreads()) { return true; } // primitive
		if (!Objects.equals(getSubject(), otherGeneralSettings.getSubject())) { return true; } // equals() NullSafe (one can be null)
		if (!Objects.equals(getUaHostName(), otherGeneralSettings.getUaHostName())) { return true; } // equals() NullSafe (one can be null)
		if (!Objects.equals(getDirectoryMessages(), otherGeneralSettings.getDirectoryMessages())) { return true; } // equals() NullSafe (one can be null)
		if (!Objects.equals(getDirectoryNonDicom(), otherGeneralSettings.getDirectoryNonDicom())) { return true; } // equals() NullSafe (one can be null)
		if (!Objects.equals(getDirectoryTemporary(), otherGeneralSettings.getDirectoryTemporary())) { return true; } // equals() NullSafe (one can be null)
		if (getMessageSetTimeout() != otherGeneralSettings.getMessageSetTimeout()) { return true; } // primitive
		if (!Objects.equals(getStartOnlyOnHost(), otherGeneralSettings.getStartOnlyOnHost())) { return true; } // equals() NullSafe (one can be null)
		if (getRmiClientPort() != otherGeneralSettings.getRmiClientPort()) { return true; } // primitive
		if (getRmiServerPort() != otherGeneralSettings.getRmiServerPort()) { return true; } // primitive
		if (getDeleteStatisticsAfterDays() != otherGeneralSettings.getDeleteStatisticsAfterDays()) { return true; } // primitive
		return false;
	}

	/**
	 * Uses only the ID, which keeps it consistent with equals. Objects that equals treats as equal
	 * share the ID and therefore the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long jiveMailSettingsID = getJiveMailSettingsID();
		// Folds the high 32 bits into the low ones before the int cast. For ID 5: 5 ^ 0 = 5, so
		// the result is 31 * 1 + 5 = 36. For ID 2^32 + 1: (2^32 + 1) ^ 1 = 2^32, which casts to 0
		// and gives 31.
		result = prime * result + (int) (jiveMailSettingsID ^ (jiveMailSettingsID >>> 32));
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		// instanceof also rejects null, and it admits subclasses.
		if (!(obj instanceof DicomMailGeneralSettings)) { return false; }
		DicomMailGeneralSettings other = (DicomMailGeneralSettings) obj;
		// An ID of 0 makes any two distinct instances unequal, even when both have ID 0. Only the
		// identity check above can make such an object equal.
		if (getJiveMailSettingsID() == 0) { return false; }
		// Every other column is ignored here; use isModified to detect value changes between
		// records with the same ID.
		if (getJiveMailSettingsID() != other.getJiveMailSettingsID()) { return false; }

		return true;
	}

	@Override
	public String toString() {
		final StringBuilder returnBuffer = new StringBuilder();
		// The header line is followed by one "name: value" line per column in COLUMN_NAMES order,
		// e.g. "aeTitle: " followed by the stored value, with whatever getValue returns appended
		// as text.
		returnBuffer.append("DicomMailGeneralSettings" + "\n");

		for (String columnName : COLUMN_NAMES) {
			returnBuffer.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return returnBuffer.toString();
	}

}
