package com.fenvonor.dicomTk.util;

/**
 * Builds the key by which studies are grouped into one patient: the patient ID, name and birth
 * date, each trimmed (null counts as empty), joined by '|'. Studies with the same three values
 * belong to the same patient.
 */
public final class PatientIdentifierResolver
{
	private PatientIdentifierResolver()
	{
	}

	/**
	 * @param patientID the Patient ID (0010,0020)
	 * @param patientName the Patient's Name (0010,0010)
	 * @param patientBirthDate the Patient's Birth Date (0010,0030)
	 * @return the patient identifier, never null
	 */
	public static String getPatientIdentifier(String patientID, String patientName, String patientBirthDate)
	{
		return normalize(patientID) + "|" + normalize(patientName) + "|" + normalize(patientBirthDate);
	}

	private static String normalize(String value)
	{
		return value == null ? "" : value.trim();
	}
}
