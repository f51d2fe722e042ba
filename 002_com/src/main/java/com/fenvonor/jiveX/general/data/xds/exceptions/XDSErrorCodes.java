/*
 * Holds the XDS-group ErrorCode constants for retrieval, patient-ID, repository, imaging-source,
 * affinity-domain and authentication failures, each built from the group, a number and a message
 * text. A static initializer then scans the class's public fields by reflection and indexes every
 * public static final ErrorCode by its ID in a LinkedHashMap. A second pass does the same for
 * XDSErrorCode-typed fields, keyed by their code. The class has only a private constructor, so
 * everything is reached through static members.
 */
package com.fenvonor.jiveX.general.data.xds.exceptions;

import com.fenvonor.jiveX.general.data.exceptions.ErrorCode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

public class XDSErrorCodes {

	/**
	 * Group name passed to every constant below; the numbers tell codes apart within it.
	 */
	private static final String GROUP = "XDS";

	/**
	 * Hidden constructor
	 */
	private XDSErrorCodes() {
	}

	/**
	 * Codes 51 to 54 and 100 to 104 cover retrieval, configuration and patient-ID problems; the
	 * larger blocks below are grouped by area: 10002 registry, 20000s repository, 30000s imaging
	 * source, 40100s patient-ID resolution, 50002 affinity domain, 60000s identity provider and
	 * SAML configuration.
	 */
	public static final ErrorCode CONSUMER_SERVICE_NOT_AVAILABLE = new ErrorCode (GROUP, 1, "XDS Consumer Service not available");

	public static final ErrorCode ERROR_DECODING_RETRIEVED_DICOM_OBJECT = new ErrorCode(
			GROUP, 51, "Error decoding retrieved DICOM Object");

	public static final ErrorCode ERROR_IMPORTING_RETRIEVED_DICOM_OBJECT = new ErrorCode(
			GROUP, 52, "Error importing retrieved DICOM Object");
	
	public static final ErrorCode DICOM_OBJECT_IS_NO_KEY_OBJECT_SELECTION_DOCUMENT = new ErrorCode(
			GROUP, 53, "Dicom Object is no Key Object Selection Document");
	
	public static final ErrorCode COMMON_CONFIGURATION_ERROR = new ErrorCode(
			GROUP, 54, "Common configuration Problem, check the XDS configuration file");

	/**
	 * The text carries two indexed placeholders, {0} beside the transaction and {1} beside the
	 * document.
	 */
	public static final ErrorCode ERROR_READ_DOCUMENT_RESPONSE = new ErrorCode(GROUP,
			100, "Error Reading Document Response in transaction: \"{0}\" for document  \"{1}\"");

	public static final ErrorCode ERROR_LOCAL_PATIENT_ID_UNKNOWN = new ErrorCode(
			GROUP, 101, "Local patient ID \"{0}\" is unknown.");
	
	public static final ErrorCode ERROR_LOCAL_PATIENT_ID_AMBIGUOUS = new ErrorCode(
			GROUP, 102, "Local patient ID \"{0}\" is ambiguous.");
	
	public static final ErrorCode ERROR_WRONG_PATIENT_ID = new ErrorCode(
			GROUP, 103, "Error Reading PatientID: \"{0}\" - wrong format");
	
	public static final ErrorCode ERROR_MULTIPLE_PATIENTS_FOUND = new ErrorCode(
			GROUP, 104, "Found multiple patients for patientID: \"{0}\"");

	// Configuration Error
	public static final ErrorCode NO_REG_FOUND = new ErrorCode(GROUP, 10002,
			"Configuration error (No Registry found for Affinity Domain \"{0}\")");

	/**
	 * Repository and imaging-source codes share a suffix scheme: 0 host not available, 1 service
	 * not available, 2 UID not in configuration, 20 connection error, 40 general error, so 20002
	 * and 30002 mark the same failure for the two targets.
	 */
	public static final ErrorCode REP_HOST_NOT_AVAILABLE = new ErrorCode(GROUP,
			20000, "Connection to ImageSource failed (Host not available)");

	public static final ErrorCode REP_SERVICE_NOT_AVAILABLE = new ErrorCode(
			GROUP, 20001,
			"Connection to ImageSource failed (Service not available)");

	public static final ErrorCode REP_UID_NOT_FOUND = new ErrorCode(GROUP,
			20002,
			"Configuration error (Repository with UID \"{0}\" not found in configuration)");

	public static final ErrorCode REP_CONNECTION_ERROR = new ErrorCode(GROUP,
			20020, "Connection error (IOException)");

	
	public static final ErrorCode REP_GENERAL_ERROR = new ErrorCode(GROUP,
			20040, "General error message for Repository: \"{0}\"");

	public static final ErrorCode REP_KOS_DOCUMENT_EMPTY = new ErrorCode(GROUP,
			20042,
			"Errorcode in Response (KOS document does not contain any studies)");

	public static final ErrorCode REP_KOS_DOCUMENT_CORRUPT = new ErrorCode(
			GROUP, 20043, "Errorcode in Response (KOS document corrupt)");

	public static final ErrorCode REP_REQUESTED_UID_NOT_MATCHING_ACTUAL_UID = new ErrorCode(
			GROUP,
			20044,
			"Errorcode in Response (Requested repository UID does not match actual repository UID)");

