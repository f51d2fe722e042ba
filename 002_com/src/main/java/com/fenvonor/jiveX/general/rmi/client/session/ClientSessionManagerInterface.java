package com.fenvonor.jiveX.general.rmi.client.session;

import com.fenvonor.tools.control.log.Logger;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.UUID;

/**
 * addClientSession returns the UUID that the update, remove and exists methods later take as the
 * session key.
 */
public interface ClientSessionManagerInterface extends Remote {


	public void setLogger (Logger controlLogger);

	/**
	 * Add a new client session to the managed sessions.
	 * 
	 * @param userLocalHost
	 * @param roleName
	 * @param userName
	 * @return UUID of the added client session
	 */
	public UUID addClientSession (String userLocalHost, String roleName, String userName) throws RemoteException;


	/**
	 * Update only the lastAction field of an existing client session.
	 * 
	 * @param clientSessionUUID
	 */
	public void updateClientSession (UUID clientSessionUUID);


	/**
	 * Remove an existing client session.
	 * 
	 * @param clientSessionUUID
	 */
	public void removeClientSession (UUID clientSessionUUID);


	/**
	 * @param clientSessionUUID
	 * @return TRUE if a client session runs with the submitted UUID
	 */
	public boolean existsClientSession (UUID clientSessionUUID);

}
