package com.fenvonor.rmi.redirect;

import com.fenvonor.net.VisusSocketFactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * RMI client socket factory to redirect RMI calls to a specific server. 
 * (redirect RMI calls e.g. for internal IP addresses)
 *
 */
public class RedirectRMIClientSocketFactory implements RMIClientSocketFactory, Serializable {

	private String targetServer = null;

	/**
	 * Redirect host name for the RMI server. Provide null does not redirect the host name.
	 * 
	 * @param targetServer server host name, e.g. public IP address.
	 * Provide null does not redirect the host name.
	 */
	public RedirectRMIClientSocketFactory(String targetServer) {
		this.targetServer = targetServer;
	}

	public String getTargetServer() {
		return this.targetServer;
	}

	/**
	 * Creates a client socket connected to the redirected server.
	 * If no target server is set, the socket is connected to the given host.
	 * 
	 * @param host host name of the RMI server
	 * @param port port of the RMI server
	 * 
	 * @return connected socket to the RMI server 
	 */
	public Socket createSocket(String host, int port) throws IOException {
		String theHost = (targetServer != null) ? targetServer : host;

		return VisusSocketFactory.getConnectedSocket(theHost, port);
	}

	public boolean equals(Object obj) {
		if (obj instanceof RedirectRMIClientSocketFactory) {
			String otherTarget = ((RedirectRMIClientSocketFactory) obj).getTargetServer();

			return (otherTarget == targetServer)
					|| ((otherTarget != null) && otherTarget.equalsIgnoreCase(targetServer));
		}

		return false;
	}

	public int hashCode() {
		String key = null;
		if (targetServer != null) {
			char[] chars = targetServer.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = Character.toLowerCase(Character.toUpperCase(chars[i]));
			}
			key = new String(chars);
		}
		return (getClass().toString() + key).hashCode();
	}
}
