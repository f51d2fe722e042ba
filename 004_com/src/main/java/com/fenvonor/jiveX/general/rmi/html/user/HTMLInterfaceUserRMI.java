package com.fenvonor.jiveX.general.rmi.html.user;

import com.fenvonor.jiveX.general.rmi.html.HTMLInterface;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;

/**
 * The user side of the RemoteHTMLinterface class. If you change the
 * HTMLInterface you may want to change this too.
 * 
 */
public class HTMLInterfaceUserRMI {

	/**
	 * Archive connection
	 */
	public static final int TYPE_ARCHIVE = 0;

	/**
	 * Default connection
	 */
	public static final int TYPE_HTML = 1;

	private RemoteServiceUserRMI remoteUser;

	private int connectionType;

	/**
	 * This constructor uses the loopback address as destination. This should
	 * only used for a user on the same computer as this server is running.
	 * 
	 * @see HTMLInterfaceUserRMI#HTMLInterfaceUserRMI(String)
	 */
	public HTMLInterfaceUserRMI() {
		this(null);
	}

	/**
	 * This constructor creates a new UserRMI object to access the remote user
	 * interface to the server specified by the first param.
	 * 
	 * @param server
	 *            This is the host address (either its name or its IP Address)
	 *            the HTMLInterface is running. If you specify null then the
	 *            loopback address is taken.
	 */
	public HTMLInterfaceUserRMI(String server) {
		this(server, TYPE_ARCHIVE);

	}

	/**
	 * @param server
	 *            This is the host address (either its name or its IP Address)
	 *            the HTMLInterface is running. If you specify null then the
	 *            loopback address is taken.
	 * @param connectionType
	 *            either TYPE_ARCHIVE or TYPE_HTML
	 * @see #TYPE_ARCHIVE
	 * @see #TYPE_HTML
	 */
	public HTMLInterfaceUserRMI(String server, int connectionType) {
		this.connectionType = connectionType;
		if (connectionType == TYPE_HTML) {
			remoteUser = new RemoteServiceUserRMI(RMINames.DEFAULT_RMI_REGISTRY_NAME, server);
		}
		else {
			remoteUser = new RemoteServiceUserRMI(RMINames.ARCHIV_RMI_REGISTRY_NAME, server);
		}

	}

	/**
	 * Call this Method before you stop using this object and give free the
	 * garbage collection this object.
	 * 
	 * @throws Exception
	 *             if this object cannot be destructed on the remotely bound
	 *             object.
	 */
	public void destructor() throws Exception {
		try {
			if (this.remoteUser != null) {
				remoteUser.setRegistryServer((String) null);
				this.remoteUser = null;

			}
		} catch (Exception e) {
			throw passThroughException(e);
		}
	}

	private static Exception passThroughException(Exception e) {
		return e;
	}

	/**
	 * This method should be used with {@link #setServer(String)} only.
	 * 
	 * @return the current server.
	 */
	public String getServer() {
		return remoteUser.getRegistryServer();
	}

	/**
	 * This method queries a new server. (and throw away the old one). As
	 * good practice it could be the same to remember the current server
	 * for later purpose. So use {@link #getServer()} first (to remember where
	 * you have been connected before).
	 * 
	 * @param newServer
	 *            is the name of the server which shall be contacted next. If
	 *            newServer is the same as the old server the client still
	 *            should (better must!) wait until the server is available
	 *            again.
	 * @throws RemoteException
	 *             Not found or something else happens.
	 */
	public void setServer(final String newServer) throws RemoteException {
		remoteUser.setRegistryServer(newServer);
	}

	
	public HTMLInterface getHTMLInterface() throws RemoteException {
		return (HTMLInterface) remoteUser.getRemoteReference();
	}

	/**
	 * This method returns information about if the server is really available.
	 * 
	 * @return true if the remote service is available.
	 */
	public boolean isAvailable() throws RemoteException {
		return this.remoteUser.isServiceAvailable();
	}

	/**
	 * This methods returns either an HTML interface or the archive connection.
	 * @return either TYPE_ARCHIVE or TYPE_HTML
	 * @see #TYPE_ARCHIVE
	 * @see #TYPE_HTML
	 */
	public int getConnectionType() {
		return connectionType;
	}

}
