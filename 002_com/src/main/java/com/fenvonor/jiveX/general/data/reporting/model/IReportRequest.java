package com.fenvonor.jiveX.general.data.reporting.model;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Interface which has to be used to connect partner reporting systems to ITiSA
 * </p>
 * 
 */

public interface IReportRequest extends Serializable
{

	/**
	 * <P>
	 * used to define the primary key
	 * </P>
	 * 
	 * @return the primary key
	 */
	public JiveDataID getID();

	/**
	 * <p>
	 * used to define the parent report request
	 * </p>
	 * 
	 * @return the primary key
	 */
	public JiveDataID getParentRequestId();


	/**
	 * <P>
	 * the patient of the request
	 * </P>
	 * 
	 * @return the patient
	 */
	public IReportPatient getPatient();

	/**
	 * gets the (reporting) study information
	 * 
	 * @return the reporting study information
	 */
	public IReportStudy getStudyInformation();

	/**
	 * the state of the request
	 * 
	 * @return the state flag
	 */
	public String getState();

	/**
	 * returns UID of the result object which was created last time for this request
	 * 
	 * @return the UID as String
	 */
	public String getInstanceUID();

	/**
	 * <p>
	 * the task of the request (task of the corresponding workflow) <br>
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
	 * the external task to display - coming from SPWS - if present
	 * </P>
	 * 
	 * @return the external task
	 */
	public String getExternalTask();

	/**
	 * <p>
	 * the date when the request was created
	 * </p>
	 * 
	 * @return the creation date
	 */
	public Date getDate();

	/**
	 * <p>
	 * returns the priority of the ReportRequest
	 * </p>
	 * 
	 * @return the priority
	 */
	public String getPriority();

	/**
	 * returns in which application or in which application program the request was created
	 * 
	 * @return the created application
	 */
	public String getApplication();

	/**
	 * <p>
	 * returns the report case number of the request
	 * </p>
	 * 
	 * @return the report case number
	 */
	public String getReportCaseNumber();

	/**
	 * <p>
	 * returns the prior images present flag<br>
	 * </p>
	 * 
	 * @return flag, whether prior or comparison studies exists
	 */
	public boolean isPriorImagesAvailable();

	/**
	 * <p>
	 * the user list (request<-->user)
	 * </p>
	 * 
	 * @return the user list
	 */
	public List<IReportUser> getUserList();

	/**
	 * <p>
	 * the anamnesis data of the request
	 * </p>
	 * 
	 * @return the anamnesis data
	 */
	public IReportAnamnesis getAnamnesisData();

	/**
	 * <p>
	 * returns all prior results associated with this request
	 * </p>
	 * 
	 * @return the prior results
	 */
	public List<IReportResult> getPriorResults();

	/**
	 * <p>
	 * reference to a result object
	 * </p>
	 * 
	 * @return the result
	 */
	public IReportResult getResult();

	/**
	 * <p>
	 * all available images associated with this request. series UID and number of images are contained in a hashmap in JSON Data Format.<br>
	 * 
	 * @return HashMap&lt;String, String&gt; of all available images connected with this specific report request
	 * 
	 */
	public Map<String, String> getAvailableImages();

	/**
	 * flag, to get the request task (Interpretation)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isInterpretation();

	/**
	 * flag, to get the request task (Verification)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isVerification();

	/**
	 * flag, to get the request task (Supervision)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isSupervision();

	/**
	 * flag, to get the request task (Consensus)
	 * 
	 * @return the ProcessingType
	 */
	public boolean isConsensus();

	/**
	 * Returns the overall assessment
	 * @return
	 */
	public int getOverallAssessment();

	/**
	 * Sets the overall assessment
	 * 
	 * @param overallAssessment
	 */
	public void setOverallAssessment(int overallAssessment);

	/**
	 * Returns the case score.
	 * 
	 * @return
	 */
	public int getCaseScore();
	
	/**
	 * Returns the findings of the case.
	 * 
	 * @return
	 */
	public String getCaseFindings();
}
