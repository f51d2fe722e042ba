/*
 * Client-side holder for the report workflow remote service: it wraps a RemoteServiceUserRMI built
 * from the workflow registry name in RMINames and a server name that setServer can replace.
 */
package com.fenvonor.jiveX.general.rmi.reporting.user;

import com.fenvonor.jiveX.general.rmi.reporting.ReportWorkflowRemoteInterface;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;

public class ReportWorkflowRMIUser {

	private RemoteServiceUserRMI rmi;

	public ReportWorkflowRMIUser(String server) {
		rmi = new RemoteServiceUserRMI(RMINames.REPORT_WORKFLOW_REGISTRY_NAME, server);
	}

	public String getServer() {
		return rmi.getRegistryServer();
	}

	public void setServer(String server) throws RemoteException {
		rmi.setRegistryServer(server);
	}

	public boolean isAvailable() throws RemoteException {
		return rmi.isServiceAvailable();
	}

	public ReportWorkflowRemoteInterface getReportWorkflowService() throws RemoteException {
		// Casts the looked-up reference, so a remote object of another type raises
		// ClassCastException here.
		return (ReportWorkflowRemoteInterface)(rmi.getRemoteReference());
	}

	/**
	 * Clears the server before dropping the helper; after this only a repeated destructor call is
	 * harmless.
	 */
	public void destructor() throws Exception {
		if (rmi != null) {
			rmi.setRegistryServer(null);
			rmi = null;
		}
	}
}
