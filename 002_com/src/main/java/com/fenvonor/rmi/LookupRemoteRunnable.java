/*
 * Looks up one RMI URL in run() and keeps the stub for getRemote(); a failure is debug-logged and
 * rethrown as an unchecked exception.
 */
package com.fenvonor.rmi;

import java.rmi.Naming;
import java.rmi.Remote;

class LookupRemoteRunnable implements Runnable { 
	String rmiServer;
	Remote remote;
	LookupRemoteRunnable(String rmiServer) {
		this.rmiServer = rmiServer;
	}
	public Remote getRemote() {
		return remote;
	}
	public void run() {
		try {
			remote = Naming.lookup(rmiServer);
		}
		catch (Exception e) {
			RemoteServiceUserRMI.debugLog("Failed to lookup RMIServer", e);
			throw new RuntimeException("failed to lookup RMIServer - " + e, e);
		}
	}
}
