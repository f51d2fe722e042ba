/*
 * Gathers the shared constants for report management: connection defaults, property-change event
 * names, schema and reading-task identifiers, dialog close codes, conference roles, logger names
 * and a long run of system property keys. Most members are compile-time String or int constants,
 * which the compiler copies into every class that uses them, so a changed value only reaches
 * dependent classes once they are recompiled. The prior-case tab color is the exception, because
 * it is computed from a system property when the interface is initialized.
 */
package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;

/**
 * Extends ReportWorkflowConstants, so any class implementing this interface sees both sets of
 * constants unqualified; interface fields are implicitly public, static and final whatever
 * modifiers are written.
 */
public interface ReportManagerConstants extends ReportWorkflowConstants {

    /**
     * Default called AE title, port and host, kept together as one connection target; the host
     * points at the local machine.
     */
    public final static String CALLED_AE_TITLE = "MAMMO_RESULT_SCU";
    public final static int CALLED_PORT = 1111;
    public final static String CALLED_HOST = "localhost";

    /**
     * Names of property-change events; listeners must compare against these exact strings.
     */
    public final static String POPERTY_FINDINGS_CHANGED = "POPERTY_FINDINGS_CHANGED";
    public final static String POPERTY_FINDING_REMOVED = "POPERTY_FINDING_REMOVED";

    /* All available schemas */
    public final static String SCHEMA_CLOCK = "SCHEMA_CLOCK";
    /**
     * Schema identifiers are plain strings; they are distinct values, so equals comparisons can
     * tell them apart.
     */
    public final static String SCHEMA_MLO = "SCHEMA_MLO";
    public final static String SCHEMA_CC = "SCHEMA_CC";
    public final static String SCHEMA_SIMPLE = "SCHEMA_SIMPLE";

    /**
     * Logger names for the service side and the client side; the client name is also the prefix of
     * the conference logger names below.
     */
    public final static String SERVER_LOGGER_ID = "ReportWorkflowSCPService";
    public static final String CLIENT_LOGGER_ID = "jx.mammo.screening";
    public final static String SERVER_STUDY_AUTOROUTING = "MRM_OKK_StudyAutoRouting";
    /**
     * Holds a single line feed character and nothing else.
     */
    public final static String CR = "\n";

    /**
     * Close codes are distinct integers from 0 to 4, so they can serve as switch labels; a new
     * code must not reuse one of these values.
     */
    public static final int CLOSE_CANCEL = 0;
    public static final int CLOSE_SUBMIT = 1;
    public static final int CLOSE_SAVE = 2;
    public static final int CLOSE_HOLD = 3;
    public static final int CLOSE_ASK = 4;

    /**
     * Section number that a view starts on when no other section is given.
     */
    public final static int DEFAULT_VIEWING_SECTION = 1;

    /* appearance of prior case display */
    public static final String PRIOR_CASE_DISPLAY_STANDARD = "PRIOR_CASE_DISPLAY_STANDARD";
    /**
     * Two display modes for prior cases, identified by string value.
     */
    public static final String PRIOR_CASE_DISPLAY_COMPACT = "PRIOR_CASE_DISPLAY_COMPACT";

    /* Color used for marking prior cases: */
    public final static Color PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR = Palette.SELECTION_BACKGROUND;
    /**
     * System property key read by the color constant on the next line.
     */
    public final static String PROP_ASSESSMENT_CASE_TAB_COLOR = "jx.mammo.report.assessmentCaseTabColor";
    /**
     * Color.getColor decodes the property as an integer via Integer.getInteger and falls back to
     * the palette default when the property is unset or not a number. For example,
     * -Djx.mammo.report.assessmentCaseTabColor=0xFF0000 yields pure red. The lookup runs once at
     * interface initialization, so setting the property afterwards has no effect.
     */
    public final static Color PRIOR_CASE_TAB_ASSESSMENT_COLOR = Color.getColor(PROP_ASSESSMENT_CASE_TAB_COLOR, PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR);

    /**
     * From here on, the PROP_ and JX_MAMMO_REPORT_ constants are only property keys; their
     * defaults and parsing live in the code that reads them.
     */
    public final static String PROP_USERNAME_IS_EDITABLE = "jx.mammo.report.userIsEditable";

