package com.fenvonor.jiveX.tools.reporting.protocol;

public interface ReportingMessages
{
	/**
	 * Get a PING as keep alive
	 *  
	 */
	public static final String PING_CMD = "PING";

	/**
	 * Separates conference type messages from the reporting platform protocol.
	 *  
	 */ 
	public static final String REPORTING_MODE_KEY = "rm.reporting.mode";

	/**
	 * Load patient data from a given collection (ADT Id)
	 */
	public static final String LOAD_CMD = "load";

	/**
	 * Load images for a given patient data (PatienTID)
	 */
	public static final String LOAD_IMAGES_CMD = "loadImages";

	/**
	 * Get a response to this query from you bundle  
	 */
	public static final String QUERY_CMD = "query";

	/**
	 * Change to a new HP
	 */
	public static final String CHANGE_HP_CMD = "changeHP";

	public static final String RESPONSE_CMD = "response";

	/**
	 * Send a data update
	 */
	public static final String DATA_CMD = "data";

	/**
	 * Quit the Jive Reporting application
	 */
	public static final String QUIT_CMD = "quit";

	/**
	 * Send a shared viewer update
	 *  
	 */ 
	public static final String UPDATE_CMD = "update";

	/**
	 * Apply the current jive snapshot to a given worklist item
	 */
	public static final String APPLY_CAPTURE_CMD = "applyCapture";

	/**
	 * Add a new annotation
	 */
	public static final String ADD_ANNOTATION_CMD = "addAnnotation";

	/**
	 * From hp: For a give set of images display the sectors which content is similar to the converge of the other sectors 
	 */
	public static final String SECTOR_SAMPLING_CMD = "sectorSampling";

	/**
	 * Send the worklist configuration to RM viewer
	 * sends the default config if used without parameters
	 */
	public static final String SEND_WORKLIST_CONFIG_CMD = "sendWorklistConfiguration";

	/**
	 * From consensus table jump to the next ConsensusFinding
	 */
	public static final String DISPLAY_NEXT_CONSENSUS_FINDING_CMD = "displayNextConsensusFinding";

	/**
	 * From consensus table toggle display of all consensus findings
	 */
	public static final String TOGGLE_CONSENSUS_FINDINGS_CMD = "toggleConsensusFindings";

	/**
	 * From consensus table toggle display of all annotations
	 */
	public static final String TOGGLE_ANNOTATIONS_CMD = "toggleAnnotations";

	/**
	 * 		RM viewer is no longer part of the conference 
	 * 		its not allowed to send any more data 
	 */
	public static final String MODE_LEFT_CONFERENCE_CMD = "modeLeftConference";

	public static final String TOO_MANY_COMMANDS_CMD = "tooManyCommands";

	public static final String ACCEPT_FINDING_CMD = "acceptFinding";

	public static final String ACCEPTED_FINDING_REMOVED_CMD = "acceptedFindingRemoved";

	public static final String ACCEPTED_FINDING_CHANGED_CMD = "acceptedFindingChanged";

	public static final String NEW_FINDING_CMD = "newFinding";

	public static final String NEW_NON_FINDING_CMD = "newNonFinding";
	
	public static final String FINDINGS_TABLE_SELECTION_CHANGED_CMD = "findingsTableSelectionChanged";
	
	/**
	 * The value starts with FINDINGS_TABLE_SELECTION_CHANGED_CMD's value, so matching must be
	 * exact, not by prefix.
	 */
	public static final String FINDINGS_TABLE_ARROW_SELECTION_CMD = "findingsTableSelectionChangedByArrowKey"; 
	
	/**
	 * Captures the active tool type
	 */
	public static final String INVERT_TOOL = "Invert";
	/**
	 * These tool-type values use mixed case; RESET_TOOL is upper case and equals RESET_COMMAND.
	 */
	public static final String WINDOW_TOOL = "Window";
	public static final String PAN_TOOL = "Pan";
	public static final String ZOOM_TOOL = "Zoom";
	public static final String FRAME_TOOL = "Frame";
	public static final String TOMO_SLAB_TOOL = "TomoSlab";
	public static final String RESET_TOOL = "RESET";
	public static final String ATTENDEES_TOOL = "Attendees";
	public static final String THUMBNAIL_TREE_TOOL = "ThumbnailTree";
	public static final String MOUSE_POSITION_TOOL = "MousePosition";
	public static final String IMAGE_NAVIGATION_TOOL = "ImageNavigation";
	/**
	 * These two are camelCase commands like ADD_ANNOTATION_CMD, not tool types, despite their
	 * place in this list.
	 */
	public static final String REMOVE_ANNOTATION_CMD = "removeAnnotation";
	public static final String CHANGE_ANNOTATION_CMD = "changeAnnotation";
	/**
	 * Navigate within the image-series
	 */
	public static final String MOUSE_WHEEL_SERIES_NAVIGATION_TOOL = "MouseWheelSeriesNavigation";

