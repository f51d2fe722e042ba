package com.fenvonor.jiveX.features.mscreening;

import com.fenvonor.jiveX.general.data.reporting.ReportWorkflowConstants;

import java.awt.Color;

/**
 * ReportManagerConstants.java
 *
 * Constants definitions for a mammography Report Application
 */
public interface ReportManagerConstants extends ReportWorkflowConstants
{

	// Result sender connection
	public static final String CALLED_AE_TITLE = "MAMMO_RESULT_SCU";
	/**
	 * Host, port and called AE title together form one connection target. As compile-time
	 * constants they are inlined into every class that uses them, so those classes must be
	 * recompiled after a change.
	 */
	public static final int CALLED_PORT = 1111;
	public static final String CALLED_HOST = "localhost";

	// Laterality
	public static final String LATERALITY_RIGHT = "LATERALITY_RIGHT";
	/**
	 * Each laterality value equals its constant name. Code comparing these strings depends on the
	 * value, so renaming the constant is harmless but changing the value is not.
	 */
	public static final String LATERALITY_LEFT  = "LATERALITY_LEFT";
	public static final String LATERALITY_BOTH  = "LATERALITY_BOTH";

	// property change events
	public static final String POPERTY_FINDINGS_CHANGED = "POPERTY_FINDINGS_CHANGED";
	/**
	 * Listeners match on this exact string value, so it must stay the same on the firing and the
	 * listening side.
	 */
	public static final String POPERTY_FINDING_REMOVED  = "POPERTY_FINDING_REMOVED";

	/**
	 * Strings for the templates
	 */
	public static final String SCHEMA_CLOCK = "SCHEMA_CLOCK";
	public static final String SCHEMA_MLO = "SCHEMA_MLO";
	public static final String SCHEMA_CC = "SCHEMA_CC";
	public static final String SCHEMA_SIMPLE = "SCHEMA_SIMPLE";

	/** RMI specific constants */
	public static final String RMI_REGISTRY_NAME		= "MammoReportSCPService";
	/**
	 * Shares the registry name's value, so renaming the RMI service also renames the server
	 * logger.
	 */
	public static final String SERVER_LOGGER_ID			= RMI_REGISTRY_NAME;

	/** Application specific constants */
	public static final String CLIENT_LOGGER_ID 		= "jx.mammo.screening";
	/**
	 * Always a bare line feed, not the platform line separator.
	 */
	public static final String CR						= "\n";

	/** Close operation for confirm dialog */
	public static final int CLOSE_CANCEL			= 0;
	/**
	 * The close choices are told apart only by these int values, so each must stay unique. Cancel
	 * is 0.
	 */
	public static final int CLOSE_SUBMIT			= 1;
	public static final int CLOSE_SAVE				= 2;
	public static final int CLOSE_HOLD				= 3;
	public static final int CLOSE_ASK				= 4;

	// Default section for modality viewing
	public static final int DEFAULT_VIEWING_SECTION = 1;

	// Constants to indicate prior case display method
	public static final String PRIOR_CASE_DISPLAY_STANDARD = "PRIOR_CASE_DISPLAY_STANDARD";
	public static final String PRIOR_CASE_DISPLAY_COMPACT  = "PRIOR_CASE_DISPLAY_COMPACT";

	/** Assessment indicated PriorCaseTab Color */
	public static final Color PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR = Color.ORANGE;
	public static final String PROP_ASSESSMENT_CASE_TAB_COLOR = "jx.mammo.report.assessmentCaseTabColor";
	/**
	 * Read once, when the interface is initialized. Color.getColor looks up the system property
	 * through Integer.getInteger, so -Djx.mammo.report.assessmentCaseTabColor=0xFF0000 gives red.
	 * A missing or non-numeric value falls back to orange, and setting the property later has no
	 * effect. Color is not a compile-time constant, so unlike the strings and ints here this value
	 * is not inlined into using classes.
	 */
	public static final Color PRIOR_CASE_TAB_ASSESSMENT_COLOR = Color.getColor( PROP_ASSESSMENT_CASE_TAB_COLOR, PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR);

	// Sizes of the findings
	public static final int FINDING_SIZE_NONE		= 0;
	/**
	 * Size codes run from 0 to 5 with NONE as 0. CC and MLO are numbered after MAX, so a range
	 * check up to FINDING_SIZE_MAX covers only NONE through MAX.
	 */
	public static final int FINDING_SIZE_MIN 		= 1;
	public static final int FINDING_SIZE_AVERAGE 	= 2;
	public static final int FINDING_SIZE_MAX 		= 3;
	public static final int FINDING_SIZE_CC			= 4;
	public static final int FINDING_SIZE_MLO		= 5;

