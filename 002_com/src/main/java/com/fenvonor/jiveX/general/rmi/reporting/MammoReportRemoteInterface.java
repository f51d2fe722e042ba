package com.fenvonor.jiveX.general.rmi.reporting;

import com.fenvonor.jiveX.general.data.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.reporting.config.IReportWorkflowApplicationConfig;
import com.fenvonor.jiveX.general.data.reporting.model.IReportRequest;
import com.fenvonor.jiveX.general.data.reporting.model.IReportResult;
import com.fenvonor.jiveX.general.data.reporting.model.IReportUser;
import com.fenvonor.jiveX.general.data.reporting.model.ReportRequestQueryParameters;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Interface definition of the worklist remote object interface of the 
 * jiveX.
 * 
 */
public interface MammoReportRemoteInterface extends Remote, Serializable {

	/**
	 * specifies if the reporting service is enabled. i.e. only then the master thread checks for reporting requests.
	 * 
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean isServiceEnabled() throws RemoteException;

	/**
	 * specifices if the anamnesis must be stored in the report
	 * 
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean isUpdateAnamnesisEnabled() throws RemoteException;

	/**
	 * specifies if the HIS must be checked for the request state
	 * 
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean isCheckRequestStateEnabled() throws RemoteException;

	/**
	 * Conference
	 * 
	 *
	 * @param rep
	 * @return String
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public String startConferenceMode(IReportUser rep) throws RemoteException;

	/**
	 * 
	 * @param conferenceId
	 * @param user
	 * @return boolean
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public boolean endConferenceMode(String conferenceId, IReportUser user) throws RemoteException;
	
	/**
	 * 
	 * @return Map
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public Map getConferenceList() throws RemoteException;

	/**
	 * 
	 * @param conferenceId
	 * @return List
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public java.util.List getConferenceParticipants(String conferenceId) throws RemoteException;

	/**
	 * 
	 * @param conferenceId
	 * @param user
	 * @return boolean
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public boolean participateConference(String conferenceId, IReportUser user) throws RemoteException;
	
	/**
	 * 
	 * @param conferenceId
	 * @param message
	 * @return boolean
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public boolean sendConferenceMessage(String conferenceId, String message) throws RemoteException;
	
	/**
	 * 
	 * @param conferenceId
	 * @param userName
	 * @param subject
	 * @param message
	 * @return boolean
	 * @throws RemoteException
	 * 
	 * @deprecated
	 */
	@Deprecated
	public boolean sendMessageToParticipant(String conferenceId, String userName, String subject, String message) throws RemoteException;

	/**
	 * 
	 *
	 * @param userName
	 * @return IReportUser
	 * @throws RemoteException
	 */
	public IReportUser getUserMapping(String userName) throws RemoteException;

	/**
	 * 
	 * 
	 * @param userName
	 * @param application
	 * @return IReportUser
	 * @throws RemoteException
	 */
	public IReportUser getUserApplicationMapping(String userName, String application) throws RemoteException;

	/**
	 * 
	 * 
	 * @return java.util.List of IReportUser objects
	 * @throws RemoteException
	 */
	public java.util.List<IReportUser> getAllUsers() throws RemoteException;

	/**
	 * 
	 * 
	 * @param application
	 * @return java.util.List of IReportUser objects
	 * @throws RemoteException
	 */
	public List<IReportUser> getAllUsersByApplication(String application) throws RemoteException;

	/**
	 * 
	 * @param userName
	 * @return List of application strings
	 * @throws RemoteException
	 */
	public List<String> getAllApplicationsByUser(String userName) throws RemoteException;
	
	/**
	 * 
	 * @return List of available applications (configured in the jiveX)
	 * @throws RemoteException
	 */
	public List<String> getAvailableApplications() throws RemoteException;	

	/**
	 * Returns the reading list of unprocessed cases from the HIS.
	 * 
	 *
	 * @param reportRequestQueryParameters
	 * @return List of IReportRequest objects
	 * @throws RemoteException
	 */
	public List<IReportRequest> getReadingList(ReportRequestQueryParameters reportRequestQueryParameters) throws RemoteException;

