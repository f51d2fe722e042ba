package com.fenvonor.jiveX.server.main.modules.workstationprofile.provider;

import com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote variant of the <code>WorkstationProfileInterface</code> that is provided for clients.
 *
 * @see com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface
 */
public interface WorkstationProfileRemoteInterface extends WorkstationProfileInterface, Remote {

	
	/**
	 * Create a handle that identifies a workstation
	 * 
	 * @param workStationIP
	 *            IP-Address 
	 * @return the handle for the workstation
	 * @throws RemoteException
	 *             when the remote call fails
	 */
	WorkstationProfileHandle getWorkStationProfileHandle(String workStationIP) throws RemoteException;

	/**
	 * Get the stored object for a workstation.
	 * 
	 * @param wsph
	 *            the workstation handle
	 * @param key
	 *            the key for the object
	 * @return returns the store object for the key or <code>null</code> when no object was defined for the key.
	 * @throws RemoteException
	 *             when the remote call fails
	 */
	Object getProfileObject(WorkstationProfileHandle wsph, String key) throws RemoteException;


	/**
	 * Stores an object as value for a key for an workstation.
	 * 
	 * @param wsph the workstation handle
	 * @param key the key
	 * @param o the object
	 * @throws RemoteException when the remote call fails
	 */
	void setProfileObject(WorkstationProfileHandle wsph, String key, Object o) throws RemoteException;
}
