/*
 * Holds one report request record as a set of named values kept through methods inherited from
 * DatabaseBaseData, with typed getters and setters that read and write each value under a fixed
 * column-name key. The string constants serve as those keys and, through COLUMN_NAMES, as the
 * ordered field list that getCaseSensitiveName searches and toString prints. Setters ending in
 * WithCheck enforce a length limit, and for five fields also reject null, before storing the value
 * the same way the plain setter does. isModified compares every field, while equals and hashCode
 * look only at the numeric request ID.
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
 * With FIELD access, JAXB binds the object's fields instead of its getter and setter pairs, so the
 * length checks and the getter arguments in this class play no part when the object is marshalled
 * or unmarshalled as XML.
 */
@XmlRootElement(name = "JiveReportRequestData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveReportRequestData extends DatabaseBaseData {

	private static final long serialVersionUID = -323490454070974148L;

	public static final String TABLE_NAME = "JiveReportRequestData";

	/**
	 * Each constant below is both the key passed to setValue and the getters and an entry in
	 * COLUMN_NAMES; changing a value changes the key under which data is stored and looked up.
	 */
	public static final String JIVE_REPORT_REQUEST_DATA_ID = "jiveReportRequestDataID";
	public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";
	public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";
	public static final String JIVE_REPORT_ANAMNESIS_DATA_ID = "jiveReportAnamnesisDataID";
	public static final String REPORT_REQUEST_ID = "reportRequestID";
	public static final String REPORT_REQUEST_STATUS = "reportRequestStatus";
	public static final String REPORT_REQUEST_TASK = "reportRequestTask";
	public static final String REPORT_REQUEST_APP = "reportRequestApp";
	public static final String REPORT_REQUEST_DATE = "reportRequestDate";
	public static final String REPORT_REQUEST_USERS = "reportRequestUsers";
	public static final String REPORT_REQUEST_ORIGIN_USERS = "reportRequestOriginUsers";
	public static final String REPORT_PRIORITY = "reportPriority";
	public static final String REPORT_REQUEST_EXTERNAL_TASK = "reportRequestExternalTask";
	public static final String PRIOR_IMAGES_AVAILABLE = "priorImagesAvailable";
	public static final String AVAILABLE_IMAGES = "availableImages";
	public static final String REPORT_CASE_NUMBER = "reportCaseNumber";
	public static final String PARENT_REQUEST_DATA_ID = "parentRequestDataID";
	public static final String REQUEST_OVERALL_ASSESSMENT = "requestOverallAssessment";
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
	public static final String ACCESSION_NUMBER = "accessionNumber";
	public static final String REPORT_REQUEST_PAT_NAME = "reportRequestPatName";
	public static final String REPORT_REQUEST_PAT_ID = "reportRequestPatID";
	public static final String REPORT_REQUEST_PAT_BIRTH_DATE = "reportRequestPatBirthDate";
	public static final String REPORT_REQUEST_PAT_SEX = "reportRequestPatSex";
	/**
	 * Ordered list of every key declared above, filled once by the static block; a new field must
	 * be added both here and in isModified, or getCaseSensitiveName, toString and change detection
	 * will ignore it.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static {
		// Order mirrors the constant declarations, and toString prints the fields in exactly this
		// order.
		COLUMN_NAMES.add(JIVE_REPORT_REQUEST_DATA_ID);
		COLUMN_NAMES.add(JIVE_PATIENT_DATA_ID);
		COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
		COLUMN_NAMES.add(JIVE_REPORT_ANAMNESIS_DATA_ID);
		COLUMN_NAMES.add(REPORT_REQUEST_ID);
		COLUMN_NAMES.add(REPORT_REQUEST_STATUS);
		COLUMN_NAMES.add(REPORT_REQUEST_TASK);
		COLUMN_NAMES.add(REPORT_REQUEST_APP);
		COLUMN_NAMES.add(REPORT_REQUEST_DATE);
		COLUMN_NAMES.add(REPORT_REQUEST_USERS);
		COLUMN_NAMES.add(REPORT_REQUEST_ORIGIN_USERS);
		COLUMN_NAMES.add(REPORT_PRIORITY);
		COLUMN_NAMES.add(REPORT_REQUEST_EXTERNAL_TASK);
		COLUMN_NAMES.add(PRIOR_IMAGES_AVAILABLE);
		COLUMN_NAMES.add(AVAILABLE_IMAGES);
		COLUMN_NAMES.add(REPORT_CASE_NUMBER);
		COLUMN_NAMES.add(PARENT_REQUEST_DATA_ID);
		COLUMN_NAMES.add(REQUEST_OVERALL_ASSESSMENT);
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(ACCESSION_NUMBER);
		COLUMN_NAMES.add(REPORT_REQUEST_PAT_NAME);
		COLUMN_NAMES.add(REPORT_REQUEST_PAT_ID);
		COLUMN_NAMES.add(REPORT_REQUEST_PAT_BIRTH_DATE);
		COLUMN_NAMES.add(REPORT_REQUEST_PAT_SEX);
	}

	/**
	 * A fresh record starts with priorImagesAvailable set to "N" and requestOverallAssessment set
	 * to the empty string, the same values their getters pass as a second argument to the
	 * inherited lookup.
	 */
	public JiveReportRequestData() {
		super();
		setPriorImagesAvailable("N"); // Property auf default "false"
		setRequestOverallAssessment("");
	}

	/**
	 * Unlike the no-argument constructor, no defaults are written here; every value comes from
	 * what the super copy constructor takes over from copyFrom.
	 */
	public JiveReportRequestData(JiveReportRequestData copyFrom) {
		super(copyFrom);
	}

	/**
	 * The ID fields are doubles and have no WithCheck variant; a zero ID makes equals return false
	 * against any other object.
	 */
	public void setJiveReportRequestDataID(double jiveReportRequestDataID) {
		setValue(JIVE_REPORT_REQUEST_DATA_ID, jiveReportRequestDataID);
	}

	public double getJiveReportRequestDataID() {
		return getDoubleValue(JIVE_REPORT_REQUEST_DATA_ID);
	}

	/**
	 * Patient and study references are JiveDataID objects rather than doubles, and are read back
	 * through getJiveDataIDValue.
	 */
	public void setJivePatientDataID(JiveDataID jivePatientDataID) {
		setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
	}

	public JiveDataID getJivePatientDataID() {
		return getJiveDataIDValue(JIVE_PATIENT_DATA_ID);
	}

	public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {
		setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
	}

	public JiveDataID getJiveStudyDataID() {
		return getJiveDataIDValue(JIVE_STUDY_DATA_ID);
	}

	public void setJiveReportAnamnesisDataID(double jiveReportAnamnesisDataID) {
		setValue(JIVE_REPORT_ANAMNESIS_DATA_ID, jiveReportAnamnesisDataID);
	}

	public double getJiveReportAnamnesisDataID() {
		return getDoubleValue(JIVE_REPORT_ANAMNESIS_DATA_ID);
	}

	public void setReportRequestID(String reportRequestID) {
		setValue(REPORT_REQUEST_ID, reportRequestID);
	}

	/**
	 * Checks length first and null second; a null argument passes the first test and is rejected
	 * by the second. A 255-character ID is stored, a 256-character one throws with the length
	 * message.
	 */
	public void setReportRequestIDWithCheck(String reportRequestID)
			throws IllegalArgumentException {
		if (reportRequestID != null && reportRequestID.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestID; limit = 255");
		}
		if (reportRequestID == null) {
			throw new IllegalArgumentException(
					"Value can't be null reportRequestID");
		}
		setValue(REPORT_REQUEST_ID, reportRequestID);
	}

	public String getReportRequestID() {
		return getStringValue(REPORT_REQUEST_ID);
	}

	public void setReportRequestStatus(String reportRequestStatus) {
		setValue(REPORT_REQUEST_STATUS, reportRequestStatus);
	}

	/**
	 * Limit is 16 characters: a 16-character status is stored, while a 17-character one throws
	 * before setValue runs, leaving the earlier value in place.
	 */
	public void setReportRequestStatusWithCheck(String reportRequestStatus)
			throws IllegalArgumentException {
		if (reportRequestStatus != null && reportRequestStatus.length() > 16) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestStatus; limit = 16");
		}
		if (reportRequestStatus == null) {
			throw new IllegalArgumentException(
					"Value can't be null reportRequestStatus");
		}
		setValue(REPORT_REQUEST_STATUS, reportRequestStatus);
	}

	public String getReportRequestStatus() {
		return getStringValue(REPORT_REQUEST_STATUS);
	}

	public void setReportRequestTask(String reportRequestTask) {
		setValue(REPORT_REQUEST_TASK, reportRequestTask);
	}

	/**
	 * Same pattern as setReportRequestIDWithCheck: null and strings over 255 characters are both
	 * refused.
	 */
	public void setReportRequestTaskWithCheck(String reportRequestTask)
			throws IllegalArgumentException {
		if (reportRequestTask != null && reportRequestTask.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestTask; limit = 255");
		}
		if (reportRequestTask == null) {
			throw new IllegalArgumentException(
					"Value can't be null reportRequestTask");
		}
		setValue(REPORT_REQUEST_TASK, reportRequestTask);
	}

	public String getReportRequestTask() {
		return getStringValue(REPORT_REQUEST_TASK);
	}

	public void setReportRequestApp(String reportRequestApp) {
		setValue(REPORT_REQUEST_APP, reportRequestApp);
	}

	/**
	 * Also refuses null as well as anything longer than 255 characters.
	 */
	public void setReportRequestAppWithCheck(String reportRequestApp)
			throws IllegalArgumentException {
		if (reportRequestApp != null && reportRequestApp.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestApp; limit = 255");
		}
		if (reportRequestApp == null) {
			throw new IllegalArgumentException(
					"Value can't be null reportRequestApp");
		}
		setValue(REPORT_REQUEST_APP, reportRequestApp);
	}

	public String getReportRequestApp() {
		return getStringValue(REPORT_REQUEST_APP);
	}

	public void setReportRequestDate(String reportRequestDate) {
		setValue(REPORT_REQUEST_DATE, reportRequestDate);
	}

	/**
	 * Limited to 16 characters and may not be null; the content is not parsed, so any string up to
	 * that length is accepted.
	 */
	public void setReportRequestDateWithCheck(String reportRequestDate)
			throws IllegalArgumentException {
		if (reportRequestDate != null && reportRequestDate.length() > 16) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestDate; limit = 16");
		}
		if (reportRequestDate == null) {
			throw new IllegalArgumentException(
					"Value can't be null reportRequestDate");
		}
		setValue(REPORT_REQUEST_DATE, reportRequestDate);
	}

	public String getReportRequestDate() {
		return getStringValue(REPORT_REQUEST_DATE);
	}

	public void setReportRequestUsers(String reportRequestUsers) {
		setValue(REPORT_REQUEST_USERS, reportRequestUsers);
	}

	/**
	 * Unlike the ID, status, task, app and date checks, this one lets null through to setValue;
	 * only the 255-character limit applies.
	 */
	public void setReportRequestUsersWithCheck(String reportRequestUsers)
			throws IllegalArgumentException {
		if (reportRequestUsers != null && reportRequestUsers.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestUsers; limit = 255");
		}
		setValue(REPORT_REQUEST_USERS, reportRequestUsers);
	}

	public String getReportRequestUsers() {
		return getStringValue(REPORT_REQUEST_USERS);
	}

	public void setReportRequestOriginUsers(String reportRequestOriginUsers) {
		setValue(REPORT_REQUEST_ORIGIN_USERS, reportRequestOriginUsers);
	}

	public void setReportRequestOriginUsersWithCheck(
			String reportRequestOriginUsers) throws IllegalArgumentException {
		if (reportRequestOriginUsers != null
				&& reportRequestOriginUsers.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestOriginUsers; limit = 255");
		}
		setValue(REPORT_REQUEST_ORIGIN_USERS, reportRequestOriginUsers);
	}

	public String getReportRequestOriginUsers() {
		return getStringValue(REPORT_REQUEST_ORIGIN_USERS);
	}

	public void setReportPriority(String reportPriority) {
		setValue(REPORT_PRIORITY, reportPriority);
	}

	/**
	 * Limit is 15 characters and null is accepted, so a 16-character priority throws while null is
	 * stored.
	 */
	public void setReportPriorityWithCheck(String reportPriority)
			throws IllegalArgumentException {
		if (reportPriority != null && reportPriority.length() > 15) {
			throw new IllegalArgumentException(
					"Value too long for field reportPriority; limit = 15");
		}
		setValue(REPORT_PRIORITY, reportPriority);
	}

	public String getReportPriority() {
		return getStringValue(REPORT_PRIORITY);
	}

	public void setReportRequestExternalTask(String reportRequestExternalTask) {
		setValue(REPORT_REQUEST_EXTERNAL_TASK, reportRequestExternalTask);
	}

	public void setReportRequestExternalTaskWithCheck(
			String reportRequestExternalTask) throws IllegalArgumentException {
		if (reportRequestExternalTask != null
				&& reportRequestExternalTask.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestExternalTask; limit = 255");
		}
		setValue(REPORT_REQUEST_EXTERNAL_TASK, reportRequestExternalTask);
	}

	public String getReportRequestExternalTask() {
		return getStringValue(REPORT_REQUEST_EXTERNAL_TASK);
	}

	public void setPriorImagesAvailable(String priorImagesAvailable) {
		setValue(PRIOR_IMAGES_AVAILABLE, priorImagesAvailable);
	}

	/**
	 * Only length is checked, so any single character or the empty string is accepted, not just
	 * "N"; null is passed through as well.
	 */
	public void setPriorImagesAvailableWithCheck(String priorImagesAvailable)
			throws IllegalArgumentException {
		if (priorImagesAvailable != null && priorImagesAvailable.length() > 1) {
			throw new IllegalArgumentException(
					"Value too long for field priorImagesAvailable; limit = 1");
		}
		setValue(PRIOR_IMAGES_AVAILABLE, priorImagesAvailable);
	}

	/**
	 * Passes "N" to the inherited lookup as a second argument, the same value the no-argument
	 * constructor stores.
	 */
	public String getPriorImagesAvailable() {
		return getStringValue(PRIOR_IMAGES_AVAILABLE, "N");
	}

	/**
	 * No WithCheck variant exists for this field, so its length is never checked in this class.
	 */
	public void setAvailableImages(String availableImages) {
		setValue(AVAILABLE_IMAGES, availableImages);
	}

	public String getAvailableImages() {
		return getStringValue(AVAILABLE_IMAGES);
	}

	public void setReportCaseNumber(String reportCaseNumber) {
		setValue(REPORT_CASE_NUMBER, reportCaseNumber);
	}

	public void setReportCaseNumberWithCheck(String reportCaseNumber)
			throws IllegalArgumentException {
		if (reportCaseNumber != null && reportCaseNumber.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportCaseNumber; limit = 255");
		}
		setValue(REPORT_CASE_NUMBER, reportCaseNumber);
	}

	public String getReportCaseNumber() {
		return getStringValue(REPORT_CASE_NUMBER);
	}

	/**
	 * A double like the other ID fields, with no check variant.
	 */
	public void setParentRequestDataID(double parentRequestDataID) {
		setValue(PARENT_REQUEST_DATA_ID, parentRequestDataID);
	}

	public double getParentRequestDataID() {
		return getDoubleValue(PARENT_REQUEST_DATA_ID);
	}

	public void setRequestOverallAssessment(String requestOverallAssessment) {
		setValue(REQUEST_OVERALL_ASSESSMENT, requestOverallAssessment);
	}
	/**
	 * 255-character limit, with null allowed through to setValue.
	 */
	public void setRequestOverallAssessmentWithCheck(String requestOverallAssessment)
			throws IllegalArgumentException {
		if (requestOverallAssessment != null && requestOverallAssessment.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field requestOverallAssessment; limit = 255");
		}
		setValue(REQUEST_OVERALL_ASSESSMENT, requestOverallAssessment);
	}
	/**
	 * Passes the empty string as a second argument, matching the no-argument constructor's
	 * default.
	 */
	public String getRequestOverallAssessment() {
		return getStringValue(REQUEST_OVERALL_ASSESSMENT, "");
	}

	public void setStudyInstanceUID(String studyInstanceUID) {
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * 64-character limit; null is accepted.
	 */
	public void setStudyInstanceUIDWithCheck(String studyInstanceUID)
			throws IllegalArgumentException {
		if (studyInstanceUID != null && studyInstanceUID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field studyInstanceUID; limit = 64");
		}
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	public String getStudyInstanceUID() {
		return getStringValue(STUDY_INSTANCE_UID);
	}

	public void setAccessionNumber(String accessionNumber) {
		setValue(ACCESSION_NUMBER, accessionNumber);
	}

	/**
	 * 16-character limit; null is accepted.
	 */
	public void setAccessionNumberWithCheck(String accessionNumber)
			throws IllegalArgumentException {
		if (accessionNumber != null && accessionNumber.length() > 16) {
			throw new IllegalArgumentException(
					"Value too long for field accessionNumber; limit = 16");
		}
		setValue(ACCESSION_NUMBER, accessionNumber);
	}

	public String getAccessionNumber() {
		return getStringValue(ACCESSION_NUMBER);
	}

	public void setReportRequestPatName(String reportRequestPatName) {
		setValue(REPORT_REQUEST_PAT_NAME, reportRequestPatName);
	}

	public void setReportRequestPatNameWithCheck(String reportRequestPatName)
			throws IllegalArgumentException {
		if (reportRequestPatName != null && reportRequestPatName.length() > 255) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestPatName; limit = 255");
		}
		setValue(REPORT_REQUEST_PAT_NAME, reportRequestPatName);
	}

	public String getReportRequestPatName() {
		return getStringValue(REPORT_REQUEST_PAT_NAME);
	}

	public void setReportRequestPatID(String reportRequestPatID) {
		setValue(REPORT_REQUEST_PAT_ID, reportRequestPatID);
	}

	/**
	 * 64-character limit; null is accepted.
	 */
	public void setReportRequestPatIDWithCheck(String reportRequestPatID)
			throws IllegalArgumentException {
		if (reportRequestPatID != null && reportRequestPatID.length() > 64) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestPatID; limit = 64");
		}
		setValue(REPORT_REQUEST_PAT_ID, reportRequestPatID);
	}

	public String getReportRequestPatID() {
		return getStringValue(REPORT_REQUEST_PAT_ID);
	}

	public void setReportRequestPatBirthDate(String reportRequestPatBirthDate) {
		setValue(REPORT_REQUEST_PAT_BIRTH_DATE, reportRequestPatBirthDate);
	}

	/**
	 * A 10-character value fits and an 11-character one throws; the format of the string is not
	 * checked and null is accepted.
	 */
	public void setReportRequestPatBirthDateWithCheck(
			String reportRequestPatBirthDate) throws IllegalArgumentException {
		if (reportRequestPatBirthDate != null
				&& reportRequestPatBirthDate.length() > 10) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestPatBirthDate; limit = 10");
		}
		setValue(REPORT_REQUEST_PAT_BIRTH_DATE, reportRequestPatBirthDate);
	}

	public String getReportRequestPatBirthDate() {
		return getStringValue(REPORT_REQUEST_PAT_BIRTH_DATE);
	}

	public void setReportRequestPatSex(String reportRequestPatSex) {
		setValue(REPORT_REQUEST_PAT_SEX, reportRequestPatSex);
	}

	/**
	 * 16-character limit; null is accepted.
	 */
	public void setReportRequestPatSexWithCheck(String reportRequestPatSex)
			throws IllegalArgumentException {
		if (reportRequestPatSex != null && reportRequestPatSex.length() > 16) {
			throw new IllegalArgumentException(
					"Value too long for field reportRequestPatSex; limit = 16");
		}
		setValue(REPORT_REQUEST_PAT_SEX, reportRequestPatSex);
	}

	public String getReportRequestPatSex() {
		return getStringValue(REPORT_REQUEST_PAT_SEX);
	}

	/**
	 * Liefert den Feldnamen exakt so, wie er bei der Bean Property steht.
	 * 
	 * @param columnName
	 *            ein unbekannter und evtl. nicht richtig geschriebener
	 *            Feldname
	 * @return der Feldname, so wie er getValue und setValue bekannt ist,
	 *         oder null, wenn es keinen solchen Feldnamen gibt
	 */
	public String getCaseSensitiveName(String columnName) {
		// Linear scan in COLUMN_NAMES order returning the first case-insensitive match, so
		// "REPORTPRIORITY" yields "reportPriority"; a null argument matches nothing because
		// equalsIgnoreCase(null) is false, and null is returned.
		for (String originalName : COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Returns true at the first differing field and false only when all 24 fields match; a null
	 * compareTo counts as modified.
	 */
	public boolean isModified(JiveReportRequestData compareTo) {
		if (compareTo == null) {
			return true;
		}
		// Double IDs are compared with !=, so 0.0 and -0.0 count as equal while two NaN values
		// count as different.
		if (getJiveReportRequestDataID() != compareTo.getJiveReportRequestDataID()) {
			return true;
		}
		// Objects.equals handles null on either side; for JiveDataID the result depends on that
		// class's equals.
		if (!Objects.equals(getJivePatientDataID(), compareTo.getJivePatientDataID())) {
			return true;
		}
		if (!Objects.equals(getJiveStudyDataID(), compareTo.getJiveStudyDataID())) {
			return true;
		}
		if (getJiveReportAnamnesisDataID() != compareTo.getJiveReportAnamnesisDataID()) {
			return true;
		}
		if (!Objects.equals(getReportRequestID(), compareTo.getReportRequestID())) {
			return true;
		}
		if (!Objects.equals(getReportRequestStatus(), compareTo.getReportRequestStatus())) {
			return true;
		}
		if (!Objects.equals(getReportRequestTask(), compareTo.getReportRequestTask())) {
			return true;
		}
		if (!Objects.equals(getReportRequestApp(), compareTo.getReportRequestApp())) {
			return true;
		}
		if (!Objects.equals(getReportRequestDate(), compareTo.getReportRequestDate())) {
			return true;
		}
		if (!Objects.equals(getReportRequestUsers(), compareTo.getReportRequestUsers())) {
			return true;
		}
		if (!Objects.equals(getReportRequestOriginUsers(), compareTo.getReportRequestOriginUsers())) {
			return true;
		}
		if (!Objects.equals(getReportPriority(), compareTo.getReportPriority())) {
			return true;
		}
		if (!Objects.equals(getReportRequestExternalTask(), compareTo.getReportRequestExternalTask())) {
			return true;
		}
		// Compared through the getters, so the second argument each getter passes to the lookup
		// also applies here.
		if (!Objects.equals(getPriorImagesAvailable(), compareTo.getPriorImagesAvailable())) {
			return true;
		}
		if (!Objects.equals(getAvailableImages(), compareTo.getAvailableImages())) {
			return true;
		}
		if (!Objects.equals(getReportCaseNumber(), compareTo.getReportCaseNumber())) {
			return true;
		}
		if (getParentRequestDataID() != compareTo.getParentRequestDataID()) {
			return true;
		}
		if (!Objects.equals(getRequestOverallAssessment(), compareTo.getRequestOverallAssessment())) {
			return true;
		}
		if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getAccessionNumber(), compareTo.getAccessionNumber())) {
			return true;
		}
		if (!Objects.equals(getReportRequestPatName(), compareTo.getReportRequestPatName())) {
			return true;
		}
		if (!Objects.equals(getReportRequestPatID(), compareTo.getReportRequestPatID())) {
			return true;
		}
		if (!Objects.equals(getReportRequestPatBirthDate(), compareTo.getReportRequestPatBirthDate())) {
			return true;
		}
		if (!Objects.equals(getReportRequestPatSex(), compareTo.getReportRequestPatSex())) {
			return true;
		}
		return false;
	}

	/**
	 * Hashes only the request ID with the usual Double folding: the upper and lower 32 bits of its
	 * bit pattern are XORed and added to 31. For ID 0.0 the bits are 0, so the hash is 31 * 1 + 0
	 * = 31, shared by every record with that ID.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(getJiveReportRequestDataID());
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Only the ID decides equality; identity is tested first, so an object still equals itself
	 * even when its ID is zero.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof JiveReportRequestData == false) {
			return false;
		}
		JiveReportRequestData compareTo = (JiveReportRequestData) obj;
		// A zero bit pattern means the ID is +0.0, and such a record equals nothing but itself, so
		// two distinct records with ID 0.0 are never equal; -0.0 has a non-zero pattern and is not
		// caught here.
		if (Double.doubleToLongBits(getJiveReportRequestDataID()) == 0) {
			return false;
		}
		// Comparing bit patterns instead of values makes NaN equal to NaN and 0.0 differ from
		// -0.0, unlike isModified's != test, and keeps equals in line with hashCode, which hashes
		// the same bits.
		if (Double.doubleToLongBits(getJiveReportRequestDataID()) != Double
				.doubleToLongBits(compareTo.getJiveReportRequestDataID())) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a header line and then one "name: value" line per entry of COLUMN_NAMES, read through
	 * the untyped getValue without the getters' second arguments.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveReportRequestData");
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
