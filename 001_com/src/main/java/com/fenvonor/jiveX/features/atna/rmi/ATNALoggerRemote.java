/*
 * Declares the remote calls a client uses to log events such as security alerts, user logins,
 * document registration and retrieval, study and item deletion, configuration changes and instance
 * access. Every method returns nothing and declares RemoteException, as java.rmi.Remote requires,
 * so each caller must handle a transport failure. Over RMI the arguments are passed by value, so
 * types such as CodedValueType, DeleteHistoryItem and ATNALogInformation must be serializable.
 */
package com.fenvonor.jiveX.features.atna.rmi;

import com.fenvonor.jiveX.database.job.gui.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.atna.ATNALogInformation;
import com.fenvonor.jiveX.features.atna.pojo.CodedValueType;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * ATNALoggerRemote.java
 *
 * Remote interface for calling ATNA methods
 */
public interface ATNALoggerRemote extends Remote
{
	/**
	 * The outcome here is a short and the timestamp an int, unlike the boolean outcome the other
	 * methods take.
	 */
	public void logSecurityAlert( String alertUserID, String   alertUserName,
	            CodedValueType alertCode, String   alertActionCode,
				short alertOutcome, byte[] opaqueDetail, int timestamp )
	throws RemoteException;

	public void logApplicationActivity( CodedValueType event )
	throws RemoteException;

	public void logUserAuthentication ( String userID, String userName,
	            String userIP, boolean alertOutcome)
	throws RemoteException;

	public void logRegisterDocumentSetForRepository(
				String submitterUserID, String submitterUserName,
				String assigningAuthorityOID, String repositoryID,
				boolean alertOutcome )
	throws RemoteException;

	public void logRetrieveDSForRepository(
				String authorID, String authorName, String assigningAuthorityOID,
				String repositoryID,    List<String> studyUIds, String otherNodeIP, boolean alertOutcome )
	throws RemoteException;

	/**
	 * Takes only study UIDs and the peer address, with no user or outcome.
	 */
	public void logRetrieveImagingDSForSourceSystem(
				List<String> studyUIds, String otherNodeIP )
	throws RemoteException;

	public void logProvideAndRegisterForRepository(
				String authorID, String authorName, String assigningAuthorityOID,
				String repositoryID, String patientID, String studyUID, boolean alertOutcome )
    throws RemoteException;

	public void logDicomStudyDeleted(
				String userID, String studyUID,
				List<String> documentSetUIDList, String assigningAuthorityUID,
				String userIP )
	throws RemoteException;

	/**
	 * Log Delete History Item with ATNA
	 *
	 * @param historyItem
	 * @param userID
	 * @param authorName
	 * @param authorIP
	 * @param alertOutcome
	 * @param patientID
	 * @param studyUID
	 * @param documentUniqueID
	 * @throws RemoteException
	 */
	public void logVisusItemDeleted(
    		DeleteHistoryItem historyItem,
			String userID, String authorName, String authorIP,
			boolean alertOutcome, String patientID, String studyUID, String documentUniqueID )
	throws RemoteException;

	/**
	 * Takes both the configuration content and the changed content as separate byte arrays.
	 */
	public void logVisusSoftwareConfiguration(
				String userID, String userName,
				String ipOrRemoteEndpointAdress, String activeAlternateUserID,
				String configurationName, byte[] configContentBytes, byte[] configChangedContentBytes )
	throws RemoteException;

	public void logDicomInstancesAccessed(
				String patientID, String studyUID,
				String userID, String userIP, boolean alertOutcome )
	throws RemoteException;

	/**
	 * Takes every event detail in one ATNALogInformation object instead of separate parameters.
	 */
	public void logATNALogInformation( ATNALogInformation atnaLogInformation )
	throws RemoteException;


}
