/*
 * Represents one row of a study table as named columns stored through the inherited setValue and
 * typed get*Value lookups, and can be bound to XML. Each public string constant is the key for one
 * column. COLUMN_NAMES lists the 69 column keys in a fixed order, and toString and
 * getCaseSensitiveName both walk that order. Each column has a plain setter and a getter, and most
 * string columns also have a WithCheck setter that rejects over-long values before they are
 * stored. isModified compares every column through the getters, while equals and hashCode look
 * only at the study data ID.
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
 * The class marshals as the root element JiveStudyData. FIELD access makes JAXB bind fields
 * directly instead of the getter and setter pairs, so none of the accessors below becomes an XML
 * property. JAXB creates instances through the no-argument constructor, so an unmarshalled object
 * starts with that constructor's defaults.
 */
@XmlRootElement(name = "JiveStudyData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveStudyData extends DatabaseBaseData {

    /**
     * Java serialization checks this value against the one stored in a serialized stream. Changing
     * it makes previously written streams of this class fail to deserialize.
     */
    private static final long serialVersionUID = 2384820454749689532L;

    /**
     * This names the table, not a column, so it is left out of COLUMN_NAMES. getCaseSensitiveName
     * therefore returns null for it.
     */
    public static final String TABLE_NAME = "JiveStudyData";
    /**
     * Each constant below is the storage key passed to setValue and get*Value, the label printed
     * by toString, and the match target for getCaseSensitiveName. Editing a string changes all
     * three at once.
     */
    public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";
    public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";
    public static final String STUDY_STATUS = "studyStatus";
    public static final String STUDY_ERROR = "studyError";
    public static final String STUDY_ERROR_COMMENT = "studyErrorComment";
    public static final String STUDY_RECEIVE_DATE_START = "studyReceiveDateStart";
    public static final String STUDY_RECEIVE_DATE_END = "studyReceiveDateEnd";
    public static final String STUDY_LAST_DISPLAY_DATE = "studyLastDisplayDate";
    public static final String STUDY_DELETED = "studyDeleted";
    public static final String ACTION_STATUS = "actionStatus";
    public static final String REMOTE_ARCHIVE_FLAG = "remoteArchiveFlag";
    public static final String ARCHIVE_FLAG = "archiveFlag";
    public static final String ARCHIVE_DATE = "archiveDate";
    public static final String FIXED_FLAG = "fixedFlag";
    public static final String BYTES = "bytes";
    public static final String MODALITY_NAMES = "modalityNames";
    public static final String OBSERVER_NAME = "observerName";
    /**
     * FREE1 to FREE9 have plain setters and getters only. There is no length-checked variant and
     * no constructor default.
     */
    public static final String FREE1 = "free1";
    public static final String FREE2 = "free2";
    public static final String FREE3 = "free3";
    public static final String FREE4 = "free4";
    public static final String FREE5 = "free5";
    public static final String FREE6 = "free6";
    public static final String FREE7 = "free7";
    public static final String FREE8 = "free8";
    public static final String FREE9 = "free9";
    public static final String STUDY_VERIFICATION_FLAG = "studyVerificationFlag";
    public static final String STUDY_VERIFICATION_DATE = "studyVerificationDate";
    public static final String STUDY_VERIFICATION_NAME = "studyVerificationName";
    public static final String STUDY_VERIFICATION_TYPE = "studyVerificationType";
    public static final String REPLICATION_FLAG = "replicationFlag";
    /**
     * The limit for this column is 64, unlike the other replication columns, which are limited to
     * one character.
     */
    public static final String REPLICATION_FLAG_OLD_DO_NOT_CHANGE = "replicationFlagOldDoNotChange";
    public static final String REPLICATION_JOB_STATUS_STUDY = "replicationJobStatusStudy";
    public static final String MAIL_ADDRESSES_FROM = "mailAddressesFrom";
    public static final String HAS_CAPTURES = "hasCaptures";
    public static final String STUDY_HAS_KEY_IMAGES = "studyHasKeyImages";
    public static final String STUDY_HAS_ANNOTATIONS = "studyHasAnnotations";
    public static final String RESULT_STATUS = "resultStatus";
    public static final String SHORT_RESULT_STATUS = "shortResultStatus";
    public static final String RETENTION_TIME = "retentionTime";
    public static final String XDS_REGISTRATION_STATUS = "xdsRegistrationStatus";
    public static final String MAIL_ADDRESSES_TO = "mailAddressesTo";
    public static final String MAIL_RECEPTION_STATUS = "mailReceptionStatus";
    public static final String MAIL_PARTICIPANTS_FROM = "mailParticipantsFrom";
    public static final String MAIL_PARTICIPANTS_TO = "mailParticipantsTo";
    public static final String STUDY_CACHE_STATUS = "studyCacheStatus";
    public static final String JIVE_TENANT_ID = "jiveTenantID";
    public static final String NUMBER_OF_STUDY_REVOKED_IMAGES = "numberOfStudyRevokedImages";
    public static final String STUDY_AI_ASSESSMENT_STATUS = "studyAiAssessmentStatus";
    public static final String STUDY_AI_ASSESSMENT_STATUS_DATE_TIME = "studyAiAssessmentStatusDateTime";
    public static final String NUMBER_OF_STUDY_RELATED_SERIES = "numberOfStudyRelatedSeries";
    public static final String NUMBER_OF_STUDY_RELATED_IMAGES = "numberOfStudyRelatedImages";
    public static final String MODALITIES_IN_STUDY = "modalitiesInStudy";
    /**
     * Together with the other columns from here to ADMISSION_ID, this column takes no constructor
     * default. Its getter passes no second argument.
     */
    public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
    public static final String STUDY_ID = "studyID";
    public static final String STUDY_DATE = "studyDate";
    public static final String STUDY_TIME = "studyTime";
    public static final String ACCESSION_NUMBER = "accessionNumber";
    public static final String REFERRING_PHYSICIAN_NAME = "referringPhysicianName";
    public static final String STUDY_DESCRIPTION = "studyDescription";
    public static final String PHYSICIANS_OF_RECORD = "physiciansOfRecord";
    public static final String NAME_OF_PHYSICIANS_READING_STUDY = "nameOfPhysiciansReadingStudy";
    public static final String ADMITTING_DIAGNOSES_DESCRIPTION = "admittingDiagnosesDescription";
    public static final String PATIENTS_AGE = "patientsAge";
    public static final String PATIENTS_SIZE = "patientsSize";
    public static final String PATIENTS_WEIGHT = "patientsWeight";
    public static final String OCCUPATION = "occupation";
    public static final String ADDITIONAL_PATIENTS_HISTORY = "additionalPatientsHistory";
    public static final String ADMISSION_ID = "admissionID";
    /**
     * List of the column names of this table.
     */
    public static final List<String> COLUMN_NAMES;

    static {
        // A CopyOnWriteArrayList lets the loops in toString and getCaseSensitiveName iterate a
        // snapshot, so a concurrent add cannot raise ConcurrentModificationException. Insertion
        // order is the printing order and the search order. A new column needs a constant, an add
        // here, and a check in isModified, or it will be missing from the output, the lookup, or
        // the change detection.
        COLUMN_NAMES = new CopyOnWriteArrayList<>();
        COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
        COLUMN_NAMES.add(JIVE_PATIENT_DATA_ID);
        COLUMN_NAMES.add(STUDY_STATUS);
        COLUMN_NAMES.add(STUDY_ERROR);
        COLUMN_NAMES.add(STUDY_ERROR_COMMENT);
        COLUMN_NAMES.add(STUDY_RECEIVE_DATE_START);
        COLUMN_NAMES.add(STUDY_RECEIVE_DATE_END);
        COLUMN_NAMES.add(STUDY_LAST_DISPLAY_DATE);
        COLUMN_NAMES.add(STUDY_DELETED);
        COLUMN_NAMES.add(ACTION_STATUS);
        COLUMN_NAMES.add(REMOTE_ARCHIVE_FLAG);
        COLUMN_NAMES.add(ARCHIVE_FLAG);
        COLUMN_NAMES.add(ARCHIVE_DATE);
        COLUMN_NAMES.add(FIXED_FLAG);
        COLUMN_NAMES.add(BYTES);
        COLUMN_NAMES.add(MODALITY_NAMES);
        COLUMN_NAMES.add(OBSERVER_NAME);
        COLUMN_NAMES.add(FREE1);
        COLUMN_NAMES.add(FREE2);
        COLUMN_NAMES.add(FREE3);
        COLUMN_NAMES.add(FREE4);
        COLUMN_NAMES.add(FREE5);
        COLUMN_NAMES.add(FREE6);
        COLUMN_NAMES.add(FREE7);
        COLUMN_NAMES.add(FREE8);
        COLUMN_NAMES.add(FREE9);
        COLUMN_NAMES.add(STUDY_VERIFICATION_FLAG);
        COLUMN_NAMES.add(STUDY_VERIFICATION_DATE);
        COLUMN_NAMES.add(STUDY_VERIFICATION_NAME);
        COLUMN_NAMES.add(STUDY_VERIFICATION_TYPE);
        COLUMN_NAMES.add(REPLICATION_FLAG);
        COLUMN_NAMES.add(REPLICATION_FLAG_OLD_DO_NOT_CHANGE);
        COLUMN_NAMES.add(REPLICATION_JOB_STATUS_STUDY);
        COLUMN_NAMES.add(MAIL_ADDRESSES_FROM);
        COLUMN_NAMES.add(HAS_CAPTURES);
        COLUMN_NAMES.add(STUDY_HAS_KEY_IMAGES);
        COLUMN_NAMES.add(STUDY_HAS_ANNOTATIONS);
        COLUMN_NAMES.add(RESULT_STATUS);
        COLUMN_NAMES.add(SHORT_RESULT_STATUS);
        COLUMN_NAMES.add(RETENTION_TIME);
        COLUMN_NAMES.add(XDS_REGISTRATION_STATUS);
        COLUMN_NAMES.add(MAIL_ADDRESSES_TO);
        COLUMN_NAMES.add(MAIL_RECEPTION_STATUS);
        COLUMN_NAMES.add(MAIL_PARTICIPANTS_FROM);
        COLUMN_NAMES.add(MAIL_PARTICIPANTS_TO);
        COLUMN_NAMES.add(STUDY_CACHE_STATUS);
        COLUMN_NAMES.add(JIVE_TENANT_ID);
        COLUMN_NAMES.add(NUMBER_OF_STUDY_REVOKED_IMAGES);
        COLUMN_NAMES.add(STUDY_AI_ASSESSMENT_STATUS);
        COLUMN_NAMES.add(STUDY_AI_ASSESSMENT_STATUS_DATE_TIME);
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
        COLUMN_NAMES.add(ADMITTING_DIAGNOSES_DESCRIPTION);
        COLUMN_NAMES.add(PATIENTS_AGE);
        COLUMN_NAMES.add(PATIENTS_SIZE);
        COLUMN_NAMES.add(PATIENTS_WEIGHT);
        COLUMN_NAMES.add(OCCUPATION);
        COLUMN_NAMES.add(ADDITIONAL_PATIENTS_HISTORY);
        COLUMN_NAMES.add(ADMISSION_ID);
    }

    /**
     * Stores defaults for 19 columns: the one-character flags, the empty mail and result strings,
     * and zero counters. Several getters pass the same value as their second argument, so the
     * stored default and the read value stay in step. Columns not set here, such as bytes,
     * jiveTenantID and the related series and image counts, hold nothing until a setter runs.
     */
    public JiveStudyData() {
        // "N" goes into the remote archive, fixed, verification, replication, replication job,
        // XDS, mail reception and cache status flags. Each of those getters also passes "N".
        setRemoteArchiveFlag("N");
        setFixedFlag("N");
        setStudyVerificationFlag("N");
        // The verification type starts as "E", and getStudyVerificationType passes "E" as well.
        // Change both together.
        setStudyVerificationType("E");
        setReplicationFlag("N");
        setReplicationJobStatusStudy("N");
        // The int is autoboxed for setValue. getHasCaptures passes 0, so a fresh object reads 0
        // either way.
        setHasCaptures(0);
        // These columns start as empty strings, not null. isModified compares them with
        // Objects.equals, which treats "" and null as different values.
        setStudyHasKeyImages("");
        setStudyHasAnnotations("");
        setResultStatus("");
        setShortResultStatus("");
        // The retention time starts at 0.0, and getRetentionTime passes 0.0 as its second
        // argument.
        setRetentionTime(0.0);
        setXdsRegistrationStatus("N");
        setMailAddressesTo("");
        setMailReceptionStatus("N");
        setMailParticipantsFrom("");
        setMailParticipantsTo("");
        setStudyCacheStatus("N");
        // This is the only counter defaulted here. The related series and image counts stay unset.
        setNumberOfStudyRevokedImages(0);
    }

    /**
     * Only super(copyFrom) runs, so none of the defaults above are applied. The copy holds
     * whatever the base copy constructor transfers from copyFrom.
     */
    public JiveStudyData(JiveStudyData copyFrom) {
        super(copyFrom);
    }

    /**
     * The plain setter stores any value, including null. Use setJiveStudyDataIDWithCheck where a
     * missing ID must fail early.
     */
    public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {
        setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
    }

    /**
     * Sets column with checking that the value is not null
     */
    public void setJiveStudyDataIDWithCheck(JiveDataID jiveStudyDataID)
            throws IllegalArgumentException {
        // Only null is rejected here, and no length applies. The message appends the column key,
        // giving "Value can't be null jiveStudyDataID".
        if(jiveStudyDataID == null) {
            throw new IllegalArgumentException("Value can't be null " +
                    JIVE_STUDY_DATA_ID);
        }
        setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
    }

    /**
     * equals and hashCode depend solely on this value, so changing it on an object held in a hash
     * set or map misplaces that object.
     */
    public JiveDataID getJiveStudyDataID() {
        return getJiveDataIDValue(JIVE_STUDY_DATA_ID);
    }

    /**
     * Accepts null without complaint. The WithCheck variant below is the one that refuses it.
     */
    public void setJivePatientDataID(JiveDataID jivePatientDataID) {
        setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
    }

    /**
     * Sets column with checking that the value is not null
     */
    public void setJivePatientDataIDWithCheck(JiveDataID jivePatientDataID)
            throws IllegalArgumentException {
        // Rejects null with "Value can't be null jivePatientDataID" and stores nothing in that
        // case.
        if(jivePatientDataID == null) {
            throw new IllegalArgumentException("Value can't be null " +
                    JIVE_PATIENT_DATA_ID);
        }
        setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
    }

    public JiveDataID getJivePatientDataID() {
        return getJiveDataIDValue(JIVE_PATIENT_DATA_ID);
    }

    public void setStudyStatus(String studyStatus) {
        setValue(STUDY_STATUS, studyStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyStatusWithCheck(String studyStatus)
            throws IllegalArgumentException {
        // A null value skips the length test and is stored. A 16-character status passes, while 17
        // characters throw "Value too long for field studyStatus; limit = 16".
        if(studyStatus != null && studyStatus.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_STATUS + "; limit = " + 16);
        }
        setValue(STUDY_STATUS, studyStatus);
    }

    public String getStudyStatus() {
        return getStringValue(STUDY_STATUS);
   }

    public void setStudyError(String studyError) {
        setValue(STUDY_ERROR, studyError);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyErrorWithCheck(String studyError)
            throws IllegalArgumentException {
        // The limit is 1, so "" and a single character pass, and "NN" throws before setValue runs.
        if(studyError != null && studyError.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_ERROR + "; limit = " + 1);
        }
        setValue(STUDY_ERROR, studyError);
    }

    public String getStudyError() {
        return getStringValue(STUDY_ERROR);
   }

    public void setStudyErrorComment(String studyErrorComment) {
        setValue(STUDY_ERROR_COMMENT, studyErrorComment);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyErrorCommentWithCheck(String studyErrorComment)
            throws IllegalArgumentException {
        // The limit here is 254, one less than the 255 used for the name and mail columns. A
        // 255-character comment is rejected.
        if(studyErrorComment != null && studyErrorComment.length() > 254) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_ERROR_COMMENT + "; limit = " + 254);
        }
        setValue(STUDY_ERROR_COMMENT, studyErrorComment);
    }

    public String getStudyErrorComment() {
        return getStringValue(STUDY_ERROR_COMMENT);
   }

    public void setStudyReceiveDateStart(String studyReceiveDateStart) {
        setValue(STUDY_RECEIVE_DATE_START, studyReceiveDateStart);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyReceiveDateStartWithCheck(String studyReceiveDateStart)
            throws IllegalArgumentException {
        // Up to 26 characters are accepted. length() counts UTF-16 units, so a character outside
        // the Basic Multilingual Plane uses two of them.
        if(studyReceiveDateStart != null && studyReceiveDateStart.length() > 26) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_RECEIVE_DATE_START + "; limit = " + 26);
        }
        setValue(STUDY_RECEIVE_DATE_START, studyReceiveDateStart);
    }

    public String getStudyReceiveDateStart() {
        return getStringValue(STUDY_RECEIVE_DATE_START);
   }

    public void setStudyReceiveDateEnd(String studyReceiveDateEnd) {
        setValue(STUDY_RECEIVE_DATE_END, studyReceiveDateEnd);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyReceiveDateEndWithCheck(String studyReceiveDateEnd)
            throws IllegalArgumentException {
        // Same 26-character limit as the receive start column. A 27-character value throws, and
        // the previous value stays in place.
        if(studyReceiveDateEnd != null && studyReceiveDateEnd.length() > 26) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_RECEIVE_DATE_END + "; limit = " + 26);
        }
        setValue(STUDY_RECEIVE_DATE_END, studyReceiveDateEnd);
    }

    public String getStudyReceiveDateEnd() {
        return getStringValue(STUDY_RECEIVE_DATE_END);
   }

    public void setStudyLastDisplayDate(String studyLastDisplayDate) {
        setValue(STUDY_LAST_DISPLAY_DATE, studyLastDisplayDate);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyLastDisplayDateWithCheck(String studyLastDisplayDate)
            throws IllegalArgumentException {
        // Uses a 26-character limit, like the other date-style string columns.
        if(studyLastDisplayDate != null && studyLastDisplayDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_LAST_DISPLAY_DATE + "; limit = " + 26);
        }
        setValue(STUDY_LAST_DISPLAY_DATE, studyLastDisplayDate);
    }

    public String getStudyLastDisplayDate() {
        return getStringValue(STUDY_LAST_DISPLAY_DATE);
   }

    public void setStudyDeleted(String studyDeleted) {
        setValue(STUDY_DELETED, studyDeleted);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyDeletedWithCheck(String studyDeleted)
            throws IllegalArgumentException {
        // Holds one character at most. The plain setStudyDeleted stores longer strings with no
        // check.
        if(studyDeleted != null && studyDeleted.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_DELETED + "; limit = " + 1);
        }
        setValue(STUDY_DELETED, studyDeleted);
    }

    public String getStudyDeleted() {
        return getStringValue(STUDY_DELETED);
   }

    public void setActionStatus(String actionStatus) {
        setValue(ACTION_STATUS, actionStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setActionStatusWithCheck(String actionStatus)
            throws IllegalArgumentException {
        // Holds 16 characters at most. The check runs before setValue, so a failed call leaves the
        // column untouched.
        if(actionStatus != null && actionStatus.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    ACTION_STATUS + "; limit = " + 16);
        }
        setValue(ACTION_STATUS, actionStatus);
    }

    public String getActionStatus() {
        return getStringValue(ACTION_STATUS);
   }

    public void setRemoteArchiveFlag(String remoteArchiveFlag) {
        setValue(REMOTE_ARCHIVE_FLAG, remoteArchiveFlag);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setRemoteArchiveFlagWithCheck(String remoteArchiveFlag)
            throws IllegalArgumentException {
        // Holds one character at most. The constructor's "N" fits.
        if(remoteArchiveFlag != null && remoteArchiveFlag.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    REMOTE_ARCHIVE_FLAG + "; limit = " + 1);
        }
        setValue(REMOTE_ARCHIVE_FLAG, remoteArchiveFlag);
    }

    /**
     * Passes "N" as the second argument, matching the constructor default, so a fresh object reads
     * "N".
     */
    public String getRemoteArchiveFlag() {
        return getStringValue(REMOTE_ARCHIVE_FLAG, "N");
    }

    public void setArchiveFlag(String archiveFlag) {
        setValue(ARCHIVE_FLAG, archiveFlag);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setArchiveFlagWithCheck(String archiveFlag)
            throws IllegalArgumentException {
        // Holds one character at most. Unlike remoteArchiveFlag, this column has no constructor
        // default.
        if(archiveFlag != null && archiveFlag.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    ARCHIVE_FLAG + "; limit = " + 1);
        }
        setValue(ARCHIVE_FLAG, archiveFlag);
    }

    /**
     * Passes no second argument, so an unset archive flag reads however getStringValue treats a
     * missing key. This differs from the neighbouring flags, which pass "N".
     */
    public String getArchiveFlag() {
        return getStringValue(ARCHIVE_FLAG);
   }

    public void setArchiveDate(String archiveDate) {
        setValue(ARCHIVE_DATE, archiveDate);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setArchiveDateWithCheck(String archiveDate)
            throws IllegalArgumentException {
        // Holds 26 characters at most, like the other date-style columns.
        if(archiveDate != null && archiveDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field " +
                    ARCHIVE_DATE + "; limit = " + 26);
        }
        setValue(ARCHIVE_DATE, archiveDate);
    }

    public String getArchiveDate() {
        return getStringValue(ARCHIVE_DATE);
   }

    public void setFixedFlag(String fixedFlag) {
        setValue(FIXED_FLAG, fixedFlag);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setFixedFlagWithCheck(String fixedFlag)
            throws IllegalArgumentException {
        // Holds one character at most. "N" from the constructor passes.
        if(fixedFlag != null && fixedFlag.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    FIXED_FLAG + "; limit = " + 1);
        }
        setValue(FIXED_FLAG, fixedFlag);
    }

    /**
     * Passes "N", the same value the constructor stores.
     */
    public String getFixedFlag() {
        return getStringValue(FIXED_FLAG, "N");
    }

    /**
     * The double is autoboxed. There is no WithCheck variant because the check is a string length
     * test.
     */
    public void setBytes(double bytes) {
        setValue(BYTES, bytes);
    }

    /**
     * No second argument and no constructor default, so a fresh object's result comes entirely
     * from getDoubleValue's handling of an unset column.
     */
    public double getBytes() {
        return getDoubleValue(BYTES);
   }

    public void setModalityNames(String modalityNames) {
        setValue(MODALITY_NAMES, modalityNames);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setModalityNamesWithCheck(String modalityNames)
            throws IllegalArgumentException {
        // The limit is 255, so a 256-character list throws.
        if(modalityNames != null && modalityNames.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    MODALITY_NAMES + "; limit = " + 255);
        }
        setValue(MODALITY_NAMES, modalityNames);
    }

    public String getModalityNames() {
        return getStringValue(MODALITY_NAMES);
   }

    public void setObserverName(String observerName) {
        setValue(OBSERVER_NAME, observerName);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setObserverNameWithCheck(String observerName)
            throws IllegalArgumentException {
        // Uses the same 255 limit as modalityNames.
        if(observerName != null && observerName.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    OBSERVER_NAME + "; limit = " + 255);
        }
        setValue(OBSERVER_NAME, observerName);
    }

    public String getObserverName() {
        return getStringValue(OBSERVER_NAME);
   }

    /**
     * The free columns have no length guard, so any string, including null, reaches setValue.
     */
    public void setFree1(String free1) {
        setValue(FREE1, free1);
    }

    public String getFree1() {
        return getStringValue(FREE1);
   }

    public void setFree2(String free2) {
        setValue(FREE2, free2);
    }

    public String getFree2() {
        return getStringValue(FREE2);
   }

    public void setFree3(String free3) {
        setValue(FREE3, free3);
    }

    public String getFree3() {
        return getStringValue(FREE3);
   }

    public void setFree4(String free4) {
        setValue(FREE4, free4);
    }

    public String getFree4() {
        return getStringValue(FREE4);
   }

    public void setFree5(String free5) {
        setValue(FREE5, free5);
    }

    public String getFree5() {
        return getStringValue(FREE5);
   }

    public void setFree6(String free6) {
        setValue(FREE6, free6);
    }

    public String getFree6() {
        return getStringValue(FREE6);
   }

    public void setFree7(String free7) {
        setValue(FREE7, free7);
    }

    public String getFree7() {
        return getStringValue(FREE7);
   }

    public void setFree8(String free8) {
        setValue(FREE8, free8);
    }

    public String getFree8() {
        return getStringValue(FREE8);
   }

    public void setFree9(String free9) {
        setValue(FREE9, free9);
    }

    public String getFree9() {
        return getStringValue(FREE9);
   }

    /**
     * The single-character limit applies in setStudyVerificationFlagWithCheck only. This plain
     * setter also runs from the constructor with "N".
     */
    public void setStudyVerificationFlag(String studyVerificationFlag) {
        setValue(STUDY_VERIFICATION_FLAG, studyVerificationFlag);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyVerificationFlagWithCheck(String studyVerificationFlag)
            throws IllegalArgumentException {
        // One character at most. "YES" throws with limit = 1 in the message.
        if(studyVerificationFlag != null && studyVerificationFlag.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_VERIFICATION_FLAG + "; limit = " + 1);
        }
        setValue(STUDY_VERIFICATION_FLAG, studyVerificationFlag);
    }

    public String getStudyVerificationFlag() {
        // Passes "N", matching the constructor default.
        return getStringValue(STUDY_VERIFICATION_FLAG, "N");
    }

    public void setStudyVerificationDate(String studyVerificationDate) {
        setValue(STUDY_VERIFICATION_DATE, studyVerificationDate);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyVerificationDateWithCheck(String studyVerificationDate)
            throws IllegalArgumentException {
        // Holds 26 characters at most.
        if(studyVerificationDate != null && studyVerificationDate.length() > 26) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_VERIFICATION_DATE + "; limit = " + 26);
        }
        setValue(STUDY_VERIFICATION_DATE, studyVerificationDate);
    }

    public String getStudyVerificationDate() {
        return getStringValue(STUDY_VERIFICATION_DATE);
   }

    public void setStudyVerificationName(String studyVerificationName) {
        setValue(STUDY_VERIFICATION_NAME, studyVerificationName);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyVerificationNameWithCheck(String studyVerificationName)
            throws IllegalArgumentException {
        // The name column is limited to 16 characters, not the 255 used for observerName.
        if(studyVerificationName != null && studyVerificationName.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_VERIFICATION_NAME + "; limit = " + 16);
        }
        setValue(STUDY_VERIFICATION_NAME, studyVerificationName);
    }

    public String getStudyVerificationName() {
        return getStringValue(STUDY_VERIFICATION_NAME);
   }

    public void setStudyVerificationType(String studyVerificationType) {
        setValue(STUDY_VERIFICATION_TYPE, studyVerificationType);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyVerificationTypeWithCheck(String studyVerificationType)
            throws IllegalArgumentException {
        // Holds one character at most. The constructor's "E" fits.
        if(studyVerificationType != null && studyVerificationType.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_VERIFICATION_TYPE + "; limit = " + 1);
        }
        setValue(STUDY_VERIFICATION_TYPE, studyVerificationType);
    }

    public String getStudyVerificationType() {
        // The second argument "E" differs from the "N" used by the other flags and must match the
        // constructor's setStudyVerificationType("E").
        return getStringValue(STUDY_VERIFICATION_TYPE, "E");
    }

    public void setReplicationFlag(String replicationFlag) {
        setValue(REPLICATION_FLAG, replicationFlag);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setReplicationFlagWithCheck(String replicationFlag)
            throws IllegalArgumentException {
        // Holds one character at most.
        if(replicationFlag != null && replicationFlag.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    REPLICATION_FLAG + "; limit = " + 1);
        }
        setValue(REPLICATION_FLAG, replicationFlag);
    }

    public String getReplicationFlag() {
        // Passes "N", matching the constructor default.
        return getStringValue(REPLICATION_FLAG, "N");
    }

    public void setReplicationFlagOldDoNotChange(String replicationFlagOldDoNotChange) {
        setValue(REPLICATION_FLAG_OLD_DO_NOT_CHANGE, replicationFlagOldDoNotChange);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setReplicationFlagOldDoNotChangeWithCheck(String replicationFlagOldDoNotChange)
            throws IllegalArgumentException {
        // The limit of 64 is wider than the one character of REPLICATION_FLAG. The value goes to a
        // separate column under its own key.
        if(replicationFlagOldDoNotChange != null && replicationFlagOldDoNotChange.length() > 64) {
            throw new IllegalArgumentException("Value too long for field " +
                    REPLICATION_FLAG_OLD_DO_NOT_CHANGE + "; limit = " + 64);
        }
        setValue(REPLICATION_FLAG_OLD_DO_NOT_CHANGE, replicationFlagOldDoNotChange);
    }

    public String getReplicationFlagOldDoNotChange() {
        // No second argument, and the constructor does not set this column.
        return getStringValue(REPLICATION_FLAG_OLD_DO_NOT_CHANGE);
   }

    public void setReplicationJobStatusStudy(String replicationJobStatusStudy) {
        setValue(REPLICATION_JOB_STATUS_STUDY, replicationJobStatusStudy);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setReplicationJobStatusStudyWithCheck(String replicationJobStatusStudy)
            throws IllegalArgumentException {
        // Holds one character at most.
        if(replicationJobStatusStudy != null && replicationJobStatusStudy.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    REPLICATION_JOB_STATUS_STUDY + "; limit = " + 1);
        }
        setValue(REPLICATION_JOB_STATUS_STUDY, replicationJobStatusStudy);
    }

    public String getReplicationJobStatusStudy() {
        // Passes "N", matching the constructor default.
        return getStringValue(REPLICATION_JOB_STATUS_STUDY, "N");
    }

    public void setMailAddressesFrom(String mailAddressesFrom) {
        setValue(MAIL_ADDRESSES_FROM, mailAddressesFrom);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setMailAddressesFromWithCheck(String mailAddressesFrom)
            throws IllegalArgumentException {
        // Holds 255 characters at most. Unlike mailAddressesTo, this column gets no "" default in
        // the constructor, and its getter passes no second argument.
        if(mailAddressesFrom != null && mailAddressesFrom.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    MAIL_ADDRESSES_FROM + "; limit = " + 255);
        }
        setValue(MAIL_ADDRESSES_FROM, mailAddressesFrom);
    }

    public String getMailAddressesFrom() {
        return getStringValue(MAIL_ADDRESSES_FROM);
   }

    /**
     * Stored as an int rather than a one-character flag, so it has no WithCheck variant.
     */
    public void setHasCaptures(int hasCaptures) {
        setValue(HAS_CAPTURES, hasCaptures);
    }

    public int getHasCaptures() {
        // Passes 0 as the second argument, matching the constructor's setHasCaptures(0).
        // isModified compares the result with !=.
        return getIntegerValue(HAS_CAPTURES, 0);
   }

    public void setStudyHasKeyImages(String studyHasKeyImages) {
        setValue(STUDY_HAS_KEY_IMAGES, studyHasKeyImages);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyHasKeyImagesWithCheck(String studyHasKeyImages)
            throws IllegalArgumentException {
        // Holds one character at most. The constructor's "" passes.
        if(studyHasKeyImages != null && studyHasKeyImages.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_HAS_KEY_IMAGES + "; limit = " + 1);
        }
        setValue(STUDY_HAS_KEY_IMAGES, studyHasKeyImages);
    }

    public String getStudyHasKeyImages() {
        // Passes "" as the second argument, matching the constructor default.
        return getStringValue(STUDY_HAS_KEY_IMAGES, "");
    }

    public void setStudyHasAnnotations(String studyHasAnnotations) {
        setValue(STUDY_HAS_ANNOTATIONS, studyHasAnnotations);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyHasAnnotationsWithCheck(String studyHasAnnotations)
            throws IllegalArgumentException {
        // Holds one character at most.
        if(studyHasAnnotations != null && studyHasAnnotations.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_HAS_ANNOTATIONS + "; limit = " + 1);
        }
        setValue(STUDY_HAS_ANNOTATIONS, studyHasAnnotations);
    }

    public String getStudyHasAnnotations() {
        // Passes "", matching the constructor default.
        return getStringValue(STUDY_HAS_ANNOTATIONS, "");
    }

    public void setResultStatus(String resultStatus) {
        setValue(RESULT_STATUS, resultStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setResultStatusWithCheck(String resultStatus)
            throws IllegalArgumentException {
        // Holds 16 characters at most.
        if(resultStatus != null && resultStatus.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    RESULT_STATUS + "; limit = " + 16);
        }
        setValue(RESULT_STATUS, resultStatus);
    }

    public String getResultStatus() {
        // Passes "", the value the constructor stores.
        return getStringValue(RESULT_STATUS, "");
    }

    public void setShortResultStatus(String shortResultStatus) {
        setValue(SHORT_RESULT_STATUS, shortResultStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setShortResultStatusWithCheck(String shortResultStatus)
            throws IllegalArgumentException {
        // Has the same 16-character limit as resultStatus, even though the column name suggests a
        // shorter form.
        if(shortResultStatus != null && shortResultStatus.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    SHORT_RESULT_STATUS + "; limit = " + 16);
        }
        setValue(SHORT_RESULT_STATUS, shortResultStatus);
    }

    public String getShortResultStatus() {
        // Passes "", matching the constructor default.
        return getStringValue(SHORT_RESULT_STATUS, "");
    }

    /**
     * Like setBytes, this takes a primitive double and has no checked variant.
     */
    public void setRetentionTime(double retentionTime) {
        setValue(RETENTION_TIME, retentionTime);
    }

    public double getRetentionTime() {
        // Passes 0.0, matching the constructor. isModified compares the result with !=, so 0.0 and
        // -0.0 count as equal.
        return getDoubleValue(RETENTION_TIME, 0.0);
   }

    public void setXdsRegistrationStatus(String xdsRegistrationStatus) {
        setValue(XDS_REGISTRATION_STATUS, xdsRegistrationStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setXdsRegistrationStatusWithCheck(String xdsRegistrationStatus)
            throws IllegalArgumentException {
        // Holds one character at most.
        if(xdsRegistrationStatus != null && xdsRegistrationStatus.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    XDS_REGISTRATION_STATUS + "; limit = " + 1);
        }
        setValue(XDS_REGISTRATION_STATUS, xdsRegistrationStatus);
    }

    public String getXdsRegistrationStatus() {
        // Passes "N", matching the constructor default.
        return getStringValue(XDS_REGISTRATION_STATUS, "N");
    }

    public void setMailAddressesTo(String mailAddressesTo) {
        setValue(MAIL_ADDRESSES_TO, mailAddressesTo);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setMailAddressesToWithCheck(String mailAddressesTo)
            throws IllegalArgumentException {
        // Holds 255 characters at most.
        if(mailAddressesTo != null && mailAddressesTo.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    MAIL_ADDRESSES_TO + "; limit = " + 255);
        }
        setValue(MAIL_ADDRESSES_TO, mailAddressesTo);
    }

    public String getMailAddressesTo() {
        // Passes "", matching the constructor default.
        return getStringValue(MAIL_ADDRESSES_TO, "");
    }

    public void setMailReceptionStatus(String mailReceptionStatus) {
        setValue(MAIL_RECEPTION_STATUS, mailReceptionStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setMailReceptionStatusWithCheck(String mailReceptionStatus)
            throws IllegalArgumentException {
        // Holds one character at most.
        if(mailReceptionStatus != null && mailReceptionStatus.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    MAIL_RECEPTION_STATUS + "; limit = " + 1);
        }
        setValue(MAIL_RECEPTION_STATUS, mailReceptionStatus);
    }

    public String getMailReceptionStatus() {
        // Passes "N", matching the constructor default.
        return getStringValue(MAIL_RECEPTION_STATUS, "N");
    }

    public void setMailParticipantsFrom(String mailParticipantsFrom) {
        setValue(MAIL_PARTICIPANTS_FROM, mailParticipantsFrom);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setMailParticipantsFromWithCheck(String mailParticipantsFrom)
            throws IllegalArgumentException {
        // Holds 255 characters at most.
        if(mailParticipantsFrom != null && mailParticipantsFrom.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    MAIL_PARTICIPANTS_FROM + "; limit = " + 255);
        }
        setValue(MAIL_PARTICIPANTS_FROM, mailParticipantsFrom);
    }

    public String getMailParticipantsFrom() {
        // Passes "", matching the constructor default.
        return getStringValue(MAIL_PARTICIPANTS_FROM, "");
    }

    public void setMailParticipantsTo(String mailParticipantsTo) {
        setValue(MAIL_PARTICIPANTS_TO, mailParticipantsTo);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setMailParticipantsToWithCheck(String mailParticipantsTo)
            throws IllegalArgumentException {
        // Holds 255 characters at most.
        if(mailParticipantsTo != null && mailParticipantsTo.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    MAIL_PARTICIPANTS_TO + "; limit = " + 255);
        }
        setValue(MAIL_PARTICIPANTS_TO, mailParticipantsTo);
    }

    public String getMailParticipantsTo() {
        // Passes "", matching the constructor default.
        return getStringValue(MAIL_PARTICIPANTS_TO, "");
    }

    public void setStudyCacheStatus(String studyCacheStatus) {
        setValue(STUDY_CACHE_STATUS, studyCacheStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyCacheStatusWithCheck(String studyCacheStatus)
            throws IllegalArgumentException {
        // Holds one character at most.
        if(studyCacheStatus != null && studyCacheStatus.length() > 1) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_CACHE_STATUS + "; limit = " + 1);
        }
        setValue(STUDY_CACHE_STATUS, studyCacheStatus);
    }

    public String getStudyCacheStatus() {
        // Passes "N", matching the constructor default.
        return getStringValue(STUDY_CACHE_STATUS, "N");
    }

    /**
     * The long is autoboxed for setValue. The constructor leaves the column unset.
     */
    public void setJiveTenantID(long jiveTenantID) {
        setValue(JIVE_TENANT_ID, jiveTenantID);
    }

    public long getJiveTenantID() {
        // No second argument, so a fresh object's value depends on getLongValue. isModified
        // compares the result with !=.
        return getLongValue(JIVE_TENANT_ID);
   }

    public void setNumberOfStudyRevokedImages(int numberOfStudyRevokedImages) {
        setValue(NUMBER_OF_STUDY_REVOKED_IMAGES, numberOfStudyRevokedImages);
    }

    public int getNumberOfStudyRevokedImages() {
        // Passes 0, matching the constructor's setNumberOfStudyRevokedImages(0).
        return getIntegerValue(NUMBER_OF_STUDY_REVOKED_IMAGES, 0);
   }

    public void setStudyAiAssessmentStatus(String studyAiAssessmentStatus) {
        setValue(STUDY_AI_ASSESSMENT_STATUS, studyAiAssessmentStatus);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyAiAssessmentStatusWithCheck(String studyAiAssessmentStatus)
            throws IllegalArgumentException {
        // Holds 255 characters at most.
        if(studyAiAssessmentStatus != null && studyAiAssessmentStatus.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_AI_ASSESSMENT_STATUS + "; limit = " + 255);
        }
        setValue(STUDY_AI_ASSESSMENT_STATUS, studyAiAssessmentStatus);
    }

    public String getStudyAiAssessmentStatus() {
        return getStringValue(STUDY_AI_ASSESSMENT_STATUS);
   }

    public void setStudyAiAssessmentStatusDateTime(String studyAiAssessmentStatusDateTime) {
        setValue(STUDY_AI_ASSESSMENT_STATUS_DATE_TIME, studyAiAssessmentStatusDateTime);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyAiAssessmentStatusDateTimeWithCheck(String studyAiAssessmentStatusDateTime)
            throws IllegalArgumentException {
        // Holds 26 characters at most, the same as the other date and time strings.
        if(studyAiAssessmentStatusDateTime != null && studyAiAssessmentStatusDateTime.length() > 26) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_AI_ASSESSMENT_STATUS_DATE_TIME + "; limit = " + 26);
        }
        setValue(STUDY_AI_ASSESSMENT_STATUS_DATE_TIME, studyAiAssessmentStatusDateTime);
    }

    public String getStudyAiAssessmentStatusDateTime() {
        return getStringValue(STUDY_AI_ASSESSMENT_STATUS_DATE_TIME);
   }

    public void setNumberOfStudyRelatedSeries(int numberOfStudyRelatedSeries) {
        setValue(NUMBER_OF_STUDY_RELATED_SERIES, numberOfStudyRelatedSeries);
    }

    public int getNumberOfStudyRelatedSeries() {
        // Unlike the revoked-images counter, this getter has no second argument and the
        // constructor sets no default.
        return getIntegerValue(NUMBER_OF_STUDY_RELATED_SERIES);
   }

    public void setNumberOfStudyRelatedImages(int numberOfStudyRelatedImages) {
        setValue(NUMBER_OF_STUDY_RELATED_IMAGES, numberOfStudyRelatedImages);
    }

    public int getNumberOfStudyRelatedImages() {
        // No second argument and no constructor default, the same as the related-series counter.
        return getIntegerValue(NUMBER_OF_STUDY_RELATED_IMAGES);
   }

    public void setModalitiesInStudy(String modalitiesInStudy) {
        setValue(MODALITIES_IN_STUDY, modalitiesInStudy);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setModalitiesInStudyWithCheck(String modalitiesInStudy)
            throws IllegalArgumentException {
        // Holds 64 characters at most. modalityNames, a separate column, allows 255.
        if(modalitiesInStudy != null && modalitiesInStudy.length() > 64) {
            throw new IllegalArgumentException("Value too long for field " +
                    MODALITIES_IN_STUDY + "; limit = " + 64);
        }
        setValue(MODALITIES_IN_STUDY, modalitiesInStudy);
    }

    public String getModalitiesInStudy() {
        return getStringValue(MODALITIES_IN_STUDY);
   }

    public void setStudyInstanceUID(String studyInstanceUID) {
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyInstanceUIDWithCheck(String studyInstanceUID)
            throws IllegalArgumentException {
        // Holds 64 characters at most. Exactly 64 passes, and 65 throws.
        if(studyInstanceUID != null && studyInstanceUID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_INSTANCE_UID + "; limit = " + 64);
        }
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }

    public String getStudyInstanceUID() {
        return getStringValue(STUDY_INSTANCE_UID);
   }

    public void setStudyID(String studyID) {
        setValue(STUDY_ID, studyID);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyIDWithCheck(String studyID)
            throws IllegalArgumentException {
        // Holds 16 characters at most.
        if(studyID != null && studyID.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_ID + "; limit = " + 16);
        }
        setValue(STUDY_ID, studyID);
    }

    public String getStudyID() {
        return getStringValue(STUDY_ID);
   }

    public void setStudyDate(String studyDate) {
        setValue(STUDY_DATE, studyDate);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyDateWithCheck(String studyDate)
            throws IllegalArgumentException {
        // Holds 10 characters at most, the narrowest limit among the date-like columns. An
        // 11-character value throws.
        if(studyDate != null && studyDate.length() > 10) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_DATE + "; limit = " + 10);
        }
        setValue(STUDY_DATE, studyDate);
    }

    public String getStudyDate() {
        return getStringValue(STUDY_DATE);
   }

    public void setStudyTime(String studyTime) {
        setValue(STUDY_TIME, studyTime);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyTimeWithCheck(String studyTime)
            throws IllegalArgumentException {
        // Holds 16 characters at most.
        if(studyTime != null && studyTime.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_TIME + "; limit = " + 16);
        }
        setValue(STUDY_TIME, studyTime);
    }

    public String getStudyTime() {
        return getStringValue(STUDY_TIME);
   }

    public void setAccessionNumber(String accessionNumber) {
        setValue(ACCESSION_NUMBER, accessionNumber);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setAccessionNumberWithCheck(String accessionNumber)
            throws IllegalArgumentException {
        // Holds 16 characters at most.
        if(accessionNumber != null && accessionNumber.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    ACCESSION_NUMBER + "; limit = " + 16);
        }
        setValue(ACCESSION_NUMBER, accessionNumber);
    }

    public String getAccessionNumber() {
        return getStringValue(ACCESSION_NUMBER);
   }

    public void setReferringPhysicianName(String referringPhysicianName) {
        setValue(REFERRING_PHYSICIAN_NAME, referringPhysicianName);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setReferringPhysicianNameWithCheck(String referringPhysicianName)
            throws IllegalArgumentException {
        // Holds 255 characters at most.
        if(referringPhysicianName != null && referringPhysicianName.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " +
                    REFERRING_PHYSICIAN_NAME + "; limit = " + 255);
        }
        setValue(REFERRING_PHYSICIAN_NAME, referringPhysicianName);
    }

    public String getReferringPhysicianName() {
        return getStringValue(REFERRING_PHYSICIAN_NAME);
   }

    public void setStudyDescription(String studyDescription) {
        setValue(STUDY_DESCRIPTION, studyDescription);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setStudyDescriptionWithCheck(String studyDescription)
            throws IllegalArgumentException {
        // Holds 64 characters at most.
        if(studyDescription != null && studyDescription.length() > 64) {
            throw new IllegalArgumentException("Value too long for field " +
                    STUDY_DESCRIPTION + "; limit = " + 64);
        }
        setValue(STUDY_DESCRIPTION, studyDescription);
    }

    public String getStudyDescription() {
        return getStringValue(STUDY_DESCRIPTION);
   }

    /**
     * This column, nameOfPhysiciansReadingStudy, admittingDiagnosesDescription and
     * additionalPatientsHistory have no checked setter, so no length is enforced here.
     */
    public void setPhysiciansOfRecord(String physiciansOfRecord) {
        setValue(PHYSICIANS_OF_RECORD, physiciansOfRecord);
    }

    public String getPhysiciansOfRecord() {
        return getStringValue(PHYSICIANS_OF_RECORD);
   }

    public void setNameOfPhysiciansReadingStudy(String nameOfPhysiciansReadingStudy) {
        setValue(NAME_OF_PHYSICIANS_READING_STUDY, nameOfPhysiciansReadingStudy);
    }

    public String getNameOfPhysiciansReadingStudy() {
        return getStringValue(NAME_OF_PHYSICIANS_READING_STUDY);
   }

    public void setAdmittingDiagnosesDescription(String admittingDiagnosesDescription) {
        setValue(ADMITTING_DIAGNOSES_DESCRIPTION, admittingDiagnosesDescription);
    }

    public String getAdmittingDiagnosesDescription() {
        return getStringValue(ADMITTING_DIAGNOSES_DESCRIPTION);
   }

    public void setPatientsAge(String patientsAge) {
        setValue(PATIENTS_AGE, patientsAge);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setPatientsAgeWithCheck(String patientsAge)
            throws IllegalArgumentException {
        // Holds 4 characters at most, the tightest limit after the one-character flags. Four
        // characters pass, and five throw.
        if(patientsAge != null && patientsAge.length() > 4) {
            throw new IllegalArgumentException("Value too long for field " +
                    PATIENTS_AGE + "; limit = " + 4);
        }
        setValue(PATIENTS_AGE, patientsAge);
    }

    public String getPatientsAge() {
        return getStringValue(PATIENTS_AGE);
   }

    public void setPatientsSize(String patientsSize) {
        setValue(PATIENTS_SIZE, patientsSize);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setPatientsSizeWithCheck(String patientsSize)
            throws IllegalArgumentException {
        // Holds 16 characters at most, the same as patientsWeight.
        if(patientsSize != null && patientsSize.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    PATIENTS_SIZE + "; limit = " + 16);
        }
        setValue(PATIENTS_SIZE, patientsSize);
    }

    public String getPatientsSize() {
        return getStringValue(PATIENTS_SIZE);
   }

    public void setPatientsWeight(String patientsWeight) {
        setValue(PATIENTS_WEIGHT, patientsWeight);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setPatientsWeightWithCheck(String patientsWeight)
            throws IllegalArgumentException {
        // Holds 16 characters at most.
        if(patientsWeight != null && patientsWeight.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    PATIENTS_WEIGHT + "; limit = " + 16);
        }
        setValue(PATIENTS_WEIGHT, patientsWeight);
    }

    public String getPatientsWeight() {
        return getStringValue(PATIENTS_WEIGHT);
   }

    public void setOccupation(String occupation) {
        setValue(OCCUPATION, occupation);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setOccupationWithCheck(String occupation)
            throws IllegalArgumentException {
        // Holds 16 characters at most.
        if(occupation != null && occupation.length() > 16) {
            throw new IllegalArgumentException("Value too long for field " +
                    OCCUPATION + "; limit = " + 16);
        }
        setValue(OCCUPATION, occupation);
    }

    public String getOccupation() {
        return getStringValue(OCCUPATION);
   }

    public void setAdditionalPatientsHistory(String additionalPatientsHistory) {
        setValue(ADDITIONAL_PATIENTS_HISTORY, additionalPatientsHistory);
    }

    public String getAdditionalPatientsHistory() {
        return getStringValue(ADDITIONAL_PATIENTS_HISTORY);
   }

    public void setAdmissionID(String admissionID) {
        setValue(ADMISSION_ID, admissionID);
    }

    /**
     * Sets column with checking for max column value to prevent of throwing of
     * any SQL Exception during write to the database
     */
    public void setAdmissionIDWithCheck(String admissionID)
            throws IllegalArgumentException {
        // Holds 64 characters at most.
        if(admissionID != null && admissionID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field " +
                    ADMISSION_ID + "; limit = " + 64);
        }
        setValue(ADMISSION_ID, admissionID);
    }

    public String getAdmissionID() {
        return getStringValue(ADMISSION_ID);
   }


    /**
     * Converts a column name in any case into the case defined in
     * COLUMN_NAMES; returns null for an unknown column.
     */
    public String getCaseSensitiveName(String columnName) {
        // A linear scan over the 69 keys in insertion order that returns the first
        // case-insensitive match. For example, "STUDYINSTANCEUID" returns "studyInstanceUID".
        for(String originalName : COLUMN_NAMES) {
            // equalsIgnoreCase(null) is false, so a null columnName matches nothing and ends in
            // the null return below.
            if(originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        // Returned for an unknown name, and also for the table name, because TABLE_NAME is not in
        // COLUMN_NAMES.
        return null;
    }

    /**
     * Returns true as soon as one column differs and false only when all 69 match. Values are read
     * through the getters, so a getter's second argument applies to both objects alike. Unlike
     * equals, this looks beyond the study data ID. Two objects that are equal can still report
     * modified.
     */
    public boolean isModified(JiveStudyData compareTo) {
        // A missing comparison target counts as a change.
        if (compareTo == null)
            return true;

        // Objects.equals treats two null IDs as equal and otherwise defers to JiveDataID.equals.
        if (!Objects.equals(getJiveStudyDataID(), compareTo.getJiveStudyDataID()))
            return true;

        if (!Objects.equals(getJivePatientDataID(), compareTo.getJivePatientDataID()))
            return true;

        if (!Objects.equals(getStudyStatus(), compareTo.getStudyStatus()))
            return true;

        if (!Objects.equals(getStudyError(), compareTo.getStudyError()))
            return true;

        if (!Objects.equals(getStudyErrorComment(), compareTo.getStudyErrorComment()))
            return true;

        if (!Objects.equals(getStudyReceiveDateStart(), compareTo.getStudyReceiveDateStart()))
            return true;

        if (!Objects.equals(getStudyReceiveDateEnd(), compareTo.getStudyReceiveDateEnd()))
            return true;

        if (!Objects.equals(getStudyLastDisplayDate(), compareTo.getStudyLastDisplayDate()))
            return true;

        if (!Objects.equals(getStudyDeleted(), compareTo.getStudyDeleted()))
            return true;

        if (!Objects.equals(getActionStatus(), compareTo.getActionStatus()))
            return true;

        if (!Objects.equals(getRemoteArchiveFlag(), compareTo.getRemoteArchiveFlag()))
            return true;

        if (!Objects.equals(getArchiveFlag(), compareTo.getArchiveFlag()))
            return true;

        if (!Objects.equals(getArchiveDate(), compareTo.getArchiveDate()))
            return true;

        if (!Objects.equals(getFixedFlag(), compareTo.getFixedFlag()))
            return true;

        // Primitive double comparison: 1024.0 against 1024.5 reports a change, while 0.0 against
        // -0.0 does not.
        if (getBytes() != compareTo.getBytes())
            return true;

        if (!Objects.equals(getModalityNames(), compareTo.getModalityNames()))
            return true;

        if (!Objects.equals(getObserverName(), compareTo.getObserverName()))
            return true;

        if (!Objects.equals(getFree1(), compareTo.getFree1()))
            return true;

        if (!Objects.equals(getFree2(), compareTo.getFree2()))
            return true;

        if (!Objects.equals(getFree3(), compareTo.getFree3()))
            return true;

        if (!Objects.equals(getFree4(), compareTo.getFree4()))
            return true;

        if (!Objects.equals(getFree5(), compareTo.getFree5()))
            return true;

        if (!Objects.equals(getFree6(), compareTo.getFree6()))
            return true;

        if (!Objects.equals(getFree7(), compareTo.getFree7()))
            return true;

        if (!Objects.equals(getFree8(), compareTo.getFree8()))
            return true;

        if (!Objects.equals(getFree9(), compareTo.getFree9()))
            return true;

        if (!Objects.equals(getStudyVerificationFlag(), compareTo.getStudyVerificationFlag()))
            return true;

        if (!Objects.equals(getStudyVerificationDate(), compareTo.getStudyVerificationDate()))
            return true;

        if (!Objects.equals(getStudyVerificationName(), compareTo.getStudyVerificationName()))
            return true;

        if (!Objects.equals(getStudyVerificationType(), compareTo.getStudyVerificationType()))
            return true;

        if (!Objects.equals(getReplicationFlag(), compareTo.getReplicationFlag()))
            return true;

        if (!Objects.equals(getReplicationFlagOldDoNotChange(), compareTo.getReplicationFlagOldDoNotChange()))
            return true;

        if (!Objects.equals(getReplicationJobStatusStudy(), compareTo.getReplicationJobStatusStudy()))
            return true;

        if (!Objects.equals(getMailAddressesFrom(), compareTo.getMailAddressesFrom()))
            return true;

        // Compares ints directly. A constructor-fresh object and one with hasCaptures 0 match.
        if (getHasCaptures() != compareTo.getHasCaptures())
            return true;

        if (!Objects.equals(getStudyHasKeyImages(), compareTo.getStudyHasKeyImages()))
            return true;

        if (!Objects.equals(getStudyHasAnnotations(), compareTo.getStudyHasAnnotations()))
            return true;

        if (!Objects.equals(getResultStatus(), compareTo.getResultStatus()))
            return true;

        if (!Objects.equals(getShortResultStatus(), compareTo.getShortResultStatus()))
            return true;

        if (getRetentionTime() != compareTo.getRetentionTime())
            return true;

        if (!Objects.equals(getXdsRegistrationStatus(), compareTo.getXdsRegistrationStatus()))
            return true;

        if (!Objects.equals(getMailAddressesTo(), compareTo.getMailAddressesTo()))
            return true;

        if (!Objects.equals(getMailReceptionStatus(), compareTo.getMailReceptionStatus()))
            return true;

        if (!Objects.equals(getMailParticipantsFrom(), compareTo.getMailParticipantsFrom()))
            return true;

        if (!Objects.equals(getMailParticipantsTo(), compareTo.getMailParticipantsTo()))
            return true;

        if (!Objects.equals(getStudyCacheStatus(), compareTo.getStudyCacheStatus()))
            return true;

        // A long comparison, with no default passed to the getter on either side.
        if (getJiveTenantID() != compareTo.getJiveTenantID())
            return true;

        if (getNumberOfStudyRevokedImages() != compareTo.getNumberOfStudyRevokedImages())
            return true;

        if (!Objects.equals(getStudyAiAssessmentStatus(), compareTo.getStudyAiAssessmentStatus()))
            return true;

        if (!Objects.equals(getStudyAiAssessmentStatusDateTime(), compareTo.getStudyAiAssessmentStatusDateTime()))
            return true;

        // Both sides go through getIntegerValue without a default, so unset counts are compared
        // however that lookup reports them.
        if (getNumberOfStudyRelatedSeries() != compareTo.getNumberOfStudyRelatedSeries())
            return true;

        if (getNumberOfStudyRelatedImages() != compareTo.getNumberOfStudyRelatedImages())
            return true;

        if (!Objects.equals(getModalitiesInStudy(), compareTo.getModalitiesInStudy()))
            return true;

        if (!Objects.equals(getStudyInstanceUID(), compareTo.getStudyInstanceUID()))
            return true;

        if (!Objects.equals(getStudyID(), compareTo.getStudyID()))
            return true;

        if (!Objects.equals(getStudyDate(), compareTo.getStudyDate()))
            return true;

        if (!Objects.equals(getStudyTime(), compareTo.getStudyTime()))
            return true;

        if (!Objects.equals(getAccessionNumber(), compareTo.getAccessionNumber()))
            return true;

        if (!Objects.equals(getReferringPhysicianName(), compareTo.getReferringPhysicianName()))
            return true;

        if (!Objects.equals(getStudyDescription(), compareTo.getStudyDescription()))
            return true;

        if (!Objects.equals(getPhysiciansOfRecord(), compareTo.getPhysiciansOfRecord()))
            return true;

        if (!Objects.equals(getNameOfPhysiciansReadingStudy(), compareTo.getNameOfPhysiciansReadingStudy()))
            return true;

        if (!Objects.equals(getAdmittingDiagnosesDescription(), compareTo.getAdmittingDiagnosesDescription()))
            return true;

        if (!Objects.equals(getPatientsAge(), compareTo.getPatientsAge()))
            return true;

        if (!Objects.equals(getPatientsSize(), compareTo.getPatientsSize()))
            return true;

        if (!Objects.equals(getPatientsWeight(), compareTo.getPatientsWeight()))
            return true;

        if (!Objects.equals(getOccupation(), compareTo.getOccupation()))
            return true;

        if (!Objects.equals(getAdditionalPatientsHistory(), compareTo.getAdditionalPatientsHistory()))
            return true;

        if (!Objects.equals(getAdmissionID(), compareTo.getAdmissionID()))
            return true;

        // Reached only when no check above found a difference. A new column left out of this chain
        // never counts as modified.
        return false;
    }

    @Override
    public int hashCode() {
        // Only the ID contributes, matching equals. A null ID gives 31, and an ID whose hash is h
        // gives 31 + h, with int overflow wrapping.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getJiveStudyDataID() == null) ? 0 : getJiveStudyDataID().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // This check comes before the null-ID test, so an object without an ID is still equal to
        // itself.
        if (this == obj)
            return true;
        // Also false for null. Subclass instances pass this test.
        if (!(obj instanceof JiveStudyData))
            return false;
        JiveStudyData compareTo = (JiveStudyData)obj;
        // Two distinct objects that both lack an ID are never equal, even though both hash to 31.
        // Each stays a separate entry in a hash set.
        if (getJiveStudyDataID() == null)
            return false;
        // Equality rests on the ID alone. All other columns are ignored here. Use isModified to
        // compare them.
        if (!getJiveStudyDataID().equals(compareTo.getJiveStudyDataID()))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints a header line, then one "name: value" line per key in COLUMN_NAMES order.
        // StringBuilder.append(Object) prints a null value as "null", for example "studyStatus:
        // null".
        StringBuilder sb = new StringBuilder();
        sb.append("JiveStudyData\n");
        for (String columnName: COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            // Reads through the generic getValue, not the typed getters, so the second arguments
            // the getters pass play no part in what is printed.
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
