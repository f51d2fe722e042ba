/*
 * Gathers the fixed values the report manager shares: the default called endpoint, property-change
 * event names, schema keys, logger IDs, close-action codes, prior-case display modes, property
 * keys, and reading-task and attendee-role identifiers. The interface has no methods or state, so
 * there is no call order to follow; users implement it or refer to its fields by qualified name.
 * All fields except the two Color fields are compile-time constants. The compiler copies those
 * values into every class that uses them, so a changed value takes effect only after those classes
 * are recompiled. Extending ReportWorkflowConstants makes the workflow values reachable through
 * this one name too.
 */
package com.fenvonor.jiveX.general.data.reporting;

import com.fenvonor.tools.awt.Palette;

import java.awt.Color;

/**
 * Inherits every field of ReportWorkflowConstants. PROP_SHOW_EXTERNAL_RESULTS is declared in both,
 * and the field here hides the inherited one. ReportManagerConstants.PROP_SHOW_EXTERNAL_RESULTS
 * therefore yields "jx.mammo.report.showExternalResults", while
 * ReportWorkflowConstants.PROP_SHOW_EXTERNAL_RESULTS yields "ShowExternalResults".
 */
public interface ReportManagerConstants extends ReportWorkflowConstants {

	    /**
	     * The value is exactly 16 characters long, the DICOM upper limit for an AE title, so it
	     * has no room to grow.
	     */
	    public static final String CALLED_AE_TITLE = "MAMMO_RESULT_SCU";

		public static final int  CALLED_PORT = 1111;
		
     	/**
     	 * Together with CALLED_AE_TITLE and CALLED_PORT, this completes the default called
     	 * endpoint; "localhost" resolves to the local machine.
     	 */
     	public static final String CALLED_HOST = "localhost";
     	
 		/**
 		 * Each event name's value equals its constant name, spelling included. Listeners that
 		 * compare property names must use these exact strings.
 		 */
 		public static final String POPERTY_FINDINGS_CHANGED = "POPERTY_FINDINGS_CHANGED";
 		
 		public static final String POPERTY_FINDING_REMOVED = "POPERTY_FINDING_REMOVED";

 	    public static final String SCHEMA_CLOCK = "SCHEMA_CLOCK";
 	    
 	    public static final String SCHEMA_MLO = "SCHEMA_MLO";
	    
 	    public static final String SCHEMA_CC = "SCHEMA_CC";

 	    public static final String SCHEMA_SIMPLE = "SCHEMA_SIMPLE";
 	    
 		public static final	String SERVER_LOGGER_ID = "ReportWorkflowSCPService";
 	    
 		public static final String CLIENT_LOGGER_ID = "jx.mammo.screening";
 	    
 	    /**
 	     * Always a single LF character, whatever line separator the running platform uses.
 	     */
 	    public static final String CR = "\n";
 	    
 	    /**
 	     * The close codes 0 to 4 are distinct, so a switch over them can tell every outcome apart.
 	     * CLOSE_CANCEL is 0, which is also the value an int field holds before it is assigned.
 	     */
 	    public static final int CLOSE_CANCEL = 0;
 	    
 	    public static final int CLOSE_SUBMIT = 1;
 	    
 	    public static final int CLOSE_SAVE = 2;
 	    
 	    public static final int CLOSE_HOLD = 3;
 	    
 	    public static final int CLOSE_ASK = 4;
 	    
 	    public static final int DEFAULT_VIEWING_SECTION = 1;
 	    
 	    public static final String PRIOR_CASE_DISPLAY_STANDARD = "PRIOR_CASE_DISPLAY_STANDARD";
 	     
 	    public static final String PRIOR_CASE_DISPLAY_COMPACT = "PRIOR_CASE_DISPLAY_COMPACT";
 	     
 	    /**
 	     * Palette is read when this interface is initialised. That first happens when a field that
 	     * is not a compile-time constant is used, such as this one or the colour below.
 	     */
 	    public static final Color PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR = Palette.SELECTION_BACKGROUND;

 	    public static final String PROP_ASSESSMENT_CASE_TAB_COLOR = "jx.mammo.report.assessmentCaseTabColor";
 	    
		/**
		 * Evaluated once, at interface initialisation, so later changes to the system property are
		 * not seen. Color.getColor decodes the property with Integer.decode. For example,
		 * "#FF8000" gives red 255, green 128, blue 0, always fully opaque. If the property is
		 * missing or not decodable (for instance "orange"), the Palette default is used.
		 */
		public static final Color PRIOR_CASE_TAB_ASSESSMENT_COLOR =
			Color.getColor(PROP_ASSESSMENT_CASE_TAB_COLOR, PRIOR_CASE_TAB_ASSESSMENT_DEFAULT_COLOR);

