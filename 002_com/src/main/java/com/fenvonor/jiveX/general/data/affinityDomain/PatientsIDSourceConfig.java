package com.fenvonor.jiveX.general.data.affinityDomain;

/**
 * Each constant selects the source of the patient ID to use.
 */
public enum PatientsIDSourceConfig
{
	LOCAL_PATIENTS_ID, // Only the patient's ID contained in the archived
	// file and the assigned issuer!
	OTHER_PATIENTS_ID, // Use the patients ID corresponding to the requested
	// one from the Facility
	MASTER_PATIENTS_ID, // Use the "Master Patients ID"
	PIX_PATIENTS_ID // Use the Patients ID to query from the PIX server
}
