/*
 * Builds a remote connection handler for one host and port from a name, version and network
 * settings, and passes the noAuth flag straight to the handler's setBusy before returning it.
 */
package com.fenvonor.jiveX.client.requestservice;

import com.fenvonor.jiveX.client.connection.RemoteConnectionHandler;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.tools.control.license.util.VisusVersionString;

public class ConnectionFactory
{
	RemoteConnectionHandler createConnection(String name, String host, int port, VisusVersionString version, UuidRegistry networkSettings, boolean noAuth)
	{
		RemoteConnectionHandler remoteConnection = new RemoteConnectionHandler(host, port, name, version, networkSettings);
		remoteConnection.setBusy(noAuth);
		return remoteConnection;
	}

}
