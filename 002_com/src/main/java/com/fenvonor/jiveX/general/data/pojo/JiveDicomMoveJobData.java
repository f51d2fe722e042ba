/*
 * A JAXB-annotated record for one DICOM move job row, keeping each column value through the
 * inherited setValue and typed getter calls, keyed by the column-name constants declared here.
 * COLUMN_NAMES fixes the column order that toString prints and that getCaseSensitiveName searches.
 * Most String columns have a plain setter and a WithCheck setter that rejects values longer than
 * that column's limit; the numeric columns, errorMessage and description have only the plain
 * setter. Identity comes only from jiveJobDataID: equals and hashCode read nothing else, while
 * isModified compares all 26 columns one by one.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access JAXB binds non-static fields instead of getter and setter pairs, so none of
 * the static constants declared in this class become XML content.
 */
@XmlRootElement(name = "JiveDicomMoveJobData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDicomMoveJobData extends DatabaseBaseData {
	/**
	 * Instances serialized under this value can only be read back while it stays the same.
	 */
	private static final long serialVersionUID = 3418499635047415329L;

	public static final String TABLE_NAME = "JiveDicomMoveJobData";

	/**
	 * Each constant is both the key passed to setValue and the typed getters and an entry in
	 * COLUMN_NAMES, so the spellings here, such as sceduledDate and moveOrginatior, are the real
	 * keys and must not be changed on their own.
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
	public static final String NOTIFY_JOB_PROCESSOR_DESCRIPTION = "notifyJobProcessorDescription";
	public static final String NOTIFY_JOB_DATA_ID = "notifyJobDataID";
	public static final String NOTIFY_JOB_STATUS = "notifyJobStatus";
	public static final String MOVE_SCP_NAME = "moveSCPName";
	public static final String DICOM_LEVEL = "dicomLevel";
	public static final String PATIENT_ID = "patientID";
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
	public static final String SOP_INSTANCE_UID = "sopInstanceUID";
	public static final String MOVE_ORGINATIOR = "moveOrginatior";

	/**
	 * Iteration over a CopyOnWriteArrayList works on a snapshot, so the loops in toString and
	 * getCaseSensitiveName cannot throw ConcurrentModificationException while another thread adds
	 * to the list.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		// The insertion order here is the order toString prints the columns in and the order
		// getCaseSensitiveName scans them in.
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
		COLUMN_NAMES.add(NOTIFY_JOB_PROCESSOR_DESCRIPTION);
		COLUMN_NAMES.add(NOTIFY_JOB_DATA_ID);
		COLUMN_NAMES.add(NOTIFY_JOB_STATUS);
		COLUMN_NAMES.add(MOVE_SCP_NAME);
		COLUMN_NAMES.add(DICOM_LEVEL);
		COLUMN_NAMES.add(PATIENT_ID);
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(SOP_INSTANCE_UID);
		COLUMN_NAMES.add(MOVE_ORGINATIOR);
	}

	public JiveDicomMoveJobData() {
		super();

		// New records start with notifyJobStatus set to "RESTART", the same value
		// getNotifyJobStatus passes as its fallback.
		setNotifyJobStatus("RESTART");
	}

	public JiveDicomMoveJobData(final JiveDicomMoveJobData copyFrom) {
		// All copying is left to the superclass, and this constructor does not reapply the
		// "RESTART" default, so the copy keeps whatever notifyJobStatus the source holds.
		super(copyFrom);
	}

	/**
	 * The id is stored as a double, and it is the only value that equals and hashCode look at.
	 */
	public void setJiveJobDataID(final double jiveJobDataID) {
		setValue(JIVE_JOB_DATA_ID, jiveJobDataID);
	}

	public double getJiveJobDataID() {
		return getDoubleValue(JIVE_JOB_DATA_ID);
	}

	public void setLoginName(final String loginName) {
		setValue(LOGIN_NAME, loginName);
	}

	public void setLoginNameWithCheck(final String loginName) throws IllegalArgumentException {
		// A null value skips the length check and is stored as null. Length is counted in UTF-16
		// chars with String.length, so a 96-char name is accepted and a 97-char one throws before
		// setValue runs, which leaves the stored value unchanged.
		if (loginName == null) {
			// Nothing
		} else if (loginName.length() > 96) {
			throw new IllegalArgumentException("Value too long for field " + LOGIN_NAME + "; limit = 96");
		}

		setValue(LOGIN_NAME, loginName);
	}

	public String getLoginName() {
		return getStringValue(LOGIN_NAME);
	}

	public void setServer(final String server) {
		setValue(SERVER, server);
	}

	/**
	 * Same pattern as setLoginNameWithCheck with a 64-char limit: null is stored unchecked, and 65
	 * chars throws.
	 */
	public void setServerWithCheck(final String server) throws IllegalArgumentException {
		if (server == null) {
			// Nothing
		} else if (server.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + SERVER + "; limit = 64");
		}

		setValue(SERVER, server);
	}

	public String getServer() {
		return getStringValue(SERVER);
	}

	public void setType(final String type) {
		setValue(TYPE, type);
	}

	public void setTypeWithCheck(final String type) throws IllegalArgumentException {
		if (type == null) {
			// Nothing
		} else if (type.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + TYPE + "; limit = 64");
		}

		setValue(TYPE, type);
	}

	public String getType() {
		return getStringValue(TYPE);
	}

	public void setName(final String name) {
		setValue(NAME, name);
	}

	public void setNameWithCheck(final String name) throws IllegalArgumentException {
		if (name == null) {
			// Nothing
		} else if (name.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + NAME + "; limit = 64");
		}

		setValue(NAME, name);
	}

	public String getName() {
		return getStringValue(NAME);
	}

	public void setCreationDate(final String creationDate) {
		setValue(CREATION_DATE, creationDate);
	}

	/**
	 * The four date columns share a 26-char limit and are kept as plain strings. Only the length
	 * is checked, never the format.
	 */
	public void setCreationDateWithCheck(final String creationDate) throws IllegalArgumentException {
		if (creationDate == null) {
			// Nothing
		} else if (creationDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field " + CREATION_DATE + "; limit = 26");
		}

		setValue(CREATION_DATE, creationDate);
	}

	public String getCreationDate() {
		return getStringValue(CREATION_DATE);
	}

	public void setSceduledDate(final String sceduledDate) {
		setValue(SCEDULED_DATE, sceduledDate);
	}

	public void setSceduledDateWithCheck(final String sceduledDate) throws IllegalArgumentException {
		if (sceduledDate == null) {
			// Nothing
		} else if (sceduledDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field " + SCEDULED_DATE + "; limit = 26");
		}

		setValue(SCEDULED_DATE, sceduledDate);
	}

	public String getSceduledDate() {
		return getStringValue(SCEDULED_DATE);
	}

	public void setNextSceduledDate(final String nextSceduledDate) {
		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	public void setNextSceduledDateWithCheck(final String nextSceduledDate) throws IllegalArgumentException {
		if (nextSceduledDate == null) {
			// Nothing
		} else if (nextSceduledDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field " + NEXT_SCEDULED_DATE + "; limit = 26");
		}

		setValue(NEXT_SCEDULED_DATE, nextSceduledDate);
	}

	public String getNextSceduledDate() {
		return getStringValue(NEXT_SCEDULED_DATE);
	}

	public void setStartedDate(final String startedDate) {
		setValue(STARTED_DATE, startedDate);
	}

	public void setStartedDateWithCheck(final String startedDate) throws IllegalArgumentException {
		if (startedDate == null) {
			// Nothing
		} else if (startedDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field " + STARTED_DATE + "; limit = 26");
		}

		setValue(STARTED_DATE, startedDate);
	}

	public String getStartedDate() {
		return getStringValue(STARTED_DATE);
	}

	public void setEndDate(final String endDate) {
		setValue(END_DATE, endDate);
	}

	public void setEndDateWithCheck(final String endDate) throws IllegalArgumentException {
		if (endDate == null) {
			// Nothing
		} else if (endDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field " + END_DATE + "; limit = 26");
		}

		setValue(END_DATE, endDate);
	}

	public String getEndDate() {
		return getStringValue(END_DATE);
	}

	public void setStatus(final String status) {
		setValue(STATUS, status);
	}

	public void setStatusWithCheck(final String status) throws IllegalArgumentException {
		if (status == null) {
			// Nothing
		} else if (status.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + STATUS + "; limit = 64");
		}

		setValue(STATUS, status);
	}

	public String getStatus() {
		return getStringValue(STATUS);
	}

	public void setSubStatus(final String subStatus) {
		setValue(SUB_STATUS, subStatus);
	}

	public void setSubStatusWithCheck(final String subStatus) throws IllegalArgumentException {
		if (subStatus == null) {
			// Nothing
		} else if (subStatus.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + SUB_STATUS + "; limit = 64");
		}

		setValue(SUB_STATUS, subStatus);
	}

	public String getSubStatus() {
		return getStringValue(SUB_STATUS);
	}

	/**
	 * Priority and numOfFailures are ints and have no checked setter, so any int value, including
	 * a negative one, is stored.
	 */
	public void setPriority(final int priority) {
		setValue(PRIORITY, priority);
	}

	public int getPriority() {
		return getIntegerValue(PRIORITY);
	}

	public void setNumOfFailures(final int numOfFailures) {
		setValue(NUM_OF_FAILURES, numOfFailures);
	}

	public int getNumOfFailures() {
		return getIntegerValue(NUM_OF_FAILURES);
	}

	/**
	 * errorMessage and description have no WithCheck variant, so a value of any length reaches
	 * setValue.
	 */
	public void setErrorMessage(final String errorMessage) {
		setValue(ERROR_MESSAGE, errorMessage);
	}

	public String getErrorMessage() {
		return getStringValue(ERROR_MESSAGE);
	}

	public void setDescription(final String description) {
		setValue(DESCRIPTION, description);
	}

	public String getDescription() {
		return getStringValue(DESCRIPTION);
	}

	public void setNotifyJobProcessorDescription(final String notifyJobProcessorDescription) {
		setValue(NOTIFY_JOB_PROCESSOR_DESCRIPTION, notifyJobProcessorDescription);
	}

	/**
	 * This column allows the longest value in the class: 255 chars pass and 256 throw.
	 */
	public void setNotifyJobProcessorDescriptionWithCheck(final String notifyJobProcessorDescription) throws IllegalArgumentException {
		if (notifyJobProcessorDescription == null) {
			// Nothing
		} else if (notifyJobProcessorDescription.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + NOTIFY_JOB_PROCESSOR_DESCRIPTION + "; limit = 255");
		}

		setValue(NOTIFY_JOB_PROCESSOR_DESCRIPTION, notifyJobProcessorDescription);
	}

	public String getNotifyJobProcessorDescription() {
		return getStringValue(NOTIFY_JOB_PROCESSOR_DESCRIPTION);
	}

	/**
	 * Like jiveJobDataID, this id is held as a double and is compared with == in isModified.
	 */
	public void setNotifyJobDataID(final double notifyJobDataID) {
		setValue(NOTIFY_JOB_DATA_ID, notifyJobDataID);
	}

	public double getNotifyJobDataID() {
		return getDoubleValue(NOTIFY_JOB_DATA_ID);
	}

	public void setNotifyJobStatus(final String notifyJobStatus) {
		setValue(NOTIFY_JOB_STATUS, notifyJobStatus);
	}

	public void setNotifyJobStatusWithCheck(final String notifyJobStatus) throws IllegalArgumentException {
		if (notifyJobStatus == null) {
			// Nothing
		} else if (notifyJobStatus.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + NOTIFY_JOB_STATUS + "; limit = 64");
		}

		setValue(NOTIFY_JOB_STATUS, notifyJobStatus);
	}

	public String getNotifyJobStatus() {
		// This getter alone passes "RESTART" as a second argument to getStringValue; the other
		// String getters pass none.
		return getStringValue(NOTIFY_JOB_STATUS, "RESTART");
	}

	public void setMoveSCPName(final String moveSCPName) {
		setValue(MOVE_SCP_NAME, moveSCPName);
	}

	public void setMoveSCPNameWithCheck(final String moveSCPName) throws IllegalArgumentException {
		if (moveSCPName == null) {
			// Nothing
		} else if (moveSCPName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + MOVE_SCP_NAME + "; limit = 64");
		}

		setValue(MOVE_SCP_NAME, moveSCPName);
	}

	public String getMoveSCPName() {
		return getStringValue(MOVE_SCP_NAME);
	}

	public void setDicomLevel(final String dicomLevel) {
		setValue(DICOM_LEVEL, dicomLevel);
	}

	/**
	 * dicomLevel has the smallest limit here: 15 chars are accepted and 16 throw.
	 */
	public void setDicomLevelWithCheck(final String dicomLevel) throws IllegalArgumentException {
		if (dicomLevel == null) {
			// Nothing
		} else if (dicomLevel.length() > 15) {
			throw new IllegalArgumentException("Value too long for field " + DICOM_LEVEL + "; limit = 15");
		}

		setValue(DICOM_LEVEL, dicomLevel);
	}

	public String getDicomLevel() {
		return getStringValue(DICOM_LEVEL);
	}

	public void setPatientID(final String patientID) {
		setValue(PATIENT_ID, patientID);
	}

	public void setPatientIDWithCheck(final String patientID) throws IllegalArgumentException {
		if (patientID == null) {
			// Nothing
		} else if (patientID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + PATIENT_ID + "; limit = 64");
		}

		setValue(PATIENT_ID, patientID);
	}

	public String getPatientID() {
		return getStringValue(PATIENT_ID);
	}

	public void setStudyInstanceUID(final String studyInstanceUID) {
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	public void setStudyInstanceUIDWithCheck(final String studyInstanceUID) throws IllegalArgumentException {
		if (studyInstanceUID == null) {
			// Nothing
		} else if (studyInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + STUDY_INSTANCE_UID + "; limit = 64");
		}

		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	public String getStudyInstanceUID() {
		return getStringValue(STUDY_INSTANCE_UID);
	}

	public void setSeriesInstanceUID(final String seriesInstanceUID) {
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	public void setSeriesInstanceUIDWithCheck(final String seriesInstanceUID) throws IllegalArgumentException {
		if (seriesInstanceUID == null) {
			// Nothing
		} else if (seriesInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + SERIES_INSTANCE_UID + "; limit = 64");
		}

		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	public String getSeriesInstanceUID() {
		return getStringValue(SERIES_INSTANCE_UID);
	}

	public void setSopInstanceUID(final String sopInstanceUID) {
		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public void setSopInstanceUIDWithCheck(final String sopInstanceUID) throws IllegalArgumentException {
		if (sopInstanceUID == null) {
			// Nothing
		} else if (sopInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + SOP_INSTANCE_UID + "; limit = 64");
		}

		setValue(SOP_INSTANCE_UID, sopInstanceUID);
	}

	public String getSopInstanceUID() {
		return getStringValue(SOP_INSTANCE_UID);
	}

	public void setMoveOrginatior(final String moveOrginatior) {
		setValue(MOVE_ORGINATIOR, moveOrginatior);
	}

	/**
	 * The limit here is 16 chars, so a 17-char originator value throws and is not stored.
	 */
	public void setMoveOrginatiorWithCheck(final String moveOrginatior) throws IllegalArgumentException {
		if (moveOrginatior == null) {
			// Nothing
		} else if (moveOrginatior.length() > 16) {
			throw new IllegalArgumentException("Value too long for field " + MOVE_ORGINATIOR + "; limit = 16");
		}

		setValue(MOVE_ORGINATIOR, moveOrginatior);
	}

	public String getMoveOrginatior() {
		return getStringValue(MOVE_ORGINATIOR);
	}

	/**
	 * Maps a column name given in any letter case to the spelling used as a key. For example,
	 * "PATIENTID" returns "patientID".
	 */
	public String getCaseSensitiveName(String columnName) {
		// A linear scan in COLUMN_NAMES order that returns the first case-insensitive match. An
		// unknown name gives null, and so does a null argument, because equalsIgnoreCase(null) is
		// false.
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Compares two JiveDicomMoveJobData records and check if the second record has modified values. If compareTo is null, the method will
	 * return true.
	 * 
	 * @param compareTo JiveDicomMoveJobData to compare.
	 * @return true if the second record has modified values.
	 */
	public boolean isModified(final JiveDicomMoveJobData compareTo) {
		// A null argument counts as modified, so a record with nothing to compare against is
		// always treated as changed.
		if (compareTo == null) {
			return true;
		}
		// The checks run in column order and return at the first difference, so later columns are
		// not read once one differs. Doubles and ints are compared with ==, so 0.0 and -0.0 count
		// as equal here, while they differ in equals.
		if (!(getJiveJobDataID() == compareTo.getJiveJobDataID())) {
			return true;
		}
		// Objects.equals treats two nulls as equal and a null against a non-null value as a
		// change.
		if (!Objects.equals(getLoginName(), compareTo.getLoginName())) {
			return true;
		}
		if (!Objects.equals(getServer(), compareTo.getServer())) {
			return true;
		}
		if (!Objects.equals(getType(), compareTo.getType())) {
			return true;
		}
		if (!Objects.equals(getName(), compareTo.getName())) {
			return true;
		}
		if (!Objects.equals(getCreationDate(), compareTo.getCreationDate())) {
			return true;
		}
		if (!Objects.equals(getSceduledDate(), compareTo.getSceduledDate())) {
			return true;
		}
		if (!Objects.equals(getNextSceduledDate(), compareTo.getNextSceduledDate())) {
			return true;
		}
		if (!Objects.equals(getStartedDate(), compareTo.getStartedDate())) {
			return true;
		}
		if (!Objects.equals(getEndDate(), compareTo.getEndDate())) {
			return true;
		}
		if (!Objects.equals(getStatus(), compareTo.getStatus())) {
			return true;
		}
		if (!Objects.equals(getSubStatus(), compareTo.getSubStatus())) {
			return true;
		}
		if (!(getPriority() == compareTo.getPriority())) {
			return true;
		}
		if (!(getNumOfFailures() == compareTo.getNumOfFailures())) {
			return true;
		}
		if (!Objects.equals(getErrorMessage(), compareTo.getErrorMessage())) {
			return true;
		}
		if (!Objects.equals(getDescription(), compareTo.getDescription())) {
			return true;
		}
		if (!Objects.equals(getNotifyJobProcessorDescription(), compareTo.getNotifyJobProcessorDescription())) {
			return true;
		}
		if (!(getNotifyJobDataID() == compareTo.getNotifyJobDataID())) {
			return true;
		}
		// Both sides are read through getNotifyJobStatus, so its "RESTART" fallback argument
		// applies on both sides alike.
		if (!Objects.equals(getNotifyJobStatus(), compareTo.getNotifyJobStatus())) {
			return true;
		}
		if (!Objects.equals(getMoveSCPName(), compareTo.getMoveSCPName())) {
			return true;
		}
		if (!Objects.equals(getDicomLevel(), compareTo.getDicomLevel())) {
			return true;
		}
		if (!Objects.equals(getPatientID(), compareTo.getPatientID())) {
			return true;
		}
		if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getSopInstanceUID(), compareTo.getSopInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getMoveOrginatior(), compareTo.getMoveOrginatior())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Only jiveJobDataID feeds the hash, which keeps it consistent with equals. Records that
		// differ only in other columns share a hash.
		final int prime = 31;
		int result = 1;
		long longValue;
		longValue = Double.doubleToLongBits(getJiveJobDataID());
		// Folds the 64 raw bits into an int the same way Double.hashCode does. For id 1.0 the bits
		// are 0x3FF0000000000000, the XOR with the upper half leaves 0x3FF00000 = 1072693248 in
		// the low 32 bits, and the result is 31 * 1 + 1072693248 = 1072693279.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));

		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// A reference to itself is equal even when the id is unset, so the zero check below never
		// makes a record unequal to itself.
		if (this == obj) {
			return true;
		}

		// instanceof accepts subclasses and rejects null, so equals(null) returns false.
		if (!(obj instanceof JiveDicomMoveJobData)) {
			return false;
		}

		final JiveDicomMoveJobData compareTo = (JiveDicomMoveJobData) obj;
		// Only positive 0.0 has all-zero bits, so a record whose id is +0.0 is equal only to
		// itself, by the reference check above. A -0.0 id has non-zero bits and goes on to the
		// bitwise comparison.
		if (Double.doubleToLongBits(getJiveJobDataID()) == 0) {
			return false;
		} else if (Double.doubleToLongBits(getJiveJobDataID()) != Double.doubleToLongBits(compareTo.getJiveJobDataID())) {
			return false;
		}

		// No column other than jiveJobDataID takes part, so two records with the same non-zero id
		// are equal even when every other value differs.
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// The output is one header line followed by one "name: value" line for each entry in
		// COLUMN_NAMES, in that list's order.
		sb.append("JiveDicomMoveJobData").append("\n");
		for (String columnName : COLUMN_NAMES) {
			// Values are read through the untyped getValue rather than the typed getters, so
			// neither getNotifyJobStatus nor its "RESTART" argument is used here.
			sb.append(columnName).append(": ").append(getValue(columnName))
					.append("\n");
		}

		return sb.toString();
	}
}
