/*
 * Defines the element and attribute names and a shared date format for the reporting data model's
 * XML. As an interface holding only constants, its fields are implicitly public, static and final,
 * and a class implementing it can use them unqualified. The String values are compile-time
 * constants, so classes that use them hold their own copy of each value and must be recompiled
 * after a value here changes. sdf is a runtime object and is not copied this way.
 */
package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

/**
 * XML-Konstanten des Reporting-Datenmodells.
 */
public interface ReportWorkflowXMLConstants {

    /**
     * One SyncSimpleDateFormat instance, created by the factory when the interface is initialized,
     * is shared by every user; its pattern gives a four-digit year, a two-digit month and a
     * two-digit day joined by hyphens, with no time of day.
     */
    public static final SyncSimpleDateFormat sdf = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");

    /**
     * XML names are case-sensitive, and these element names mix capitalized and lowercase forms,
     * so each must be used exactly as spelled here.
     */
    public static final String ELEM_BREAST_IMAGING_REPORT = "BreastImagingReport";
    public static final String ELEM_PRIOR_READING_CASES = "PriorReadingCases";
    public static final String ELEM_READING_CASE = "ReadingCase";
    public static final String ELEM_PATIENT = "patient";
    public static final String ELEM_USER = "User";
    public static final String ELEM_VERIFICATION_USER = "VerificationUser";
    public static final String ELEM_IMAGE_QUALITIES = "imageQualities";
    public static final String ELEM_QUALITY = "quality";
    public static final String ELEM_PARENCHYM_VALUES = "parenchymValues";
    public static final String ELEM_PARENCHYM = "parenchym";
    public static final String ELEM_FINDINGS = "findings";
    public static final String ELEM_FINDING = "finding";
    public static final String ELEM_MISC = "misc";
    public static final String ELEM_OPTION = "option";
    public static final String ELEM_REPORT = "report";
    public static final String ELEM_ANNOTATION = "annotation";
    public static final String ELEM_CONSENSUS = "consensus";
    public static final String ELEM_ATTENDEE = "attendee";
    /**
     * Same text as ATTR_COMMENT, so one name serves as both an element and an attribute.
     */
    public static final String ELEM_COMMENT = "comment";
    public static final String ELEM_ERROR = "error";
    public static final String ELEM_STUDY = "study";
    public static final String ELEM_SERIES_SOP_MAP = "seriesSopMap";
    public static final String ELEM_RESULT = "ResultData";
    public static final String ELEM_REQUEST = "RequestData";
    public static final String ELEM_USER_DATA = "UserData";

    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_SIDE = "side";
    public static final String ATTR_USER_ID = "userId";
    public static final String ATTR_REPORT_CASE_NUMBER = "reportCaseNumber";
    public static final String ATTR_APPLICATION = "application";
    public static final String ATTR_SYSTEM_ID = "systemId";
    public static final String ATTR_INSTANCE_UID = "instanceUID";
    public static final String ATTR_ACCESSION_NR = "accessionNr";
    public static final String ATTR_STUDY_INSTANCE_UID = "studyInstanceUID";
    public static final String ATTR_NUMBER = "number";
    public static final String ATTR_COMMENT = "comment";

    public static final String ATTR_RPT_ON_QUALITY = "repeatOnQuality";
    public static final String ATTR_RPT_ON_MISSING = "repeatOnMissing";

    public static final String ATTR_FIRST_NAME = "firstName";
    public static final String ATTR_LAST_NAME = "lastName";
    public static final String ATTR_BIRTHDAY = "birthday";
    public static final String ATTR_SEX = "sex";
    public static final String ATTR_ID = "id";

    /**
     * Starts with a capital letter, unlike every other attribute value in this interface.
     */
    public static final String ATTR_OVERALL_ASSESSMENT = "OverallAssessment";
    public static final String ATTR_SECTOR = "sector";
    public static final String ATTR_IS_LEFT = "isLeft";
    public static final String ATTR_SUSPECT_GRADE = "suspectGrade";
    public static final String ATTR_LESION_KIND = "lesionKind";
    public static final String ATTR_SIZE = "size";
    /**
     * Spelled differently from the value of ATTR_ANNOT_MAMILLA_DIST (isMamillaDistance); each must
     * be used exactly as written.
     */
    public static final String ATTR_MAMILA_DISTANCE = "mamilaDistance";

