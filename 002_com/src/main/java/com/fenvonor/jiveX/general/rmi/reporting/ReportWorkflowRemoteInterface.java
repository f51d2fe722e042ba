package com.fenvonor.jiveX.general.rmi.reporting;

import com.fenvonor.jiveX.general.data.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowDicomSRConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowPostProcessingConfig;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowReadingChain;
import com.fenvonor.jiveX.general.data.reporting.config.impl.ReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.model.IReportPatient;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.IReportStudy;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;
import com.fenvonor.jiveX.general.data.reporting.model.ReportRequestQueryParameters;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface definition of the worklist remote object interface of the 
 * jiveX.
 * 
 */
public interface ReportWorkflowRemoteInterface extends Remote, Serializable {
	
	// ===============================================================================================
	// 																								 /
	// Methods to get and set the configuration data for this worklist application. 				 /
	// 																								 /
	// ===============================================================================================
	/**
	 * Returns the available ApplicationConfig for the given application name
	 * 
	 *
	 * @param applicationID
	 * @return ReportWorkflowApplicationConfig
	 * @throws RemoteException
	 */
	public ReportWorkflowApplicationConfig getApplicationConfig(String applicationID) throws RemoteException;

	/**
	 * Sets the given list of available ReReportWorkflowApplicationConfigs
	 * 
	 *
	 * @param appConfigs
	 * @throws RemoteException
	 */
	public void setApplicationConfig(List<IReportWorkflowApplicationConfig> appConfigs) throws RemoteException;
	
	/**
	 * Returns the reading chain of the given application.
	 * 
	 *
	 * @param applicationID
	 * @return ReportWorkflowReadingChain
	 * @throws RemoteException
	 */
	public IReportWorkflowReadingChain getReadingChain(String applicationID) throws RemoteException;

	/**
	 * Returns the available ReportWorkflowDICOMSRConfigs.
	 * 
	 *
	 * @param applicationID
	 * @return
	 * @throws RemoteException
	 */
	public IReportWorkflowDicomSRConfig getApplicationSRConfig(String applicationID) throws RemoteException;
	
	/**
	 * Returns the available applications (configured in the jiveX).
	 * 
	 *
	 * @return List with names of available applications
	 * @throws RemoteException
	 */
	public List<String> getAvailableApplicationNames() throws RemoteException;
	
	/** ****************************************************************************************************
	 * 
	 * Methods to get and set user information
	 * 
	 * ******************************************************************************************************/
	public IReportUser getReportUser(String userId, String applicationName) throws RemoteException;
	public List<IReportUser> getReportUserList(String applicationName) throws RemoteException;

	/** ****************************************************************************************************
	 * 
	 * Methods to get and set patient information, which may later come from the HIS
	 * 
	 * ******************************************************************************************************/
	public JiveDataID getPatientID(String applicationName, String patientID, Date birthday) throws RemoteException;
	/**
	 * Takes the kind of JiveDataID that getPatientID returns.
	 */
	public IReportPatient getPatient(JiveDataID reportID) throws RemoteException;

	/**
	 * @deprecated - use WorkflowService on Server Side
	 */
	@Deprecated
	public IReportPatient insertPatient(IReportPatient patient) throws RemoteException;
	
	/** ****************************************************************************************************
	 * 
	 * Methods to get, add, update or delete report requests in the jiveX
	 * 
	 * ******************************************************************************************************/
	public List<IReportRequest> getRequestList(String applicationID, ReportRequestQueryParameters queryParams) throws RemoteException;
	public IReportRequest getPriorReadingCases(IReportRequest reportRequestWithID) throws RemoteException;
	public boolean existsRequest(IReportRequest request) throws RemoteException;
	public IReportRequest getRequest(IReportRequest request) throws RemoteException;
	/**
	 * Over RMI, serializable arguments reach the server as copies, so server-side changes come
	 * back to the caller only through the returned request.
	 */
	public IReportRequest addRequest(IReportRequest request) throws RemoteException;
	/**
	 * Returns nothing, so the caller's copy of the request is not updated by the server; read it
	 * again if the server's state is needed.
	 */
	public void updateRequest(IReportRequest request) throws RemoteException;
	public void updateRequestUsers(IReportRequest request) throws RemoteException;
	public void deleteRequest(IReportRequest reportRequest) throws RemoteException;
	public int deleteRequestList(DeleteHistoryItem[] deletionList) throws RemoteException;
	/**
	 * The returned list carries the server's view of the requests; the list passed in is not
	 * changed on the caller's side.
	 */
	public List<IReportRequest> resetRequests(List<IReportRequest> requests) throws RemoteException;
	/**
	 * Use the returned requests afterwards, since the passed list is only a copy on the server
	 * side.
	 */
	public List<IReportRequest> assignRequests(List<IReportRequest> requests, IReportUser user) throws RemoteException;
	public List<IReportRequest> unassignRequests(List<IReportRequest> requests) throws RemoteException;
	