 	    public static final String PROP_USERNAME_IS_EDITABLE = "jx.mammo.report.userIsEditable";
 	    
 	    /**
 	     * These two keys carry a "test." prefix instead of "jx.mammo.", so they form a separate
 	     * key family.
 	     */
 	    public static final String PROP_FORCE_EMPTY_LATERALITY = "test.mammo.report.forceEmptyLaterality";
 	    
 	    public static final String PROP_DISABLE_SECTOR_DETERMINATION = "test.mammo.report.disableSectorDetermination";
 	    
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
	    
	    public static final String PROP_SHOW_CANCELED_STATUS = "jx.mammo.report.showCanceledStatus";
	    
	    public static final String PROP_ENABLE_UPDATE_ANAMNESIS = "jx.mammo.report.enableUpdateAnamnesis";
	    
	    public static final String PROP_ENABLE_REQUEST_STATUS_CHECK = "jx.mammo.report.enableCheckRequestState";
	    
	    public static final String PROP_ENABLE_SMALL_FONT_SIZE = "jx.mammo.report.enableSmallFontSize";

	    public static final String PROP_REMOVE_IDENTICAL_IMPORTED_RESULTS= "jx.mammo.report.removeIdenticalImportedResults";
	    
	    /**
	     * These two keys are named with a JX_MAMMO_REPORT_ prefix instead of PROP_, but their
	     * values belong to the same "jx.mammo.report." key family.
	     */
	    public static final String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_BOLD_FONT = "jx.mammo.report.anamnesisHighlightBoldFont";

	    public static final String JX_MAMMO_REPORT_ANAMNESIS_HIGHLIGHT_COLOR = "jx.mammo.report.anamnesisHighlightColor";
	    
	    public static final String PROP_ENABLE_CONFERENCE_MODE = "jx.mammo.report.enableConferenceMode";
	    
	    public static final String PROP_DISABLE_RECEIVE_HANGING = "jx.mammo.report.disableReceiveHanging";
	    
	    public static final String PROP_CONFERENCE_PARTICIPANT_TIMER_INTERVALL = "jx.mammo.report.conferenceParticipantTimerIntervall";

	    public static final String PROP_CONFERENCE_LEADER_TIMER_INTERVALL = "jx.mammo.report.conferenceLeaderTimerIntervall";
	    
	    public static final String PROP_REMOTE_CONFERENCE_PORT = "jx.mammo.report.remoteConferencePort";
	    
	    public static final String PROP_TOO_MANY_COMMANDS = "jx.mammo.report.amountTooManyCommands";
	    
	    public static final String PROP_CONFERENCE_MODE_AVAILABLE = "jx.mammo.report.conferenceModeAvailable";
	    
	    public static final String PROP_SHOW_REASSIGN_BUTTON = "jx.mammo.report.showReassignButton";
	    
	    public static final String JX_MAMMO_REPORT_FOCUS_BORDER_COLOR = "jx.mammo.report.focusBorderColor";
	    
	    public static final String JX_MAMMO_REPORT_FOCUS_BORDER_THICKNESS = "jx.mammo.report.focusBorderThickness";
	    
	    /**
	     * The reading-task identifiers are plain strings equal to their field names, so they must
	     * be compared with equals rather than by reference.
	     */
	    public static final String READING_TASK_INTERPRETATION = "READING_TASK_INTERPRETATION";

	    public static final String READING_TASK_SUPERVISION = "READING_TASK_SUPERVISION";
	    
	    public static final String READING_TASK_CONSENSUS = "READING_TASK_CONSENSUS";
	    
	    public static final String READING_TASK_VERIFICATION = "READING_TASK_VERIFICATION";
	    
	    /**
	     * ATTENDEE_ROLE_UNKNOWN gives a role value that is never null and stays distinct from each
	     * named reader and leader role.
	     */
	    public static final String ATTENDEE_ROLE_UNKNOWN = "ATTENDEE_ROLE_UNKNOWN";

 	    public static final String ATTENDEE_ROLE_FIRST_READER = "ATTENDEE_ROLE_FIRST_READER";
	    
 	    public static final String ATTENDEE_ROLE_SECOND_READER = "ATTENDEE_ROLE_SECOND_READER";
	    
 	    public static final String ATTENDEE_ROLE_SUPERVISION_READER = "ATTENDEE_ROLE_SUPERVISION_READER";
	    
 	    public static final String ATTENDEE_ROLE_CONFERENCE_LEADER = "ATTENDEE_ROLE_CONFERENCE_LEADER";
	    
}
