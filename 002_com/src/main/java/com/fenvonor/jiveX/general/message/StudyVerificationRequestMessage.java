/*
 * Carries a request to check a study against either a worklist entry or a patient ID, as chosen by
 * verificationType, with optional worklist primary-key values. It is a serializable holder whose
 * only logic is the label picked in toString.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveXSeriesStatus;

import java.util.Map;

public class StudyVerificationRequestMessage extends ClientWorklistRequestMessage {
	private static final long serialVersionUID = 4570343679030840831L;
	/**
	 * verificationType starts as VERIFICATION_TYPE_ENTRY, but the only constructor overwrites it,
	 * so passing null leaves it null.
	 */
	private String studyInstanceUID, verificationID, verificationType = JiveXSeriesStatus.VERIFICATION_TYPE_ENTRY;
	private Map<String, String> worklistPrimaryKeyValues;

	public StudyVerificationRequestMessage(String studyInstanceUID, String verificationID, String verificationType) {
		this.studyInstanceUID = studyInstanceUID;
		this.verificationID = verificationID;
		this.verificationType = verificationType;
	}

	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	public String getVerificationID() {
		return verificationID;
	}

	@Override
	public String toString() {
		// Any type other than the entry type is labelled "PatientID: ". A null verificationType
		// throws NullPointerException here.
		return "StudyVerificationRequestMessage[Study:" + studyInstanceUID + "<->" + (
				verificationType.equals(JiveXSeriesStatus.VERIFICATION_TYPE_ENTRY) ? "WorklistEntry: " : "PatientID: "
				) + verificationID + "]";
	}

	public String getVerificationType() {
		return verificationType;
	}

	public void setVerificationType(String verificationType) {
		this.verificationType = verificationType;
	}

	public Map<String, String> getWorklistPrimaryKeyValues() {
		return worklistPrimaryKeyValues;
	}

	public void setWorklistPrimaryKeyValues(Map<String, String> worklistPrimaryKeyValues) {
		this.worklistPrimaryKeyValues = worklistPrimaryKeyValues;
	}
}
