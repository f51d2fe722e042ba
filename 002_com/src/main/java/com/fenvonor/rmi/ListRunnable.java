/*
 * Lists the names bound in one RMI registry inside run(), so a caller can run it under a timeout
 * and then read getServices().
 */
package com.fenvonor.rmi;

import java.rmi.Naming;

class ListRunnable implements Runnable { 
	private String rmiServer;
	private String[] services;
	
	ListRunnable(String rmiServer) {
		this.rmiServer = rmiServer;
	}
	public String[] getServices() {
		return services;
	}
	public void run() {
		try {
			services = Naming.list(rmiServer);
		}
		catch (Exception e) { 
			throw new RuntimeException("failed to list bound objects at " + rmiServer + "-" + e, e);
		}
	}

}
