package com.fenvonor.jiveX.general.data.job.externalapplication;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

/**
 * The job. <br>
 * Keyed by the study instance UID.
 */
public class ExternalApplicationJobAttribute
		extends JiveXJobAttribute
		implements Cloneable, JiveXJobAttributeKey {
	/**
	 * The serial version id.
	 */
	static final long serialVersionUID = 8285481913206522865L;

	public static final String DB_patientID = "patientID";
	public static final String DB_studyInstanceUID = "studyInstanceUID";

	/**
	 * Constructs a new job triggering the external application
	 */
	public ExternalApplicationJobAttribute() {
		super();
	}

	/**
	 * Constructs a new job triggering the external application
	 * 
	 * @param aPatientID
	 *                               the id of the patient
	 * @param aStudyInstanceUID
	 *                               the study instance UID
	 * @param aLoginName
	 *                               the name of the user to use as origin for this job
	 * @param aJobProcessorData
	 *                               processor data describing the job
	 * @param aScheduledDate
	 *                               the date the job is scheduled for
	 */
	public ExternalApplicationJobAttribute(final String aPatientID,
			final String aStudyInstanceUID, final String aLoginName,
			final JobProcessorDescription aJobProcessorData, final Date aScheduledDate) {
		super(aLoginName, aJobProcessorData, aScheduledDate);
		// Both setters remove their key when given null, so a null argument leaves the property
		// absent rather than stored as null.
		this.setStudyInstanceUID(aStudyInstanceUID);
		this.setPatientID(aPatientID);
	}

	@Override
	public Object clone() {
		final ExternalApplicationJobAttribute job = new ExternalApplicationJobAttribute();
		// Base attributes are copied first, then the two fields of this class. A missing value
		// stays missing in the copy because the setter removes the key.
		this.copyAttributes(job);
		job.setStudyInstanceUID(this.getStudyInstanceUID());
		job.setPatientID(this.getPatientID());
		return job;
	}

	@Override
	public String toString() {
		// The patient ID and study UID follow the base text. An unset value prints as "null".
		final StringBuffer returnString = new StringBuffer(super.toString() + ", patientID: " + this.getPatientID() + ", studyInstanceUID: "
				+ this.getStudyInstanceUID());
		return returnString.toString();
	}

	public String getPatientID() {
		// Reads the values map directly instead of through getProperty.
		return (String) this.values.get(ExternalApplicationJobAttribute.DB_patientID);
	}

	/**
	 * Passing null removes the entry, so an absent key and a null value read the same.
	 */
	public void setPatientID(final String patientID) {
		if (patientID != null) {
			this.values.put(ExternalApplicationJobAttribute.DB_patientID, patientID);
		} else {
			this.values.remove(ExternalApplicationJobAttribute.DB_patientID);
		}
	}

	public String getStudyInstanceUID() {
		return (String) this.values.get(ExternalApplicationJobAttribute.DB_studyInstanceUID);
	}

	public void setStudyInstanceUID(final String studyInstanceUID) {
		if (studyInstanceUID != null) {
			this.values.put(ExternalApplicationJobAttribute.DB_studyInstanceUID, studyInstanceUID);
		} else {
			this.values.remove(ExternalApplicationJobAttribute.DB_studyInstanceUID);
		}
	}

	@Override
	public StringBuilder getJobSpecificKeyData() {
		// The key consists of the study instance UID alone. Two jobs for the same study give the
		// same key whatever their patient IDs, and an unset UID gives "null".
		final StringBuilder key = new StringBuilder();
		key.append(this.getStudyInstanceUID());
		return key;
	}
}