	/** Properties for editable user name and test settings */
	public static final String PROP_USERNAME_IS_EDITABLE   = "jx.mammo.report.userIsEditable";
	/**
	 * These two keys use the test. prefix rather than jx., and they are looked up under exactly
	 * that key.
	 */
	public static final String PROP_FORCE_EMPTY_LATERALITY = "test.mammo.report.forceEmptyLaterality";
	public static final String PROP_DISABLE_SECTOR_DETERMINATION = "test.mammo.report.disableSectorDetermination";

	/** Property to display a Confirm-Dialog when saving reports with status < submitted */
	public static final String PROP_SHOW_CONFIRM_BEFORE_SAVE = "jx.mammo.report.showConfirmBeforeSave";

	/** Property to show the confirm dialog with an "ask again" option */
	public static final String PROP_SHOW_CONFIRM_WITH_ASK_AGAIN	= "jx.mammo.report.showConfirmWithAskAgain";

	/** Property to specify that the Reportmanager should be opened on jiveX startup */
	public static final String PROP_OPEN_REPORT_ON_STARTUP = "jx.mammo.reportManager.openOnStartup";

	/** Property to specify whether Delete Button on Reportmanager should be shown */
	public static final String PROP_SHOW_DELETE_BUTTON = "jx.mammo.report.showDeleteButton";

	/** Property to specify, that workflow 'Submission' shall be used */
	public static final String PROP_SAVE_AND_SUBMIT = "jx.mammo.report.saveAndSubmit";

	/** Property to hide all assign buttons or fields */
	public static final String PROP_HIDE_ASSIGN_BUTTONS = "jx.mammo.report.hideAssignButtons";

	/** Property to enable/disable display of imported results in prior case display */
	public static final String PROP_SHOW_EXTERNAL_RESULTS = "jx.mammo.report.showExternalResults";

	/** Property to enable/disable the CADResult to be shown in mammography grafix pane */
	public static final String PROP_ENABLE_CAD_MARKERS = "jx.mammo.report.enableCADMarkers";

	/** Property to enable/disable advanced Mammasoft image quality statement in report */
	public static final String PROP_ADVANCED_MAMMASOFT_QUALITY		 = "jx.mammo.report.advancedMammaSoftImageQuality";

	/** Property to enable/disable automatic prior images detection */
	public static final String PROP_NO_AUTOMATIC_PRIOR_IMAGES		 = "jx.mammo.report.noAutomaticPriorImageDetection";

	/** Property for the default prior image usage */
	public static final String PROP_DEFAULT_PRIOR_IMAGE_USAGE		 = "jx.mammo.report.defaultPriorImageUsage";

	/** Property to enable/disable highlighting of result panels */
	public static final String PROP_HIGHLIGHT_RESULT_PANELS			 = "jx.mammo.report.highlightResultPanels";

	/** Property to enable/disable focus listener in Thumbnail pane */
	public static final String PROP_USE_FOCUS_LISTENER				 = "jx.mammo.report.useFocusListener";

	/** Property to enable/disable if Study Date must be entered in ExternalResults dialog */
	public static final String PROP_STUDYDATE_IS_MANDATORY			 = "jx.mammo.report.studyDateIsMandatory";

	/** Property to ensure images are loaded in onViewport pane after prior case was unhided */
	public static final String PROP_CHECK_PRIOR_IMAGES_LOAD			 = "jx.mammo.report.checkPriorImagesLoad";

	/** Property to enable / disable prior cases display compact */
	public static final String PROP_DISPLAY_PRIOR_CASES_COMPACT 	 = "jx.mammo.report.displayPriorCasesCompact";

	/** Property: don't show prior case annotations in report */
	public static final String PROP_DONT_DISPLAY_PRIORCASE_ANNOTATIONS = "jx.mammo.report.dontDisplayPriorCaseAnnotations";

	/** Property: show canceled status in material view list */
	public static final String PROP_SHOW_CANCELED_STATUS 			 = "jx.mammo.report.showCanceledStatus";

	/** Property: enable anamnesis update from worklist */
	public static final String PROP_ENABLE_UPDATE_ANAMNESIS			 = "jx.mammo.report.enableUpdateAnamnesis";

	/** Property: enable request state check */
	public static final String PROP_ENABLE_REQUEST_STATUS_CHECK      = "jx.mammo.report.enableCheckRequestState";

	/** Property: enable small fontsize in totalAssessment*/
	public static final String PROP_ENABLE_SMALL_FONT_SIZE           = "jx.mammo.report.enableSmallFontSize";

