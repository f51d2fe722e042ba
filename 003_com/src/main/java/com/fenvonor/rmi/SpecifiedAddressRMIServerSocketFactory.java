/*
 * Creates RMI server sockets bound to one given local address instead of all interfaces, on the
 * port that RMI asks for. If binding fails, the unbound socket is closed and the IOException is
 * rethrown.
 */
package com.fenvonor.rmi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

public class SpecifiedAddressRMIServerSocketFactory 
	implements RMIServerSocketFactory {

	private String ipAddress;
	
	public SpecifiedAddressRMIServerSocketFactory(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public ServerSocket createServerSocket(int port) throws IOException {
		ServerSocket sSocket = new ServerSocket();
		try {
			sSocket.bind(new InetSocketAddress(ipAddress, port));
		} catch (IOException e) {
			sSocket.close();
			throw e;
		}
	    return sSocket;
	}

}
