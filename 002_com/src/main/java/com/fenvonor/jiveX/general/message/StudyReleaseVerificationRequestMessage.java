package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveXSeriesStatus;

/**Request for gaining access and thus being able to enter some data for a JiveXStudy.
 *<br>
 *Clients which want to change a studies data must gain access by
 *requesting a StudyReleaseVerification and validating the servers StudyReleaseVerificationResponse.
 */
public class StudyReleaseVerificationRequestMessage extends ClientWorklistRequestMessage
{
	private static final long serialVersionUID = -5285511189749732463L;

	private String studyUID;	
	/**
	 * The constructor always overwrites this default, even with null, so callers of that
	 * constructor never see it.
	 */
	private String verificationType = JiveXSeriesStatus.VERIFICATION_TYPE_ENTRY;
	
	/**
	 * @param studyInstanceUID
	 * @param verificationType
	 */
	public StudyReleaseVerificationRequestMessage(String studyInstanceUID, String verificationType)
	{
		// Calls the no-argument ClientWorklistRequestMessage constructor implicitly. Neither
		// argument is checked.
		this.studyUID = studyInstanceUID;
		this.verificationType = verificationType;
	}

	
	/**
	 * @return the studyInstanceUID
	 */
	public String getStudyInstanceUID()
	{
		return studyUID;
	}
		
	public String getVerificationType()
	{
		return this.verificationType;
	}
	
	public String toString()
	{
		// Only the study UID is printed, not the verification type.
		return "StudyReleaseVerificationRequestMessage[" + studyUID + "]";
	}	
}