	public String getStudyInstanceUID(String applicationName) throws RemoteException;

	/** ****************************************************************************************************
	 * 
	 * Methods to get, add, update or delete report results in the jiveX
	 * 
	 * ******************************************************************************************************/
	public boolean existsResult(IReportResult result) throws RemoteException;
	public List<IReportResult> getPriorResults(IReportRequest request) throws RemoteException;
	public IReportResult getResult(String applicationID, JiveDataID reportID) throws RemoteException;
	/**
	 * Returns nothing, so anything the server sets on the result while inserting does not reach
	 * the caller's object.
	 */
	public void insertResult(IReportResult Result) throws RemoteException;
	/**
	 * As with insertResult, changes made by the server stay on the server; read the result again
	 * to see them.
	 */
	public void updateResult(IReportResult Result) throws RemoteException;
	public void deleteResult(IReportResult result) throws RemoteException;
	public IReportResult getResultByRequest(IReportRequest request) throws RemoteException;
	public boolean existsResultByRequest(IReportRequest reportRequest) throws RemoteException;
    public List<IReportResult> getCompletedResultsByCaseNumber(String caseNumber) throws RemoteException;

	/** *************************************************
	 * 
	 * Methods for the copy/paste of templates
	 * 
	 ************************************************* */
	public List<String> getDocumentTemplates() throws RemoteException;

	/** *************************************************
	 * 
	 * Methods for the storage of reporting DICOM images
	 * 
	 ************************************************* */
	
	/**
	 * Calls the creation of the dicom pr images and their sending to the dicom pr / sr receiver nodes configured in the application config
	 * 
	 *
	 * @param reportResult
	 * @throws RemoteException
	 */
	public void sendPresentationStates(IReportResult reportResult) throws RemoteException;
	
	/**
	 * Calls the creation of the dicom pr images.
	 * Send is not made, as it is expected to come through the workflow listener (receiving DICOM SR Object back from PACS / AW)
	 * 
	 *
	 * @param reportResult
	 * @throws RemoteException
	 */
	public void createPresentationStates(IReportResult reportResult)  throws RemoteException;

	/** *************************************************
	 * 
	 * Methods for the visualization of reporting data
	 * 
	 ************************************************* */

	/**
	 * Returns the converted image from the image store for the given parameters
	 * 
	 * @param studyInstanceUID
	 * @param seriesInstanceUID
	 * @param compress
	 * @return byte[]
	 * @throws RemoteException
	 */
	public byte[] getConvertedImage(String studyInstanceUID, String seriesInstanceUID, boolean compress) throws RemoteException;

	/**
	 * Reads all accessible images for the given study from the study checkup data.
	 *
	 * @param study
	 * @return Map with byte arrays
	 * @throws RemoteException
	 */
	public Map<String, byte[]> getDicomImages(IReportStudy study) throws RemoteException;

	/**
	 * Returns a map with byte[] of available jpeg images of the given study
	 * 
	 *
	 * @param study
	 * @param compress
	 * @return Map with byte arrays
	 * @throws RemoteException
	 */
	public Map<String, byte[]> getMammoJPEGImages(IReportStudy study, boolean compress) throws RemoteException;

	/**
	 * Converts the given text template to a PDF document
	 * 
	 *
	 * @param postProcessingConfig
	 * @param reportRequest
	 * @return byte array of the converted PDF document
	 * @throws RemoteException
	 */
	public byte[] createTempPDFResultDocument(IReportWorkflowPostProcessingConfig postProcessingConfig, IReportRequest reportRequest) throws RemoteException;
	
	/**
	 * Raw Map, so callers must cast keys and values themselves.
	 */
	public Map getSeriesAnnotationMap(IReportResult reportResult) throws RemoteException;
	public void setFreeFieldInStudy(IReportRequest reportRequest, String fieldName, String fieldValue) throws RemoteException;

	/**
	 * 
	 * Returns an application depending statistics container with data about available cases and how many are in calculated state
	 * 
	 *
	 * @param application String
	 * @return Map<IReportModelID, Number>
	 * @throws RemoteException
	 */
	public Map getApplicationStatisticsMap(String application) throws RemoteException;
	

	/**
	 * Saves the user names for the given results and updates the result before in the db.
	 * 
	 *
     * @param request IReportRequest
	 * @throws RemoteException
	 */
	public void insertOriginalUsers(IReportRequest request) throws RemoteException;

    /**
     * Get the request id (structure id + application part id) for the given application name and the given case number.
     * 
     *
     * @param applicationName String
     * @param caseNumber (HIS caseNumber)
     * @return JiveDataID of the ReportRequest structure
     * @throws RemoteException
     */
    public JiveDataID getRequestID(String applicationName, String caseNumber) throws RemoteException;
	
}
