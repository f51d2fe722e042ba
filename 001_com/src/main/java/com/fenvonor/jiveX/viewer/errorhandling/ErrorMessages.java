/*
 * Shared string constants for data-load verification: short camelCase identifiers, full-text
 * messages and log patterns with {} placeholders, plus one numeric sender-ID threshold.
 */
package com.fenvonor.jiveX.viewer.errorhandling;

/**
 * Holds only static constants; the private constructor below keeps it from being instantiated.
 */
public class ErrorMessages {
	/**
	 * Values from here through NO_STUDY_DESCRIPTION are short identifiers rather than readable
	 * text, except CONTACT_ADMINISTRATOR_MESSAGE, which is a full sentence.
	 */
	public static final String OUT_OF_MEMORY_WARNING = "outOfMemoryWarning";

	public static final String REQUESTED_IMAGE_NOT_FOUND = "requestedImageNotFound";

	public static final String REQUESTED_IMAGES_NOT_FOUND = "requestedImagesNotFound";

	/**
	 * Paired with the _PLURAL constant below; the two differ only in grammatical number, as do the
	 * other SINGULAR/PLURAL and STUDY/STUDIES pairs.
	 */
	public static final String REQUESTED_SERIES_INCOMPLETE_SINGULAR = "requestedSeriesIncompleteSingular";

	public static final String REQUESTED_SERIES_INCOMPLETE_PLURAL = "requestedSeriesIncompletePlural";

	public static final String CONTACT_ADMINISTRATOR_MESSAGE = "Please contact your Administrator!";

	public static final String UNEXPECTED_HANGING = "unexpectedHanging";

	public static final String UNKNOWN_SERIES = "unknownSeries";

	public static final String REQUESTED_SERIES_NOT_FOUND_SINGULAR = "requestedSeriesNotFoundSingular";

	public static final String REQUESTED_SERIES_NOT_FOUND_PLURAL = "requestedSeriesNotFoundPlural";

	public static final String REQUESTED_STUDY_INCOMPLETE = "requestedStudyIncomplete";

	public static final String REQUESTED_STUDIES_INCOMPLETE = "requestedStudiesIncomplete";

	public static final String UNKNOWN_STUDY = "unknownStudy";

	public static final String ERROR = "error";

	public static final String MAIN_STUDY_ERROR = "mainStudyError";

	public static final String UNLOADABLE_STUDY = "unloadableStudy";

	public static final String NO_STUDY_DESCRIPTION = "noStudyDescription";

	/**
	 * Literal texts, not identifiers; each names the message type whose request ID was missing.
	 */
	public static final String NO_REQUEST_ID_CONTENT_MESSAGE = "No requestID set in ImageRequestContentMessage!";

	public static final String NO_REQUEST_ID_IMAGE_MESSAGE = "No requestID set in ImageRequestMessage!";

	/**
	 * The concatenation yields one string holding two sentences.
	 */
	public static final String NULL_UID_WARNING = "Study, Series or SOPInstanceUID was null! " +
		"No UIDs are added to LoadedDataList!";

	/**
	 * Log patterns from here on; each {} marks one argument slot, filled in order of appearance.
	 */
	public static final String VERIFICATION_STARTED_LOG = "Verification of loaded data started for requestID: {}";

	public static final String NO_EXPECTED_STUDY_UIDS_LOG = "No expected StudyUIDs to check for requestID: {}";

	public static final String NO_EXPECTED_SERIES_UIDS_LOG = "No expected SeriesUIDs to check for requestID: {}";

	public static final String VERIFICATION_FINISHED_LOG = "Verification of loaded data finished for requestID: {}";

	public static final String REQUESTED_IMAGES_NOT_FOUND_ERROR_LOG = "Requested Images Not Found Error thrown!";

	public static final String REQUESTED_SERIES_NOT_FOUND_ERROR_LOG = "Requested Series Not Found Error thrown!";

	public static final String REQUESTED_STUDY_NOT_FOUND_ERROR_LOG = "Requested Study Not Found Error thrown!";

	public static final String SELECTED_STUDIES_VERIFICATION_FINISHED_LOG = "Verification of received " +
		"selected studies finished!";

	public static final String SELECTED_STUDY_NOT_IDENTIFIED_ERROR_LOG = "Selected Study Not Identified Error " +
		"thrown!";

	public static final String FIRST_STUDY_NOT_SELECTED_LOG = "The first received StudyUID is NOT a selected study: " +
		"{}";

	public static final String FIRST_RECEIVED_STUDY_LOG = "The following StudyUID was received first: {}";

	public static final String VIEWING_SECTION_LOG = "ViewingSection {}";

	/**
	 * Has no placeholder and ends with a colon, so it reads as a header line.
	 */
	public static final String SELECTED_ONLY_VIEWING_SECTIONS_LOG = "The following ViewingSections are configured to " +
		"show only selected studies:";

	public static final String SELECTED_STUDIES_VERIFICATION_STARTED_LOG = "Verification of received selected studies" +
		" started!";

	/**
	 * Two slots: the ViewingSection comes first, the StudyUID second.
	 */
	public static final String VIEWING_SECTION_NOT_SELECTED_LOG = "ViewingSection {} contains the StudyUID {}, " +
		"which is NOT a selected study!";

	public static final String HANGING_PROTOCOL_CHANGED_LOG = "Hanging Protocol changed during loading! New HP Name: "+
		"{}";

	/**
	 * RequestedDataIndex keeps its own private constant with the same value 2 for its senderID
	 * check, so changing this one alone does not change that check.
	 */
	public static final int MIN_SENDER_ID = 2;

	/**
	 * Private default Constructor. Not used.
	 */
	private ErrorMessages() {
	}
}
