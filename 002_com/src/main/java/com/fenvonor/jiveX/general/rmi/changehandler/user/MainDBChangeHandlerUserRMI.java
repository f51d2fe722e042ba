package com.fenvonor.jiveX.general.rmi.changehandler.user;

import com.fenvonor.jiveX.general.rmi.changehandler.MainDBChangeHandler;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;

/**
 * Implements a class that simplifies the access to the <code>
 * MainDBChangeHandler</code> available over RMI. It encapsulates
 * the entire infrastructure needed to make this service available to a JiveX
 * component.
 */
public class MainDBChangeHandlerUserRMI {

	private RemoteServiceUserRMI remoteUser;


	/**
	 * Creates a new <code>MainDBChangeHandlerUserRMI</code> object.
	 */
	public MainDBChangeHandlerUserRMI() {
		// Passes null as the registry server. RemoteServiceUserRMI decides what null means.
		this(null);
	}


	/**
	 * Creates a new <code>MainDBChangeHandlerUserRMI</code> object.
	 * 
	 * @param registryServer
	 *            the RMI server to query, can be <code>null</code>
	 */

	public MainDBChangeHandlerUserRMI(String registryServer) {
		// Every instance looks the service up under the fixed name from RMINames.
		this.remoteUser = new RemoteServiceUserRMI(RMINames.DEFAULT_RMI_REGISTRY_NAME, registryServer);

	}


	/**
	 * Destructor of the underlying RemoteServiceUserRMI, which closes the
	 * established connections.
	 * 
	 * @throws Exception
	 *             in case of internal errors
	 */
	public void destructor() throws Exception {
		// Guarded so a second call does nothing. Afterwards remoteUser is null, so every other
		// method throws NullPointerException.
		if (remoteUser != null) {
			// Clearing the server is what closes the connection, as described in the destructor
			// comment above.
			this.remoteUser.setRegistryServer (null);
			this.remoteUser = null;
		}
	}


	public String getServer() {
		return this.remoteUser.getRegistryServer();
	}


	public void setServer(String registryHost) throws RemoteException {
		this.remoteUser.setRegistryServer(registryHost);
	}


	/**
	 * Gets the MainDBChangeHandler.
	 * 
	 * @return the main db change handler
	 * @throws RemoteException
	 *             the remote exception
	 */
	public MainDBChangeHandler getMainDBChangeHandler() throws RemoteException {
		// Unchecked cast: if the reference bound under that name is not a MainDBChangeHandler,
		// this throws ClassCastException.
		return (MainDBChangeHandler) remoteUser.getRemoteReference();
	}


	/**
	 * Checks if is available.
	 * 
	 * @return true, if is available
	 * @throws RemoteException
	 */
	public boolean isAvailable() throws RemoteException {
		return this.remoteUser.isServiceAvailable();
	}
}
