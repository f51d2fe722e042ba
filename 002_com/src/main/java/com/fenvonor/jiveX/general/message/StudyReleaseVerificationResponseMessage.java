/*
 * Answers a client's write-access request for a study. It holds a status code that is always
 * STATUS_OK or STATUS_FAIL, an optional reason, and optional patient and study details. Both
 * constructors go through setStatusCode, so an invalid code makes construction throw
 * IllegalArgumentException. The patient fields stay null until their setters are called.
 */
package com.fenvonor.jiveX.general.message;

/**Answer to a client requesting write access for a study.
 * 
 */
public class StudyReleaseVerificationResponseMessage extends ClientWorklistResponseMessage
{
	public static final String STATUS_OK  ="STATUS_OK";
	public static final String STATUS_FAIL="STATUS_FAIL";
	
	private static final long serialVersionUID = -6599197325747071982L;

	private String reason;
	private String statusCode;
	private String studyUID;		
	
	//additional patient data
	private String patientsID;
	private String patientsName;
	private String patientsBirthDate;
	private String patientsSex;
	private String accessionNumber;
	private String referingPhysiciansName;	
	private String studyDescription;
	
	/**The statusCode is set to STATUS_OK.
	 * @param studyInstanceUID
	 */
	public StudyReleaseVerificationResponseMessage(String studyInstanceUID)
	{
		this(studyInstanceUID, STATUS_OK);
	}
	
	/**
	 * @param studyInstanceUID
	 * @param statusCode STATUS_OK or STATUS_FAIL
	 */
	public StudyReleaseVerificationResponseMessage(String studyInstanceUID, String statusCode)
	{
		// Runs before studyUID is assigned, so a bad status throws before any field is set. For
		// example, passing "OK" instead of STATUS_OK throws with the message "Illegal status code:
		// OK".
		setStatusCode(statusCode);
		this.studyUID = studyInstanceUID;
	}

	
	public void setStatusCode(String statusCode)
	{
		// Null is rejected first, so the equals calls never run on null. This keeps statusCode
		// non-null for releaseFailed.
		if(statusCode == null || (!statusCode.equals(STATUS_OK) && !statusCode.equals(STATUS_FAIL)) )
		{
			throw new IllegalArgumentException("Illegal status code: " + statusCode);
		}
		
		this.statusCode = statusCode;
	}
	
	/**you may set an optional reason for access failure
	 */
	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public String getStatusCode()
	{
		return statusCode;
	}
	
	/**
	 * @return the studyInstanceUID
	 */
	public String getStudyInstanceUID()
	{
		return studyUID;
	}
	
	/**
	 * @return <code>true</code> if the server was denying write access, i.e. status equals STATUS_FAIL
	 */
	public boolean releaseFailed()
	{
		// statusCode cannot be null here because setStatusCode rejects null, so this returns false
		// for STATUS_OK and true for STATUS_FAIL.
		return statusCode.equals(STATUS_FAIL);
	}


	public boolean hasReason()
	{
		return reason != null;
	}

	public String getReason()
	{
		return reason;
	}

	public String toString()
	{
		// Adds the reason only when one is set. Study "1.2.3" failing with reason "locked" gives
		// "StudyReleaseVerificationResponseMessage[1.2.3:STATUS_FAIL-Reason:locked]".
		return "StudyReleaseVerificationResponseMessage[" + studyUID + ":" + statusCode + (reason != null ? "-Reason:" + reason : "") + "]";
	}

	public String getAccessionNumber()
	{
		return accessionNumber;
	}

	public void setAccessionNumber(String accessionNumber)
	{
		this.accessionNumber = accessionNumber;
	}

	public String getPatientsBirthDate()
	{
		return patientsBirthDate;
	}

	public void setPatientsBirthDate(String patientsBirthDate)
	{
		this.patientsBirthDate = patientsBirthDate;
	}

	public String getPatientsID()
	{
		return patientsID;
	}

	public void setPatientsID(String patientsID)
	{
		this.patientsID = patientsID;
	}

	public String getPatientsName()
	{
		return patientsName;
	}

	public void setPatientsName(String patientsName)
	{
		this.patientsName = patientsName;
	}

	public String getPatientsSex()
	{
		return patientsSex;
	}

	public void setPatientsSex(String patientsSex)
	{
		this.patientsSex = patientsSex;
	}

	public String getReferingPhysiciansName()
	{
		return referingPhysiciansName;
	}

	public void setReferingPhysiciansName(String referingPhysiciansName)
	{
		this.referingPhysiciansName = referingPhysiciansName;
	}

	public String getStudyDescription()
	{
		return studyDescription;
	}

	public void setStudyDescription(String studyDescription)
	{
		this.studyDescription = studyDescription;
	}
}
