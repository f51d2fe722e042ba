package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.tools.awt.VisusUIConstants;

import java.awt.Color;

/**
 * This interface serves as a constants definition collector for all MammoReportManager relevant constants 
 * that are not part of another interface
 * 
 */
public interface ReportManagerConstants extends ReportWorkflowConstants {
    /**
     * Title of the result receiver destination of the WorkFlow Manager.
     */
    public static final String CALLED_AE_TITLE = "MAMMO_RESULT_SCU";
    /**
     * Goes with CALLED_AE_TITLE and CALLED_HOST, and every class using these constants shares this
     * fixed port.
     */
    public static final int CALLED_PORT = 1111;
    public static final String CALLED_HOST = "localhost";
    
    //
    // propery change events
    //
    public static final String POPERTY_FINDINGS_CHANGED = "POPERTY_FINDINGS_CHANGED";
    /**
     * The POPERTY spelling is part of both the names and the values, so changing a value changes
     * the event name that listeners receive.
     */
    public static final String POPERTY_FINDING_REMOVED = "POPERTY_FINDING_REMOVED";
    
    //
    // Recommendation Schemas
    //
    /**
     * Recommendation by means of clock position.
     */
    public static final String SCHEMA_CLOCK = "SCHEMA_CLOCK";
    /**
     * Recommendation by means of MLO based quadrants.  
     */
    public static final String SCHEMA_MLO = "SCHEMA_MLO";
    /**
     * Recommendation by means of CC based quadrants.  
     */
    public static final String SCHEMA_CC = "SCHEMA_CC";
    /**
     * Simple Recommendation Schema without any position info.  
     */
    public static final String SCHEMA_SIMPLE = "SCHEMA_SIMPLE";
    
    /**
     * user identifier for logging of this component on the server
     */
    public static final String SERVER_LOGGER_ID = "ReportWorkflowSCPService";
    
    /**
     * Base logger name; the conference logger names further down extend it with a dot-separated
     * suffix.
     */
    public static final String CLIENT_LOGGER_ID = "jx.mammo.screening";
    
    public static final String SERVER_STUDY_AUTOROUTING = "MRM_OKK_StudyAutoRouting";
    
    /**
     * Line Separator String.
     */
    public static final String CR = "\n";
    
    //
    // Closing strategy for result dialog
    //
    /** indicates cancleled closing action */
    public static final int CLOSE_CANCEL = 0;
    /** indicates submit after closing */
    public static final int CLOSE_SUBMIT = 1;
    /** indicates save after closing */
    public static final int CLOSE_SAVE = 2;
    /** indicates holding action after closing */
    public static final int CLOSE_HOLD = 3;
    /** indicates a closing action that requires the user to to choose one of the previous actions  */
    public static final int CLOSE_ASK = 4;
    
    /**
     * default viewing section is CC 
     */
    public int DEFAULT_VIEWING_SECTION = 1;
    
    //
    // Keys to save prior cases display settings
    //
    public static final String PRIOR_CASE_DISPLAY_STANDARD = "PRIOR_CASE_DISPLAY_STANDARD";
    public static final String PRIOR_CASE_DISPLAY_COMPACT = "PRIOR_CASE_DISPLAY_COMPACT";
    
    /**
     * Fallback used when the property below is unset or cannot be decoded as a number.
     */
    public static final Color PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR = VisusUIConstants.VISUS_ORANGE;
    public static final String PROP_ASSESSMENT_CASE_TAB_COLOR = "jx.mammo.report.assessmentCaseTabColor";	
	/**
	 * Evaluated once, when the interface is initialised, so later changes to the property are not
	 * seen. Color.getColor decodes the value with Integer.decode, which accepts 0xFF8800 or
	 * #FF8800 (RGB 255, 136, 0) and reads a leading 0 as octal.
	 */
	public static final Color PRIOR_CASE_TAB_ASSESSMENT_COLOR =
			Color.getColor(PROP_ASSESSMENT_CASE_TAB_COLOR, PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR);