    /**
     * Force laterality of measurements to be empty when performing sector determination
     */
    public final static String PROP_FORCE_EMPTY_LATERALITY = "test.mammo.report.forceEmptyLaterality";
    /**
     * Key prefixed "test." rather than "jx.", like the one above it.
     */
    public final static String PROP_DISABLE_SECTOR_DETERMINATION = "test.mammo.report.disableSectorDetermination";

    /**
     * Always use the simple host name to communicate with the NFS DICOM archive.
     */
    public final static String PROP_IGNORE_LOCAL_SERVER = "jx.mammo.report.ignoreLocalCS";

    /**
     * If set to false, the signature will directly be removed and changes to signed doctor's name will become undo-able.
     */
    @Deprecated
    public final static String PROP_SHOW_CONFIRM_BEFORE_SAVE = "jx.mammo.report.showConfirmBeforeSave";

    /**
     * It's possible to ask the user with an "ask again next time"-button
     */
    @Deprecated
    public final static String PROP_SHOW_CONFIRM_WITH_ASK_AGAIN = "jx.mammo.report.showConfirmWithAskAgain";
    /**
     * Each of the keys that follow is a distinct property name.
     */
    public final static String PROP_OPEN_REPORT_ON_STARTUP = "jx.mammo.reportManager.openOnStartup";
    public final static String PROP_SHOW_DELETE_BUTTON = "jx.mammo.report.showDeleteButton";
    public final static String PROP_SAVE_AND_SUBMIT = "jx.mammo.report.saveAndSubmit";
    public final static String PROP_HIDE_ASSIGN_BUTTONS = "jx.mammo.report.hideAssignButtons";
    public final static String PROP_SHOW_EXTERNAL_RESULTS = "jx.mammo.report.showExternalResults";
    public final static String PROP_ENABLE_CAD_MARKERS = "jx.mammo.report.enableCADMarkers";
    public final static String PROP_ADVANCED_MAMMASOFT_QUALITY = "jx.mammo.report.advancedMammaSoftImageQuality";
    public final static String PROP_NO_AUTOMATIC_PRIOR_IMAGES = "jx.mammo.report.noAutomaticPriorImageDetection";
    public final static String PROP_DEFAULT_PRIOR_IMAGE_USAGE = "jx.mammo.report.defaultPriorImageUsage";
    public final static String PROP_HIGHLIGHT_RESULT_PANELS = "jx.mammo.report.highlightResultPanels";
    public final static String PROP_USE_FOCUS_LISTENER = "jx.mammo.report.useFocusListener";
    public final static String PROP_STUDYDATE_IS_MANDATORY = "jx.mammo.report.studyDateIsMandatory";
    public final static String PROP_CHECK_PRIOR_IMAGES_LOAD = "jx.mammo.report.checkPriorImagesLoad";
    public final static String PROP_DISPLAY_PRIOR_CASES_COMPACT = "jx.mammo.report.displayPriorCasesCompact";
    public final static String PROP_DONT_DISPLAY_PRIORCASE_ANNOTATIONS = "jx.mammo.report.dontDisplayPriorCaseAnnotations";
    public final static String PROP_SHOW_CANCELED_STATUS = "jx.mammo.report.showCanceledStatus";
    public final static String PROP_USE_STUDY_DATE = "jx.mammo.report.useStudyDateInsteadRequestDate";
    public final static String PROP_ENABLE_UPDATE_ANAMNESIS = "jx.mammo.report.enableUpdateAnamnesis";
    public final static String PROP_ENABLE_REQUEST_STATUS_CHECK = "jx.mammo.report.enableCheckRequestState";
    public final static String PROP_ENABLE_SMALL_FONT_SIZE = "jx.mammo.report.enableSmallFontSize";
    public final static String PROP_REMOVE_IDENTICAL_IMPORTED_RESULTS = "jx.mammo.report.removeIdenticalImportedResults";
    public final static String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_BOLD_FONT = "jx.mammo.report.anamnesisHighlightBoldFont";
    public final static String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_COLOR = "jx.mammo.report.anamnesisHighlightColor";
    public final static String PROP_DISABLE_RECEIVE_HANGING = "jx.mammo.report.disableReceiveHanging";
    /**
     * Keys for the conference participant and leader timer intervals; this interface defines no
     * unit or default for either.
     */
    public final static String PROP_CONFERENCE_PARTICIPANT_TIMER_INTERVALL = "jx.mammo.report.conferenceParticipantTimerIntervall";
    public final static String PROP_CONFERENCE_LEADER_TIMER_INTERVALL = "jx.mammo.report.conferenceLeaderTimerIntervall";
    public final static String PROP_REMOTE_CONFERENCE_PORT = "jx.mammo.report.remoteConferencePort";
    /**
     * Keys for command-count limits in conference mode.
     */
    public final static String PROP_TOO_MANY_COMMANDS = "jx.mammo.report.amountTooManyCommands";
    public final static String PROP_TOO_MANY_ZOOM_AND_PAN_COMMANDS = "jx.mammo.report.amountTooManyZoomAndPanCommands";
    public final static String PROP_CONFERENCE_CS_SERVICE_AVAILABLE = "jx.mammo.report.conferenceModeAvailable";
    public final static String PROP_SHOW_REASSIGN_BUTTON = "jx.mammo.report.showReassignButton";

