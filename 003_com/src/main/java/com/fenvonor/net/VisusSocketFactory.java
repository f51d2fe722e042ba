/*
 * Opens a client TCP socket that bypasses any configured proxy, optionally binds it to a local
 * address first, and then connects it. The shorter overloads pass a timeout of 0, which
 * Socket.connect treats as no timeout, and no local bind address. On any bind or connect failure
 * the half-made socket is closed before the exception is rethrown.
 */
package com.fenvonor.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class VisusSocketFactory {

	public static Socket getConnectedSocket(String host, int port) throws UnknownHostException, IOException, SocketTimeoutException {
		return getConnectedSocket(host, port, 0);
	}
	public static Socket getConnectedSocket(String host, int port,
			int timeoutMS) throws UnknownHostException, IOException, SocketTimeoutException {
		return getConnectedSocket(host, port, timeoutMS, null);
	}
	public static Socket getConnectedSocket(String host, int port, int timeoutMS, String localBindAddress) throws UnknownHostException, IOException, SocketTimeoutException {
		Socket socket = null;

			try {
				socket = new Socket(Proxy.NO_PROXY);
			} catch(Exception e) {
				// fall back to a default socket if a proxy-less one cannot be created
				socket = new Socket();
			}

			try {
			if(localBindAddress!=null) {
				// Port 0 lets the system pick a free local port, so only the local interface is
				// fixed.
				socket.bind(new InetSocketAddress(localBindAddress, 0));
			}

			socket.connect(new InetSocketAddress(host, port), timeoutMS);
			} catch(IOException e) {
				try {
					socket.close();
				} catch(IOException ignored) {
				}
				throw e;
			}
		return socket;

	}
}
