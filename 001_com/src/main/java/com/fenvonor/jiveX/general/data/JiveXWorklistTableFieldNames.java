package com.fenvonor.jiveX.general.data;

/**
 * This Interface holds names which are used to access db-table fields.</br>
 * 
 * 
 */
public interface JiveXWorklistTableFieldNames
{

	/**
	 * Every value below is used as a db-table field name, so it must match the column exactly,
	 * including case. Renaming a constant is harmless; changing a value changes which field is
	 * accessed.
	 */
	public static final String FIELD_jiveWorklistEntryID					= "jiveWorklistEntryID";

	// patient specific fields
	/** name of the patient **/
	public static final String FIELD_patientsName							= "patientsName";
	/** patient id **/
	public static final String FIELD_patientsId								= "patientsId";
	/** patient issuer id **/
	public static final String FIELD_issuerOfPatientsId						= "issuerOfPatientsId";
	/** patient's birthdate **/
	public static final String FIELD_patientsBirthDate						= "patientsBirthDate";
	/** patient's gender **/
	public static final String FIELD_patientsSex							= "patientsSex";
	/**
	 * Further patient identifiers and names, held apart from the patientsId and patientsName
	 * fields above.
	 */
	public static final String FIELD_otherPatientIds						= "otherPatientIds";
	public static final String FIELD_otherPatientNames						= "otherPatientNames";
	public static final String FIELD_patientBirthName						= "patientBirthName";
	/** Weight of the patient **/
	public static final String FIELD_patientsWeight							= "patientsWeight";

	public static final String FIELD_assignedFlag							= "assignedFlag";
	public static final String FIELD_modality								= "modality";
	public static final String FIELD_preMedication							= "preMedication";
	// scheduledProcedureStepSequence fields
	public static final String FIELD_scheduledStationAETitle				= "scheduledStationAETitle";
	/**
	 * Start date and start time of a scheduled procedure step are kept in two separate fields.
	 */
	public static final String FIELD_scheduledProcedureStepStartDate		= "scheduledProcedureStepStartDate";
	public static final String FIELD_scheduledProcedureStepStartTime		= "scheduledProcedureStepStartTime";
	public static final String FIELD_scheduledPerformingPhysiciansName		= "scheduledPerformingPhysiciansName";
	public static final String FIELD_scheduledProcedureStepDescription		= "scheduledProcedureStepDescription";
	public static final String FIELD_scheduledProcedureStepStationName		= "scheduledProcedureStepStationName";
	public static final String FIELD_scheduledProcedureStepLocation			= "scheduledProcedureStepLocation";
	/** ID of the ScheduledProcedureStep **/
	public static final String FIELD_scheduledProcedureStepID				= "scheduledProcedureStepID";
	public static final String FIELD_scheduledProcedureStepStatus			= "scheduledProcedureStepStatus";

	// requested procedure specific fields
	public static final String FIELD_requestedProcedureId					= "requestedProcedureId";
	public static final String FIELD_requestedContrastAgent					= "requestedContrastAgent";
	public static final String FIELD_requestedProcedureDescription			= "requestedProcedureDescription";
	public static final String FIELD_requestedProcedurePriority				= "requestedProcedurePriority";
	public static final String FIELD_patientTransportArrangements			= "patientTransportArrangements";

	// study specific fields

	/** HIS/RIS identifier which relates to a patient examination **/
	public static final String FIELD_accessionNumber						= "accessionNumber";
	public static final String FIELD_studyDescription						= "studyDescription";
	public static final String FIELD_requestedPhysician						= "requestedPhysician";
	public static final String FIELD_referringPhysiciansName				= "referringPhysiciansName";
	public static final String FIELD_admissionID							= "admissionID";
	/**
	 * The _WL suffix exists only in the constant name; the field name itself is
	 * currentPatientLocation.
	 */
	public static final String FIELD_currentPatientLocation_WL				= "currentPatientLocation";
	public static final String FIELD_studyInstanceUID						= "studyInstanceUID";
	public static final String FIELD_confidentialConstraintOnPatientData	= "confidentialConstraintOnPatientData";
	public static final String FIELD_patientState							= "patientState";
	public static final String FIELD_pregnancyStats							= "pregnancyStats";
	public static final String FIELD_medicalAlerts							= "medicalAlerts";
	public static final String FIELD_contrastAllergies						= "contrastAllergies";
	public static final String FIELD_specialNeeds							= "specialNeeds";
	public static final String FIELD_requestingService						= "requestingService";

	// Visus JiveX specific fields
	/** originator of the message **/
	public static final String FIELD_visusMessageOrginator					= "visusMessageOrginator";
	/** creation date of the telegram **/
	public static final String FIELD_visusCreationDate						= "visusCreationDate";
	/** creation time of the telegram **/
	public static final String FIELD_visusCreationTime						= "visusCreationTime";
	/** update date of the telegram **/
	public static final String FIELD_visusUpdateDate						= "visusUpdateDate";
	/** update time of the telegram **/
	public static final String FIELD_visusUpdateTime						= "visusUpdateTime";

	/** placerOrderNumber is id of an order creating placer **/
	public static final String FIELD_placerOrderNumber						= "placerOrderNumber";
	/** fillerOrderNumber is assigned by the receiving system **/
	public static final String FIELD_fillerOrderNumber						= "fillerOrderNumber";

	public static final String FIELD_reasonForRequestedProcedure			= "reasonForRequestedProcedure";
	public static final String FIELD_requestedProcedureComments				= "requestedProcedureComments";

}