    public static final String ATTR_SCHEMA = "schema";
    public static final String ATTR_RECOMMENDATION = "recommendation";
    public static final String ATTR_LATERALITY = "laterality";
    /**
     * Same value as ATTR_ANNOT_VP, so both constants name one attribute.
     */
    public static final String ATTR_VIEW_POSITION = "viewPosition";
    public static final String ATTR_IS_MANUALLY_CHANGED = "isManuallyChanged";

    public static final String ATTR_REQUEST_DATE = "requestDate";
    public static final String ATTR_PRIORITY = "priority";
    public static final String ATTR_MODEL = "model";
    public static final String ATTR_STATUS = "status";
    public static final String ATTR_READING_DATE = "readingDate";
    /**
     * The XML names here differ from the constant names: ATTR_VERSION's value is resultVersion and
     * ATTR_CONTEXT's value is task.
     */
    public static final String ATTR_VERSION = "resultVersion";
    public static final String ATTR_CONTEXT = "task";
    public static final String ATTR_EXTERNAL_TASK = "externalTask";

    public static final String ATTR_LAST_CHANGE_DATE = "lastChangeDate";
    public static final String ATTR_STUDY_DATE = "studyDate";
    public static final String ATTR_VERIFICATION_DATE = "verificationDate";

    public static final String ATTR_IS_MANDATORY = "isMandatory";

    public static final String ATTR_USER_ROLE = "userRole";
    public static final String ATTR_IS_ABSENT = "isAbsent";
    public static final String ATTR_ABSENT_REASON = "absentReason";


    /**
     * Several annotation values differ from their constant names, e.g. ATTR_ANNOT_IMAGE_UID is
     * sopInstanceUID and ATTR_ANNOT_SIZE is measuredValue.
     */
    public static final String ATTR_ANNOT_IMAGE_UID = "sopInstanceUID";
    public static final String ATTR_ANNOT_SERIES_UID = "seriesUID";
    public static final String ATTR_ANNOT_SOPCLASS_UID = "sopClassUID";
    public static final String ATTR_ANNOT_TYPE = "annotationType";
    public static final String ATTR_ANNOT_FILLED = "annotationFilled";
    public static final String ATTR_ANNOT_UNITS = "annotationUnits";
    public static final String ATTR_ANNOT_LAYER = "annotationLayer";
    public static final String ATTR_ANNOT_LOCKED = "annotationLocked";
    public static final String ATTR_ANNOT_VP = "viewPosition";
    public static final String ATTR_ANNOT_SIZE = "measuredValue";
    public static final String ATTR_DISTANCE_LAYER = "distanceLayer";
    public static final String ATTR_ANNOT_MAMILLA_DIST = "isMamillaDistance";
    /**
     * ELEM_POINT and ELEM_TEXT_OFFSET are element names placed among the annotation attributes.
     */
    public static final String ELEM_POINT = "Point";
    public static final String ELEM_TEXT_OFFSET = "TextOffset";
    public static final String ATTR_TEXT_PREFIX = "textPrefix";

    /**
     * None of these option values matches an ELEM_ or ATTR_ value above.
     */
    public static final String OPT_INVITE_ON_CLINICAL_FINDINGS = "inviteOnClinicalFindings";
    public static final String OPT_PRIOR_IMAGES_USED = "priorImagesUsed";
    public static final String OPT_PRIOR_IMAGES_USED_COMMENT = "priorImagesUsedComment";
    public static final String OPT_PRIOR_IMAGES_AVAILABLE = "priorImagesAvailable";
    public static final String OPT_PRIOR_IMAGES_ORDERED = "priorImagesOrdered";
}