	/**
	 * The keys in this group are system-property names under the jx.mammo. prefix, except the two
	 * test. keys below.
	 */
	public static final String PROP_USERNAME_IS_EDITABLE							= "jx.mammo.report.userIsEditable";					// Key Property to editable Username in report dialogue
    /**
     * This key and the next use the test. prefix instead of jx.mammo.report.
     */
    public static final String PROP_FORCE_EMPTY_LATERALITY 							= "test.mammo.report.forceEmptyLaterality";			// Key Property for testing mammo report 
	public static final String PROP_DISABLE_SECTOR_DETERMINATION					= "test.mammo.report.disableSectorDetermination";	// Key Property to disable sector determination
	public static final String PROP_IGNORE_LOCAL_SERVER 							= "jx.mammo.report.ignoreLocalCS"; 					// Key Property to disable local archive data
    /**
     * Deprecated keys stay declared so that references to them still compile.
     */
    @Deprecated
	public static final String PROP_SHOW_CONFIRM_BEFORE_SAVE 						= "jx.mammo.report.showConfirmBeforeSave"; 			// Key Property to enable (old version) confirmation dialog before saving or submitting
    @Deprecated
	public static final String PROP_SHOW_CONFIRM_WITH_ASK_AGAIN					= "jx.mammo.report.showConfirmWithAskAgain"; 		// Key Property to enable (new version) confirmation dialog with ask again check box before saving or submitting 
	public static final String PROP_OPEN_REPORT_ON_STARTUP							= "jx.mammo.reportManager.openOnStartup";		    // Key Property to enable automatic open report behaviour on startup
    @Deprecated
	public static final String PROP_SHOW_DELETE_BUTTON								= "jx.mammo.report.showDeleteButton";				// Key Property to show delete buttons (abort request)
	public static final String PROP_SAVE_AND_SUBMIT									= "jx.mammo.report.saveAndSubmit";					// Key Property to enable auto closing (after save) mode
	public static final String PROP_HIDE_ASSIGN_BUTTONS							= "jx.mammo.report.hideAssignButtons";				// Key Property to hide assign buttons in worklists
	public static final String PROP_SHOW_EXTERNAL_RESULTS 							= "jx.mammo.report.showExternalResults"; 			// Key Property to enable display of external non OKK results 
	public static final String PROP_ENABLE_CAD_MARKERS 								= "jx.mammo.report.enableCADMarkers"; 				// Key Property to enable CAD marker display 
	public static final String PROP_ADVANCED_MAMMASOFT_QUALITY						= "jx.mammo.report.advancedMammaSoftImageQuality";	// Key Property to enable mammasoft image quality UI
	public static final String PROP_NO_AUTOMATIC_PRIOR_IMAGES						= "jx.mammo.report.noAutomaticPriorImageDetection";	// Key Property to disable automatic prior image detection 
	public static final String PROP_DEFAULT_PRIOR_IMAGE_USAGE						= "jx.mammo.report.defaultPriorImageUsage";			// Key Property to set default prior image usage 
	public static final String PROP_HIGHLIGHT_RESULT_PANELS							= "jx.mammo.report.highlightResultPanels";			// Key Property to enable highlight GUI feedback of overall assessment selections
	public static final String PROP_USE_FOCUS_LISTENER								= "jx.mammo.report.useFocusListener";				// Key Property to directly listen for caret changes in the report assessment text area 
	public static final String PROP_STUDYDATE_IS_MANDATORY							= "jx.mammo.report.studyDateIsMandatory";			// Key Property to make study date mandatory for (new) submission of reports 
	public static final String PROP_CHECK_PRIOR_IMAGES_LOAD							= "jx.mammo.report.checkPriorImagesLoad";			// Key to enable loading of prior images to check for available images
	public static final String PROP_DISPLAY_PRIOR_CASES_COMPACT						= "jx.mammo.report.displayPriorCasesCompact";		// Key to enable compact display of prior cases
	public static final String PROP_DONT_DISPLAY_PRIORCASE_ANNOTATIONS				= "jx.mammo.report.dontDisplayPriorCaseAnnotations";// Key to disable annotations of prior cases
	public static final String PROP_SHOW_CANCELED_STATUS							= "jx.mammo.report.showCanceledStatus";
	public static final String PROP_USE_STUDY_DATE									= "jx.mammo.report.useStudyDateInsteadRequestDate"; // Key to use the instanceDate of studyDate when creating the MappingData
	public static final String PROP_ENABLE_UPDATE_ANAMNESIS							= "jx.mammo.report.enableUpdateAnamnesis";
	public static final String PROP_ENABLE_REQUEST_STATUS_CHECK 					= "jx.mammo.report.enableCheckRequestState";
	public static final String PROP_ENABLE_SMALL_FONT_SIZE							= "jx.mammo.report.enableSmallFontSize";
	public static final String PROP_REMOVE_IDENTICAL_IMPORTED_RESULTS				= "jx.mammo.report.removeIdenticalImportedResults";
	
	/**
	 * These two keys lack the PROP_ prefix of their neighbours but belong to the same
	 * jx.mammo.report namespace, as do the focus-border keys below.
	 */
	public static final String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_BOLD_FONT 		= "jx.mammo.report.anamnesisHighlightBoldFont";
	public static final String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_COLOR 			= "jx.mammo.report.anamnesisHighlightColor";

