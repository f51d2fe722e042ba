/*
 * Declares the remote logging calls a client makes over Java RMI, one method per kind of recorded
 * event. It holds no state and no code, so an implementation and a registry binding are needed
 * before any call works. Every method declares RemoteException, as RMI requires of a remote
 * interface, so callers must handle transport failures.
 */
package com.fenvonor.jiveX.general.rmi.atnalogger;

import com.fenvonor.jiveX.general.data.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.atna.ATNALogInformation;
import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ATNALoggerRemote extends Remote {

	void logApplicationActivity(CodedValueType eventType)
			throws RemoteException;

	/**
	 * One call covers a whole list of study UIDs for one patient, not one UID per call.
	 */
	void logDicomStudyDeleted(String patientID, String login, List<String> studyInstanceUIDs, String sourceIp, String targetIp) throws RemoteException;

	void logSecurityAlert(String login, String username, CodedValueType alertType, String ip, short detail, byte[] issuer, int logLevel) throws RemoteException;

	void logUserAuthentication(String login, String username, String string, boolean passed) throws RemoteException;

	void logRegisterDocumentSetForRepository(String patientID,
			String repositoryID, String xdsRepositoryUniqueID,
			String documentID, boolean registered) throws RemoteException;

	void logRetrieveImagingDocumentSetForSourceSystem(List<String> documentUniqueIDs, String repositoryID) throws RemoteException;

	void logDicomInstancesAccessed(String sopUID, String patientID, String studyInstanceUID, String login, boolean accessedCorrectly) throws RemoteException;

	void logVisusItemDeleted(DeleteHistoryItem history, String login, String ip, String pid, boolean success, String patientID, String patientName, String accNum) throws RemoteException;

	void logVisusSoftwareConfiguration(String login, String ip, String pid, String patientID, String com, byte[] oldContent, byte[] newContent) throws RemoteException;

	void logRetrieveDocumentSetForRepository(String pid, String patientID,
			String ip, String studyInstanceUID, List<String> document, String remoteIp, boolean success) throws RemoteException;
	
	void logProvideAndRegisterForRepository(String pid, String patientID,
			String ip, String studyInstanceUID, String document, String remoteIp, boolean success) throws RemoteException;

	/**
	 * The argument crosses the RMI boundary, so its class must be serializable for the call to
	 * succeed.
	 */
	void logATNALogInformation(ATNALogInformation info)
			throws RemoteException;

}
