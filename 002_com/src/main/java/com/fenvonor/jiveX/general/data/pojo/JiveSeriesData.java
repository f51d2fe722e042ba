/*
 * Describes one stored series record whose values are kept by the inherited DatabaseBaseData under
 * string keys, with one constant per column naming that key. Every getter and setter here reads or
 * writes through those keys, and COLUMN_NAMES lists the same keys in declaration order; toString
 * and getCaseSensitiveName both walk that list. Each string column with a length rule has a plain
 * setter and a WithCheck setter that enforces it. The no-arg constructor seeds eight columns, and
 * their getters pass the same values as fallbacks. isModified compares every column through the
 * getters, while equals and hashCode use only the series ID.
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
 * JAXB maps this as a root element named after the table. Field access binds instance fields, and
 * JAXB skips static ones, so none of the constants declared here are marshalled. Whatever state
 * reaches XML comes from the fields the superclass declares.
 */
@XmlRootElement(name = "JiveSeriesData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveSeriesData extends DatabaseBaseData {
	/**
	 * Pins the serialization stream version for this class. Changing it makes previously
	 * serialized instances fail to deserialize with an InvalidClassException, even if nothing else
	 * in the class changed.
	 */
	private static final long serialVersionUID = -3822889902386652387L;
	/**
	 * Printed as the first line of toString output, above the per-column lines.
	 */
	public static final String TABLE_NAME = "JiveSeriesData";
	/**
	 * Each constant below is the key used with setValue and the typed get calls, and also the
	 * entry added to COLUMN_NAMES. Renaming a value changes the key under which data is stored and
	 * looked up, so both sides must agree.
	 */
	public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
	public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";
	public static final String JIVE_NUMBER_OF_IMAGES = "jiveNumberOfImages";
	public static final String STATUS = "status";
	public static final String ERROR = "error";
	public static final String ERROR_COMMENT = "errorComment";
	public static final String PORT = "port";
	public static final String HOST = "host";
	public static final String TRANSFER_SYNTAX = "transferSyntax";
	public static final String CALLING_AE = "callingAE";
	public static final String CALLED_AE = "calledAE";
	public static final String RECEIVE_DATE_START = "receiveDateStart";
	public static final String RECEIVE_DATE_END = "receiveDateEnd";
	public static final String LAST_DISPLAY_DATE = "lastDisplayDate";
	public static final String SERIES_DELETED = "seriesDeleted";
	public static final String MODALITY_NAME = "modalityName";
	public static final String ACTION_STATUS_SERIES = "actionStatusSeries";
	public static final String REMOTE_ARCHIVE_FLAG_SERIES = "remoteArchiveFlagSeries";
	public static final String ARCHIVE_FLAG_SERIES = "archiveFlagSeries";
	public static final String ARCHIVE_DATE_SERIES = "archiveDateSeries";
	public static final String ARCHIVE_REFERENCE_SERIES = "archiveReferenceSeries";
	public static final String BYTES_SERIES = "bytesSeries";
	public static final String FREE_SERIES1 = "freeSeries1";
	public static final String FREE_SERIES2 = "freeSeries2";
	public static final String FREE_SERIES3 = "freeSeries3";
	public static final String REPLICATION_FLAG_SERIES = "replicationFlagSeries";
	/**
	 * Has its own key and its own length rule of 64 in the WithCheck setter, unlike
	 * REPLICATION_FLAG_SERIES above, which is limited to one character.
	 */
	public static final String REPLICATION_FLAG_SERIES_OLD_DO_NOT_CHANGE = "replicationFlagSeriesOldDoNotChange";
	public static final String REPLICATION_JOB_STATUS = "replicationJobStatus";
	public static final String MAIL_ADDRESS_FROM = "mailAddressFrom";
	public static final String SERIES_HAS_KEY_IMAGES = "seriesHasKeyImages";
	public static final String SERIES_HAS_ANNOTATIONS = "seriesHasAnnotations";
	public static final String MAIL_ADDRESS_TO = "mailAddressTo";
	public static final String SERIES_CACHE_STATUS = "seriesCacheStatus";
	public static final String NUMBER_OF_SERIES_REVOKED_IMAGES = "numberOfSeriesRevokedImages";
	public static final String SERIES_AI_ASSESSMENT_STATUS = "seriesAiAssessmentStatus";
	public static final String SERIES_AI_ASSESSMENT_STATUS_DATE_TIME = "seriesAiAssessmentStatusDateTime";
	public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
	public static final String SERIES_NUMBER = "seriesNumber";
	public static final String SERIES_DATE = "seriesDate";
	public static final String SERIES_TIME = "seriesTime";
	public static final String MODALITY = "modality";
	public static final String SERIES_DESCRIPTION = "seriesDescription";
	public static final String PERFORMING_PHYSICIANS_NAME = "performingPhysiciansName";
	public static final String OPERATORS_NAME = "operatorsName";
	public static final String BODY_PART_EXAMINED = "bodyPartExamined";
	public static final String PROTOCOL_NAME = "protocolName";
	public static final String PATIENT_POSITION = "patientPosition";
	public static final String LATERALITY = "laterality";
	public static final String MANUFACTURER = "manufacturer";
	public static final String INSTITUTION_NAME = "institutionName";
	public static final String INSTITUTION_ADDRESS = "institutionAddress";
	public static final String STATION_NAME = "stationName";
	public static final String INSTITUTIONAL_DEPARTMENT_NAME = "institutionalDepartmentName";
	public static final String MANUFACTURERS_MODEL_NAME = "manufacturersModelName";
	public static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
	public static final String SOFTWARE_VERSIONS = "softwareVersions";
	public static final String SPATIAL_RESOLUTION = "spatialResolution";
	public static final String PIXEL_PADDING_VALUE = "pixelPaddingValue";
	public static final String SOP_CLASS_UID = "sopClassUID";
	public static final String IMAGES_IN_AQUISITION = "imagesInAquisition";
	public static final String IMAGE_ROWS = "imageRows";
	public static final String IMAGE_COLS = "imageCols";
	public static final String PHOTOMETRIC_INTERPRETATION = "photometricInterpretation";
	public static final String NUMBER_OF_SERIES_RELATED_IMAGES = "numberOfSeriesRelatedImages";
	public static final String REQUESTED_PROCEDURE_ID = "requestedProcedureID";
	public static final String SCEDULED_PROCEDURE_STEP_ID = "sceduledProcedureStepID";
	public static final String PERF_PROCEDURE_STEP_START_DATE = "perfProcedureStepStartDate";
	public static final String PERF_PROCEDURE_STEP_START_TIME = "perfProcedureStepStartTime";
	
	/**
	 * Registry of every column key, filled once by the static block below. It is a public,
	 * mutable, copy-on-write list, so iteration in toString and getCaseSensitiveName works on a
	 * snapshot even if another thread adds to it at the same moment.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
    
	static {
		// The add order matches the constant declaration order, and toString prints in this order.
		// A new column needs a constant, an add here, accessors, and a check in isModified, or it
		// is skipped by whichever of those it is missing from.
		COLUMN_NAMES.add(JIVE_SERIES_DATA_ID);
		COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
		COLUMN_NAMES.add(JIVE_NUMBER_OF_IMAGES);
		COLUMN_NAMES.add(STATUS);
		COLUMN_NAMES.add(ERROR);
		COLUMN_NAMES.add(ERROR_COMMENT);
		COLUMN_NAMES.add(PORT);
		COLUMN_NAMES.add(HOST);
		COLUMN_NAMES.add(TRANSFER_SYNTAX);
		COLUMN_NAMES.add(CALLING_AE);
		COLUMN_NAMES.add(CALLED_AE);
		COLUMN_NAMES.add(RECEIVE_DATE_START);
		COLUMN_NAMES.add(RECEIVE_DATE_END);
		COLUMN_NAMES.add(LAST_DISPLAY_DATE);
		COLUMN_NAMES.add(SERIES_DELETED);
		COLUMN_NAMES.add(MODALITY_NAME);
		COLUMN_NAMES.add(ACTION_STATUS_SERIES);
		COLUMN_NAMES.add(REMOTE_ARCHIVE_FLAG_SERIES);
		COLUMN_NAMES.add(ARCHIVE_FLAG_SERIES);
		COLUMN_NAMES.add(ARCHIVE_DATE_SERIES);
		COLUMN_NAMES.add(ARCHIVE_REFERENCE_SERIES);
		COLUMN_NAMES.add(BYTES_SERIES);
		COLUMN_NAMES.add(FREE_SERIES1);
		COLUMN_NAMES.add(FREE_SERIES2);
		COLUMN_NAMES.add(FREE_SERIES3);
		COLUMN_NAMES.add(REPLICATION_FLAG_SERIES);
		COLUMN_NAMES.add(REPLICATION_FLAG_SERIES_OLD_DO_NOT_CHANGE);
		COLUMN_NAMES.add(REPLICATION_JOB_STATUS);
		COLUMN_NAMES.add(MAIL_ADDRESS_FROM);
		COLUMN_NAMES.add(SERIES_HAS_KEY_IMAGES);
		COLUMN_NAMES.add(SERIES_HAS_ANNOTATIONS);
		COLUMN_NAMES.add(MAIL_ADDRESS_TO);
		COLUMN_NAMES.add(SERIES_CACHE_STATUS);
		COLUMN_NAMES.add(NUMBER_OF_SERIES_REVOKED_IMAGES);
		COLUMN_NAMES.add(SERIES_AI_ASSESSMENT_STATUS);
		COLUMN_NAMES.add(SERIES_AI_ASSESSMENT_STATUS_DATE_TIME);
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
		// Last of the 68 entries, one per column constant declared above.
		COLUMN_NAMES.add(PERF_PROCEDURE_STEP_START_TIME);
	}
	
	/**
	 * Seeds the eight columns whose getters take a fallback argument, each with the same value its
	 * getter passes. A freshly built record therefore reads the same through the getters whether
	 * or not the value came from the store.
	 */
	public JiveSeriesData() {
		super();
		// Three columns start as "N": this one and the two replication columns that follow.
		setRemoteArchiveFlagSeries("N");
		setReplicationFlagSeries("N");
		setReplicationJobStatus("N");
		setSeriesHasKeyImages("");
		setSeriesHasAnnotations("");
		setMailAddressTo("");
		setSeriesCacheStatus("N");
		// Stored through the int setter, so the revoked-image count reads back as 0 on a new
		// record.
		setNumberOfSeriesRevokedImages(0);
	}
	
	/**
	 * Delegates entirely to the superclass copy. None of the no-arg defaults are applied, so the
	 * new object holds only what the superclass constructor takes from copyFrom.
	 */
	public JiveSeriesData(JiveSeriesData copyFrom) {
		super(copyFrom);
	}

	/**
	 * Accepts null without complaint. Use the WithCheck variant where a missing ID must be
	 * rejected before it reaches equals, hashCode, or storage.
	 */
	public void setJiveSeriesDataID(JiveDataID jiveSeriesDataID) {
		setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}

	/**
	 * Throws IllegalArgumentException on null and otherwise stores exactly as the plain setter
	 * does. No other check is made on the ID itself.
	 */
	public void setJiveSeriesDataIDWithCheck(JiveDataID jiveSeriesDataID) throws IllegalArgumentException {
		if(jiveSeriesDataID == null) {
			throw new IllegalArgumentException("Value can't be null jiveSeriesDataID");
		}
		setValue(JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}

	/**
	 * equals and hashCode rely only on this value, so changing it while the record sits in a
	 * hash-based collection leaves it in the wrong bucket.
	 */
	public JiveDataID getJiveSeriesDataID() {
		return getJiveDataIDValue(JIVE_SERIES_DATA_ID);
	}

	/**
	 * Same unchecked and null-rejecting pair as the series ID, writing under JIVE_STUDY_DATA_ID.
	 * isModified compares it with Objects.equals, so two nulls count as unchanged.
	 */
	public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {
		setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
	}

	public void setJiveStudyDataIDWithCheck(JiveDataID jiveStudyDataID) throws IllegalArgumentException {
		if(jiveStudyDataID == null) {
			throw new IllegalArgumentException("Value can't be null jiveStudyDataID");
		}
		setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
	}

	public JiveDataID getJiveStudyDataID() {
		return getJiveDataIDValue(JIVE_STUDY_DATA_ID);
	}

	/**
	 * No WithCheck variant exists for the int columns. Any int, including zero and negatives, is
	 * passed straight to setValue.
	 */
	public void setJiveNumberOfImages(int jiveNumberOfImages) {
		setValue(JIVE_NUMBER_OF_IMAGES, jiveNumberOfImages);
	}

	/**
	 * Reads through getIntegerValue with no fallback argument. Contrast
	 * getNumberOfSeriesRevokedImages, which passes 0.
	 */
	public int getJiveNumberOfImages() {
                return getIntegerValue(JIVE_NUMBER_OF_IMAGES);
	}

	public void setStatus(String status) {
		setValue(STATUS, status);
	}

	/**
	 * The limit is inclusive. A 16-character status is stored, while a 17-character one throws
	 * before anything is written, so the old value stays in place. Null skips the length test and
	 * is stored.
	 */
	public void setStatusWithCheck(String status) throws IllegalArgumentException {
		if(status != null && status.length() > 16) {
			throw new IllegalArgumentException("Value too long for field status; limit = 16");
		}
		setValue(STATUS, status);
	}

	public String getStatus() {
		return getStringValue(STATUS);
	}

	public void setError(String error) {
		setValue(ERROR, error);
	}

	/**
	 * A one-character limit. Any single character passes, null passes, and two or more characters
	 * throw IllegalArgumentException.
	 */
	public void setErrorWithCheck(String error) throws IllegalArgumentException {
		if(error != null && error.length() > 1) {
			throw new IllegalArgumentException("Value too long for field error; limit = 1");
		}
		setValue(ERROR, error);
	}

	public String getError() {
		return getStringValue(ERROR);
	}

	public void setErrorComment(String errorComment) {
		setValue(ERROR_COMMENT, errorComment);
	}

	/**
	 * Limited to 254 characters here and for host, while the free-text, mail, AI status, and pixel
	 * padding columns allow 255. A 255-character error comment throws.
	 */
	public void setErrorCommentWithCheck(String errorComment) throws IllegalArgumentException {
		if(errorComment != null && errorComment.length() > 254) {
			throw new IllegalArgumentException("Value too long for field errorComment; limit = 254");
		}
		setValue(ERROR_COMMENT, errorComment);
	}

	public String getErrorComment() {
		return getStringValue(ERROR_COMMENT);
	}

	/**
	 * The port is taken as any int with no range check, so values outside 0–65535 are stored as
	 * given.
	 */
	public void setPort(int port) {
		setValue(PORT, port);
	}

	public int getPort() {
                return getIntegerValue(PORT);
	}

	public void setHost(String host) {
		setValue(HOST, host);
	}

	/**
	 * A 254-character host is stored and a 255-character one throws. Null is stored unchecked.
	 */
	public void setHostWithCheck(String host) throws IllegalArgumentException {
		if(host != null && host.length() > 254) {
			throw new IllegalArgumentException("Value too long for field host; limit = 254");
		}
		setValue(HOST, host);
	}

	public String getHost() {
		return getStringValue(HOST);
	}

	public void setTransferSyntax(String transferSyntax) {
		setValue(TRANSFER_SYNTAX, transferSyntax);
	}

	/**
	 * Allows up to 64 characters, the same limit used for the UID columns below.
	 */
	public void setTransferSyntaxWithCheck(String transferSyntax) throws IllegalArgumentException {
		if(transferSyntax != null && transferSyntax.length() > 64) {
			throw new IllegalArgumentException("Value too long for field transferSyntax; limit = 64");
		}
		setValue(TRANSFER_SYNTAX, transferSyntax);
	}

	public String getTransferSyntax() {
		return getStringValue(TRANSFER_SYNTAX);
	}

	public void setCallingAE(String callingAE) {
		setValue(CALLING_AE, callingAE);
	}

	/**
	 * The AE title columns accept at most 16 characters. A 17-character title throws, and the
	 * stored value is left unchanged.
	 */
	public void setCallingAEWithCheck(String callingAE) throws IllegalArgumentException {
		if(callingAE != null && callingAE.length() > 16) {
			throw new IllegalArgumentException("Value too long for field callingAE; limit = 16");
		}
		setValue(CALLING_AE, callingAE);
	}

	public String getCallingAE() {
		return getStringValue(CALLING_AE);
	}

	public void setCalledAE(String calledAE) {
		setValue(CALLED_AE, calledAE);
	}

	/**
	 * Same 16-character inclusive rule as callingAE. The two columns are checked independently of
	 * each other.
	 */
	public void setCalledAEWithCheck(String calledAE) throws IllegalArgumentException {
		if(calledAE != null && calledAE.length() > 16) {
			throw new IllegalArgumentException("Value too long for field calledAE; limit = 16");
		}
		setValue(CALLED_AE, calledAE);
	}

	public String getCalledAE() {
		return getStringValue(CALLED_AE);
	}

	public void setReceiveDateStart(String receiveDateStart) {
		setValue(RECEIVE_DATE_START, receiveDateStart);
	}

	/**
	 * The receive and display date columns are plain strings capped at 26 characters. Their
	 * content is not parsed or validated, only measured by length.
	 */
	public void setReceiveDateStartWithCheck(String receiveDateStart) throws IllegalArgumentException {
		if(receiveDateStart != null && receiveDateStart.length() > 26) {
			throw new IllegalArgumentException("Value too long for field receiveDateStart; limit = 26");
		}
		setValue(RECEIVE_DATE_START, receiveDateStart);
	}

	public String getReceiveDateStart() {
		return getStringValue(RECEIVE_DATE_START);
	}

	public void setReceiveDateEnd(String receiveDateEnd) {
		setValue(RECEIVE_DATE_END, receiveDateEnd);
	}

	/**
	 * The end value is not compared with the start value anywhere in this class. Each is stored on
	 * its own.
	 */
	public void setReceiveDateEndWithCheck(String receiveDateEnd) throws IllegalArgumentException {
		if(receiveDateEnd != null && receiveDateEnd.length() > 26) {
			throw new IllegalArgumentException("Value too long for field receiveDateEnd; limit = 26");
		}
		setValue(RECEIVE_DATE_END, receiveDateEnd);
	}

	public String getReceiveDateEnd() {
		return getStringValue(RECEIVE_DATE_END);
	}

	public void setLastDisplayDate(String lastDisplayDate) {
		setValue(LAST_DISPLAY_DATE, lastDisplayDate);
	}

	/**
	 * The same 26-character rule as the receive dates, checked with String.length on the raw text.
	 */
	public void setLastDisplayDateWithCheck(String lastDisplayDate) throws IllegalArgumentException {
		if(lastDisplayDate != null && lastDisplayDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field lastDisplayDate; limit = 26");
		}
		setValue(LAST_DISPLAY_DATE, lastDisplayDate);
	}

	public String getLastDisplayDate() {
		return getStringValue(LAST_DISPLAY_DATE);
	}

	public void setSeriesDeleted(String seriesDeleted) {
		setValue(SERIES_DELETED, seriesDeleted);
	}

	/**
	 * A single-character column: null and one character pass, and longer text throws.
	 */
	public void setSeriesDeletedWithCheck(String seriesDeleted) throws IllegalArgumentException {
		if(seriesDeleted != null && seriesDeleted.length() > 1) {
			throw new IllegalArgumentException("Value too long for field seriesDeleted; limit = 1");
		}
		setValue(SERIES_DELETED, seriesDeleted);
	}

	public String getSeriesDeleted() {
		return getStringValue(SERIES_DELETED);
	}

	public void setModalityName(String modalityName) {
		setValue(MODALITY_NAME, modalityName);
	}

	/**
	 * Allows up to 32 characters, the only column here with that limit.
	 */
	public void setModalityNameWithCheck(String modalityName) throws IllegalArgumentException {
		if(modalityName != null && modalityName.length() > 32) {
			throw new IllegalArgumentException("Value too long for field modalityName; limit = 32");
		}
		setValue(MODALITY_NAME, modalityName);
	}

	public String getModalityName() {
		return getStringValue(MODALITY_NAME);
	}

	public void setActionStatusSeries(String actionStatusSeries) {
		setValue(ACTION_STATUS_SERIES, actionStatusSeries);
	}

	/**
	 * Caps the value at 16 characters, like status.
	 */
	public void setActionStatusSeriesWithCheck(String actionStatusSeries) throws IllegalArgumentException {
		if(actionStatusSeries != null && actionStatusSeries.length() > 16) {
			throw new IllegalArgumentException("Value too long for field actionStatusSeries; limit = 16");
		}
		setValue(ACTION_STATUS_SERIES, actionStatusSeries);
	}

	public String getActionStatusSeries() {
		return getStringValue(ACTION_STATUS_SERIES);
	}

	/**
	 * The plain setter accepts any length, including values that the one-character WithCheck
	 * variant would reject.
	 */
	public void setRemoteArchiveFlagSeries(String remoteArchiveFlagSeries) {
		setValue(REMOTE_ARCHIVE_FLAG_SERIES, remoteArchiveFlagSeries);
	}

	public void setRemoteArchiveFlagSeriesWithCheck(String remoteArchiveFlagSeries) throws IllegalArgumentException {
		if(remoteArchiveFlagSeries != null && remoteArchiveFlagSeries.length() > 1) {
			throw new IllegalArgumentException("Value too long for field remoteArchiveFlagSeries; limit = 1");
		}
		setValue(REMOTE_ARCHIVE_FLAG_SERIES, remoteArchiveFlagSeries);
	}

	/**
	 * Passes "N" as a second argument, the same value the no-arg constructor stores, so isModified
	 * compares through this fallback.
	 */
	public String getRemoteArchiveFlagSeries() {
		return getStringValue(REMOTE_ARCHIVE_FLAG_SERIES, "N");
	}

	public void setArchiveFlagSeries(String archiveFlagSeries) {
		setValue(ARCHIVE_FLAG_SERIES, archiveFlagSeries);
	}

	/**
	 * No constructor default and no fallback in its getter, unlike the remote archive flag above.
	 * One character at most through the checked path.
	 */
	public void setArchiveFlagSeriesWithCheck(String archiveFlagSeries) throws IllegalArgumentException {
		if(archiveFlagSeries != null && archiveFlagSeries.length() > 1) {
			throw new IllegalArgumentException("Value too long for field archiveFlagSeries; limit = 1");
		}
		setValue(ARCHIVE_FLAG_SERIES, archiveFlagSeries);
	}

	public String getArchiveFlagSeries() {
		return getStringValue(ARCHIVE_FLAG_SERIES);
	}

	public void setArchiveDateSeries(String archiveDateSeries) {
		setValue(ARCHIVE_DATE_SERIES, archiveDateSeries);
	}

	/**
	 * Another 26-character text date, checked by length only.
	 */
	public void setArchiveDateSeriesWithCheck(String archiveDateSeries) throws IllegalArgumentException {
		if(archiveDateSeries != null && archiveDateSeries.length() > 26) {
			throw new IllegalArgumentException("Value too long for field archiveDateSeries; limit = 26");
		}
		setValue(ARCHIVE_DATE_SERIES, archiveDateSeries);
	}

	public String getArchiveDateSeries() {
		return getStringValue(ARCHIVE_DATE_SERIES);
	}

	/**
	 * This string column has no WithCheck variant, so no length rule is applied anywhere in this
	 * class.
	 */
	public void setArchiveReferenceSeries(String archiveReferenceSeries) {
		setValue(ARCHIVE_REFERENCE_SERIES, archiveReferenceSeries);
	}

	public String getArchiveReferenceSeries() {
		return getStringValue(ARCHIVE_REFERENCE_SERIES);
	}

	/**
	 * Stored as a double, not an integer count. The getter reads through getDoubleValue without a
	 * fallback.
	 */
	public void setBytesSeries(double bytesSeries) {
		setValue(BYTES_SERIES, bytesSeries);
	}

	public double getBytesSeries() {
                return getDoubleValue(BYTES_SERIES);
	}

	public void setFreeSeries1(String freeSeries1) {
		setValue(FREE_SERIES1, freeSeries1);
	}

	/**
	 * The three free columns share a 255-character limit and are otherwise unconstrained.
	 */
	public void setFreeSeries1WithCheck(String freeSeries1) throws IllegalArgumentException {
		if(freeSeries1 != null && freeSeries1.length() > 255) {
			throw new IllegalArgumentException("Value too long for field freeSeries1; limit = 255");
		}
		setValue(FREE_SERIES1, freeSeries1);
	}

	public String getFreeSeries1() {
		return getStringValue(FREE_SERIES1);
	}

	public void setFreeSeries2(String freeSeries2) {
		setValue(FREE_SERIES2, freeSeries2);
	}

	public void setFreeSeries2WithCheck(String freeSeries2) throws IllegalArgumentException {
		if(freeSeries2 != null && freeSeries2.length() > 255) {
			throw new IllegalArgumentException("Value too long for field freeSeries2; limit = 255");
		}
		setValue(FREE_SERIES2, freeSeries2);
	}

	public String getFreeSeries2() {
		return getStringValue(FREE_SERIES2);
	}

	public void setFreeSeries3(String freeSeries3) {
		setValue(FREE_SERIES3, freeSeries3);
	}

	public void setFreeSeries3WithCheck(String freeSeries3) throws IllegalArgumentException {
		if(freeSeries3 != null && freeSeries3.length() > 255) {
			throw new IllegalArgumentException("Value too long for field freeSeries3; limit = 255");
		}
		setValue(FREE_SERIES3, freeSeries3);
	}

	public String getFreeSeries3() {
		return getStringValue(FREE_SERIES3);
	}

	public void setReplicationFlagSeries(String replicationFlagSeries) {
		setValue(REPLICATION_FLAG_SERIES, replicationFlagSeries);
	}

	/**
	 * At most one character. The getter below supplies "N" as its fallback, matching the
	 * constructor.
	 */
	public void setReplicationFlagSeriesWithCheck(String replicationFlagSeries) throws IllegalArgumentException {
		if(replicationFlagSeries != null && replicationFlagSeries.length() > 1) {
			throw new IllegalArgumentException("Value too long for field replicationFlagSeries; limit = 1");
		}
		setValue(REPLICATION_FLAG_SERIES, replicationFlagSeries);
	}

	public String getReplicationFlagSeries() {
		return getStringValue(REPLICATION_FLAG_SERIES, "N");
	}

	public void setReplicationFlagSeriesOldDoNotChange(String replicationFlagSeriesOldDoNotChange) {
		setValue(REPLICATION_FLAG_SERIES_OLD_DO_NOT_CHANGE, replicationFlagSeriesOldDoNotChange);
	}

	/**
	 * Note the 64-character limit, unlike the one-character rule on replicationFlagSeries. The two
	 * columns are validated separately.
	 */
	public void setReplicationFlagSeriesOldDoNotChangeWithCheck(String replicationFlagSeriesOldDoNotChange) throws IllegalArgumentException {
		if(replicationFlagSeriesOldDoNotChange != null && replicationFlagSeriesOldDoNotChange.length() > 64) {
			throw new IllegalArgumentException("Value too long for field replicationFlagSeriesOldDoNotChange; limit = 64");
		}
		setValue(REPLICATION_FLAG_SERIES_OLD_DO_NOT_CHANGE, replicationFlagSeriesOldDoNotChange);
	}

	public String getReplicationFlagSeriesOldDoNotChange() {
		return getStringValue(REPLICATION_FLAG_SERIES_OLD_DO_NOT_CHANGE);
	}

	public void setReplicationJobStatus(String replicationJobStatus) {
		setValue(REPLICATION_JOB_STATUS, replicationJobStatus);
	}

	/**
	 * A one-character rule with "N" as both the constructor value and the getter fallback.
	 */
	public void setReplicationJobStatusWithCheck(String replicationJobStatus) throws IllegalArgumentException {
		if(replicationJobStatus != null && replicationJobStatus.length() > 1) {
			throw new IllegalArgumentException("Value too long for field replicationJobStatus; limit = 1");
		}
		setValue(REPLICATION_JOB_STATUS, replicationJobStatus);
	}

	public String getReplicationJobStatus() {
		return getStringValue(REPLICATION_JOB_STATUS, "N");
	}

	public void setMailAddressFrom(String mailAddressFrom) {
		setValue(MAIL_ADDRESS_FROM, mailAddressFrom);
	}

	/**
	 * Allows up to 255 characters, the same as mailAddressTo, but without a constructor default or
	 * getter fallback.
	 */
	public void setMailAddressFromWithCheck(String mailAddressFrom) throws IllegalArgumentException {
		if(mailAddressFrom != null && mailAddressFrom.length() > 255) {
			throw new IllegalArgumentException("Value too long for field mailAddressFrom; limit = 255");
		}
		setValue(MAIL_ADDRESS_FROM, mailAddressFrom);
	}

	public String getMailAddressFrom() {
		return getStringValue(MAIL_ADDRESS_FROM);
	}

	public void setSeriesHasKeyImages(String seriesHasKeyImages) {
		setValue(SERIES_HAS_KEY_IMAGES, seriesHasKeyImages);
	}

	/**
	 * At most one character. Both the constructor and the getter use the same value for this
	 * column and for seriesHasAnnotations.
	 */
	public void setSeriesHasKeyImagesWithCheck(String seriesHasKeyImages) throws IllegalArgumentException {
		if(seriesHasKeyImages != null && seriesHasKeyImages.length() > 1) {
			throw new IllegalArgumentException("Value too long for field seriesHasKeyImages; limit = 1");
		}
		setValue(SERIES_HAS_KEY_IMAGES, seriesHasKeyImages);
	}

	public String getSeriesHasKeyImages() {
		return getStringValue(SERIES_HAS_KEY_IMAGES, "");
	}

	public void setSeriesHasAnnotations(String seriesHasAnnotations) {
		setValue(SERIES_HAS_ANNOTATIONS, seriesHasAnnotations);
	}

	public void setSeriesHasAnnotationsWithCheck(String seriesHasAnnotations) throws IllegalArgumentException {
		if(seriesHasAnnotations != null && seriesHasAnnotations.length() > 1) {
			throw new IllegalArgumentException("Value too long for field seriesHasAnnotations; limit = 1");
		}
		setValue(SERIES_HAS_ANNOTATIONS, seriesHasAnnotations);
	}

	public String getSeriesHasAnnotations() {
		return getStringValue(SERIES_HAS_ANNOTATIONS, "");
	}

	public void setMailAddressTo(String mailAddressTo) {
		setValue(MAIL_ADDRESS_TO, mailAddressTo);
	}

	/**
	 * This is the only mail column the constructor seeds. The checked path allows 255 characters.
	 */
	public void setMailAddressToWithCheck(String mailAddressTo) throws IllegalArgumentException {
		if(mailAddressTo != null && mailAddressTo.length() > 255) {
			throw new IllegalArgumentException("Value too long for field mailAddressTo; limit = 255");
		}
		setValue(MAIL_ADDRESS_TO, mailAddressTo);
	}

	public String getMailAddressTo() {
		return getStringValue(MAIL_ADDRESS_TO, "");
	}

	public void setSeriesCacheStatus(String seriesCacheStatus) {
		setValue(SERIES_CACHE_STATUS, seriesCacheStatus);
	}

	/**
	 * A one-character column whose constructor value and getter fallback are both "N".
	 */
	public void setSeriesCacheStatusWithCheck(String seriesCacheStatus) throws IllegalArgumentException {
		if(seriesCacheStatus != null && seriesCacheStatus.length() > 1) {
			throw new IllegalArgumentException("Value too long for field seriesCacheStatus; limit = 1");
		}
		setValue(SERIES_CACHE_STATUS, seriesCacheStatus);
	}

	public String getSeriesCacheStatus() {
		return getStringValue(SERIES_CACHE_STATUS, "N");
	}

	/**
	 * No range check is applied, so negative counts are stored as given.
	 */
	public void setNumberOfSeriesRevokedImages(int numberOfSeriesRevokedImages) {
		setValue(NUMBER_OF_SERIES_REVOKED_IMAGES, numberOfSeriesRevokedImages);
	}

	public int getNumberOfSeriesRevokedImages() {
                // Passes 0 as the fallback, matching the constructor.
                return getIntegerValue(NUMBER_OF_SERIES_REVOKED_IMAGES, 0);
	}

	public void setSeriesAiAssessmentStatus(String seriesAiAssessmentStatus) {
		setValue(SERIES_AI_ASSESSMENT_STATUS, seriesAiAssessmentStatus);
	}

	/**
	 * The status text may run to 255 characters. Its timestamp column below is checked separately
	 * at 26.
	 */
	public void setSeriesAiAssessmentStatusWithCheck(String seriesAiAssessmentStatus) throws IllegalArgumentException {
		if(seriesAiAssessmentStatus != null && seriesAiAssessmentStatus.length() > 255) {
			throw new IllegalArgumentException("Value too long for field seriesAiAssessmentStatus; limit = 255");
		}
		setValue(SERIES_AI_ASSESSMENT_STATUS, seriesAiAssessmentStatus);
	}

	public String getSeriesAiAssessmentStatus() {
		return getStringValue(SERIES_AI_ASSESSMENT_STATUS);
	}

	public void setSeriesAiAssessmentStatusDateTime(String seriesAiAssessmentStatusDateTime) {
		setValue(SERIES_AI_ASSESSMENT_STATUS_DATE_TIME, seriesAiAssessmentStatusDateTime);
	}

	/**
	 * Uses the same 26-character text limit as the other date-time columns.
	 */
	public void setSeriesAiAssessmentStatusDateTimeWithCheck(String seriesAiAssessmentStatusDateTime) throws IllegalArgumentException {
		if(seriesAiAssessmentStatusDateTime != null && seriesAiAssessmentStatusDateTime.length() > 26) {
			throw new IllegalArgumentException("Value too long for field seriesAiAssessmentStatusDateTime; limit = 26");
		}
		setValue(SERIES_AI_ASSESSMENT_STATUS_DATE_TIME, seriesAiAssessmentStatusDateTime);
	}

	public String getSeriesAiAssessmentStatusDateTime() {
		return getStringValue(SERIES_AI_ASSESSMENT_STATUS_DATE_TIME);
	}

	public void setSeriesInstanceUID(String seriesInstanceUID) {
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	/**
	 * A 64-character UID is stored and a 65-character one throws. Null is allowed.
	 */
	public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {
		if(seriesInstanceUID != null && seriesInstanceUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = 64");
		}
		setValue(SERIES_INSTANCE_UID, seriesInstanceUID);
	}

	public String getSeriesInstanceUID() {
		return getStringValue(SERIES_INSTANCE_UID);
	}

	/**
	 * Stored as an int, with no checked variant and no fallback on read.
	 */
	public void setSeriesNumber(int seriesNumber) {
		setValue(SERIES_NUMBER, seriesNumber);
	}

	public int getSeriesNumber() {
                return getIntegerValue(SERIES_NUMBER);
	}

	public void setSeriesDate(String seriesDate) {
		setValue(SERIES_DATE, seriesDate);
	}

	/**
	 * Capped at 10 characters. A 10-character value is stored and an 11-character one throws
	 * IllegalArgumentException.
	 */
	public void setSeriesDateWithCheck(String seriesDate) throws IllegalArgumentException {
		if(seriesDate != null && seriesDate.length() > 10) {
			throw new IllegalArgumentException("Value too long for field seriesDate; limit = 10");
		}
		setValue(SERIES_DATE, seriesDate);
	}

	public String getSeriesDate() {
		return getStringValue(SERIES_DATE);
	}

	public void setSeriesTime(String seriesTime) {
		setValue(SERIES_TIME, seriesTime);
	}

	/**
	 * Capped at 16 characters, more than the date column's 10.
	 */
	public void setSeriesTimeWithCheck(String seriesTime) throws IllegalArgumentException {
		if(seriesTime != null && seriesTime.length() > 16) {
			throw new IllegalArgumentException("Value too long for field seriesTime; limit = 16");
		}
		setValue(SERIES_TIME, seriesTime);
	}

	public String getSeriesTime() {
		return getStringValue(SERIES_TIME);
	}

	public void setModality(String modality) {
		setValue(MODALITY, modality);
	}

	/**
	 * Caps modality at 16 characters, separate from modalityName's 32.
	 */
	public void setModalityWithCheck(String modality) throws IllegalArgumentException {
		if(modality != null && modality.length() > 16) {
			throw new IllegalArgumentException("Value too long for field modality; limit = 16");
		}
		setValue(MODALITY, modality);
	}

	public String getModality() {
		return getStringValue(MODALITY);
	}

	public void setSeriesDescription(String seriesDescription) {
		setValue(SERIES_DESCRIPTION, seriesDescription);
	}

	/**
	 * Allows 64 characters, like protocolName and the institution and device columns.
	 */
	public void setSeriesDescriptionWithCheck(String seriesDescription) throws IllegalArgumentException {
		if(seriesDescription != null && seriesDescription.length() > 64) {
			throw new IllegalArgumentException("Value too long for field seriesDescription; limit = 64");
		}
		setValue(SERIES_DESCRIPTION, seriesDescription);
	}

	public String getSeriesDescription() {
		return getStringValue(SERIES_DESCRIPTION);
	}

	/**
	 * Neither this column nor operatorsName has a WithCheck variant, so any length goes straight
	 * to setValue.
	 */
	public void setPerformingPhysiciansName(String performingPhysiciansName) {
		setValue(PERFORMING_PHYSICIANS_NAME, performingPhysiciansName);
	}

	public String getPerformingPhysiciansName() {
		return getStringValue(PERFORMING_PHYSICIANS_NAME);
	}

	public void setOperatorsName(String operatorsName) {
		setValue(OPERATORS_NAME, operatorsName);
	}

	public String getOperatorsName() {
		return getStringValue(OPERATORS_NAME);
	}

	public void setBodyPartExamined(String bodyPartExamined) {
		setValue(BODY_PART_EXAMINED, bodyPartExamined);
	}

	public void setBodyPartExaminedWithCheck(String bodyPartExamined) throws IllegalArgumentException {
		if(bodyPartExamined != null && bodyPartExamined.length() > 16) {
			throw new IllegalArgumentException("Value too long for field bodyPartExamined; limit = 16");
		}
		setValue(BODY_PART_EXAMINED, bodyPartExamined);
	}

	public String getBodyPartExamined() {
		return getStringValue(BODY_PART_EXAMINED);
	}

	public void setProtocolName(String protocolName) {
		setValue(PROTOCOL_NAME, protocolName);
	}

	public void setProtocolNameWithCheck(String protocolName) throws IllegalArgumentException {
		if(protocolName != null && protocolName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field protocolName; limit = 64");
		}
		setValue(PROTOCOL_NAME, protocolName);
	}

	public String getProtocolName() {
		return getStringValue(PROTOCOL_NAME);
	}

	public void setPatientPosition(String patientPosition) {
		setValue(PATIENT_POSITION, patientPosition);
	}

	public void setPatientPositionWithCheck(String patientPosition) throws IllegalArgumentException {
		if(patientPosition != null && patientPosition.length() > 16) {
			throw new IllegalArgumentException("Value too long for field patientPosition; limit = 16");
		}
		setValue(PATIENT_POSITION, patientPosition);
	}

	public String getPatientPosition() {
		return getStringValue(PATIENT_POSITION);
	}

	public void setLaterality(String laterality) {
		setValue(LATERALITY, laterality);
	}

	public void setLateralityWithCheck(String laterality) throws IllegalArgumentException {
		if(laterality != null && laterality.length() > 16) {
			throw new IllegalArgumentException("Value too long for field laterality; limit = 16");
		}
		setValue(LATERALITY, laterality);
	}

	public String getLaterality() {
		return getStringValue(LATERALITY);
	}

	public void setManufacturer(String manufacturer) {
		setValue(MANUFACTURER, manufacturer);
	}

	public void setManufacturerWithCheck(String manufacturer) throws IllegalArgumentException {
		if(manufacturer != null && manufacturer.length() > 64) {
			throw new IllegalArgumentException("Value too long for field manufacturer; limit = 64");
		}
		setValue(MANUFACTURER, manufacturer);
	}

	public String getManufacturer() {
		return getStringValue(MANUFACTURER);
	}

	public void setInstitutionName(String institutionName) {
		setValue(INSTITUTION_NAME, institutionName);
	}

	public void setInstitutionNameWithCheck(String institutionName) throws IllegalArgumentException {
		if(institutionName != null && institutionName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field institutionName; limit = 64");
		}
		setValue(INSTITUTION_NAME, institutionName);
	}

	public String getInstitutionName() {
		return getStringValue(INSTITUTION_NAME);
	}

	/**
	 * Has no length-checked setter, unlike institutionName above.
	 */
	public void setInstitutionAddress(String institutionAddress) {
		setValue(INSTITUTION_ADDRESS, institutionAddress);
	}

	public String getInstitutionAddress() {
		return getStringValue(INSTITUTION_ADDRESS);
	}

	public void setStationName(String stationName) {
		setValue(STATION_NAME, stationName);
	}

	public void setStationNameWithCheck(String stationName) throws IllegalArgumentException {
		if(stationName != null && stationName.length() > 16) {
			throw new IllegalArgumentException("Value too long for field stationName; limit = 16");
		}
		setValue(STATION_NAME, stationName);
	}

	public String getStationName() {
		return getStringValue(STATION_NAME);
	}

	public void setInstitutionalDepartmentName(String institutionalDepartmentName) {
		setValue(INSTITUTIONAL_DEPARTMENT_NAME, institutionalDepartmentName);
	}

	public void setInstitutionalDepartmentNameWithCheck(String institutionalDepartmentName) throws IllegalArgumentException {
		if(institutionalDepartmentName != null && institutionalDepartmentName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field institutionalDepartmentName; limit = 64");
		}
		setValue(INSTITUTIONAL_DEPARTMENT_NAME, institutionalDepartmentName);
	}

	public String getInstitutionalDepartmentName() {
		return getStringValue(INSTITUTIONAL_DEPARTMENT_NAME);
	}

	public void setManufacturersModelName(String manufacturersModelName) {
		setValue(MANUFACTURERS_MODEL_NAME, manufacturersModelName);
	}

	public void setManufacturersModelNameWithCheck(String manufacturersModelName) throws IllegalArgumentException {
		if(manufacturersModelName != null && manufacturersModelName.length() > 64) {
			throw new IllegalArgumentException("Value too long for field manufacturersModelName; limit = 64");
		}
		setValue(MANUFACTURERS_MODEL_NAME, manufacturersModelName);
	}

	public String getManufacturersModelName() {
		return getStringValue(MANUFACTURERS_MODEL_NAME);
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		setValue(DEVICE_SERIAL_NUMBER, deviceSerialNumber);
	}

	public void setDeviceSerialNumberWithCheck(String deviceSerialNumber) throws IllegalArgumentException {
		if(deviceSerialNumber != null && deviceSerialNumber.length() > 64) {
			throw new IllegalArgumentException("Value too long for field deviceSerialNumber; limit = 64");
		}
		setValue(DEVICE_SERIAL_NUMBER, deviceSerialNumber);
	}

	public String getDeviceSerialNumber() {
		return getStringValue(DEVICE_SERIAL_NUMBER);
	}

	/**
	 * Unchecked on write, like the other string columns without a WithCheck variant.
	 */
	public void setSoftwareVersions(String softwareVersions) {
		setValue(SOFTWARE_VERSIONS, softwareVersions);
	}

	public String getSoftwareVersions() {
		return getStringValue(SOFTWARE_VERSIONS);
	}

	public void setSpatialResolution(String spatialResolution) {
		setValue(SPATIAL_RESOLUTION, spatialResolution);
	}

	public void setSpatialResolutionWithCheck(String spatialResolution) throws IllegalArgumentException {
		if(spatialResolution != null && spatialResolution.length() > 16) {
			throw new IllegalArgumentException("Value too long for field spatialResolution; limit = 16");
		}
		setValue(SPATIAL_RESOLUTION, spatialResolution);
	}

	public String getSpatialResolution() {
		return getStringValue(SPATIAL_RESOLUTION);
	}

	public void setPixelPaddingValue(String pixelPaddingValue) {
		setValue(PIXEL_PADDING_VALUE, pixelPaddingValue);
	}

	/**
	 * The padding value is kept as a string of up to 255 characters. Nothing here converts it to a
	 * number.
	 */
	public void setPixelPaddingValueWithCheck(String pixelPaddingValue) throws IllegalArgumentException {
		if(pixelPaddingValue != null && pixelPaddingValue.length() > 255) {
			throw new IllegalArgumentException("Value too long for field pixelPaddingValue; limit = 255");
		}
		setValue(PIXEL_PADDING_VALUE, pixelPaddingValue);
	}

	public String getPixelPaddingValue() {
		return getStringValue(PIXEL_PADDING_VALUE);
	}

	public void setSopClassUID(String sopClassUID) {
		setValue(SOP_CLASS_UID, sopClassUID);
	}

	public void setSopClassUIDWithCheck(String sopClassUID) throws IllegalArgumentException {
		if(sopClassUID != null && sopClassUID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field sopClassUID; limit = 64");
		}
		setValue(SOP_CLASS_UID, sopClassUID);
	}

	public String getSopClassUID() {
		return getStringValue(SOP_CLASS_UID);
	}

	/**
	 * The image counts and dimensions are plain ints with no validation. Zero or negative rows and
	 * columns are stored as given.
	 */
	public void setImagesInAquisition(int imagesInAquisition) {
		setValue(IMAGES_IN_AQUISITION, imagesInAquisition);
	}

	public int getImagesInAquisition() {
                return getIntegerValue(IMAGES_IN_AQUISITION);
	}

	public void setImageRows(int imageRows) {
		setValue(IMAGE_ROWS, imageRows);
	}

	public int getImageRows() {
                return getIntegerValue(IMAGE_ROWS);
	}

	public void setImageCols(int imageCols) {
		setValue(IMAGE_COLS, imageCols);
	}

	public int getImageCols() {
                return getIntegerValue(IMAGE_COLS);
	}

	public void setPhotometricInterpretation(String photometricInterpretation) {
		setValue(PHOTOMETRIC_INTERPRETATION, photometricInterpretation);
	}

	/**
	 * Caps the value at 16 characters, inclusive.
	 */
	public void setPhotometricInterpretationWithCheck(String photometricInterpretation) throws IllegalArgumentException {
		if(photometricInterpretation != null && photometricInterpretation.length() > 16) {
			throw new IllegalArgumentException("Value too long for field photometricInterpretation; limit = 16");
		}
		setValue(PHOTOMETRIC_INTERPRETATION, photometricInterpretation);
	}

	public String getPhotometricInterpretation() {
		return getStringValue(PHOTOMETRIC_INTERPRETATION);
	}

	public void setNumberOfSeriesRelatedImages(int numberOfSeriesRelatedImages) {
		setValue(NUMBER_OF_SERIES_RELATED_IMAGES, numberOfSeriesRelatedImages);
	}

	/**
	 * Read without a fallback, like the other int getters except the revoked-image count.
	 */
	public int getNumberOfSeriesRelatedImages() {
                return getIntegerValue(NUMBER_OF_SERIES_RELATED_IMAGES);
	}

	public void setRequestedProcedureID(String requestedProcedureID) {
		setValue(REQUESTED_PROCEDURE_ID, requestedProcedureID);
	}

	public void setRequestedProcedureIDWithCheck(String requestedProcedureID) throws IllegalArgumentException {
		if(requestedProcedureID != null && requestedProcedureID.length() > 16) {
			throw new IllegalArgumentException("Value too long for field requestedProcedureID; limit = 16");
		}
		setValue(REQUESTED_PROCEDURE_ID, requestedProcedureID);
	}

	public String getRequestedProcedureID() {
		return getStringValue(REQUESTED_PROCEDURE_ID);
	}

	public void setSceduledProcedureStepID(String sceduledProcedureStepID) {
		setValue(SCEDULED_PROCEDURE_STEP_ID, sceduledProcedureStepID);
	}

	/**
	 * Capped at 16 characters, the same as requestedProcedureID.
	 */
	public void setSceduledProcedureStepIDWithCheck(String sceduledProcedureStepID) throws IllegalArgumentException {
		if(sceduledProcedureStepID != null && sceduledProcedureStepID.length() > 16) {
			throw new IllegalArgumentException("Value too long for field sceduledProcedureStepID; limit = 16");
		}
		setValue(SCEDULED_PROCEDURE_STEP_ID, sceduledProcedureStepID);
	}

	public String getSceduledProcedureStepID() {
		return getStringValue(SCEDULED_PROCEDURE_STEP_ID);
	}

	public void setPerfProcedureStepStartDate(String perfProcedureStepStartDate) {
		setValue(PERF_PROCEDURE_STEP_START_DATE, perfProcedureStepStartDate);
	}

	/**
	 * A 10-character limit, matching seriesDate.
	 */
	public void setPerfProcedureStepStartDateWithCheck(String perfProcedureStepStartDate) throws IllegalArgumentException {
		if(perfProcedureStepStartDate != null && perfProcedureStepStartDate.length() > 10) {
			throw new IllegalArgumentException("Value too long for field perfProcedureStepStartDate; limit = 10");
		}
		setValue(PERF_PROCEDURE_STEP_START_DATE, perfProcedureStepStartDate);
	}

	public String getPerfProcedureStepStartDate() {
		return getStringValue(PERF_PROCEDURE_STEP_START_DATE);
	}

	public void setPerfProcedureStepStartTime(String perfProcedureStepStartTime) {
		setValue(PERF_PROCEDURE_STEP_START_TIME, perfProcedureStepStartTime);
	}

	/**
	 * A 16-character limit, matching seriesTime.
	 */
	public void setPerfProcedureStepStartTimeWithCheck(String perfProcedureStepStartTime) throws IllegalArgumentException {
		if(perfProcedureStepStartTime != null && perfProcedureStepStartTime.length() > 16) {
			throw new IllegalArgumentException("Value too long for field perfProcedureStepStartTime; limit = 16");
		}
		setValue(PERF_PROCEDURE_STEP_START_TIME, perfProcedureStepStartTime);
	}

	public String getPerfProcedureStepStartTime() {
		return getStringValue(PERF_PROCEDURE_STEP_START_TIME);
	}

	// Maps a column name in any letter case to its spelling in COLUMN_NAMES, or null if unknown.
	public String getCaseSensitiveName(String columnName) {
		// A linear scan in COLUMN_NAMES order, so the first case-insensitive match wins. For
		// example, "SERIESDATE" returns "seriesDate".
		for(String originalName: COLUMN_NAMES) {
    		// String.equalsIgnoreCase returns false for a null argument, so a null column name
    		// falls through to the null result below.
    		if(originalName.equalsIgnoreCase(columnName)) {
    			return originalName;
    		}
    	}
    	// Reached for unknown names and for null input. Callers must handle null rather than an
    	// exception.
    	return null;
	}

	/**
	 * Reports whether any of the 68 columns differs from compareTo. It checks each column in
	 * COLUMN_NAMES order and returns on the first difference, so later getters are not called once
	 * one differs. A null argument counts as modified.
	 */
	public boolean isModified(JiveSeriesData compareTo) {
		// Treating a missing comparison record as changed means a caller comparing against nothing
		// sees every record as needing an update.
		if(compareTo == null) {
			return true;
		}
		// Objects.equals treats two null IDs as equal and one null as different, so a null on just
		// one side returns true here.
		if( !Objects.equals(getJiveSeriesDataID(), compareTo.getJiveSeriesDataID()) ) {
			return true;
		}
		if( !Objects.equals(getJiveStudyDataID(), compareTo.getJiveStudyDataID()) ) {
			return true;
		}
		// The int columns are compared with != on the primitive values the getters return.
		if( getJiveNumberOfImages() != compareTo.getJiveNumberOfImages() ) {
			return true;
		}
		if( !Objects.equals(getStatus(), compareTo.getStatus()) ) {
			return true;
		}
		if( !Objects.equals(getError(), compareTo.getError()) ) {
			return true;
		}
		if( !Objects.equals(getErrorComment(), compareTo.getErrorComment()) ) {
			return true;
		}
		if( getPort() != compareTo.getPort() ) {
			return true;
		}
		if( !Objects.equals(getHost(), compareTo.getHost()) ) {
			return true;
		}
		if( !Objects.equals(getTransferSyntax(), compareTo.getTransferSyntax()) ) {
			return true;
		}
		if( !Objects.equals(getCallingAE(), compareTo.getCallingAE()) ) {
			return true;
		}
		if( !Objects.equals(getCalledAE(), compareTo.getCalledAE()) ) {
			return true;
		}
		if( !Objects.equals(getReceiveDateStart(), compareTo.getReceiveDateStart()) ) {
			return true;
		}
		if( !Objects.equals(getReceiveDateEnd(), compareTo.getReceiveDateEnd()) ) {
			return true;
		}
		if( !Objects.equals(getLastDisplayDate(), compareTo.getLastDisplayDate()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesDeleted(), compareTo.getSeriesDeleted()) ) {
			return true;
		}
		if( !Objects.equals(getModalityName(), compareTo.getModalityName()) ) {
			return true;
		}
		if( !Objects.equals(getActionStatusSeries(), compareTo.getActionStatusSeries()) ) {
			return true;
		}
		// This getter and seven others in this method pass fallbacks, so the comparison is made on
		// the values those getters return rather than on raw stored values.
		if( !Objects.equals(getRemoteArchiveFlagSeries(), compareTo.getRemoteArchiveFlagSeries()) ) {
			return true;
		}
		if( !Objects.equals(getArchiveFlagSeries(), compareTo.getArchiveFlagSeries()) ) {
			return true;
		}
		if( !Objects.equals(getArchiveDateSeries(), compareTo.getArchiveDateSeries()) ) {
			return true;
		}
		if( !Objects.equals(getArchiveReferenceSeries(), compareTo.getArchiveReferenceSeries()) ) {
			return true;
		}
		// Compared with != on primitive doubles, so 0.0 and -0.0 count as unchanged.
		if( getBytesSeries() != compareTo.getBytesSeries() ) {
			return true;
		}
		if( !Objects.equals(getFreeSeries1(), compareTo.getFreeSeries1()) ) {
			return true;
		}
		if( !Objects.equals(getFreeSeries2(), compareTo.getFreeSeries2()) ) {
			return true;
		}
		if( !Objects.equals(getFreeSeries3(), compareTo.getFreeSeries3()) ) {
			return true;
		}
		if( !Objects.equals(getReplicationFlagSeries(), compareTo.getReplicationFlagSeries()) ) {
			return true;
		}
		if( !Objects.equals(getReplicationFlagSeriesOldDoNotChange(), compareTo.getReplicationFlagSeriesOldDoNotChange()) ) {
			return true;
		}
		if( !Objects.equals(getReplicationJobStatus(), compareTo.getReplicationJobStatus()) ) {
			return true;
		}
		if( !Objects.equals(getMailAddressFrom(), compareTo.getMailAddressFrom()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesHasKeyImages(), compareTo.getSeriesHasKeyImages()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesHasAnnotations(), compareTo.getSeriesHasAnnotations()) ) {
			return true;
		}
		if( !Objects.equals(getMailAddressTo(), compareTo.getMailAddressTo()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesCacheStatus(), compareTo.getSeriesCacheStatus()) ) {
			return true;
		}
		if( getNumberOfSeriesRevokedImages() != compareTo.getNumberOfSeriesRevokedImages() ) {
			return true;
		}
		if( !Objects.equals(getSeriesAiAssessmentStatus(), compareTo.getSeriesAiAssessmentStatus()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesAiAssessmentStatusDateTime(), compareTo.getSeriesAiAssessmentStatusDateTime()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesInstanceUID(), compareTo.getSeriesInstanceUID()) ) {
			return true;
		}
		if( getSeriesNumber() != compareTo.getSeriesNumber() ) {
			return true;
		}
		if( !Objects.equals(getSeriesDate(), compareTo.getSeriesDate()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesTime(), compareTo.getSeriesTime()) ) {
			return true;
		}
		if( !Objects.equals(getModality(), compareTo.getModality()) ) {
			return true;
		}
		if( !Objects.equals(getSeriesDescription(), compareTo.getSeriesDescription()) ) {
			return true;
		}
		if( !Objects.equals(getPerformingPhysiciansName(), compareTo.getPerformingPhysiciansName()) ) {
			return true;
		}
		if( !Objects.equals(getOperatorsName(), compareTo.getOperatorsName()) ) {
			return true;
		}
		if( !Objects.equals(getBodyPartExamined(), compareTo.getBodyPartExamined()) ) {
			return true;
		}
		if( !Objects.equals(getProtocolName(), compareTo.getProtocolName()) ) {
			return true;
		}
		if( !Objects.equals(getPatientPosition(), compareTo.getPatientPosition()) ) {
			return true;
		}
		if( !Objects.equals(getLaterality(), compareTo.getLaterality()) ) {
			return true;
		}
		if( !Objects.equals(getManufacturer(), compareTo.getManufacturer()) ) {
			return true;
		}
		if( !Objects.equals(getInstitutionName(), compareTo.getInstitutionName()) ) {
			return true;
		}
		if( !Objects.equals(getInstitutionAddress(), compareTo.getInstitutionAddress()) ) {
			return true;
		}
		if( !Objects.equals(getStationName(), compareTo.getStationName()) ) {
			return true;
		}
		if( !Objects.equals(getInstitutionalDepartmentName(), compareTo.getInstitutionalDepartmentName()) ) {
			return true;
		}
		if( !Objects.equals(getManufacturersModelName(), compareTo.getManufacturersModelName()) ) {
			return true;
		}
		if( !Objects.equals(getDeviceSerialNumber(), compareTo.getDeviceSerialNumber()) ) {
			return true;
		}
		if( !Objects.equals(getSoftwareVersions(), compareTo.getSoftwareVersions()) ) {
			return true;
		}
		if( !Objects.equals(getSpatialResolution(), compareTo.getSpatialResolution()) ) {
			return true;
		}
		if( !Objects.equals(getPixelPaddingValue(), compareTo.getPixelPaddingValue()) ) {
			return true;
		}
		if( !Objects.equals(getSopClassUID(), compareTo.getSopClassUID()) ) {
			return true;
		}
		if( getImagesInAquisition() != compareTo.getImagesInAquisition() ) {
			return true;
		}
		if( getImageRows() != compareTo.getImageRows() ) {
			return true;
		}
		if( getImageCols() != compareTo.getImageCols() ) {
			return true;
		}
		if( !Objects.equals(getPhotometricInterpretation(), compareTo.getPhotometricInterpretation()) ) {
			return true;
		}
		if( getNumberOfSeriesRelatedImages() != compareTo.getNumberOfSeriesRelatedImages() ) {
			return true;
		}
		if( !Objects.equals(getRequestedProcedureID(), compareTo.getRequestedProcedureID()) ) {
			return true;
		}
		if( !Objects.equals(getSceduledProcedureStepID(), compareTo.getSceduledProcedureStepID()) ) {
			return true;
		}
		if( !Objects.equals(getPerfProcedureStepStartDate(), compareTo.getPerfProcedureStepStartDate()) ) {
			return true;
		}
		if( !Objects.equals(getPerfProcedureStepStartTime(), compareTo.getPerfProcedureStepStartTime()) ) {
			return true;
		}
		// Reached only when all 68 checks above found the columns equal.
		return false;
	}

	/**
	 * Hashes only the series ID, which keeps it consistent with equals. With a null ID the result
	 * is 31 × 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a non-null ID the result is 31 plus the ID's own hash code. No other column affects
		// it, so records that differ elsewhere can share a hash.
		result = prime * result
				+ ((getJiveSeriesDataID() == null) ? 0 : getJiveSeriesDataID().hashCode());
		return result;
	}

	/**
	 * Identity is based on the series ID alone, not on content. Two records with the same ID but
	 * different columns are equal, while isModified would still report them as different.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof rejects null and anything that is not a JiveSeriesData, but it accepts
		// subclasses.
		if (!(obj instanceof JiveSeriesData))
			return false;
		JiveSeriesData compareTo = (JiveSeriesData) obj;
		// A record whose ID is null is equal only to itself, through the identity check above. Two
		// distinct records that both lack an ID compare as unequal.
		if (getJiveSeriesDataID() == null) {
			return false;
		} else if (!getJiveSeriesDataID().equals(compareTo.getJiveSeriesDataID()))
			return false;
		return true;
	}

	/**
	 * Builds a multi-line dump: TABLE_NAME, then one "column: value" line per entry in
	 * COLUMN_NAMES, each ending in a newline.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(TABLE_NAME);
		sb.append("\n");
		for(String columnName: COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// StringBuilder.append(Object) writes the text "null" for a null reference, so unset
			// columns print as "name: null" instead of failing.
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
}
