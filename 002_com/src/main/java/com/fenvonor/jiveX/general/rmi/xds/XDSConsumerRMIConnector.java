/*
 * Looks up a remote XDS consumer service by name: getConsumerService asks the host's RMI registry,
 * obtained through the overridable getRegistry, for the stub bound under that name and casts it to
 * XDSConsumerRMIService.
 */
package com.fenvonor.jiveX.general.rmi.xds;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class XDSConsumerRMIConnector {
	
	public XDSConsumerRMIConnector() {
		super();
	}
	
	public XDSConsumerRMIService getConsumerService(String hostName, String rmiName) throws RemoteException {
		XDSConsumerRMIService service = null;
		
		Registry registry = getRegistry(hostName);
		
		try {
			service = (XDSConsumerRMIService)registry.lookup(rmiName);
		} catch (NotBoundException e) {
			// An unbound name is rethrown as RemoteException, keeping the cause, so callers only
			// handle one checked exception.
			throw new RemoteException(e.getMessage(), e);
		}
		
		return service;
	}
	
	protected Registry getRegistry(String hostName) throws RemoteException {
		
		return LocateRegistry.getRegistry(hostName);
	}

}