	/**
	 * Returns the prior reading cases from the HIS.
	 * 
	 *
	 * @param reportRequestWithID
	 * @return IReportRequest
	 * @throws RemoteException
	 */
	IReportRequest getPriorReadingCases(IReportRequest reportRequestWithID) throws RemoteException;

	/**
	 * Updates the given requests in the HIS (status, modality code, user, etc.).
	 * 
	 *
	 * @param requests
	 * @throws RemoteException
	 */
	public void updateRequests(List<IReportRequest> requests) throws RemoteException;

	/**
	 * Updates user names for the given requests in the HIS (status, modality code).
	 * 
	 *
	 * @param requests
	 * @throws RemoteException
	 */
	public void updateRequestUsers(List<IReportRequest> requests) throws RemoteException;

	/**
	 * Assigns the given requests to the given user.
	 * 
	 *
	 * @param requests
	 * @param selectedUser
	 * @return
	 * @throws RemoteException
	 */
	public List<IReportRequest> assignRequests(List<IReportRequest> requests, IReportUser selectedUser) throws RemoteException;

	/**
	 * Unassigns the given requests.
	 * 
	 *
	 * @param requests
	 * @return
	 * @throws RemoteException
	 */
	public List<IReportRequest> unassignRequests(List<IReportRequest> requests) throws RemoteException;

	/**
	 * Updates the given request in the HIS (study instance UID).
	 * 
	 *
	 * @param request
	 * @throws RemoteException
	 */
	void updateRequest(IReportRequest request) throws RemoteException;

	/**
	 * Resets the given requests.
	 * 
	 *
	 * @param request
	 * @return List of IReportRequest objects
	 * @throws RemoteException
	 */
	List<IReportRequest> resetRequests(List<IReportRequest> request) throws RemoteException;
	
	/**
	 * Updates the anamnesis of the given request.
	 * 
	 *
	 * @param request
	 * @return IReportRequest
	 * @throws RemoteException
	 */
	public IReportRequest updateAnamnesis(IReportRequest request)  throws RemoteException;
		
	/**
	 * Checks the state of the given request in the HIS.
	 * 
	 *
	 * @param request
	 * @return true if the report may be finished (means: request state
	 *         "started"); false if the report may not be saved ( = request was
	 *         never started, or was already finished)
	 * @throws RemoteException
	 */
	boolean checkRequestState(IReportRequest request) throws RemoteException;
	
	/**
	 * Saves the given result item in the database of the jiveX.
	 * 
	 *
	 * @param request
	 * @param result
	 * @throws RemoteException
	 */
	void saveResult(IReportRequest request, IReportResult result) throws RemoteException;

	/**
	 * Returns the result for the given request from the database.
	 * 
	 *
	 * @param request
	 * @return Result
	 * 
	 * @throws RemoteException
	 */
	public IReportResult getResultByRequest(IReportRequest request) throws RemoteException;

	/**
	 * Returns a list of the prior results for the given patient request.
	 * Used a.e. for jpeg viewing.
	 * 
	 *
	 * @param request
	 * @return List
	 * @throws RemoteException
	 */
	public List<IReportResult> getPriorResults(IReportRequest request) throws RemoteException;

	
	/**
	 * Deletes the given result from the database of the jiveX
	 * (incl. all related data like dicom sr images structure, dicom sr header info).
	 * 
	 *
	 * @param result
	 * @throws RemoteException
	 */
	public void deleteResult(IReportResult result) throws RemoteException;

	/**
	 * Deletes the requests defined by the given deletion entries.
	 *
	 * @param deletionEntries
	 * @throws RemoteException
	 */
	public int deleteRequestList(DeleteHistoryItem[] deletionEntries) throws RemoteException;

	/**
	 * Returns the available configuration data for the given application name.
	 * 
	 *
	 * @param applicationName
	 * @return IReportWorkflowApplicationConfig
	 * @throws RemoteException
	 */
	public IReportWorkflowApplicationConfig getApplicationConfig(String applicationName) throws RemoteException;

	/**
	 * Checks, if the connection to the his can be established.
	 * 
	 *
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean connectionEstablished() throws RemoteException;
	
	/**
	 * 
	 * Gets the initial user information and updates the result with it.
	 * 
	 *
	 * @param request IReportRequest
	 * @throws RemoteException
	 */
	public void insertOriginalUsers(IReportRequest request) throws RemoteException;

}
