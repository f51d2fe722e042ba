/*
 * Interface of shared constants for the mammography report code, adding to those inherited from
 * ReportWorkflowConstants. It holds endpoint defaults, String identifiers for laterality, schemas,
 * models, reading tasks and attendee roles, int codes for close actions and finding sizes, and
 * "jx.mammo..." property keys. All fields are implicitly public static final, so any class
 * implementing or naming this interface reads the same values. Only one value is computed rather
 * than literal: the assessment tab colour, which reads a system property once when the interface
 * is initialized.
 */
package com.fenvonor.jiveX.features.a;

import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;

import java.awt.Color;

/**
 * Implementers get these constants and those of ReportWorkflowConstants by simple name; a field
 * declared here with the same name as an inherited one would hide it.
 */
public interface ReportManagerConstants extends ReportWorkflowConstants{
                         
	/**
	 * Called-side endpoint defaults: AE title, TCP port 1111 (inside 0–65535) and host localhost;
	 * they are compile-time constants, so changing them needs a recompile of every class that uses
	 * them.
	 */
	public static final String CALLED_AE_TITLE = "MAMMO_RESULT_SCU";
	public static final int CALLED_PORT        = 1111;
	public static final String CALLED_HOST = "localhost";

	/**
	 * Laterality identifiers are compared as Strings, so callers should use equals rather than
	 * relying on reference identity.
	 */
	public static final String LATERALITY_RIGHT  = "LATERALITY_RIGHT";
        public static final String LATERALITY_LEFT  = "LATERALITY_LEFT";
        public static final String LATERALITY_BOTH = "LATERALITY_BOTH";

	public static final String POPERTY_FINDINGS_CHANGED = "POPERTY_FINDINGS_CHANGED";
	public static final String POPERTY_FINDING_REMOVED = "POPERTY_FINDING_REMOVED";

        public static final String SCHEMA_CLOCK = "SCHEMA_CLOCK";
        public static final String SCHEMA_MLO = "SCHEMA_MLO";
        public static final String SCHEMA_CC = "SCHEMA_CC";
        public static final String SCHEMA_SIMPLE = "SCHEMA_SIMPLE";
        
        /**
         * The registry name and the server logger id share the same String, so changing one
         * without the other splits them apart.
         */
        public static final String RMI_REGISTRY_NAME = "MammoReportSCPService";
        public static final String SERVER_LOGGER_ID = "MammoReportSCPService";
        public static final String CLIENT_LOGGER_ID = "jx.mammo.screening";
        
        /**
         * Line separator fixed to "\n" regardless of platform.
         */
        public final static String CR = "\n";
        
        /**
         * Close action codes 0 to 4 are distinct ints; a new code must not reuse a value or two
         * actions would become indistinguishable.
         */
        public static final int CLOSE_CANCEL = 0;
        public static final int CLOSE_SUBMIT = 1;
        public static final int CLOSE_SAVE = 2;
        public static final int CLOSE_HOLD = 3;
        public static final int CLOSE_ASK = 4;

        public static final int DEFAULT_VIEWING_SECTION = 0;

        /**
         * Identifiers for the two prior-case display modes.
         */
        public static final String PRIOR_CASE_DISPLAY_STANDARD = "PRIOR_CASE_DISPLAY_STANDARD";
        public static final String PRIOR_CASE_DISPLAY_COMPACT = "PRIOR_CASE_DISPLAY_COMPACT";
        public static final Color PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR = Color.ORANGE;
        public static final String PROP_ASSESSMENT_CASE_TAB_COLOR = "jx.mammo.report.assessmentCaseTabColor";
        /**
         * Color.getColor reads the system property named by PROP_ASSESSMENT_CASE_TAB_COLOR and
         * decodes it as an integer RGB value, for example "0xFF0000" gives red; if the property is
         * unset or not a valid integer it falls back to Color.ORANGE. The property is read only
         * once, at interface initialization, so it must be set before any code first touches this
         * interface.
         */
        public static final Color PRIOR_CASE_TAB_ASSESSMENT_COLOR = Color.getColor(PROP_ASSESSMENT_CASE_TAB_COLOR, PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR);

        /**
         * Finding size codes: NONE to MAX rise from 0 to 3, and CC and MLO take 4 and 5, so an
         * ordering by size holds only across the first four values.
         */
        public static final int FINDING_SIZE_NONE = 0;
        public static final int FINDING_SIZE_MIN = 1;
        public static final int FINDING_SIZE_AVERAGE = 2;
        public static final int FINDING_SIZE_MAX = 3;
        public static final int FINDING_SIZE_CC = 4;
        public static final int FINDING_SIZE_MLO = 5;

        // Properties
        public static final String PROP_USERNAME_IS_EDITABLE = "jx.mammo.report.userIsEditable";
        /**
         * Property key names; the value stored under each key is looked up by other code with
         * these strings.
         */
        public static final String PROP_SHOW_CONFIRM_BEFORE_SAVE = "jx.mammo.report.showConfirmBeforeSave";
        public static final String PROP_SHOW_CONFIRM_WITH_ASK_AGAIN = "jx.mammo.report.showConfirmWithAskAgain";
        public static final String PROP_OPEN_REPORT_ON_STARTUP = "jx.mammo.reportManager.openOnStartup";
        
