package com.fenvonor.jiveX.general.rmi.html.user;

import com.fenvonor.jiveX.general.rmi.html.HTMLInterface;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;

/**
 * RMI adapter for the HTML interface.
 * Create an instance of this class and check with <code>isAvailable</code>
 * whether the service can be reached.
  */
public class HTMLInterfaceUserRMI {

	public static final int TYPE_ARCHIVE = 0;
	public static final int TYPE_HTML    = 1;

	private RemoteServiceUserRMI remoteUser;
	
	private int connectionType;
	
	/**
	 * Constructor
	 */
	public HTMLInterfaceUserRMI(){
		this (null);
	}
	
	/**
	 * Constructor
	 * @param server
	 */
	public HTMLInterfaceUserRMI(String server){
		// Defaults to the archive registry name, not the HTML one.
		this (server, TYPE_ARCHIVE);
	}

	/**
	 * Constructor
	 * @param server
	 * @param connectionType
	 */
	public HTMLInterfaceUserRMI(String server, int connectionType){
		// Every value other than TYPE_HTML binds to the archive registry name.
		this.connectionType = connectionType;
		if (connectionType == TYPE_HTML){
			remoteUser = new RemoteServiceUserRMI(RMINames.DEFAULT_RMI_REGISTRY_NAME, server);
		}else{
			remoteUser = new RemoteServiceUserRMI(RMINames.ARCHIV_RMI_REGISTRY_NAME, server);
		}
		
	}

	/**
	 * Releases the remote user.
	 */
	public void destructor() throws Exception {
		// After this call remoteUser is null, so the other methods here throw
		// NullPointerException. The instance cannot be reused.
		if (remoteUser != null){
			remoteUser.setRegistryServer(null);
			remoteUser = null;
		}
	}

	/**
	 * Gets the IP address defining the RMI server.
	 */
	public String getServer(){
		return remoteUser.getRegistryServer();
	}

	/**
	 * Sets the IP address of the RMI server. 
	 * 
	 * @param server IP address.
	 */
	public void setServer(String server) throws RemoteException {		
		remoteUser.setRegistryServer(server);
	}

	/**
	 * Returns the HTMLInterface rmi object, if it exists.
	 */
	public HTMLInterface getHTMLInterface() throws RemoteException {		
		// The cast needs the bound remote object to implement HTMLInterface; any other object
		// throws ClassCastException.
		return (HTMLInterface) remoteUser.getRemoteReference();
	}

	/**
	 * Checks whether this instance of the rmi adapter points to a valid HTMLInterface
	 * on the RMI server.
	 */	
	public boolean isAvailable() throws RemoteException {
		return remoteUser.isServiceAvailable();
	}
	
	/**
	 * Gets the connection type: HTMLInterfaceUserRMI.TYPE_ARCHIVE or HTMLInterfaceUserRMI.TYPE_HTML.
	 */
	public int getConnectionType(){
		return connectionType;
	}
	
}
