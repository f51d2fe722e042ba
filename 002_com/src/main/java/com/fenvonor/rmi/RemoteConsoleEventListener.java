/*
 * Remote callback that receives RemoteConsoleEvent objects and reports an owner string over RMI.
 */
package com.fenvonor.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConsoleEventListener extends Remote {
	public void handleEvent(RemoteConsoleEvent event)
			throws RemoteException;
	
	public String getOwner() throws RemoteException;
}
