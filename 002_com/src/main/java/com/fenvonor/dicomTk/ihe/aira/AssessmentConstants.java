package com.fenvonor.dicomTk.ihe.aira;

/**
 * The Class AssessmentConstants.
 */
public class AssessmentConstants {

	/**
	 * Instantiates a new assessment constants.
	 */
	private AssessmentConstants() {
		// to prevent instantiation
	}

	/** User Status: In Progress. */
	public static final String ASSESSMENT_USER_STATUS_IN_PROGRESS = "in progress";

	/** User Status: Finished. */
	public static final String ASSESSMENT_USER_STATUS_FINISHED = "finished";

	/** Status: In Progress. */
	public static final String ASSESSMENT_STATUS_IN_PROGRESS = "IN_PROGRESS";

	/** Status: Waiting for Release. */
	public static final String ASSESSMENT_STATUS_WAITING_FOR_RELEASE = "WAITING_FOR_RELEASE";

	/** Status: Partially Waiting for Release. */
	public static final String ASSESSMENT_STATUS_PARTIALLY_WAITING_FOR_RELEASE = "PARTIALLY_WAITING_FOR_RELEASE";

	/** Status: Released. */
	public static final String ASSESSMENT_STATUS_RELEASED = "RELEASED";

	/** Status: Partially Released. */
	public static final String ASSESSMENT_STATUS_PARTIALLY_RELEASED = "PARTIALLY_RELEASED";

	/** DicomInformation's Property key of the AI result's assessment status. */
	public static final String ASSESSMENT_STATUS_PROPERTY_KEY = "ASSESSMENT_STATUS_PROPERTY_KEY";

	/** DicomInformation's Property key of the AI result's user assessment status. */
	public static final String ASSESSMENT_USER_STATUS_PROPERTY_KEY = "ASSESSMENT_USER_STATUS_PROPERTY_KEY";
}