	/**
	 * These keys carry message metadata. MESSAGE_UID_KEY and MESSAGE_RESPONSE_UID_KEY are separate
	 * keys.
	 */
	public static final String REPORTING_DATA_KEY = "rm.reporting.data";
	public static final String REPORTING_SESSION_KEY = "rm.reporting.session";
	public static final String MESSAGE_UID_KEY = "rm.message.uid";
	public static final String MESSAGE_RESPONSE_UID_KEY = "rm.message.response.uid";
	public static final String UPDATE_TYPE_KEY = "rm.update.type";	
	public static final String ORIGIN_DATA_KEY = "rm.origin.data";

	/**
	 * The upper-case keys below mostly pair by name with a camelCase command above, e.g. LOAD_KEY
	 * with LOAD_CMD.
	 */
	public static final String WORKLIST_CONFIG_KEY = "WORKLIST_CONFIG";
	public static final String QUERY_KEY = "QUERY";
	public static final String LOAD_KEY = "LOAD";
	public static final String LOAD_IMAGES_KEY = "LOAD_IMAGES";
	
	/**
	 * The value "RESET" is the same as RESET_TOOL's, so the two cannot be told apart by value.
	 */
	public static final String RESET_COMMAND =  "RESET";
	
	public static final String HP_KEY = "HP";
	public static final String CAPTURE_KEY = "CAPTURE";
	public static final String SECTOR_SAMPLING_KEY = "SECTOR_SAMPLING";
	
	/**
	 * The value differs from the constant's name. Peers match on the value, so it must stay as
	 * written.
	 */
	public static final String DISPLAY_FINDING_KEY = "DISLAY_FINDING";
	public static final String TOGGLE_FINDINGS_KEY = "TOGGLE_FINDINGS";
	public static final String TOGGLE_ANNOTATIONS_KEY = "TOGGLE_ANNOTATIONS";

	public static final String FINDING_ACCEPTED_KEY = "FINDING_ACCEPTED";
	public static final String ACCEPTED_FINDING_REMOVED_KEY = "ACCEPTED_FINDING_REMOVED";
	public static final String ACCEPTED_FINDING_CHANGED_KEY = "ACCEPTED_FINDING_CHANGED";

	public static final String FINDINGS_TABLE_SELECTION_CHANGED_KEY = "FINDINGS_TABLE_SELECTION_CHANGED";
	/**
	 * The value starts with FINDINGS_TABLE_SELECTION_CHANGED_KEY's value; compare whole strings.
	 */
	public static final String FINDINGS_TABLE_ARROW_SELECTION_KEY = "FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY";


	public static final String ADD_ANNOTATION_KEY = "ADD_ANNOTATION";
	public static final String REMOVE_ANNOTATION_KEY = "REMOVE_ANNOTATION";
	public static final String CHANGE_ANNOTATION_KEY = "CHANGE_ANNOTATION";

	public static final String TOO_MANY_COMMANDS_KEY = "TOO_MANY_COMMANDS";
	public static final String LEFT_CONFERENCE_KEY = "LEFT_CONFERENCE";
	public static final String RESPONSE_KEY = "RESPONSE";

	public static final String UPDATE_KEY = "UPDATE";
	public static final String INVERT_KEY = "INVERT";
	public static final String WINDOW_KEY = "WINDOW";
	public static final String PAN_KEY = "PAN";
	public static final String ZOOM_KEY = "ZOOM";
	public static final String FRAME_KEY = "FRAME";
	/**
	 * This value has no underscores, unlike the constant's name.
	 */
	public static final String TOMO_SLAB_CHANGE_KEY = "TOMOSLABCHANGE";
	public static final String TNT_KEY = "TNT";
	public static final String MOUSE_POSITION_KEY = "MOUSE_POSITION";
	public static final String ATTENDEES_KEY = "ATTENDEES";
	public static final String NEW_FINDING_KEY = "NEW_FINDING";
	public static final String NEW_NON_FINDING_KEY = "NEW_NON_FINDING";
	public static final String IMAGE_NAVIGATION_KEY = "IMAGE_NAVIGATION";
	public static final String MOUSE_WHEEL_SERIES_NAVIGATION_KEY = "MOUSE_WHEEL_SERIES_NAVIGATION";
}
