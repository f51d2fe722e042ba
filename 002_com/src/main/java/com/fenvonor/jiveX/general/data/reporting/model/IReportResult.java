package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.dicomTk.sr.breastimaging.IReportFinding;
import com.fenvonor.jiveX.general.data.JiveDataID;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Interface which has to be used to connect partner reporting systems to ITiSA
 * </p>
 * 
 */

public interface IReportResult extends Serializable {

	/**
	 * These field identifiers are int constants, implicitly static in an interface, so
	 * implementers and callers share one set of values. 0 stands for no field, matching the
	 * default of an unset int, and the values 1 to 6 must stay distinct.
	 */
	public final int FIELD_NONE = 0;
	public final int FIELD_READING_DATE = 1;
	public final int FIELD_PARENCHYM_1 = 2;
	public final int FIELD_PARENCHYM_2 = 3;
	public final int FIELD_PRIOR_IMAGE_COMMENT = 4;
	public final int FIELD_PRIOR_IMAGE_STUDY_DATE = 5;
	public final int FIELD_COMMENT = 6;

	/**
	 * <P>
	 * used to define the primary key
	 * </P>
	 * 
	 * @return the primary key
	 */
	public JiveDataID getID();

	/**
	 * the state of the result
	 * 
	 * @return the state flag
	 */
	public String getState();

	/**
	 * returns UID of the result object
	 * 
	 * @return the UID as String
	 */
	public String getInstanceUID();

	/**
	 * <P>
	 * the date when the result has been created (committed)
	 * </P>
	 * 
	 * @return the result creation date
	 */
	public Date getDate();

	/**
	 * <P>
	 * the date when the result has been changed (last)
	 * </P>
	 * 
	 * @return the result change date
	 */
	public Date getLastChangedDate();

	/**
	 * <p>
	 * the task of the result (task of the corresponding workflow) <br>
	 * in the current workflow: for example BI-RADS or IK-RADS<br>
	 * in ZMT: for example WBR, WMR or ANAMNESE<br>
	 * You find more in the class WorkflowInfo.java under "static final String TASK_NAME_*"
	 * </P>
	 * 
	 * @return the task name
	 */
	public String getTask();

	/**
	 * <p>
	 * the external task from SPWS
	 * </P>
	 * 
	 * @return the external task
	 */
	public String getExternalTask();

	/**
	 * <p>
	 * reference to the report request of the corresponding report
	 * </P>
	 * 
	 * @return the report request
	 */
	public IReportRequest getRequest();

	/**
	 * <P>
	 * the patient of the result
	 * </P>
	 * 
	 * @return the patient
	 */
	public IReportPatient getPatient();

	/**
	 * gets the (reporting) study information
	 * 
	 * @return the study information
	 */
	public IReportStudy getStudyInformation();

	/**
	 * <p>
	 * returns user which is assigned to the result
	 * </p>
	 * 
	 * @return the user information
	 */
	public IReportUser getUser();

	/**
	 * <p>
	 * returns the report case number of the result
	 * </p>
	 * 
	 * @return the report case number
	 */
	public String getReportCaseNumber();

	/**
	 * <p>
	 * returns the verification user
	 * </p>
	 * 
	 * @return the verification user
	 */
	public IReportUser getVerificationUser();
	
	/**
	 * <p>
	 * returns the verification date
	 * </p>
	 * 
	 * @return the verification date
	 */
	public Date getVerificationDate();
	
	
	/**
	 * <p>
	 * the anamnesis data of the result
	 * </p>
	 * 
	 * @return the anamnesis data
	 */
	public IReportAnamnesis getAnamnesisData();

	/**
	 * <p>
	 * returns the application of the result
	 * </p>
	 * 
	 * @return the application
	 */
	public String getApplication();

	/**
	 * <p>
	 * returns a comment
	 * </p>
	 * 
	 * @return the comment
	 */
	public String getComment();

	/**
	 * <p>
	 * returns the using prior images flag<br>
	 * created or committed information
	 * </p>
	 * 
	 * @return flag, whether prior or comparison studies exists
	 */
	public boolean isPriorImagesUsed();
	
	/**
	 * <p>
	 * gibt an, ob die Bilder geladen wurden
	 * </p>
	 * 
	 * @return loaded images
	 */
	public boolean arePriorImagesLoaded();
	
	/**
	 * <p>
	 * loaded images
	 * </p>
	 */
	public void setPriorImagesLoaded(boolean priorImagesLoaded);

	/**
	 * <p>
	 * returns a comment for the using prior images
	 * </p>
	 * 
	 * @return the PriorImagesUsedComment
	 */
	public String getPriorImagesUsedComment();

	/**
	 * gets the prior images used study date given by the user
	 * 
	 * @return the PriorImagesStudyDate: earliest study date that was used to create this result, may be null if unknown
	 */
	public Date getPriorImagesStudyDate();

	/**
	 * <p>
	 * returns the prior image order flag<br>
	 * </p>
	 * 
	 * @return flag, whether prior or comparison studies are demanded but not yet present
	 */
	public boolean isPriorImagesOrdered();

	/**
	 * <p>
	 * returns the prior images present flag<br>
	 * retrieved from request
	 * </p>
	 * 
	 * @return flag, whether prior or comparison studies exists
	 */
	public boolean isPriorImagesAvailable();

	/**
	 * <p>
	 * Indicates whether the user (interpreter) was invited on clinical findings
	 * </p>
	 * 
	 * @return boolean
	 */
	public boolean isInviteOnClinicalFindings();

	/**
	 * <p>
	 * used to indicate if the result is read only
	 * </p>
	 * 
	 * @return true if read only, else false
	 */
	public boolean isReadOnly();

	/**
	 * <p>
	 * returns the collected findings of an result
	 * </p>
	 * 
	 * @return a list of findings
	 */
	public List<IReportFinding> getFindings();

	/**
	 * returns the result version
	 * 
	 * @return result version
	 */
	public int getResultVersion();

	/**
	 * <p>
	 * returns the collected parenchyms of an result
	 * </p>
	 * 
	 * @return the collected parenchyms
	 */
	public List<IReportParenchym> getParenchyms();

	/**
	 * <p>
	 * returns the collected image qualities of an result
	 * </p>
	 * 
	 * @return the collected image qualities
	 */
	public List<IReportImageQuality> getImageQualities();

	/**
	 * <p>
	 * returns true if the result contains this finding
	 * </p>
	 * 
	 * @param finding
	 *            the finding as key
	 * @return true, if the result contains this finding
	 */
	public boolean containsFinding(IReportFinding finding);

	/**
	 * <p>
	 * returns the error message for an result
	 * </p>
	 * 
	 * @return the error message
	 */
	public String getErrorMessage();

	/**
	 * returns the overall assessment
	 * 
	 * @return overall assessment
	 */
	public int getOverallAssessment();

	/**
	 * flag, to get the result task (Interpretation)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isInterpretation();

	/**
	 * flag, to get the result task (Verification)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isVerification();

	/**
	 * flag, to get the result task (Supervision)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isSupervision();

	/**
	 * flag, to get the result task (Consensus)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isConsensus();

	/**
	 * Returns if the result has dirty data.
	 * 
	 * @return Flag
	 */
	public boolean isDirty();

	/**
	 * Returns the hash code.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode();

	/** 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj);
}
