/*
 * Declares shared event ID code objects for audit messages, each built once at class load through
 * the code builder. The DCM entries use codes 110100 to 110114, with the code system and its name
 * both set to DCM. The last five entries use IHE for both, with codes IHE0001 to IHE0005.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

/**
 * Defines available event IDs.
 */
public class EventID {
	
	
	
	/**
	 * Each display text passed here becomes the object's original text, which is the only
	 * human-readable label it carries.
	 */
	public static final CodedValueType APPLICATION_ACTIVITY = CodeBuilder.getDCMCode("110100",
			"Application Activity");
	public static final CodedValueType AUDIT_LOG_USED = CodeBuilder.getDCMCode("110101", "Audit Log Used");
	public static final CodedValueType BEGIN_TRANSFERRING_DICOM_INSTANCES = CodeBuilder.getDCMCode("110102",
			"Begin Transferring DICOM Instances");
	public static final CodedValueType DICOM_INSTANCES_ACCESSED = CodeBuilder.getDCMCode("110103",
			"DICOM Instances Accessed");
	public static final CodedValueType DICOM_INSTANCES_TRANSFERRED = CodeBuilder.getDCMCode("110104",
			"DICOM Instances Transferred");
	public static final CodedValueType DICOM_STUDY_DELETED = CodeBuilder.getDCMCode("110105", "DICOM Study Deleted");
	public static final CodedValueType EXPORT = CodeBuilder.getDCMCode("110106", "Export");
	public static final CodedValueType IMPORT = CodeBuilder.getDCMCode("110107", "Import");
	public static final CodedValueType NETWORK_ENTRY = CodeBuilder.getDCMCode("110108", "Network Entry");
	public static final CodedValueType ORDER_RECORD = CodeBuilder.getDCMCode("110109", "Order Record");
	public static final CodedValueType PATIENT_RECORD = CodeBuilder.getDCMCode("110110", "Patient Record");
	/**
	 * PROCEDURE_RECORD in the event type code class holds the same code 110111 and the same
	 * display text, but it is a different instance, so a reference comparison between the two
	 * fails.
	 */
	public static final CodedValueType PROCEDURE_RECORD = CodeBuilder.getDCMCode("110111", "Procedure Record");
	public static final CodedValueType QUERY = CodeBuilder.getDCMCode("110112", "Query");
	public static final CodedValueType SECURITY_ALERT = CodeBuilder.getDCMCode("110113", "Security Alert");
	public static final CodedValueType USER_AUTHENTICATION = CodeBuilder.getDCMCode("110114", "User Authentication");
	public static final CodedValueType HEALTH_SERVICES_PROVISION_EVENT = CodeBuilder.getCode("IHE","IHE","IHE0001","Health Services Provision Event");
	public static final CodedValueType MEDICATION_EVENT = CodeBuilder.getCode("IHE","IHE","IHE0002","Medication Event");
	public static final CodedValueType PATIENT_CARE_RESOURCE_ASSIGNMENT = CodeBuilder.getCode("IHE","IHE","IHE0003","Patient Care Resource Assignment");
	public static final CodedValueType PATIENT_CARE_EPISODE = CodeBuilder.getCode("IHE","IHE","IHE0004","Patient Care Episode");
	public static final CodedValueType PATIENT_CARE_PROTOCOL = CodeBuilder.getCode("IHE","IHE","IHE0005","Patient Care Protocol");

	/**
	 * Private so that the class only holds constants.
	 */
	private EventID() {
	}
}