	public static final ErrorCode IS_UID_NOT_FOUND = new ErrorCode(GROUP,
			30002,
			"Configuration error (Imaging document Source with UID \"{0}\" not found in configuration)");

	public static final ErrorCode IS_NO_IMAGES_IN_RESPONSE = new ErrorCode(
			GROUP, 30031, "Error in Response (No images in source response)");

	public static final ErrorCode IS_CONNECTION_ERROR = new ErrorCode(GROUP,
			30020, "Connection error (IOException)");

	public static final ErrorCode IS_HOST_NOT_AVAILABLE = new ErrorCode(GROUP,
			30000, "Connection to ImageSource failed (Host not available)");

	public static final ErrorCode IS_SERVICE_NOT_AVAILABLE = new ErrorCode(
			GROUP, 30001,
			"Connection to ImageSource failed (Service not available)");

	public static final ErrorCode IS_GENERAL_ERROR = new ErrorCode(GROUP,
			30040, "General error message for ImageSource: \"{0}\"");

	public static final ErrorCode ERROR_RESOLVING_PATIENTS_ID = new ErrorCode(
			GROUP, 40100, "Error resolving patientsID for patient: ");

	public static final ErrorCode PX_NO_SOURCE_PATIENT_ID = new ErrorCode(GROUP,
			40101, "There is no source patient ID found.");

	public static final ErrorCode PX_HL7_ERROR = new ErrorCode(GROUP, 40102,
			"The HL7v2 message for requesting patient IDs from the PIX Manager " +
			"returned without PID Segment for source ID :");
	
	public static final ErrorCode AD_NAME_NOT_FOUND = new ErrorCode(GROUP,
			50002,
			"Configuration error (Affinity Domain with name \"{0}\" not found in configuration)");
	
	public static final ErrorCode IDENTITY_PROVIDER_ERROR = new ErrorCode(GROUP,
			60001,"An error occurred while requesting authentication for the " 
			+ "EHR of patient \"{0}\": Error: \"{1}\"");
	
	public static final ErrorCode SAML_CONFIG_NOT_AVAILABLE = new ErrorCode(GROUP,
			60002, "Configuration error (SAMLConfiguration with name \"" +
					"{0}\" not found in configuration)" );

	/** holds all public static final fields of type ErrorCode of this class */
	private static LinkedHashMap<String, ErrorCode> allInternalXDSErrorCodes = new LinkedHashMap<String, ErrorCode>();

	/** holds all public static final fields of type XDSErrorCode of this class */
	private static LinkedHashMap<String, XDSErrorCode> allXDSErrorCodes;

	static {

		// static initialization of ErrorCode allInternalXDSErrorCodes map
		int wantedModifier;
		int allModifiers;
		int result;
		
		// ErrorCode allInternalXDSErrorCodes map:
		Field[] fields = XDSErrorCodes.class.getFields();
		// The loop depends on textual order: the map and every constant are declared above the
		// static block, so they are already set here. A constant declared below it would be read
		// as null, and the uncaught exception from getID() would fail class initialization.
		// getFields returns only public fields, in no fixed order, and the map's order follows
		// that array.
		for (Field field : fields) {
			wantedModifier = Modifier.FINAL | Modifier.PUBLIC | Modifier.STATIC;
			allModifiers = field.getModifiers();
			// The AND keeps only the three wanted bits. With PUBLIC 1, STATIC 8 and FINAL 16 the
			// target is 25, so a public static final field gives 25 and passes, while a public
			// static non-final field gives 9 and is skipped.
			result = allModifiers & wantedModifier;
			if (result == wantedModifier) {

				// check for type
				if (ErrorCode.class.isAssignableFrom(field.getType())) {
					// allowed
					try {
						// For a static field the object passed to get is ignored, so the class
						// argument has no effect. A field that cannot be read is left out of the
						// map, because the catch does nothing.
						ErrorCode errorCode = (ErrorCode) field.get(XDSErrorCode.class);
						// Keyed by getID(). If two constants share an ID, the later put replaces
						// the value, and the entry keeps its first position in the LinkedHashMap.
						allInternalXDSErrorCodes.put(errorCode.getID(), errorCode);
					} catch (IllegalArgumentException
							| IllegalAccessException e) {
						// no handling
					}
				}
			}			
		}
		
		// XDSErrorCode allXDSErrorCodes map:
		allXDSErrorCodes = new LinkedHashMap<String, XDSErrorCode>();
		// The second pass repeats the same filter but picks fields whose type is XDSErrorCode and
		// keys them by getErrorCode() in a fresh map.
		fields = XDSErrorCodes.class.getFields();
		for (Field field : fields) {
			wantedModifier = Modifier.FINAL | Modifier.PUBLIC | Modifier.STATIC;
			allModifiers = field.getModifiers();
			result = allModifiers & wantedModifier;
			if (result == wantedModifier) {

				// check for type
				if (XDSErrorCode.class.isAssignableFrom(field.getType())) {
					// allowed
					try {
						XDSErrorCode errorCode = (XDSErrorCode) field.get(XDSErrorCode.class);
						allXDSErrorCodes.put(errorCode.getErrorCode(),
								errorCode);
					} catch (IllegalArgumentException
							| IllegalAccessException e) {
						// no handling
					}
				}
			}
		}

	}

}
