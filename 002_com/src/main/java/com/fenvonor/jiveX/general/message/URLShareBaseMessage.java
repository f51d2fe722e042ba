package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.exceptions.ErrorCode;

/**
 * Abstract base for URL share messages. It gives all of them one table of ErrorCode constants in
 * the group held by ERROR_GROUP. The codes are banded by operation: 1000s for general faults,
 * 2000s for storing a share, 3000s for resolving a share code, and 4000s for lookups by patient or
 * study. Inside each band they rise in steps of 10.
 */
public abstract class URLShareBaseMessage implements JiveMessage {
	private static final long serialVersionUID = 812371716157212950L;

	/**
	 * Group name shared by every error code below, so codes from this table can be told apart from
	 * those of other groups.
	 */
	private static final String ERROR_GROUP = "URLS";
	// General errors
	public static final ErrorCode GENERAL_LICENSE_MISSING = new ErrorCode(ERROR_GROUP, 1010, "URL Share Service is not licensed; access denied.");
	public static final ErrorCode GENERAL_LICENSE_CHECK_FAILED = new ErrorCode(ERROR_GROUP, 1020, "Failed to check for URL Share Service license.");
	public static final ErrorCode GENERAL_INTERNAL_DB_ERROR = new ErrorCode(ERROR_GROUP, 1030, "Internal database error - see server logs for details.");
	public static final ErrorCode GENERAL_INTERNAL_MISC_ERROR = new ErrorCode(ERROR_GROUP, 1040, "Internal server error - see server logs for details.");
	// Storing an URLShare
	public static final ErrorCode STORE_MISSING_ENTRIES = new ErrorCode(ERROR_GROUP, 2010, "Storage failed: Code has no study entries associated.");
	public static final ErrorCode STORE_MIXED_PATIENTS = new ErrorCode(ERROR_GROUP, 2020, "Storage failed: URL shares must not contain studies from different patients.");
	public static final ErrorCode STORE_MISSING_PATIENTBIRTHDATE = new ErrorCode(ERROR_GROUP, 2030, "Storage failed: Patientdata has no birthdate.");
	// Resolving an URLShare-Code
	public static final ErrorCode RESOLVE_CODE_NOT_FOUND = new ErrorCode(ERROR_GROUP, 3010, "The code is not found. It is either wrong or already deleted.");
	public static final ErrorCode RESOLVE_CODE_DEACTIVATED = new ErrorCode(ERROR_GROUP, 3020, "The code is DEACTIVATED. It has been revoked by a user action and can not be accessed.");
	public static final ErrorCode RESOLVE_CODE_EXPIRED = new ErrorCode(ERROR_GROUP, 3030, "The code is EXPIRED. Its validity time span is exceeded and it can not be accessed.");
	public static final ErrorCode RESOLVE_CODE_LOCKED = new ErrorCode(ERROR_GROUP, 3040, "The code is LOCKED. Too many failed login attempts locked it for security reasons and it can not be accessed.");
	public static final ErrorCode RESOLVE_CODE_AUTHENTICATION_FAILED = new ErrorCode(ERROR_GROUP, 3050, "Authentication failed. The credentials provided for login did not match the requested patient data.");
	/**
	 * The {0} placeholder is meant for the rejected parameter name. Any code that formats these
	 * texts must fill it.
	 */
	public static final ErrorCode RESOLVE_CODE_AUTHENTICATION_INVALID_NAME = new ErrorCode(ERROR_GROUP, 3060, "Authentication failed. Parameter {0} is not a valid patient field name. Check the service configuration.");
	public static final ErrorCode RESOLVE_CODE_INVALID_SECOND_FACTOR = new ErrorCode(ERROR_GROUP, 3070, "Authentication failed. The second login factor value was wrong.");
	/**
	 * The text describes the code as DEACTIVATED even though the stated cause is missing contact
	 * data for the second factor.
	 */
	public static final ErrorCode RESOLVE_CODE_MISSING_CONTACTDATA = new ErrorCode(ERROR_GROUP, 3080, "The code is DEACTIVATED. Contact data for two factor authentication is missing.");
	public static final ErrorCode RESOLVE_CODE_AUTHENTICATION_FAILED_NO_STUDIES = new ErrorCode(ERROR_GROUP, 3090, "Authentication failed. There are no studies related to the url share.");
	// Query an URLShare by patient-reference
	public static final ErrorCode LOOKUP_PATIENT_NOT_FOUND = new ErrorCode(ERROR_GROUP, 4010, "Patient not found. The Patient ID provided is invalid or the patient has been deleted.");
	public static final ErrorCode LOOKUP_INVALID_STUDY_INSTANCE_UID = new ErrorCode(ERROR_GROUP, 4030, "Invalid Study Instance UID - the value provided does not suffice the format of DICOM OIDs!");
	/**
	 * The {0} placeholder takes the Study Instance UID that was not found.
	 */
	public static final ErrorCode LOOKUP_STUDY_NOT_FOUND = new ErrorCode(ERROR_GROUP, 4040, "Study {0} not found. The Study Instance UID provided is unknown or the study has been deleted.");

}
