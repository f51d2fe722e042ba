package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class implements the base container for a single data record for
 * database Table JiveTestTableDICOM
 */
@XmlRootElement(name="JiveTestTableDICOM")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveTestTableDICOM extends DatabaseBaseData {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 813664563926593083L;

	/**
	 * The table name
	 */
	public static final String TABLE_NAME = "JiveTestTableDICOM";

	/**
	 * The column name for property jiveDICOMDataID
	 */
	public static final String JIVE_DICOM_DATA_ID = "jiveDICOMDataID";

	/**
	 * The column name for property numberOfPatientRelatedStudies
	 */
	public static final String NUMBER_OF_PATIENT_RELATED_STUDIES = "numberOfPatientRelatedStudies";

	/**
	 * The column name for property patientsName
	 */
	public static final String PATIENTS_NAME = "patientsName";

	/**
	 * The column name for property patientsID
	 */
	public static final String PATIENTS_ID = "patientsID";

	/**
	 * The column name for property patientsBirthDate
	 */
	public static final String PATIENTS_BIRTH_DATE = "patientsBirthDate";

	/**
	 * The column name for property patientsBirthTime
	 */
	public static final String PATIENTS_BIRTH_TIME = "patientsBirthTime";

	/**
	 * The column name for property patientsSex
	 */
	public static final String PATIENTS_SEX = "patientsSex";

	/**
	 * The column name for property otherPatientsID
	 */
	public static final String OTHER_PATIENTS_ID = "otherPatientsID";

	/**
	 * The column name for property otherPatientsNames
	 */
	public static final String OTHER_PATIENTS_NAMES = "otherPatientsNames";

	/**
	 * The column name for property patientsBirthName
	 */
	public static final String PATIENTS_BIRTH_NAME = "patientsBirthName";

	/**
	 * The column name for property ethnicGroup
	 */
	public static final String ETHNIC_GROUP = "ethnicGroup";

	/**
	 * The column name for property patientComments
	 */
	public static final String PATIENT_COMMENTS = "patientComments";

	/**
	 * The column name for property seriesInstanceUID
	 */
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";

	/**
	 * The column name for property seriesNumber
	 */
	public static final String SERIES_NUMBER = "seriesNumber";

	/**
	 * The column name for property seriesDate
	 */
	public static final String SERIES_DATE = "seriesDate";

	/**
	 * The column name for property seriesTime
	 */
	public static final String SERIES_TIME = "seriesTime";

	/**
	 * The column name for property modality
	 */
	public static final String MODALITY = "modality";

	/**
	 * The column name for property seriesDescription
	 */
	public static final String SERIES_DESCRIPTION = "seriesDescription";

	/**
	 * The column name for property performingPhysiciansName
	 */
	public static final String PERFORMING_PHYSICIANS_NAME = "performingPhysiciansName";

	/**
	 * The column name for property operatorsName
	 */
	public static final String OPERATORS_NAME = "operatorsName";

	/**
	 * The column name for property bodyPartExamined
	 */
	public static final String BODY_PART_EXAMINED = "bodyPartExamined";

	/**
	 * The column name for property protocolName
	 */
	public static final String PROTOCOL_NAME = "protocolName";

	/**
	 * The column name for property patientPosition
	 */
	public static final String PATIENT_POSITION = "patientPosition";

	/**
	 * The column name for property laterality
	 */
	public static final String LATERALITY = "laterality";

	/**
	 * The column name for property manufacturer
	 */
	public static final String MANUFACTURER = "manufacturer";

	/**
	 * The column name for property institutionName
	 */
	public static final String INSTITUTION_NAME = "institutionName";

	/**
	 * The column name for property institutionAddress
	 */
	public static final String INSTITUTION_ADDRESS = "institutionAddress";

	/**
	 * The column name for property stationName
	 */
	public static final String STATION_NAME = "stationName";

	/**
	 * The column name for property institutionalDepartmentName
	 */
	public static final String INSTITUTIONAL_DEPARTMENT_NAME = "institutionalDepartmentName";

	/**
	 * The column name for property manufacturersModelName
	 */
	public static final String MANUFACTURERS_MODEL_NAME = "manufacturersModelName";

	/**
	 * The column name for property deviceSerialNumber
	 */
	public static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";

	/**
	 * The column name for property softwareVersions
	 */
	public static final String SOFTWARE_VERSIONS = "softwareVersions";

	/**
	 * The column name for property spatialResolution
	 */
	public static final String SPATIAL_RESOLUTION = "spatialResolution";

	/**
	 * The column name for property pixelPaddingValue
	 */
	public static final String PIXEL_PADDING_VALUE = "pixelPaddingValue";

	/**
	 * The column name for property sopClassUID
	 */
	public static final String SOP_CLASS_UID = "sopClassUID";

	/**
	 * The column name for property imagesInAquisition
	 */
	public static final String IMAGES_IN_AQUISITION = "imagesInAquisition";

	/**
	 * The column name for property imageRows
	 */
	public static final String IMAGE_ROWS = "imageRows";

	/**
	 * The column name for property imageCols
	 */
	public static final String IMAGE_COLS = "imageCols";

	/**
	 * The column name for property photometricInterpretation
	 */
	public static final String PHOTOMETRIC_INTERPRETATION = "photometricInterpretation";

	/**
	 * The column name for property numberOfSeriesRelatedImages
	 */
	public static final String NUMBER_OF_SERIES_RELATED_IMAGES = "numberOfSeriesRelatedImages";

	/**
	 * The column name for property requestedProcedureID
	 */
	public static final String REQUESTED_PROCEDURE_ID = "requestedProcedureID";

	/**
	 * The column name for property sceduledProcedureStepID
	 */
	public static final String SCEDULED_PROCEDURE_STEP_ID = "sceduledProcedureStepID";

	/**
	 * The column name for property perfProcedureStepStartDate
	 */
	public static final String PERF_PROCEDURE_STEP_START_DATE = "perfProcedureStepStartDate";

	/**
	 * The column name for property perfProcedureStepStartTime
	 */
	public static final String PERF_PROCEDURE_STEP_START_TIME = "perfProcedureStepStartTime";

	/**
	 * The column name for property numberOfStudyRelatedSeries
	 */
	public static final String NUMBER_OF_STUDY_RELATED_SERIES = "numberOfStudyRelatedSeries";

	/**
	 * The column name for property numberOfStudyRelatedImages
	 */
	public static final String NUMBER_OF_STUDY_RELATED_IMAGES = "numberOfStudyRelatedImages";

	/**
	 * The column name for property modalitiesInStudy
	 */
	public static final String MODALITIES_IN_STUDY = "modalitiesInStudy";

	/**
	 * The column name for property studyInstanceUID
	 */
	public static final String STUDY_INSTANCE_UID = "studyInstanceUID";

	/**
	 * The column name for property studyID
	 */
	public static final String STUDY_ID = "studyID";

	/**
	 * The column name for property studyDate
	 */
	public static final String STUDY_DATE = "studyDate";

	/**
	 * The column name for property studyTime
	 */
	public static final String STUDY_TIME = "studyTime";

	/**
	 * The column name for property accessionNumber
	 */
	public static final String ACCESSION_NUMBER = "accessionNumber";

	/**
	 * The column name for property referringPhysicianName
	 */
	public static final String REFERRING_PHYSICIAN_NAME = "referringPhysicianName";

	/**
	 * The column name for property studyDescription
	 */
	public static final String STUDY_DESCRIPTION = "studyDescription";

	/**
	 * The column name for property physiciansOfRecord
	 */
	public static final String PHYSICIANS_OF_RECORD = "physiciansOfRecord";

	/**
	 * The column name for property nameOfPhysiciansReadingStudy
	 */
	public static final String NAME_OF_PHYSICIANS_READING_STUDY = "nameOfPhysiciansReadingStudy";

	/**
	 * The column name for property patientsAge
	 */
	public static final String PATIENTS_AGE = "patientsAge";

	/**
	 * The column name for property patientsSize
	 */
	public static final String PATIENTS_SIZE = "patientsSize";

	/**
	 * The column name for property patientsWeight
	 */
	public static final String PATIENTS_WEIGHT = "patientsWeight";

	/**
	 * The column name for property occupation
	 */
	public static final String OCCUPATION = "occupation";

	/**
	 * The column name for property additionalPatientsHistory
	 */
	public static final String ADDITIONAL_PATIENTS_HISTORY = "additionalPatientsHistory";

	/**
	 * A list of all column names for this table
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	static {
		// The insertion order here sets the order of the toString output and of the
		// getCaseSensitiveName scan. Every column constant above appears exactly once. A new
		// column needs its constant, an entry here, accessors, and a check in isModified. The list
		// is public and can be changed at run time. Because it is a CopyOnWriteArrayList, the
		// loops in toString and getCaseSensitiveName iterate over a snapshot and do not throw when
		// another thread changes the list.
		COLUMN_NAMES.add(JIVE_DICOM_DATA_ID);
		COLUMN_NAMES.add(NUMBER_OF_PATIENT_RELATED_STUDIES);
		COLUMN_NAMES.add(PATIENTS_NAME);
		COLUMN_NAMES.add(PATIENTS_ID);
		COLUMN_NAMES.add(PATIENTS_BIRTH_DATE);
		COLUMN_NAMES.add(PATIENTS_BIRTH_TIME);
		COLUMN_NAMES.add(PATIENTS_SEX);
		COLUMN_NAMES.add(OTHER_PATIENTS_ID);
		COLUMN_NAMES.add(OTHER_PATIENTS_NAMES);
		COLUMN_NAMES.add(PATIENTS_BIRTH_NAME);
		COLUMN_NAMES.add(ETHNIC_GROUP);
		COLUMN_NAMES.add(PATIENT_COMMENTS);
		COLUMN_NAMES.add(SERIES_INSTANCE_UID);
		COLUMN_NAMES.add(SERIES_NUMBER);
		COLUMN_NAMES.add(SERIES_DATE);
		COLUMN_NAMES.add(SERIES_TIME);
		COLUMN_NAMES.add(MODALITY);
		COLUMN_NAMES.add(SERIES_DESCRIPTION);
		COLUMN_NAMES.add(PERFORMING_PHYSICIANS_NAME);
		COLUMN_NAMES.add(OPERATORS_NAME);
		COLUMN_NAMES.add(BODY_PART_EXAMINED);
		COLUMN_NAMES.add(PROTOCOL_NAME);
		COLUMN_NAMES.add(PATIENT_POSITION);
		COLUMN_NAMES.add(LATERALITY);
		COLUMN_NAMES.add(MANUFACTURER);
		COLUMN_NAMES.add(INSTITUTION_NAME);
		COLUMN_NAMES.add(INSTITUTION_ADDRESS);
		COLUMN_NAMES.add(STATION_NAME);
		COLUMN_NAMES.add(INSTITUTIONAL_DEPARTMENT_NAME);
		COLUMN_NAMES.add(MANUFACTURERS_MODEL_NAME);
		COLUMN_NAMES.add(DEVICE_SERIAL_NUMBER);
		COLUMN_NAMES.add(SOFTWARE_VERSIONS);
		COLUMN_NAMES.add(SPATIAL_RESOLUTION);
		COLUMN_NAMES.add(PIXEL_PADDING_VALUE);
		COLUMN_NAMES.add(SOP_CLASS_UID);
		COLUMN_NAMES.add(IMAGES_IN_AQUISITION);
		COLUMN_NAMES.add(IMAGE_ROWS);
		COLUMN_NAMES.add(IMAGE_COLS);
		COLUMN_NAMES.add(PHOTOMETRIC_INTERPRETATION);
		COLUMN_NAMES.add(NUMBER_OF_SERIES_RELATED_IMAGES);
		COLUMN_NAMES.add(REQUESTED_PROCEDURE_ID);
		COLUMN_NAMES.add(SCEDULED_PROCEDURE_STEP_ID);
		COLUMN_NAMES.add(PERF_PROCEDURE_STEP_START_DATE);
		COLUMN_NAMES.add(PERF_PROCEDURE_STEP_START_TIME);
		COLUMN_NAMES.add(NUMBER_OF_STUDY_RELATED_SERIES);
		COLUMN_NAMES.add(NUMBER_OF_STUDY_RELATED_IMAGES);
		COLUMN_NAMES.add(MODALITIES_IN_STUDY);
		COLUMN_NAMES.add(STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(STUDY_ID);
		COLUMN_NAMES.add(STUDY_DATE);
		COLUMN_NAMES.add(STUDY_TIME);
		COLUMN_NAMES.add(ACCESSION_NUMBER);
		COLUMN_NAMES.add(REFERRING_PHYSICIAN_NAME);
		COLUMN_NAMES.add(STUDY_DESCRIPTION);
		COLUMN_NAMES.add(PHYSICIANS_OF_RECORD);
		COLUMN_NAMES.add(NAME_OF_PHYSICIANS_READING_STUDY);
		COLUMN_NAMES.add(PATIENTS_AGE);
		COLUMN_NAMES.add(PATIENTS_SIZE);
		COLUMN_NAMES.add(PATIENTS_WEIGHT);
		COLUMN_NAMES.add(OCCUPATION);
		COLUMN_NAMES.add(ADDITIONAL_PATIENTS_HISTORY);
	}

	/**
	 * Create a new instance
	 */
	public JiveTestTableDICOM() {
		super();
	}

	/**
	 * Copy constructor
	 */
	public JiveTestTableDICOM(JiveTestTableDICOM copyFrom) {
		// This class declares no instance fields, so all copying of column values is left to the
		// superclass constructor.
		super(copyFrom);
	}

	/**
	 * set Property jiveDICOMDataID
	 */
	public void setJiveDICOMDataID(double jiveDICOMDataID) {
		// The id is boxed by setValue into a Double. equals and hashCode depend only on this
		// value.
		setValue(JIVE_DICOM_DATA_ID, jiveDICOMDataID);
	}

	/**
	 * get Property jiveDICOMDataID
	 */
	public double getJiveDICOMDataID() {
		return getDoubleValue(JIVE_DICOM_DATA_ID);
	}

	/**
	 * set Property numberOfPatientRelatedStudies
	 */
	public void setNumberOfPatientRelatedStudies(int numberOfPatientRelatedStudies) {
		setValue(NUMBER_OF_PATIENT_RELATED_STUDIES, numberOfPatientRelatedStudies);
	}

	/**
	 * get Property numberOfPatientRelatedStudies
	 */
	public int getNumberOfPatientRelatedStudies() {
		return getIntegerValue(NUMBER_OF_PATIENT_RELATED_STUDIES);
	}

	/**
	 * set Property patientsName
	 */
	public void setPatientsName(String patientsName) {
		// There is no length check here. setPatientsNameWithCheck rejects values over 255
		// characters.
		setValue(PATIENTS_NAME, patientsName);
	}

	/**
	 * set Property patientsName with limit check
	 */
	public void setPatientsNameWithCheck(String patientsName) throws IllegalArgumentException {
		// The limit is inclusive: a name of exactly 255 characters is stored, while one of 256
		// throws before setValue runs, so the earlier value stays in place. String.length counts
		// UTF-16 code units, so a character outside the Basic Multilingual Plane uses two of them.
		// A null value skips the check and is stored as null.
		if (patientsName!=null && patientsName.length() > 255) {
			throw new IllegalArgumentException("Value too long for field patientsName; limit = 255");
		}
		setValue(PATIENTS_NAME, patientsName);
	}

	/**
	 * get Property patientsName
	 */
	public String getPatientsName() {
		return getStringValue(PATIENTS_NAME);
	}

	/**
	 * set Property patientsID
	 */
	public void setPatientsID(String patientsID) {
		setValue(PATIENTS_ID, patientsID);
	}

	/**
	 * set Property patientsID with limit check
	 */
	public void setPatientsIDWithCheck(String patientsID) throws IllegalArgumentException {
		// The same rule applies with a limit of 64: a 64-character ID is stored and a 65-character
		// ID throws. An empty string passes.
		if (patientsID!=null && patientsID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field patientsID; limit = 64");
		}
		setValue(PATIENTS_ID, patientsID);
	}

	/**
	 * get Property patientsID
	 */
	public String getPatientsID() {
		return getStringValue(PATIENTS_ID);
	}

	/**
	 * set Property patientsBirthDate
	 */
	public void setPatientsBirthDate(String patientsBirthDate) {
		setValue(PATIENTS_BIRTH_DATE, patientsBirthDate);
	}

	/**
	 * set Property patientsBirthDate with limit check
	 */
	public void setPatientsBirthDateWithCheck(String patientsBirthDate) throws IllegalArgumentException {
		// Only the length is tested, not the content, so any text of up to 10 characters is stored
		// as given, whatever its format.
		if (patientsBirthDate!=null && patientsBirthDate.length() > 10) {
			throw new IllegalArgumentException("Value too long for field patientsBirthDate; limit = 10");
		}
		setValue(PATIENTS_BIRTH_DATE, patientsBirthDate);
	}

	/**
	 * get Property patientsBirthDate
	 */
	public String getPatientsBirthDate() {
		return getStringValue(PATIENTS_BIRTH_DATE);
	}

	/**
	 * set Property patientsBirthTime
	 */
	public void setPatientsBirthTime(String patientsBirthTime) {
		setValue(PATIENTS_BIRTH_TIME, patientsBirthTime);
	}

	/**
	 * set Property patientsBirthTime with limit check
	 */
	public void setPatientsBirthTimeWithCheck(String patientsBirthTime) throws IllegalArgumentException {
		// The limit is 16 characters, inclusive. The text is not parsed, so a value that is not a
		// time but fits the length is accepted.
		if (patientsBirthTime!=null && patientsBirthTime.length() > 16) {
			throw new IllegalArgumentException("Value too long for field patientsBirthTime; limit = 16");
		}
		setValue(PATIENTS_BIRTH_TIME, patientsBirthTime);
	}

	/**
	 * get Property patientsBirthTime
	 */
	public String getPatientsBirthTime() {
		return getStringValue(PATIENTS_BIRTH_TIME);
	}

	/**
	 * set Property patientsSex
	 */
	public void setPatientsSex(String patientsSex) {
		setValue(PATIENTS_SEX, patientsSex);
	}

	/**
	 * set Property patientsSex with limit check
	 */
	public void setPatientsSexWithCheck(String patientsSex) throws IllegalArgumentException {
		// The limit is 255 even though the other short coded columns here use 16. Any string up to
		// that length is accepted unchanged.
		if (patientsSex!=null && patientsSex.length() > 255) {
			throw new IllegalArgumentException("Value too long for field patientsSex; limit = 255");
		}
		setValue(PATIENTS_SEX, patientsSex);
	}

	/**
	 * get Property patientsSex
	 */
	public String getPatientsSex() {
		return getStringValue(PATIENTS_SEX);
	}

	/**
	 * set Property otherPatientsID
	 */
	public void setOtherPatientsID(String otherPatientsID) {
		setValue(OTHER_PATIENTS_ID, otherPatientsID);
	}

	/**
	 * set Property otherPatientsID with limit check
	 */
	public void setOtherPatientsIDWithCheck(String otherPatientsID) throws IllegalArgumentException {
		// The limit is 64, the same as patientsID. A null value bypasses the check.
		if (otherPatientsID!=null && otherPatientsID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field otherPatientsID; limit = 64");
		}
		setValue(OTHER_PATIENTS_ID, otherPatientsID);
	}

	/**
	 * get Property otherPatientsID
	 */
	public String getOtherPatientsID() {
		return getStringValue(OTHER_PATIENTS_ID);
	}

	/**
	 * set Property otherPatientsNames
	 */
	public void setOtherPatientsNames(String otherPatientsNames) {
		setValue(OTHER_PATIENTS_NAMES, otherPatientsNames);
	}

	/**
	 * set Property otherPatientsNames with limit check
	 */
	public void setOtherPatientsNamesWithCheck(String otherPatientsNames) throws IllegalArgumentException {
		// The limit is 255. The whole string is measured, however many names it may contain.
		if (otherPatientsNames!=null && otherPatientsNames.length() > 255) {
			throw new IllegalArgumentException("Value too long for field otherPatientsNames; limit = 255");
		}
		setValue(OTHER_PATIENTS_NAMES, otherPatientsNames);
	}

	/**
	 * get Property otherPatientsNames
	 */
	public String getOtherPatientsNames() {
		return getStringValue(OTHER_PATIENTS_NAMES);
	}

	/**
	 * set Property patientsBirthName
	 */
	public void setPatientsBirthName(String patientsBirthName) {
		setValue(PATIENTS_BIRTH_NAME, patientsBirthName);
	}

	/**
	 * set Property patientsBirthName with limit check
	 */
	public void setPatientsBirthNameWithCheck(String patientsBirthName) throws IllegalArgumentException {
		// The limit is 255, inclusive. A rejected value leaves the previously stored value
		// unchanged.
		if (patientsBirthName!=null && patientsBirthName.length() > 255) {
			throw new IllegalArgumentException("Value too long for field patientsBirthName; limit = 255");
		}
		setValue(PATIENTS_BIRTH_NAME, patientsBirthName);
	}

	/**
	 * get Property patientsBirthName
	 */
	public String getPatientsBirthName() {
		return getStringValue(PATIENTS_BIRTH_NAME);
	}

	/**
	 * set Property ethnicGroup
	 */
	public void setEthnicGroup(String ethnicGroup) {
		setValue(ETHNIC_GROUP, ethnicGroup);
	}

	/**
	 * set Property ethnicGroup with limit check
	 */
	public void setEthnicGroupWithCheck(String ethnicGroup) throws IllegalArgumentException {
		// The limit is 16. A 17-character value throws an IllegalArgumentException naming the
		// field and the limit.
		if (ethnicGroup!=null && ethnicGroup.length() > 16) {
			throw new IllegalArgumentException("Value too long for field ethnicGroup; limit = 16");
		}
		setValue(ETHNIC_GROUP, ethnicGroup);
	}

	/**
	 * get Property ethnicGroup
	 */
	public String getEthnicGroup() {
		return getStringValue(ETHNIC_GROUP);
	}

	/**
	 * set Property patientComments
	 */
	public void setPatientComments(String patientComments) {
		// This column has no checked variant, so no length limit is enforced for it in this class.
		setValue(PATIENT_COMMENTS, patientComments);
	}

	/**
	 * get Property patientComments
	 */
	public String getPatientComments() {
		return getStringValue(PATIENT_COMMENTS);
	}

	/**
	 * set Property seriesInstanceUID
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) {
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	/**
	 * set Property seriesInstanceUID with limit check
	 */
	public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {
		// The limit is 64, inclusive. Only the length is checked, so the characters of the value
		// are not validated.
		if (seriesInstanceUID!=null && seriesInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = 64");
		}
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	/**
	 * get Property seriesInstanceUID
	 */
	public String getSeriesInstanceUID() {
		return getStringValue(SERIES_INSTANCE_UID);
	}

	/**
	 * set Property seriesNumber
	 */
	public void setSeriesNumber(int seriesNumber) {
		// No range is checked, so zero and negative numbers are stored as given.
		setValue(SERIES_NUMBER, seriesNumber);
	}

	/**
	 * get Property seriesNumber
	 */
	public int getSeriesNumber() {
		return getIntegerValue(SERIES_NUMBER);
	}

	/**
	 * set Property seriesDate
	 */
	public void setSeriesDate(String seriesDate) {
		setValue(SERIES_DATE, seriesDate);
	}

	/**
	 * set Property seriesDate with limit check
	 */
	public void setSeriesDateWithCheck(String seriesDate) throws IllegalArgumentException {
		// The limit is 10, as for the other date columns: studyDate and
		// perfProcedureStepStartDate.
		if (seriesDate!=null && seriesDate.length() > 10) {
			throw new IllegalArgumentException("Value too long for field seriesDate; limit = 10");
		}
		setValue(SERIES_DATE, seriesDate);
	}

	/**
	 * get Property seriesDate
	 */
	public String getSeriesDate() {
		return getStringValue(SERIES_DATE);
	}

	/**
	 * set Property seriesTime
	 */
	public void setSeriesTime(String seriesTime) {
		setValue(SERIES_TIME, seriesTime);
	}

	/**
	 * set Property seriesTime with limit check
	 */
	public void setSeriesTimeWithCheck(String seriesTime) throws IllegalArgumentException {
		// The limit is 16, as for the other time columns: patientsBirthTime, studyTime and
		// perfProcedureStepStartTime.
		if (seriesTime!=null && seriesTime.length() > 16) {
			throw new IllegalArgumentException("Value too long for field seriesTime; limit = 16");
		}
		setValue(SERIES_TIME, seriesTime);
	}

	/**
	 * get Property seriesTime
	 */
	public String getSeriesTime() {
		return getStringValue(SERIES_TIME);
	}

	/**
	 * set Property modality
	 */
	public void setModality(String modality) {
		setValue(MODALITY, modality);
	}

	/**
	 * set Property modality with limit check
	 */
	public void setModalityWithCheck(String modality) throws IllegalArgumentException {
		// The limit is 16, inclusive. The value is stored exactly as passed, with no trimming and
		// no change of case.
		if (modality!=null && modality.length() > 16) {
			throw new IllegalArgumentException("Value too long for field modality; limit = 16");
		}
		setValue(MODALITY, modality);
	}

	/**
	 * get Property modality
	 */
	public String getModality() {
		return getStringValue(MODALITY);
	}

	/**
	 * set Property seriesDescription
	 */
	public void setSeriesDescription(String seriesDescription) {
		setValue(SERIES_DESCRIPTION, seriesDescription);
	}

	/**
	 * set Property seriesDescription with limit check
	 */
	public void setSeriesDescriptionWithCheck(String seriesDescription) throws IllegalArgumentException {
		// The limit is 64, inclusive. A 65-character description throws and nothing is stored.
		if (seriesDescription!=null && seriesDescription.length() > 64) {
			throw new IllegalArgumentException("Value too long for field seriesDescription; limit = 64");
		}
		setValue(SERIES_DESCRIPTION, seriesDescription);
	}

	/**
	 * get Property seriesDescription
	 */
	public String getSeriesDescription() {
		return getStringValue(SERIES_DESCRIPTION);
	}

	/**
	 * set Property performingPhysiciansName
	 */
	public void setPerformingPhysiciansName(String performingPhysiciansName) {
		// There is no checked variant, so values of any length are stored.
		setValue(PERFORMING_PHYSICIANS_NAME, performingPhysiciansName);
	}

	/**
	 * get Property performingPhysiciansName
	 */
	public String getPerformingPhysiciansName() {
		return getStringValue(PERFORMING_PHYSICIANS_NAME);
	}

	/**
	 * set Property operatorsName
	 */
	public void setOperatorsName(String operatorsName) {
		// There is no checked variant, so values of any length are stored.
		setValue(OPERATORS_NAME, operatorsName);
	}

	/**
	 * get Property operatorsName
	 */
	public String getOperatorsName() {
		return getStringValue(OPERATORS_NAME);
	}

	/**
	 * set Property bodyPartExamined
	 */
	public void setBodyPartExamined(String bodyPartExamined) {
		setValue(BODY_PART_EXAMINED, bodyPartExamined);
	}

	/**
	 * set Property bodyPartExamined with limit check
	 */
	public void setBodyPartExaminedWithCheck(String bodyPartExamined) throws IllegalArgumentException {
		// The limit is 16. Null passes and is stored.
		if (bodyPartExamined!=null && bodyPartExamined.length() > 16) {
			throw new IllegalArgumentException("Value too long for field bodyPartExamined; limit = 16");
		}
		setValue(BODY_PART_EXAMINED, bodyPartExamined);
	}

	/**
	 * get Property bodyPartExamined
	 */
	public String getBodyPartExamined() {
		return getStringValue(BODY_PART_EXAMINED);
	}

	/**
	 * set Property protocolName
	 */
	public void setProtocolName(String protocolName) {
		setValue(PROTOCOL_NAME, protocolName);
	}

	/**
	 * set Property protocolName with limit check
	 */
	public void setProtocolNameWithCheck(String protocolName) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (protocolName!=null && protocolName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field protocolName; limit = 64");
		}
		setValue(PROTOCOL_NAME, protocolName);
	}

	/**
	 * get Property protocolName
	 */
	public String getProtocolName() {
		return getStringValue(PROTOCOL_NAME);
	}

	/**
	 * set Property patientPosition
	 */
	public void setPatientPosition(String patientPosition) {
		setValue(PATIENT_POSITION, patientPosition);
	}

	/**
	 * set Property patientPosition with limit check
	 */
	public void setPatientPositionWithCheck(String patientPosition) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (patientPosition!=null && patientPosition.length() > 16) {
			throw new IllegalArgumentException("Value too long for field patientPosition; limit = 16");
		}
		setValue(PATIENT_POSITION, patientPosition);
	}

	/**
	 * get Property patientPosition
	 */
	public String getPatientPosition() {
		return getStringValue(PATIENT_POSITION);
	}

	/**
	 * set Property laterality
	 */
	public void setLaterality(String laterality) {
		setValue(LATERALITY, laterality);
	}

	/**
	 * set Property laterality with limit check
	 */
	public void setLateralityWithCheck(String laterality) throws IllegalArgumentException {
		// The limit is 16, inclusive. An empty string passes.
		if (laterality!=null && laterality.length() > 16) {
			throw new IllegalArgumentException("Value too long for field laterality; limit = 16");
		}
		setValue(LATERALITY, laterality);
	}

	/**
	 * get Property laterality
	 */
	public String getLaterality() {
		return getStringValue(LATERALITY);
	}

	/**
	 * set Property manufacturer
	 */
	public void setManufacturer(String manufacturer) {
		setValue(MANUFACTURER, manufacturer);
	}

	/**
	 * set Property manufacturer with limit check
	 */
	public void setManufacturerWithCheck(String manufacturer) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (manufacturer!=null && manufacturer.length() > 64) {
			throw new IllegalArgumentException("Value too long for field manufacturer; limit = 64");
		}
		setValue(MANUFACTURER, manufacturer);
	}

	/**
	 * get Property manufacturer
	 */
	public String getManufacturer() {
		return getStringValue(MANUFACTURER);
	}

	/**
	 * set Property institutionName
	 */
	public void setInstitutionName(String institutionName) {
		setValue(INSTITUTION_NAME, institutionName);
	}

	/**
	 * set Property institutionName with limit check
	 */
	public void setInstitutionNameWithCheck(String institutionName) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (institutionName!=null && institutionName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field institutionName; limit = 64");
		}
		setValue(INSTITUTION_NAME, institutionName);
	}

	/**
	 * get Property institutionName
	 */
	public String getInstitutionName() {
		return getStringValue(INSTITUTION_NAME);
	}

	/**
	 * set Property institutionAddress
	 */
	public void setInstitutionAddress(String institutionAddress) {
		// There is no checked variant, so no length limit is enforced in this class.
		setValue(INSTITUTION_ADDRESS, institutionAddress);
	}

	/**
	 * get Property institutionAddress
	 */
	public String getInstitutionAddress() {
		return getStringValue(INSTITUTION_ADDRESS);
	}

	/**
	 * set Property stationName
	 */
	public void setStationName(String stationName) {
		setValue(STATION_NAME, stationName);
	}

	/**
	 * set Property stationName with limit check
	 */
	public void setStationNameWithCheck(String stationName) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (stationName!=null && stationName.length() > 16) {
			throw new IllegalArgumentException("Value too long for field stationName; limit = 16");
		}
		setValue(STATION_NAME, stationName);
	}

	/**
	 * get Property stationName
	 */
	public String getStationName() {
		return getStringValue(STATION_NAME);
	}

	/**
	 * set Property institutionalDepartmentName
	 */
	public void setInstitutionalDepartmentName(String institutionalDepartmentName) {
		setValue(INSTITUTIONAL_DEPARTMENT_NAME, institutionalDepartmentName);
	}

	/**
	 * set Property institutionalDepartmentName with limit check
	 */
	public void setInstitutionalDepartmentNameWithCheck(String institutionalDepartmentName) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (institutionalDepartmentName!=null && institutionalDepartmentName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field institutionalDepartmentName; limit = 64");
		}
		setValue(INSTITUTIONAL_DEPARTMENT_NAME, institutionalDepartmentName);
	}

	/**
	 * get Property institutionalDepartmentName
	 */
	public String getInstitutionalDepartmentName() {
		return getStringValue(INSTITUTIONAL_DEPARTMENT_NAME);
	}

	/**
	 * set Property manufacturersModelName
	 */
	public void setManufacturersModelName(String manufacturersModelName) {
		setValue(MANUFACTURERS_MODEL_NAME, manufacturersModelName);
	}

	/**
	 * set Property manufacturersModelName with limit check
	 */
	public void setManufacturersModelNameWithCheck(String manufacturersModelName) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (manufacturersModelName!=null && manufacturersModelName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field manufacturersModelName; limit = 64");
		}
		setValue(MANUFACTURERS_MODEL_NAME, manufacturersModelName);
	}

	/**
	 * get Property manufacturersModelName
	 */
	public String getManufacturersModelName() {
		return getStringValue(MANUFACTURERS_MODEL_NAME);
	}

	/**
	 * set Property deviceSerialNumber
	 */
	public void setDeviceSerialNumber(String deviceSerialNumber) {
		setValue(DEVICE_SERIAL_NUMBER, deviceSerialNumber);
	}

	/**
	 * set Property deviceSerialNumber with limit check
	 */
	public void setDeviceSerialNumberWithCheck(String deviceSerialNumber) throws IllegalArgumentException {
		// The limit is 64. The serial number is kept as text, so leading zeros are stored as
		// given.
		if (deviceSerialNumber!=null && deviceSerialNumber.length() > 64) {
			throw new IllegalArgumentException("Value too long for field deviceSerialNumber; limit = 64");
		}
		setValue(DEVICE_SERIAL_NUMBER, deviceSerialNumber);
	}

	/**
	 * get Property deviceSerialNumber
	 */
	public String getDeviceSerialNumber() {
		return getStringValue(DEVICE_SERIAL_NUMBER);
	}

	/**
	 * set Property softwareVersions
	 */
	public void setSoftwareVersions(String softwareVersions) {
		// There is no checked variant, so values of any length are stored.
		setValue(SOFTWARE_VERSIONS, softwareVersions);
	}

	/**
	 * get Property softwareVersions
	 */
	public String getSoftwareVersions() {
		return getStringValue(SOFTWARE_VERSIONS);
	}

	/**
	 * set Property spatialResolution
	 */
	public void setSpatialResolution(String spatialResolution) {
		setValue(SPATIAL_RESOLUTION, spatialResolution);
	}

	/**
	 * set Property spatialResolution with limit check
	 */
	public void setSpatialResolutionWithCheck(String spatialResolution) throws IllegalArgumentException {
		// The limit is 16. The value is held as text and is not parsed as a number.
		if (spatialResolution!=null && spatialResolution.length() > 16) {
			throw new IllegalArgumentException("Value too long for field spatialResolution; limit = 16");
		}
		setValue(SPATIAL_RESOLUTION, spatialResolution);
	}

	/**
	 * get Property spatialResolution
	 */
	public String getSpatialResolution() {
		return getStringValue(SPATIAL_RESOLUTION);
	}

	/**
	 * set Property pixelPaddingValue
	 */
	public void setPixelPaddingValue(String pixelPaddingValue) {
		setValue(PIXEL_PADDING_VALUE, pixelPaddingValue);
	}

	/**
	 * set Property pixelPaddingValue with limit check
	 */
	public void setPixelPaddingValueWithCheck(String pixelPaddingValue) throws IllegalArgumentException {
		// The limit is 255. The value is held as text and is never converted to a number here.
		if (pixelPaddingValue!=null && pixelPaddingValue.length() > 255) {
			throw new IllegalArgumentException("Value too long for field pixelPaddingValue; limit = 255");
		}
		setValue(PIXEL_PADDING_VALUE, pixelPaddingValue);
	}

	/**
	 * get Property pixelPaddingValue
	 */
	public String getPixelPaddingValue() {
		return getStringValue(PIXEL_PADDING_VALUE);
	}

	/**
	 * set Property sopClassUID
	 */
	public void setSopClassUID(String sopClassUID) {
		setValue(SOP_CLASS_UID, sopClassUID);
	}

	/**
	 * set Property sopClassUID with limit check
	 */
	public void setSopClassUIDWithCheck(String sopClassUID) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (sopClassUID!=null && sopClassUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field sopClassUID; limit = 64");
		}
		setValue(SOP_CLASS_UID, sopClassUID);
	}

	/**
	 * get Property sopClassUID
	 */
	public String getSopClassUID() {
		return getStringValue(SOP_CLASS_UID);
	}

	/**
	 * set Property imagesInAquisition
	 */
	public void setImagesInAquisition(int imagesInAquisition) {
		// No range is checked. This also applies to imageRows, imageCols and the other int
		// counters, so negative values are stored.
		setValue(IMAGES_IN_AQUISITION, imagesInAquisition);
	}

	/**
	 * get Property imagesInAquisition
	 */
	public int getImagesInAquisition() {
		return getIntegerValue(IMAGES_IN_AQUISITION);
	}

	/**
	 * set Property imageRows
	 */
	public void setImageRows(int imageRows) {
		setValue(IMAGE_ROWS, imageRows);
	}

	/**
	 * get Property imageRows
	 */
	public int getImageRows() {
		return getIntegerValue(IMAGE_ROWS);
	}

	/**
	 * set Property imageCols
	 */
	public void setImageCols(int imageCols) {
		setValue(IMAGE_COLS, imageCols);
	}

	/**
	 * get Property imageCols
	 */
	public int getImageCols() {
		return getIntegerValue(IMAGE_COLS);
	}

	/**
	 * set Property photometricInterpretation
	 */
	public void setPhotometricInterpretation(String photometricInterpretation) {
		setValue(PHOTOMETRIC_INTERPRETATION, photometricInterpretation);
	}

	/**
	 * set Property photometricInterpretation with limit check
	 */
	public void setPhotometricInterpretationWithCheck(String photometricInterpretation) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (photometricInterpretation!=null && photometricInterpretation.length() > 16) {
			throw new IllegalArgumentException("Value too long for field photometricInterpretation; limit = 16");
		}
		setValue(PHOTOMETRIC_INTERPRETATION, photometricInterpretation);
	}

	/**
	 * get Property photometricInterpretation
	 */
	public String getPhotometricInterpretation() {
		return getStringValue(PHOTOMETRIC_INTERPRETATION);
	}

	/**
	 * set Property numberOfSeriesRelatedImages
	 */
	public void setNumberOfSeriesRelatedImages(int numberOfSeriesRelatedImages) {
		setValue(NUMBER_OF_SERIES_RELATED_IMAGES, numberOfSeriesRelatedImages);
	}

	/**
	 * get Property numberOfSeriesRelatedImages
	 */
	public int getNumberOfSeriesRelatedImages() {
		return getIntegerValue(NUMBER_OF_SERIES_RELATED_IMAGES);
	}

	/**
	 * set Property requestedProcedureID
	 */
	public void setRequestedProcedureID(String requestedProcedureID) {
		setValue(REQUESTED_PROCEDURE_ID, requestedProcedureID);
	}

	/**
	 * set Property requestedProcedureID with limit check
	 */
	public void setRequestedProcedureIDWithCheck(String requestedProcedureID) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (requestedProcedureID!=null && requestedProcedureID.length() > 16) {
			throw new IllegalArgumentException("Value too long for field requestedProcedureID; limit = 16");
		}
		setValue(REQUESTED_PROCEDURE_ID, requestedProcedureID);
	}

	/**
	 * get Property requestedProcedureID
	 */
	public String getRequestedProcedureID() {
		return getStringValue(REQUESTED_PROCEDURE_ID);
	}

	/**
	 * set Property sceduledProcedureStepID
	 */
	public void setSceduledProcedureStepID(String sceduledProcedureStepID) {
		setValue(SCEDULED_PROCEDURE_STEP_ID, sceduledProcedureStepID);
	}

	/**
	 * set Property sceduledProcedureStepID with limit check
	 */
	public void setSceduledProcedureStepIDWithCheck(String sceduledProcedureStepID) throws IllegalArgumentException {
		// The limit is 16, inclusive. The name is used exactly as spelled in the column constant.
		if (sceduledProcedureStepID!=null && sceduledProcedureStepID.length() > 16) {
			throw new IllegalArgumentException("Value too long for field sceduledProcedureStepID; limit = 16");
		}
		setValue(SCEDULED_PROCEDURE_STEP_ID, sceduledProcedureStepID);
	}

	/**
	 * get Property sceduledProcedureStepID
	 */
	public String getSceduledProcedureStepID() {
		return getStringValue(SCEDULED_PROCEDURE_STEP_ID);
	}

	/**
	 * set Property perfProcedureStepStartDate
	 */
	public void setPerfProcedureStepStartDate(String perfProcedureStepStartDate) {
		setValue(PERF_PROCEDURE_STEP_START_DATE, perfProcedureStepStartDate);
	}

	/**
	 * set Property perfProcedureStepStartDate with limit check
	 */
	public void setPerfProcedureStepStartDateWithCheck(String perfProcedureStepStartDate) throws IllegalArgumentException {
		// The limit is 10, inclusive. The format is not checked.
		if (perfProcedureStepStartDate!=null && perfProcedureStepStartDate.length() > 10) {
			throw new IllegalArgumentException("Value too long for field perfProcedureStepStartDate; limit = 10");
		}
		setValue(PERF_PROCEDURE_STEP_START_DATE, perfProcedureStepStartDate);
	}

	/**
	 * get Property perfProcedureStepStartDate
	 */
	public String getPerfProcedureStepStartDate() {
		return getStringValue(PERF_PROCEDURE_STEP_START_DATE);
	}

	/**
	 * set Property perfProcedureStepStartTime
	 */
	public void setPerfProcedureStepStartTime(String perfProcedureStepStartTime) {
		setValue(PERF_PROCEDURE_STEP_START_TIME, perfProcedureStepStartTime);
	}

	/**
	 * set Property perfProcedureStepStartTime with limit check
	 */
	public void setPerfProcedureStepStartTimeWithCheck(String perfProcedureStepStartTime) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (perfProcedureStepStartTime!=null && perfProcedureStepStartTime.length() > 16) {
			throw new IllegalArgumentException("Value too long for field perfProcedureStepStartTime; limit = 16");
		}
		setValue(PERF_PROCEDURE_STEP_START_TIME, perfProcedureStepStartTime);
	}

	/**
	 * get Property perfProcedureStepStartTime
	 */
	public String getPerfProcedureStepStartTime() {
		return getStringValue(PERF_PROCEDURE_STEP_START_TIME);
	}

	/**
	 * set Property numberOfStudyRelatedSeries
	 */
	public void setNumberOfStudyRelatedSeries(int numberOfStudyRelatedSeries) {
		setValue(NUMBER_OF_STUDY_RELATED_SERIES, numberOfStudyRelatedSeries);
	}

	/**
	 * get Property numberOfStudyRelatedSeries
	 */
	public int getNumberOfStudyRelatedSeries() {
		return getIntegerValue(NUMBER_OF_STUDY_RELATED_SERIES);
	}

	/**
	 * set Property numberOfStudyRelatedImages
	 */
	public void setNumberOfStudyRelatedImages(int numberOfStudyRelatedImages) {
		setValue(NUMBER_OF_STUDY_RELATED_IMAGES, numberOfStudyRelatedImages);
	}

	/**
	 * get Property numberOfStudyRelatedImages
	 */
	public int getNumberOfStudyRelatedImages() {
		return getIntegerValue(NUMBER_OF_STUDY_RELATED_IMAGES);
	}

	/**
	 * set Property modalitiesInStudy
	 */
	public void setModalitiesInStudy(String modalitiesInStudy) {
		setValue(MODALITIES_IN_STUDY, modalitiesInStudy);
	}

	/**
	 * set Property modalitiesInStudy with limit check
	 */
	public void setModalitiesInStudyWithCheck(String modalitiesInStudy) throws IllegalArgumentException {
		// The limit is 64. The whole string is measured as one value, whatever it may list.
		if (modalitiesInStudy!=null && modalitiesInStudy.length() > 64) {
			throw new IllegalArgumentException("Value too long for field modalitiesInStudy; limit = 64");
		}
		setValue(MODALITIES_IN_STUDY, modalitiesInStudy);
	}

	/**
	 * get Property modalitiesInStudy
	 */
	public String getModalitiesInStudy() {
		return getStringValue(MODALITIES_IN_STUDY);
	}

	/**
	 * set Property studyInstanceUID
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * set Property studyInstanceUID with limit check
	 */
	public void setStudyInstanceUIDWithCheck(String studyInstanceUID) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (studyInstanceUID!=null && studyInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = 64");
		}
		setValue(STUDY_INSTANCE_UID, studyInstanceUID);
	}

	/**
	 * get Property studyInstanceUID
	 */
	public String getStudyInstanceUID() {
		return getStringValue(STUDY_INSTANCE_UID);
	}

	/**
	 * set Property studyID
	 */
	public void setStudyID(String studyID) {
		setValue(STUDY_ID, studyID);
	}

	/**
	 * set Property studyID with limit check
	 */
	public void setStudyIDWithCheck(String studyID) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (studyID!=null && studyID.length() > 16) {
			throw new IllegalArgumentException("Value too long for field studyID; limit = 16");
		}
		setValue(STUDY_ID, studyID);
	}

	/**
	 * get Property studyID
	 */
	public String getStudyID() {
		return getStringValue(STUDY_ID);
	}

	/**
	 * set Property studyDate
	 */
	public void setStudyDate(String studyDate) {
		setValue(STUDY_DATE, studyDate);
	}

	/**
	 * set Property studyDate with limit check
	 */
	public void setStudyDateWithCheck(String studyDate) throws IllegalArgumentException {
		// The limit is 10, inclusive. The format is not checked.
		if (studyDate!=null && studyDate.length() > 10) {
			throw new IllegalArgumentException("Value too long for field studyDate; limit = 10");
		}
		setValue(STUDY_DATE, studyDate);
	}

	/**
	 * get Property studyDate
	 */
	public String getStudyDate() {
		return getStringValue(STUDY_DATE);
	}

	/**
	 * set Property studyTime
	 */
	public void setStudyTime(String studyTime) {
		setValue(STUDY_TIME, studyTime);
	}

	/**
	 * set Property studyTime with limit check
	 */
	public void setStudyTimeWithCheck(String studyTime) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (studyTime!=null && studyTime.length() > 16) {
			throw new IllegalArgumentException("Value too long for field studyTime; limit = 16");
		}
		setValue(STUDY_TIME, studyTime);
	}

	/**
	 * get Property studyTime
	 */
	public String getStudyTime() {
		return getStringValue(STUDY_TIME);
	}

	/**
	 * set Property accessionNumber
	 */
	public void setAccessionNumber(String accessionNumber) {
		setValue(ACCESSION_NUMBER, accessionNumber);
	}

	/**
	 * set Property accessionNumber with limit check
	 */
	public void setAccessionNumberWithCheck(String accessionNumber) throws IllegalArgumentException {
		// The limit is 16, inclusive. The value is kept as text, so leading zeros are preserved.
		if (accessionNumber!=null && accessionNumber.length() > 16) {
			throw new IllegalArgumentException("Value too long for field accessionNumber; limit = 16");
		}
		setValue(ACCESSION_NUMBER, accessionNumber);
	}

	/**
	 * get Property accessionNumber
	 */
	public String getAccessionNumber() {
		return getStringValue(ACCESSION_NUMBER);
	}

	/**
	 * set Property referringPhysicianName
	 */
	public void setReferringPhysicianName(String referringPhysicianName) {
		setValue(REFERRING_PHYSICIAN_NAME, referringPhysicianName);
	}

	/**
	 * set Property referringPhysicianName with limit check
	 */
	public void setReferringPhysicianNameWithCheck(String referringPhysicianName) throws IllegalArgumentException {
		// The limit is 255, inclusive.
		if (referringPhysicianName!=null && referringPhysicianName.length() > 255) {
			throw new IllegalArgumentException("Value too long for field referringPhysicianName; limit = 255");
		}
		setValue(REFERRING_PHYSICIAN_NAME, referringPhysicianName);
	}

	/**
	 * get Property referringPhysicianName
	 */
	public String getReferringPhysicianName() {
		return getStringValue(REFERRING_PHYSICIAN_NAME);
	}

	/**
	 * set Property studyDescription
	 */
	public void setStudyDescription(String studyDescription) {
		setValue(STUDY_DESCRIPTION, studyDescription);
	}

	/**
	 * set Property studyDescription with limit check
	 */
	public void setStudyDescriptionWithCheck(String studyDescription) throws IllegalArgumentException {
		// The limit is 64, inclusive.
		if (studyDescription!=null && studyDescription.length() > 64) {
			throw new IllegalArgumentException("Value too long for field studyDescription; limit = 64");
		}
		setValue(STUDY_DESCRIPTION, studyDescription);
	}

	/**
	 * get Property studyDescription
	 */
	public String getStudyDescription() {
		return getStringValue(STUDY_DESCRIPTION);
	}

	/**
	 * set Property physiciansOfRecord
	 */
	public void setPhysiciansOfRecord(String physiciansOfRecord) {
		// There is no checked variant, so values of any length are stored.
		setValue(PHYSICIANS_OF_RECORD, physiciansOfRecord);
	}

	/**
	 * get Property physiciansOfRecord
	 */
	public String getPhysiciansOfRecord() {
		return getStringValue(PHYSICIANS_OF_RECORD);
	}

	/**
	 * set Property nameOfPhysiciansReadingStudy
	 */
	public void setNameOfPhysiciansReadingStudy(String nameOfPhysiciansReadingStudy) {
		// There is no checked variant, so values of any length are stored.
		setValue(NAME_OF_PHYSICIANS_READING_STUDY, nameOfPhysiciansReadingStudy);
	}

	/**
	 * get Property nameOfPhysiciansReadingStudy
	 */
	public String getNameOfPhysiciansReadingStudy() {
		return getStringValue(NAME_OF_PHYSICIANS_READING_STUDY);
	}

	/**
	 * set Property patientsAge
	 */
	public void setPatientsAge(String patientsAge) {
		setValue(PATIENTS_AGE, patientsAge);
	}

	/**
	 * set Property patientsAge with limit check
	 */
	public void setPatientsAgeWithCheck(String patientsAge) throws IllegalArgumentException {
		// The limit is 4, the smallest in this class: a four-character value is stored and a
		// five-character value throws.
		if (patientsAge!=null && patientsAge.length() > 4) {
			throw new IllegalArgumentException("Value too long for field patientsAge; limit = 4");
		}
		setValue(PATIENTS_AGE, patientsAge);
	}

	/**
	 * get Property patientsAge
	 */
	public String getPatientsAge() {
		return getStringValue(PATIENTS_AGE);
	}

	/**
	 * set Property patientsSize
	 */
	public void setPatientsSize(String patientsSize) {
		setValue(PATIENTS_SIZE, patientsSize);
	}

	/**
	 * set Property patientsSize with limit check
	 */
	public void setPatientsSizeWithCheck(String patientsSize) throws IllegalArgumentException {
		// The limit is 16. The value is held as text and is not parsed as a number.
		if (patientsSize!=null && patientsSize.length() > 16) {
			throw new IllegalArgumentException("Value too long for field patientsSize; limit = 16");
		}
		setValue(PATIENTS_SIZE, patientsSize);
	}

	/**
	 * get Property patientsSize
	 */
	public String getPatientsSize() {
		return getStringValue(PATIENTS_SIZE);
	}

	/**
	 * set Property patientsWeight
	 */
	public void setPatientsWeight(String patientsWeight) {
		setValue(PATIENTS_WEIGHT, patientsWeight);
	}

	/**
	 * set Property patientsWeight with limit check
	 */
	public void setPatientsWeightWithCheck(String patientsWeight) throws IllegalArgumentException {
		// The limit is 16. The value is held as text and is not parsed as a number.
		if (patientsWeight!=null && patientsWeight.length() > 16) {
			throw new IllegalArgumentException("Value too long for field patientsWeight; limit = 16");
		}
		setValue(PATIENTS_WEIGHT, patientsWeight);
	}

	/**
	 * get Property patientsWeight
	 */
	public String getPatientsWeight() {
		return getStringValue(PATIENTS_WEIGHT);
	}

	/**
	 * set Property occupation
	 */
	public void setOccupation(String occupation) {
		setValue(OCCUPATION, occupation);
	}

	/**
	 * set Property occupation with limit check
	 */
	public void setOccupationWithCheck(String occupation) throws IllegalArgumentException {
		// The limit is 16, inclusive.
		if (occupation!=null && occupation.length() > 16) {
			throw new IllegalArgumentException("Value too long for field occupation; limit = 16");
		}
		setValue(OCCUPATION, occupation);
	}

	/**
	 * get Property occupation
	 */
	public String getOccupation() {
		return getStringValue(OCCUPATION);
	}

	/**
	 * set Property additionalPatientsHistory
	 */
	public void setAdditionalPatientsHistory(String additionalPatientsHistory) {
		// There is no checked variant, so values of any length are stored.
		setValue(ADDITIONAL_PATIENTS_HISTORY, additionalPatientsHistory);
	}

	/**
	 * get Property additionalPatientsHistory
	 */
	public String getAdditionalPatientsHistory() {
		return getStringValue(ADDITIONAL_PATIENTS_HISTORY);
	}

	/**
	 * Returns the column name matching the given name ignoring case, or null
	 * if there is none
	 */
	public String getCaseSensitiveName(String columnName) {
		// This is a linear scan in COLUMN_NAMES order that returns the first match. No two names
		// in the list differ only in case, so at most one can match. For example, "PATIENTSNAME"
		// returns "patientsName". A null argument matches nothing, because equalsIgnoreCase
		// returns false for null.
		for (String originalName: COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		// Null is returned both for a null argument and for a name that is not a column of this
		// table.
		return null;
	}

	/**
	 * Compares this instance field by field to the given instance.
	 * 
	 * @param compareTo the instance to compare with
	 * @return true if compareTo is null or any instance field is different
	 */
	public boolean isModified(JiveTestTableDICOM compareTo) {
		// A null argument counts as a change. Note that equals does the opposite and returns false
		// for null.
		if (compareTo == null) {
			return true;
		}

		// The id is compared with != rather than by bit pattern as in equals. So 0.0 and -0.0
		// count as unmodified here, while a NaN id always counts as modified, even when compared
		// against itself.
		if (getJiveDICOMDataID() != compareTo.getJiveDICOMDataID()) {
			return true;
		}
		// The int columns are compared as plain numbers. The method returns at the first
		// difference it finds, so the order of the checks only affects speed, never the result.
		if (getNumberOfPatientRelatedStudies() != compareTo.getNumberOfPatientRelatedStudies()) {
			return true;
		}
		// The String columns use Objects.equals. Two nulls are therefore equal, null against an
		// empty string counts as a change, and the comparison is case-sensitive.
		if (!Objects.equals(getPatientsName(), compareTo.getPatientsName())) {
			return true;
		}
		if (!Objects.equals(getPatientsID(), compareTo.getPatientsID())) {
			return true;
		}
		if (!Objects.equals(getPatientsBirthDate(), compareTo.getPatientsBirthDate())) {
			return true;
		}
		if (!Objects.equals(getPatientsBirthTime(), compareTo.getPatientsBirthTime())) {
			return true;
		}
		if (!Objects.equals(getPatientsSex(), compareTo.getPatientsSex())) {
			return true;
		}
		if (!Objects.equals(getOtherPatientsID(), compareTo.getOtherPatientsID())) {
			return true;
		}
		if (!Objects.equals(getOtherPatientsNames(), compareTo.getOtherPatientsNames())) {
			return true;
		}
		if (!Objects.equals(getPatientsBirthName(), compareTo.getPatientsBirthName())) {
			return true;
		}
		if (!Objects.equals(getEthnicGroup(), compareTo.getEthnicGroup())) {
			return true;
		}
		if (!Objects.equals(getPatientComments(), compareTo.getPatientComments())) {
			return true;
		}
		if (!Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID())) {
			return true;
		}
		if (getSeriesNumber() != compareTo.getSeriesNumber()) {
			return true;
		}
		if (!Objects.equals(getSeriesDate(), compareTo.getSeriesDate())) {
			return true;
		}
		if (!Objects.equals(getSeriesTime(), compareTo.getSeriesTime())) {
			return true;
		}
		if (!Objects.equals(getModality(), compareTo.getModality())) {
			return true;
		}
		if (!Objects.equals(getSeriesDescription(), compareTo.getSeriesDescription())) {
			return true;
		}
		if (!Objects.equals(getPerformingPhysiciansName(), compareTo.getPerformingPhysiciansName())) {
			return true;
		}
		if (!Objects.equals(getOperatorsName(), compareTo.getOperatorsName())) {
			return true;
		}
		if (!Objects.equals(getBodyPartExamined(), compareTo.getBodyPartExamined())) {
			return true;
		}
		if (!Objects.equals(getProtocolName(), compareTo.getProtocolName())) {
			return true;
		}
		if (!Objects.equals(getPatientPosition(), compareTo.getPatientPosition())) {
			return true;
		}
		if (!Objects.equals(getLaterality(), compareTo.getLaterality())) {
			return true;
		}
		if (!Objects.equals(getManufacturer(), compareTo.getManufacturer())) {
			return true;
		}
		if (!Objects.equals(getInstitutionName(), compareTo.getInstitutionName())) {
			return true;
		}
		if (!Objects.equals(getInstitutionAddress(), compareTo.getInstitutionAddress())) {
			return true;
		}
		if (!Objects.equals(getStationName(), compareTo.getStationName())) {
			return true;
		}
		if (!Objects.equals(getInstitutionalDepartmentName(), compareTo.getInstitutionalDepartmentName())) {
			return true;
		}
		if (!Objects.equals(getManufacturersModelName(), compareTo.getManufacturersModelName())) {
			return true;
		}
		if (!Objects.equals(getDeviceSerialNumber(), compareTo.getDeviceSerialNumber())) {
			return true;
		}
		if (!Objects.equals(getSoftwareVersions(), compareTo.getSoftwareVersions())) {
			return true;
		}
		if (!Objects.equals(getSpatialResolution(), compareTo.getSpatialResolution())) {
			return true;
		}
		if (!Objects.equals(getPixelPaddingValue(), compareTo.getPixelPaddingValue())) {
			return true;
		}
		if (!Objects.equals(getSopClassUID(), compareTo.getSopClassUID())) {
			return true;
		}
		if (getImagesInAquisition() != compareTo.getImagesInAquisition()) {
			return true;
		}
		if (getImageRows() != compareTo.getImageRows()) {
			return true;
		}
		if (getImageCols() != compareTo.getImageCols()) {
			return true;
		}
		if (!Objects.equals(getPhotometricInterpretation(), compareTo.getPhotometricInterpretation())) {
			return true;
		}
		if (getNumberOfSeriesRelatedImages() != compareTo.getNumberOfSeriesRelatedImages()) {
			return true;
		}
		if (!Objects.equals(getRequestedProcedureID(), compareTo.getRequestedProcedureID())) {
			return true;
		}
		if (!Objects.equals(getSceduledProcedureStepID(), compareTo.getSceduledProcedureStepID())) {
			return true;
		}
		if (!Objects.equals(getPerfProcedureStepStartDate(), compareTo.getPerfProcedureStepStartDate())) {
			return true;
		}
		if (!Objects.equals(getPerfProcedureStepStartTime(), compareTo.getPerfProcedureStepStartTime())) {
			return true;
		}
		if (getNumberOfStudyRelatedSeries() != compareTo.getNumberOfStudyRelatedSeries()) {
			return true;
		}
		if (getNumberOfStudyRelatedImages() != compareTo.getNumberOfStudyRelatedImages()) {
			return true;
		}
		if (!Objects.equals(getModalitiesInStudy(), compareTo.getModalitiesInStudy())) {
			return true;
		}
		if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID())) {
			return true;
		}
		if (!Objects.equals(getStudyID(), compareTo.getStudyID())) {
			return true;
		}
		if (!Objects.equals(getStudyDate(), compareTo.getStudyDate())) {
			return true;
		}
		if (!Objects.equals(getStudyTime(), compareTo.getStudyTime())) {
			return true;
		}
		if (!Objects.equals(getAccessionNumber(), compareTo.getAccessionNumber())) {
			return true;
		}
		if (!Objects.equals(getReferringPhysicianName(), compareTo.getReferringPhysicianName())) {
			return true;
		}
		if (!Objects.equals(getStudyDescription(), compareTo.getStudyDescription())) {
			return true;
		}
		if (!Objects.equals(getPhysiciansOfRecord(), compareTo.getPhysiciansOfRecord())) {
			return true;
		}
		if (!Objects.equals(getNameOfPhysiciansReadingStudy(), compareTo.getNameOfPhysiciansReadingStudy())) {
			return true;
		}
		if (!Objects.equals(getPatientsAge(), compareTo.getPatientsAge())) {
			return true;
		}
		if (!Objects.equals(getPatientsSize(), compareTo.getPatientsSize())) {
			return true;
		}
		if (!Objects.equals(getPatientsWeight(), compareTo.getPatientsWeight())) {
			return true;
		}
		if (!Objects.equals(getOccupation(), compareTo.getOccupation())) {
			return true;
		}
		if (!Objects.equals(getAdditionalPatientsHistory(), compareTo.getAdditionalPatientsHistory())) {
			return true;
		}
		// Every column in COLUMN_NAMES has one check above, in the same order. A column that is
		// added to the list without a check here would never be reported as modified.
		return false;
	}

	/**
	 * Prime based on double value
	 */ 
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id goes into the hash, which matches equals, since equals also looks only at
		// the id. Keep the two in step if either one starts using more columns. Because the bit
		// pattern is used, 0.0 and -0.0 hash differently, just as equals tells them apart.
		// Changing the id of a record that is already stored as a HashMap key or in a HashSet
		// leaves it filed under its old hash.
		long longValue = Double.doubleToLongBits(getJiveDICOMDataID());
		// This folds the 64-bit pattern into 32 bits by XORing its two halves. For example, an id
		// of 1.0 has the bits 0x3FF0000000000000. XOR with the value shifted right by 32 gives
		// 0x3FF000003FF00000, and the int cast keeps 0x3FF00000, which is 1072693248. The result
		// is 31 * 1 + 1072693248 = 1072693279.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	/**
	 * Comparison based on double value
	 */ 
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof is false for null, so equals(null) returns false without a separate check. It
		// is true for subclasses, so a subclass instance with the same id is equal to an instance
		// of this class.
		if (!(obj instanceof JiveTestTableDICOM))
			return false;
		JiveTestTableDICOM compareTo = (JiveTestTableDICOM) obj;
		// A record whose id has the bit pattern of positive zero (0.0) is never equal to another
		// instance, not even to a copy holding the same values. Only the identity check above
		// makes it equal to itself. Negative zero has a different bit pattern, so an id of -0.0 is
		// compared like any other id.
		if (Double.doubleToLongBits(getJiveDICOMDataID()) == 0) {
			return false;
		} else if (Double.doubleToLongBits(getJiveDICOMDataID()) != Double.doubleToLongBits(compareTo.getJiveDICOMDataID()))
			return false;
		// This is reached only when both ids have the same bit pattern, so two records with the
		// same id are equal even if every other column differs. Double.doubleToLongBits folds
		// every NaN form into one pattern, so two NaN ids count as equal here.
		return true;
	}

	/**
	 * Print this instance in readable form (e.g. for logging)
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveTestTableDICOM");
		sb.append('\n');
		// The output has a header line and then one "name: value" line per column, in COLUMN_NAMES
		// order. A null from getValue is appended as the text "null".
		for (String columnName: COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append('\n');
		}
		return sb.toString();
	}

}