	/** Property: remove all identical imported prior results in the MammoReportPanel not the Viewer*/
	public static final String PROP_REMOVE_IDENTICAL_IMPORTED_RESULTS = "jx.mammo.report.removeIdenticalImportedResults";

	/** Property: highlight anamnesis with bold font */
	public static final String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_BOLD_FONT = "jx.mammo.report.anamnesisHighlightBoldFont";

	/** Property:  anamnesis highlight color */
	public static final String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_COLOR = "jx.mammo.report.anamnesisHighlightColor";


	/** Property:  enable conference mode */
	public static final String PROP_ENABLE_CONFERENCE_MODE = "jx.mammo.report.enableConferenceMode";

	/** Property:  disable receive hanging requests on remote SCP */
	public static final String PROP_DISABLE_RECEIVE_HANGING = "jx.mammo.report.disableReceiveHanging";

	/** Property:  Receive Hanging Requests intervall of a participant */
	public static final String PROP_CONFERENCE_PARTICIPANT_TIMER_INTERVALL = "jx.mammo.report.conferenceParticipantTimerIntervall";

	/** Property:  Receive Hanging Requests intervall of the Leader */
	public static final String PROP_CONFERENCE_LEADER_TIMER_INTERVALL = "jx.mammo.report.conferenceLeaderTimerIntervall";

	/** Property: remote conference port */
	public static final String PROP_REMOTE_CONFERENCE_PORT = "jx.mammo.report.remoteConferencePort";

	/** Property:  substantial amount of Report instances in Task list */
	public static final String PROP_TOO_MANY_COMMANDS = "jx.mammo.report.amountTooManyCommands";

	/** Property: Conference module flag */
	public static final String PROP_CONFERENCE_MODE_AVAILABLE = "jx.mammo.report.conferenceModeAvailable";

	/** Property: show reassign button */
	public static final String PROP_SHOW_REASSIGN_BUTTON = "jx.mammo.report.showReassignButton";

	/** Property: focus border color and thickness */
	public static final String JX_MAMMO_REPORT_FOCUS_BORDER_COLOR	= "jx.mammo.report.focusBorderColor";
	/**
	 * Color and thickness are read from two separate keys, so either can be set without the other.
	 */
	public static final String JX_MAMMO_REPORT_FOCUS_BORDER_THICKNESS = "jx.mammo.report.focusBorderThickness";

	public static final String SR_BREAST_IMAGING_43 = "SR_BREAST_IMAGING_43";

	// Mammasoft
	public static final String MODEL_MAMMASOFT_103 = "MODEL_MAMMASOFT_13";
	public static final String MODEL_MAMMASOFT_201 = "MODEL_MAMMASOFT_201";
	public static final String MODEL_MAMMASOFT_210 = "MODEL_MAMMASOFT_210";

	//MASC
	public static final String MODEL_MASC_20 = "MODEL_MASC_20";

	// internal report versions
	public static final String MODEL_VISUS_43	= "MODEL_VISUS_43";
	/**
	 * The version strings equal their names and must stay distinct from each other.
	 */
	public static final String MODEL_VISUS_431	= "MODEL_VISUS_431";

	/** Task strings */
	public static final String READING_TASK_INTERPRETATION 	= "READING_TASK_INTERPRETATION";
	/**
	 * Task values equal their names and must stay unique so that string comparison can tell the
	 * tasks apart.
	 */
	public static final String READING_TASK_SUPERVISION 	= "READING_TASK_SUPERVISION";
	public static final String READING_TASK_CONSENSUS 		= "READING_TASK_CONSENSUS";
	public static final String READING_TASK_VERIFICATION 	= "READING_TASK_VERIFICATION";

	/** Conference roles */
	public static final String ATTENDEE_ROLE_UNKNOWN				= "ATTENDEE_ROLE_UNKNOWN";
	/**
	 * Role strings equal their names and must stay distinct. UNKNOWN is a role value of its own,
	 * not a null.
	 */
	public static final String ATTENDEE_ROLE_FIRST_READER			= "ATTENDEE_ROLE_FIRST_READER";
	public static final String ATTENDEE_ROLE_SECOND_READER			= "ATTENDEE_ROLE_SECOND_READER";
	public static final String ATTENDEE_ROLE_SUPERVISION_READER		= "ATTENDEE_ROLE_SUPERVISION_READER";
	public static final String ATTENDEE_ROLE_CONFERENCE_LEADER		= "ATTENDEE_ROLE_CONFERENCE_LEADER";

}
