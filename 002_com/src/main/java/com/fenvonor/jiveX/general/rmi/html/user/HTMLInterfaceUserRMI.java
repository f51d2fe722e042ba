/*
 * Wraps a RemoteServiceUserRMI bound to one of two service names, chosen by connection type, and
 * hands out its remote reference cast to HTMLInterface. TYPE_HTML selects "HTMLInterface"; every
 * other value, including unknown ones, selects the archive retrieval service. Once destructor has
 * run, the wrapped object is null, so the server, interface and availability calls then fail with
 * NullPointerException.
 */
package com.fenvonor.jiveX.general.rmi.html.user;

import com.fenvonor.jiveX.general.rmi.html.HTMLInterface;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;

public class HTMLInterfaceUserRMI {

	public static final int TYPE_ARCHIVE = 0;
	public static final int TYPE_HTML = 1;

	private int connectionType;
	private RemoteServiceUserRMI remoteUser;

	public HTMLInterfaceUserRMI() {
		// The server name is passed through as null; the default connection type is TYPE_ARCHIVE.
		this(null);
	}

	public HTMLInterfaceUserRMI(String server) {
		this(server, HTMLInterfaceUserRMI.TYPE_ARCHIVE);
	}

	public HTMLInterfaceUserRMI(String server, int connectionType) {
		this.connectionType = connectionType;

		if (connectionType == TYPE_HTML) {
			this.remoteUser = new RemoteServiceUserRMI("HTMLInterface", server);
		} else {
			this.remoteUser = new RemoteServiceUserRMI("ArchivImageRetrievalInterface", server);
		}
	}

	public void destructor() throws Exception {
		if (this.remoteUser != null) {
			// The registry server is cleared before the reference is dropped, and the null check
			// makes repeated calls harmless.
			this.remoteUser.setRegistryServer(null);
			this.remoteUser = null;
		}
	}

	public String getServer() {
		return this.remoteUser.getRegistryServer();
	}

	public void setServer(String server) throws RemoteException {
		this.remoteUser.setRegistryServer(server);
	}

	public HTMLInterface getHTMLInterface() throws RemoteException {
		return (HTMLInterface) this.remoteUser.getRemoteReference();
	}

	public boolean isAvailable() throws RemoteException {
		return this.remoteUser.isServiceAvailable();
	}

	public int getConnectionType() {
		return this.connectionType;
	}
}
