/*
 * Shared string constants for the report manager socket protocol: parameter keys, the MODE values
 * stored under the reporting-mode key, and a separate set of TYPE names. Interface fields are
 * implicitly public static final. Each command class reaches this interface through
 * DefaultRMSocketCommand, so it can use the names unqualified. The MODE values are the strings
 * those classes put into a command.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket;

public interface ReportManagerSocketCommands {

	// general Parameters
	final String PARAM_PING = "PING";
	/**
	 * Key under which each command class in the commands package stores its MODE value. Those
	 * classes all set mode, session and uid in the same way, so the mode string is the only
	 * parameter that tells them apart.
	 */
	final String PARAM_REPORTING_MODE = "rm.reporting.mode";
	
	
	// Modes
	final String MODE_LOAD = "load";
	final String MODE_LOAD_IMAGES = "loadImages";
	final String MODE_QUERY = "query";
	final String MODE_CHANGE_HP = "changeHP";
	final String MODE_RESPONSE = "response";
	final String MODE_DATA = "data";
	final String MODE_QUIT = "quit";
	final String MODE_UPDATE = "update";
	final String MODE_APPLY_CAPTURE = "applyCapture";
	final String MODE_ADD_ANNOTATION = "addAnnotation";
	final String MODE_SECTOR_SAMPLING = "sectorSampling";
	final String MODE_SEND_WORKLIST_CONFIGURATION = "sendWorklistConfiguration";
	final String MODE_DISPLAY_NEXT_CONSENSUS_FINDING = "displayNextConsensusFinding";
	final String MODE_TOGGLE_CONSENSUS_FINDINGS = "toggleConsensusFindings";
	final String MODE_TOGGLE_ANNOTATIONS = "toggleAnnotations";
	final String MODE_LEFT_CONFERENCE = "modeLeftConference";
	final String MODE_TOO_MANY_COMMANDS = "tooManyCommands";
	final String MODE_FINDING_ACCEPTED = "acceptFinding";
	final String MODE_ACCEPTED_FINDING_REMOVED = "acceptedFindingRemoved";
	final String MODE_ACCEPTED_FINDING_CHANGED = "acceptedFindingChanged";
	final String MODE_NEW_FINDING = "newFinding";
	final String MODE_NEW_NON_FINDING = "newNonFinding";
	final String MODE_FINDINGS_TABLE_SELECTION_CHANGED = "findingsTableSelectionChanged";
	final String MODE_FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY = "findingsTableSelectionChangedByArrowKey";




	/**
	 * Unlike the lower-camel-case modes above, these values start with a capital letter or are all
	 * capitals. MODE_RESET has the same string as TYPE_RESET, and no other MODE value equals a
	 * TYPE value; for example, Frame differs from FRAME. Copy these strings exactly rather than
	 * retyping them.
	 */
	final String MODE_INVERT = "Invert";
	final String MODE_WINDOW = "Window";
	final String MODE_PAN = "Pan";
	final String MODE_ZOOM = "Zoom";
	final String MODE_FRAMECHANGE = "Frame";
	final String MODE_TOMOSLABCHANGE = "TomoSlab";
	final String MODE_RESET = "RESET";
	final String MODE_ATTENDEES = "Attendees";
	final String MODE_TNT = "ThumbnailTree";
	final String MODE_MOUSE_POSITION = "MousePosition";
	final String MODE_IMAGE_NAVIGATION = "ImageNavigation";
	final String MODE_REMOVE_ANNOTATION = "removeAnnotation";
	final String MODE_CHANGE_ANNOTATION = "changeAnnotation";
	final String MODE_MOUSE_WHEEL_IMAGE_NAVIGATION = "MouseWheelSeriesNavigation";

	
	// Parameter names
	final String PARAM_REPORTING_DATA = "rm.reporting.data";
	/**
	 * Holds the session token that each command constructor receives. The constructors pass it on
	 * without any check for null or empty.
	 */
	final String PARAM_REPORTING_SESSION = "rm.reporting.session";
	/**
	 * Each command constructor stores its uid argument here.
	 * DefaultRMSocketCommand.generateNewMessageUID writes a newly created key under this same
	 * name.
	 */
	final String PARAM_MESSAGE_UID = "rm.message.uid";
	final String PARAM_MESSAGE_RESPONSE_UID = "rm.message.response.uid";
	final String PARAM_UPDATE_TYPE = "rm.update.type";
	final String PARAM_ORIGIN_DATA = "rm.origin.data";


	/**
	 * The TYPE names are all capitals and form a vocabulary separate from the MODE values. None of
	 * the command classes here puts a TYPE value under the reporting-mode key.
	 */
	final String TYPE_WORKLIST_CONFIG = "WORKLIST_CONFIG";
	final String TYPE_QUERY_REQUEST = "QUERY";
	final String TYPE_LOAD_REQUEST = "LOAD";
	final String TYPE_LOAD_IMAGES = "LOAD_IMAGES";
	final String TYPE_RESET = "RESET";
	final String TYPE_HP = "HP";
	final String TYPE_CAPTURE = "CAPTURE";
	final String TYPE_SECTOR_SAMPLING = "SECTOR_SAMPLING";
	final String TYPE_DISPLAY_FINDING = "DISLAY_FINDING";
	final String TYPE_TOGGLE_FINDINGS = "TOGGLE_FINDINGS";
	final String TYPE_TOGGLE_ANNOTATIONS = "TOGGLE_ANNOTATIONS";
	final String TYPE_ACCEPT_FINDING = "FINDING_ACCEPTED";
	final String TYPE_REMOVE_ACCEPTED_FINDING = "ACCEPTED_FINDING_REMOVED";
	final String TYPE_CHANGE_ACCEPTED_FINDING = "ACCEPTED_FINDING_CHANGED";
	final String TYPE_FINDINGS_TABLE_SELECTION_CHANGED = "FINDINGS_TABLE_SELECTION_CHANGED";
	final String TYPE_FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY = "FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY";
	final String TYPE_ADD_ANNOTATION = "ADD_ANNOTATION";
	final String TYPE_REMOVE_ANNOTATION = "REMOVE_ANNOTATION";
	final String TYPE_CHANGE_ANNOTATION = "CHANGE_ANNOTATION";
	final String TYPE_TOO_MANY_COMMANDS = "TOO_MANY_COMMANDS";
	final String TYPE_LEFT_CONFERENCE = "LEFT_CONFERENCE";
	final String TYPE_RESPONSE = "RESPONSE";
	final String TYPE_UPDATE = "UPDATE";
	final String TYPE_INVERT = "INVERT";
	final String TYPE_WINDOW = "WINDOW";
	final String TYPE_PAN = "PAN";
	final String TYPE_ZOOM = "ZOOM";
	final String TYPE_FRAMECHANGE = "FRAME";
	final String TYPE_TOMOSLABCHANGE = "TOMOSLABCHANGE";
	final String TYPE_TNT = "TNT";
	final String TYPE_MOUSE_POSITION = "MOUSE_POSITION";
	final String TYPE_ATTENDEES = "ATTENDEES";
	final String TYPE_NEW_FINDING = "NEW_FINDING";
	final String TYPE_NEW_NON_FINDING = "NEW_NON_FINDING";
	final String TYPE_IMAGE_NAVIGATION = "IMAGE_NAVIGATION";
	final String TYPE_MOUSE_WHEEL_IMAGE_NAVIGATION = "MOUSE_WHEEL_SERIES_NAVIGATION";



}
