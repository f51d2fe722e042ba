/*
 * Collects the participant object ID type codes used in audit records as shared constants, each
 * built once by CodeBuilder when the class is first initialized. The first group goes through
 * getRFC_POIdentTypeCode and the second through getDCM_POIdentTypeCode, each with a code string
 * and a display text. The rest go through the four-argument getPOIdentTypeCode. Callers read the
 * fields directly, and each field holds one object for the life of the class, so every reader
 * receives the same instance.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.general.data.atna.pojo.ParticipantObjectIdentificationType;

public class ParticipantObjectIDTypeCode {
	
	/* RFC codes */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode MEDICAL_RECORD_NUMBER   = CodeBuilder.getRFC_POIdentTypeCode("1", "Medical Record Number");
	/**
	 * The RFC group uses the string codes 1 through 12 in order, with no gaps or repeats, so a new
	 * entry here should take the next unused number.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode PATIENT_NUMBER          = CodeBuilder.getRFC_POIdentTypeCode("2", "Patient Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode ENCOUNTER_NUMBER         = CodeBuilder.getRFC_POIdentTypeCode("3", "Encounter Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode ENROLLEE_NUMBER          = CodeBuilder.getRFC_POIdentTypeCode("4", "Enrollee Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode SOCIAL_SECURITY_NUMBER   = CodeBuilder.getRFC_POIdentTypeCode("5", "Social Security Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode ACCOUNT_NUMBER           = CodeBuilder.getRFC_POIdentTypeCode("6", "Account Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode GUARANTOR_NUMBER         = CodeBuilder.getRFC_POIdentTypeCode("7", "Guarantor Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode REPORT_NAME              = CodeBuilder.getRFC_POIdentTypeCode("8", "Report Name");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode REPORT_NUMBER            = CodeBuilder.getRFC_POIdentTypeCode("9", "Report Number");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode SEARCH_CRITERIA           = CodeBuilder.getRFC_POIdentTypeCode("10", "Search Criteria");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode USER_IDENTIFIER            = CodeBuilder.getRFC_POIdentTypeCode("11", "User Identifier");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode URI                       = CodeBuilder.getRFC_POIdentTypeCode("12", "URI");

	/* DICOM codes */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode STUDY_INSTANCE_UID         = CodeBuilder.getDCM_POIdentTypeCode("110180", "Study Instance UID");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode SOP_CLASS_UID               = CodeBuilder.getDCM_POIdentTypeCode("110181", "SOP Class UID");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode NODE_ID                     = CodeBuilder.getDCM_POIdentTypeCode("110182", "Node ID");
	/**
	 * The DICOM codes are not contiguous: SERIES_INSTANCE_UID takes 112002, outside the 110180 to
	 * 110182 run of the three entries before it.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode SERIES_INSTANCE_UID         = CodeBuilder.getDCM_POIdentTypeCode("112002", "Series Instance UID");

	/**
	 * Passes the same text as its first two arguments and a fixed urn:uuid string in the code
	 * position, so its code is that identifier rather than a short number.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode SUBMISSION_SET_ID			= CodeBuilder.getPOIdentTypeCode("IHE XDS Metadata", "IHE XDS Metadata", "urn:uuid:a54d6aa5-d40d-43f9-88c5-b4633d873bdd", "submission set classificationNode");
	
	/**
	 * Package-private and a compile-time constant, so it is inlined where used and its place
	 * relative to the fields that read it does not affect initialization.
	 */
	static final String IHE_TRANSACTIONS = "IHE Transactions";
	/**
	 * These three transaction codes pass IHE_TRANSACTIONS as both leading arguments and differ
	 * only by transaction code and display text; for example PIX_QUERY carries ITI-9.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode REGISTRY_STORED_QUERY		= CodeBuilder.getPOIdentTypeCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-18", "Registry Stored Query");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode PIX_QUERY					= CodeBuilder.getPOIdentTypeCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-9", "PIX Query");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode IHE_ITI_MOBILE_PATIENT_DEMOGRAPHICS_QUERY	= CodeBuilder.getPOIdentTypeCode(IHE_TRANSACTIONS, IHE_TRANSACTIONS, "ITI-78", "Mobile Patient Demographics Query");

	/**
	 * Public, unlike IHE_TRANSACTIONS and RESOURCE_URL, so classes outside the package can refer
	 * to it.
	 */
	public static final String JIVE_X_AUDIT_EVENT = "JiveX Audit Event";
	/**
	 * Starts the JX-100x series; it shares its first two arguments with EPA_QUERY, EPA_EXPORT and
	 * EPA_IMPORT below.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode JX_RESTFUL_QUERY			= CodeBuilder.getPOIdentTypeCode("1.2.276.0.50.54.54.2.1", JIVE_X_AUDIT_EVENT, "JX-1001", "RESTful Query");

	/**
	 * Package-private compile-time constant shared by the three resource-type entries that follow.
	 */
	static final String RESOURCE_URL = "http://hl7.org/fhir/resource-types";
	/**
	 * Unlike the transaction codes above, these entries pass the resource type name first,
	 * IHE_TRANSACTIONS second and RESOURCE_URL in the third position, followed by a display text.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode DOCUMENT_REFERENCE		= CodeBuilder.getPOIdentTypeCode("DocumentReference", IHE_TRANSACTIONS, RESOURCE_URL, "DocumentReference");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode BINARY					= CodeBuilder.getPOIdentTypeCode("Binary", IHE_TRANSACTIONS, RESOURCE_URL, "BINARY");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode VISIT_DATA_ID				= CodeBuilder.getPOIdentTypeCode("VISIT_ID", IHE_TRANSACTIONS, RESOURCE_URL, "VISIT_ID");
	
	/**
	 * Continues the series begun by JX_RESTFUL_QUERY: query, upload and import take JX-1002,
	 * JX-1003 and JX-1004 with the same first two arguments.
	 */
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode EPA_QUERY			= CodeBuilder.getPOIdentTypeCode("1.2.276.0.50.54.54.2.1", JIVE_X_AUDIT_EVENT, "JX-1002", "EPA Query");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode EPA_EXPORT			= CodeBuilder.getPOIdentTypeCode("1.2.276.0.50.54.54.2.1", JIVE_X_AUDIT_EVENT, "JX-1003", "EPA Document Upload");
	public static final ParticipantObjectIdentificationType.ParticipantObjectIDTypeCode EPA_IMPORT			= CodeBuilder.getPOIdentTypeCode("1.2.276.0.50.54.54.2.1", JIVE_X_AUDIT_EVENT, "JX-1004", "EPA Document Import");


	/**
	 * Private, so the class cannot be instantiated and serves only as a holder for its static
	 * fields.
	 */
	private ParticipantObjectIDTypeCode() {};
	
}
