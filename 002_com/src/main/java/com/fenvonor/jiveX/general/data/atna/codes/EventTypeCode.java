package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

/**
 * Defines event type codes.
 */
public class EventTypeCode {

	// JiveX specific

	public static final String JIVE_X_AUDIT_EVENT = "JiveX Audit Event";
	/**
	 * The code system for the JX codes below. JIVE_X_AUDIT_EVENT is paired with it as the code
	 * system name.
	 */
	public static final String JIVE_AUDITEVENT_CODE_SYSTEM = "1.2.276.0.50.54.54.2.1";

	/**
	 * The program has been started and is ready for use
	 */
	public static final CodedValueType APPLICATION_START = CodeBuilder.getDCMCode("110120",
			"Application Start");

	/**
	 * The program is no longer running.
	 */
	public static final CodedValueType APPLICATION_STOP = CodeBuilder.getDCMCode("110121",
			"Application Stop");

	/**
	 * A user has logged in to the application
	 */
	public static final CodedValueType LOGIN = CodeBuilder.getDCMCode("110122", "Login");

	/**
	 * A user has logged off
	 */
	public static final CodedValueType LOGOUT = CodeBuilder.getDCMCode("110123", "Logout");

	/**
	 * The application's ability to store and retrieve data from a the audit log
	 * has been activated.
	 */
	public static final CodedValueType ATTACH = CodeBuilder.getDCMCode("110124", "Attach");

	/**
	 * The application's ability to store and retrieve data from a the audit log
	 * has been stopped.
	 */
	public static final CodedValueType DETACH = CodeBuilder.getDCMCode("110125", "Detach");

	/**
	 * Attempted connection to the system has been authenticated.
	 */
	public static final CodedValueType NODE_AUTHENTICATION = CodeBuilder.getDCMCode("110126",
			"Node Authentication");

	/**
	 * An action has started using an emergency access mechanism to gain capabilities that would not be
     * otherwise available to the user
	 */
	public static final CodedValueType EMERGENCY_ACCESS_STARTED = CodeBuilder.getDCMCode("110127",
			"Emergency Override Started");

	/**
	 * The application's network configuration has changed.
	 */
	public static final CodedValueType NETWORK_CONFIGURATION = CodeBuilder.getDCMCode("110128",
			"Network Configuration");
	/**
	 * The application's security configuration has changed.
	 */
	public static final CodedValueType SECURITY_CONFIGURATION = CodeBuilder.getDCMCode("110129",
			"Security Configuration");

	/**
	 * Part of the consecutive DICOM series 110120 to 110138. Keep it in step with the getDCMCode
	 * call that builds it.
	 */
	public static final CodedValueType HARDWARE_CONFIGURATION = CodeBuilder.getDCMCode("110130",
			"Hardware Configuration");

	/**
	 * Uses the next number in that series after 110130.
	 */
	public static final CodedValueType SOFTWARE_CONFIGURATION = CodeBuilder.getDCMCode("110131",
			"Software Configuration");

	/**
	 * A user tried to exercise functionality not authorized to their user Id
	 * role.
	 */
	public static final CodedValueType USE_OF_RESTRICTED_FUNCTION = CodeBuilder.getDCMCode("110132",
			"Use of Restricted Function");

	/**
	 * An audit log has been stopped.
	 */
	public static final CodedValueType AUDIT_RECORDING_STOPPED = CodeBuilder.getDCMCode("110133",
			"Audit Recording Stopped");

	/**
	 * An audit log has started.
	 */
	public static final CodedValueType AUDIT_RECORDING_STARTED = CodeBuilder.getDCMCode("110134",
			"Audit Recording Started");

	/**
	 * Changes to object details have occurred (ie. patient, study, document,
	 * etc.)
	 */
	public static final CodedValueType OBJECT_SECURITY_ATTRIBUTES_CHANGED = CodeBuilder.getDCMCode("110135",
			"Object Security Attributes Changed");

	/**
	 * Changes to security roles have occurred (i.e. security accesses
	 * permissions).
	 */
	public static final CodedValueType SECURITY_ROLES_CHANGED = CodeBuilder.getDCMCode("110136",
			"Security Roles Changed");

	/**
	 * Changes to details belonging to a user have occurred (ie. username,
	 * password, etc. changed)
	 */
	public static final CodedValueType USER_SECURITY_ATTRIBUTES_CHANGED = CodeBuilder.getDCMCode(
			"110137", "User Security Attributes Changed");
	