	public static final String PROP_DISABLE_RECEIVE_HANGING						= "jx.mammo.report.disableReceiveHanging";
	/**
	 * The Intervall spelling is part of both timer keys, so a property set under the English
	 * spelling will not match.
	 */
	public static final String PROP_CONFERENCE_PARTICIPANT_TIMER_INTERVALL			= "jx.mammo.report.conferenceParticipantTimerIntervall";
	public static final String PROP_CONFERENCE_LEADER_TIMER_INTERVALL				= "jx.mammo.report.conferenceLeaderTimerIntervall";
	public static final String PROP_REMOTE_CONFERENCE_PORT 							= "jx.mammo.report.remoteConferencePort";
	public static final String PROP_TOO_MANY_COMMANDS								= "jx.mammo.report.amountTooManyCommands";
	public static final String PROP_TOO_MANY_ZOOM_AND_PAN_COMMANDS					= "jx.mammo.report.amountTooManyZoomAndPanCommands";
	public static final String PROP_CONFERENCE_CS_SERVICE_AVAILABLE					= "jx.mammo.report.conferenceModeAvailable";
	public static final String PROP_SHOW_REASSIGN_BUTTON							= "jx.mammo.report.showReassignButton";
	
	
	
	public static final String JX_MAMMO_REPORT_FOCUS_BORDER_COLOR 					= "jx.mammo.report.focusBorderColor";
	public static final String JX_MAMMO_REPORT_FOCUS_BORDER_THICKNESS 				= "jx.mammo.report.focusBorderThickness";
	
	
	
	/*
	 * Conference Mode
	 */
	/**
	 * Constant for flag of staged findingsTable while conference mode is running
	 */
	public static final String 	CONFERENCE_FINDINGS_TABLE_ALL_DESELECTED 		= "CONFERENCE_FINDINGS_TABLE_ALL_DESELECTED";
	
	/**
	 * Constant for flag of an conferenceLeader while conference mode is running
	 */
	public static final String	CONFERENCE_LEADER_USER_ID						= "CONFERENCE_LEADER_USER_ID";
	
	/**
	 * Constants for ConferenceUtilityMessages
	 */
	public static final String READING_TASK_INTERPRETATION		= "READING_TASK_INTERPRETATION";
	/**
	 * Reading-task and attendee-role values each equal their constant names, so a received string
	 * can be checked against them with equals.
	 */
	public static final String READING_TASK_SUPERVISION			= "READING_TASK_SUPERVISION";
	public static final String READING_TASK_CONSENSUS			= "READING_TASK_CONSENSUS";
	public static final String READING_TASK_VERIFICATION		= "READING_TASK_VERIFICATION";
	
	public static final String ATTENDEE_ROLE_UNKNOWN				= "ATTENDEE_ROLE_UNKNOWN";
	public static final String ATTENDEE_ROLE_FIRST_READER			= "ATTENDEE_ROLE_FIRST_READER";
	public static final String ATTENDEE_ROLE_SECOND_READER			= "ATTENDEE_ROLE_SECOND_READER";
	public static final String ATTENDEE_ROLE_SUPERVISION_READER		= "ATTENDEE_ROLE_SUPERVISION_READER";
	public static final String ATTENDEE_ROLE_CONFERENCE_LEADER		= "ATTENDEE_ROLE_CONFERENCE_LEADER";
	
	/**
	 * Constant for separation of findings in the conference message
	 */
	public static final Character CONFERENCE_MESSAGE_FINDING_SEPARATOR 		=  Character.forDigit( (char)28 ,10);
	
	/**
	 * Key for the NavigationDirection String Within the ConferenceModeMessage 
	 */
	public static final String CONFERENCE_MESSAGE_NAVIGATION_DIRECTION 		= "CONFERENCE_MESSAGE_NAVIGATION_DIRECTION";
	
	/**
	 * Key for the sopInstanceUID String Within the ConferenceModeMessage 
	 */
	public static final String CONFERENCE_MESSAGE_DICOM_INFO_SOP_INSTANCE_UID = "CONFERENCE_MESSAGE_DICOM_INOF_SOP_INSTANCE_UID";

	/**
	 * These names extend CLIENT_LOGGER_ID, so in dot-hierarchical logging they inherit its
	 * settings unless configured separately.
	 */
	public static final String CONFERENCE_LOGGERNAME 						= "jx.mammo.screening.conference";
	public static final String CONFERENCE_USER_TIMER_TASK_LOGGERNAME 		= "jx.mammo.screening.conferenceUserTimerTasks";
	public static final String CONFERENCE_HIGH_FREQUENCY_EVENTS_LOGGERNAME 	= "jx.mammo.screening.conferenceHighFrequencyEvents";
}