        public static final String PROP_SHOW_DELETE_BUTTON = "jx.mammo.report.showDeleteButton";
        
        public static final String PROP_SAVE_AND_SUBMIT = "jx.mammo.report.saveAndSubmit";
        public static final String PROP_HIDE_ASSIGN_BUTTONS = "jx.mammo.report.hideAssignButtons";

        public static final String PROP_SHOW_EXTERNAL_RESULTS = "jx.mammo.report.showExternalResults";
        public static final String PROP_ENABLE_CAD_MARKERS = "jx.mammo.report.enableCADMarkers";

        public static final String PROP_ADVANCED_MAMMASOFT_QUALITY = "jx.mammo.report.advancedMammaSoftImageQuality";

        public static final String PROP_NO_AUTOMATIC_PRIOR_IMAGES = "jx.mammo.report.noAutomaticPriorImageDetection";
        public static final String PROP_DEFAULT_PRIOR_IMAGE_USAGE = "jx.mammo.report.defaultPriorImageUsage";

        public static final String PROP_HIGHLIGHT_RESULT_PANELS = "jx.mammo.report.highlightResultPanels";

        public static final String PROP_USE_FOCUS_LISTENER = "jx.mammo.report.useFocusListener";
        
        public static final String PROP_STUDYDATE_IS_MANDATORY = "jx.mammo.report.studyDateIsMandatory";

        public static final String PROP_CHECK_PRIOR_IMAGES_LOAD = "jx.mammo.report.checkPriorImagesLoad";
        
        public static final String PROP_DISPLAY_PRIOR_CASES_COMPACT = "jx.mammo.report.displayPriorCasesCompact";

        public static final String PROP_DONT_DISPLAY_PRIORCASE_ANNOTATIONS = "jx.mammo.report.dontDisplayPriorCaseAnnotations";

        public static final String PROP_ENABLE_UPDATE_ANAMNESIS = "jx.mammo.report.enableUpdateAnamnesis";
        
        public static final String PROP_ENABLE_REQUEST_STATUS_CHECK = "jx.mammo.report.enableCheckRequestState";

        public static final String PROP_ENABLE_SMALL_FONT_SIZE = "jx.mammo.report.enableSmallFontSize";

        public static final String PROP_REMOVE_IDENTICAL_IMPORTED_RESULTS = "jx.mammo.report.removeIdenticalImportedResults";

        public static final String PROP_ENABLE_CONFERENCE_MODE = "jx.mammo.report.enableConferenceMode";
        
        public static final String PROP_DISABLE_RECEIVE_HANGING = "jx.mammo.report.disableReceiveHanging";
        
        /**
         * The two timer interval keys are separate, so participant and leader intervals can be set
         * independently.
         */
        public static final String PROP_CONFERENCE_PARTICIPANT_TIMER_INTERVALL = "jx.mammo.report.conferenceParticipantTimerIntervall";
        public static final String PROP_CONFERENCE_LEADER_TIMER_INTERVALL = "jx.mammo.report.conferenceLeaderTimerIntervall";

        public static final String PROP_REMOTE_CONFERENCE_PORT = "jx.mammo.report.remoteConferencePort";

        public static final String PROP_TOO_MANY_COMMANDS = "jx.mammo.report.amountTooManyCommands";

        public static final String SR_BREAST_IMAGING_43 = "SR_BREAST_IMAGING_43";

        /**
         * The constant name and its String value differ, so comparisons must use the value as
         * written.
         */
        public static final String MODEL_MAMMASOFT_103 = "MODEL_MAMMASOFT_13";
        public static final String MODEL_MAMMASOFT_201 = "MODEL_MAMMASOFT_201";
        public static final String MODEL_MAMMASOFT_210 = "MODEL_MAMMASOFT_210";
        public static final String MODEL_MASC_20 = "MODEL_MASC_20";
        public static final String MODEL_VISUS_43 = "MODEL_VISUS_43";
        public static final String MODEL_VISUS_431 = "MODEL_VISUS_431";
        
        /**
         * Reading task identifiers, compared by String value.
         */
        public static final String READING_TASK_INTERPRETATION = "READING_TASK_INTERPRETATION";
        public static final String READING_TASK_SUPERVISION = "READING_TASK_SUPERVISION";
        public static final String READING_TASK_CONSENSUS = "READING_TASK_CONSENSUS";
        public static final String READING_TASK_VERIFICATION = "READING_TASK_VERIFICATION";

        /**
         * Attendee role identifiers; ATTENDEE_ROLE_UNKNOWN is there for a role that fits none of
         * the others.
         */
        public static final String ATTENDEE_ROLE_UNKNOWN = "ATTENDEE_ROLE_UNKNOWN";
        public static final String ATTENDEE_ROLE_FIRST_READER = "ATTENDEE_ROLE_FIRST_READER";
        public static final String ATTENDEE_ROLE_SECOND_READER = "ATTENDEE_ROLE_SECOND_READER";
        public static final String ATTENDEE_ROLE_SUPERVISION_READER = "ATTENDEE_ROLE_SUPERVISION_READER";
        public static final String ATTENDEE_ROLE_CONFERENCE_LEADER = "ATTENDEE_ROLE_CONFERENCE_LEADER";

}