    /**
     * Keys for the color and thickness of the focus border.
     */
    public final static String JX_MAMMO_REPORT_FOCUS_BORDER_COLOR = "jx.mammo.report.focusBorderColor";
    public final static String JX_MAMMO_REPORT_FOCUS_BORDER_THICKNESS = "jx.mammo.report.focusBorderThickness";

    /**
     * Identifiers for the four reading tasks, compared as strings.
     */
    public static final String READING_TASK_INTERPRETATION = "READING_TASK_INTERPRETATION";
    public static final String READING_TASK_SUPERVISION = "READING_TASK_SUPERVISION";
    public static final String READING_TASK_CONSENSUS = "READING_TASK_CONSENSUS";
    public static final String READING_TASK_VERIFICATION = "READING_TASK_VERIFICATION";

    /*
     * Conference Mode
     */

    // ROLES
    public static final String ATTENDEE_ROLE_UNKNOWN = "ATTENDEE_ROLE_UNKNOWN";
    /**
     * Conference attendee roles, with ATTENDEE_ROLE_UNKNOWN as the role that is not one of these
     * four.
     */
    public static final String ATTENDEE_ROLE_FIRST_READER = "ATTENDEE_ROLE_FIRST_READER";
    public static final String ATTENDEE_ROLE_SECOND_READER = "ATTENDEE_ROLE_SECOND_READER";
    public static final String ATTENDEE_ROLE_SUPERVISION_READER = "ATTENDEE_ROLE_SUPERVISION_READER";
    public static final String ATTENDEE_ROLE_CONFERENCE_LEADER = "ATTENDEE_ROLE_CONFERENCE_LEADER";

    // MESSAGES
    public static final Character CONFERENCE_MESSAGE_FINDING_SEPARATOR = Character.forDigit(28, 10);

    // INFO FORWARDING
    public static final String CONFERENCE_FINDINGS_TABLE_ALL_DESELECTED = "CONFERENCE_FINDINGS_TABLE_ALL_DESELECTED";
    /**
     * Keys for forwarding information between conference participants.
     */
    public static final String CONFERENCE_LEADER_USER_ID = "CONFERENCE_LEADER_USER_ID";
    public static final String CONFERENCE_MESSAGE_NAVIGATION_DIRECTION = "CONFERENCE_MESSAGE_NAVIGATION_DIRECTION";
    public static final String CONFERENCE_MESSAGE_DICOM_INFO_SOP_INSTANCE_UID = "CONFERENCE_MESSAGE_DICOM_INOF_SOP_INSTANCE_UID";

    // LOGGING
    public static final String CONFERENCE_LOGGERNAME = "jx.mammo.screening.conference";
    /**
     * Child loggers under the client logger name, so the level of each can be set apart from the
     * parent.
     */
    public static final String CONFERENCE_USER_TIMER_TASK_LOGGERNAME = "jx.mammo.screening.conferenceUserTimerTasks";
    public static final String CONFERENCE_HIGH_FREQUENCY_EVENTS_LOGGERNAME = "jx.mammo.screening.conferenceHighFrequencyEvents";

}