	/**
	 * Closes the pair opened by EMERGENCY_ACCESS_STARTED (110127).
	 * CodedValueTypeUtil.getSecurityAlertEventTypeCode accepts only these two codes.
	 */
	public static final CodedValueType EMERGENCY_ACCESS_STOPPED = CodeBuilder.getDCMCode(
			"110138", "Emergency Override Stopped");

	
	// IHE Transactions
	static final String IHE_TRANSACTIONS = "IHE Transactions";
	
	/**
	 * The transaction label is passed as both code system and name. The code is the transaction
	 * number, such as "ITI-42". Constants are not ordered by that number.
	 */
	public static final CodedValueType IHE_XDSB_REGISTER_DS = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS,	"ITI-42", "Register Document Set-b");

	public static final CodedValueType IHE_XDSB_REGISTRY_STORED_QUERY = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-18", "Registry Stored Query");

	public static final CodedValueType IHE_XDSB_RETRIEVE_DS = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS,	"ITI-43", "Retrieve Document Set");
	
	public static final CodedValueType IHE_XDSI_B_RETRIEVE_IMAGING_DS = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS,"RAD-69", "Retrieve Imaging Document Set");
	
	public static final CodedValueType IHE_XDSB_PNR_DS = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-41", "Provide and Register Document Set-b");
	
	public static final CodedValueType IHE_SVS_RETRIEVE_VALUE_SETS = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-48", "Retrieve Value Sets");

	public static final CodedValueType IHE_SVS_RETRIEVE_MULTIPLE_VALUE_SETS = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-60", "Retrieve Multiple Value Sets");
	
	public static final CodedValueType IHE_PROVIDE_DOCUMENT_BUNDLE = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-65", "Provide Document Bundle");

	public static final CodedValueType IHE_REMOVE_DOCUMENT = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-86", "Remove Document");

	public static final CodedValueType IHE_MOBILE_PATIENT_DEMOGRAPHICS_QUERY = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-78", "Mobile Patient Demographics Query");

	public static final CodedValueType IHE_QUERY_EXISTING_DATA_MOBILE = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "PCC-44", "Query for Existing Data for Mobile");
	
	public static final CodedValueType IHE_SIMPLIFIED_PUBLISH = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-105", "Simplified Publish");
	
	public static final CodedValueType IHE_FIND_DOCUMENT_REFERENCES = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-67", "Find Document References");	
	
	public static final CodedValueType IHE_RETRIEVE_DOCUMENT = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-68", "Retrieve Document");
	
	public static final CodedValueType IHE_PIX_QUERY = CodeBuilder.getCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-9", "PIX Query");
	
	/**
	 * Same code and meaning as EventID.PROCEDURE_RECORD, but a separate instance. Compare the two
	 * by code, not by reference.
	 */
	public static final CodedValueType PROCEDURE_RECORD = CodeBuilder.getDCMCode("110111", "Procedure Record");

	
	// JiveX Specific Event Type Codes
	public static final CodedValueType JX_RESTFUL_QUERY = CodeBuilder.getCode(
			JIVE_AUDITEVENT_CODE_SYSTEM, JIVE_X_AUDIT_EVENT, "JX-1001", "RESTful Query");
	
	/**
	 * The name's mixed case stays as is, because callers refer to it by this exact name.
	 */
	public static final CodedValueType JX_EPA_Query = CodeBuilder.getCode(
			JIVE_AUDITEVENT_CODE_SYSTEM, JIVE_X_AUDIT_EVENT, "JX-1002", "EPA Query");
	
	/**
	 * The JX codes count up from JX-1001. A new one should take the next free number within this
	 * code system.
	 */
	public static final CodedValueType JX_EPA_UPLOAD = CodeBuilder.getCode(
			JIVE_AUDITEVENT_CODE_SYSTEM, JIVE_X_AUDIT_EVENT, "JX-1003", "EPA Document Upload");
	
	public static final CodedValueType JX_EPA_IMPORT = CodeBuilder.getCode(
			JIVE_AUDITEVENT_CODE_SYSTEM, JIVE_X_AUDIT_EVENT, "JX-1004", "EPA Document Import");
	
	/**
	 * Private so the class holds only constants.
	 */
	private EventTypeCode() {
	}
}
