/*
 * Declares the operations an XDS consumer offers over Java RMI: login checks, affinity domain
 * names, document search and retrieval, an image retrieval job, notifications and series data.
 * Every method declares RemoteException because each call crosses the network through a stub, such
 * as the one XDSConsumerRMIConnector looks up. Every operation except getNotifications takes
 * XDSLoginData and may also throw XDSException.
 */
package com.fenvonor.jiveX.general.rmi.xds;

import com.fenvonor.jiveX.general.data.notification.NotificationRequest;
import com.fenvonor.jiveX.general.data.notification.NotificationResponse;
import com.fenvonor.jiveX.general.data.xds.FindDocumentsRequest;
import com.fenvonor.jiveX.general.data.xds.FindDocumentsResult;
import com.fenvonor.jiveX.general.data.xds.ReducedSeriesData;
import com.fenvonor.jiveX.general.data.xds.RetrieveDocumentRequest;
import com.fenvonor.jiveX.general.data.xds.RetrieveDocumentResult;
import com.fenvonor.jiveX.general.data.xds.XDSLoginData;
import com.fenvonor.jiveX.general.data.xds.exceptions.XDSException;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Extending Remote lets a registry lookup return a stub that can be cast to this interface.
 */
public interface XDSConsumerRMIService extends Remote {

	public void checkLoginData(XDSLoginData loginData) throws XDSException, RemoteException;
	public List<String> getAffinityDomainNames(XDSLoginData loginData) throws RemoteException, XDSException;
	public FindDocumentsResult findDocuments(XDSLoginData loginData, FindDocumentsRequest findDocumentsRequest) throws RemoteException, XDSException;
	public RetrieveDocumentResult retrieveDocument(XDSLoginData loginData, RetrieveDocumentRequest retrieveDocumentRequest) throws RemoteException, XDSException;
	/**
	 * The only operation that also declares ConfigurationException; the caller supplies the job
	 * name.
	 */
	public Double retrieveImageDocumentJob(XDSLoginData loginData, RetrieveDocumentRequest retrieveDocumentRequest, String jobName) throws RemoteException, XDSException, ConfigurationException;
	/**
	 * Takes no login data and declares no XDSException, unlike the other operations.
	 */
	public NotificationResponse getNotifications(NotificationRequest notificationRequest) throws RemoteException;
	public List<ReducedSeriesData> getSeriesData (XDSLoginData loginData, String studyUid) throws XDSException, RemoteException;
}
