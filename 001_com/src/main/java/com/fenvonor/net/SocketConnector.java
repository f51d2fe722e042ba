/*
 * Opens TCP and UDP sockets connected to a host and port, optionally bound first to a given local
 * address. The shorter overloads fill in defaults (timeout 0, no local address) and delegate to
 * the fullest variant. If bind or connect fails, the new socket is closed before the exception is
 * rethrown, so callers get either a connected socket or an exception.
 */
package com.fenvonor.net;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketConnector
{
	public static Socket connectSocket(String host, int port) throws UnknownHostException, IOException, SocketTimeoutException
	{
		// A timeout of zero makes connect wait without limit.
		return connectSocket(host, port, 0);
	}
	
	public static Socket connectSocket(String host, int port, int timeout) throws UnknownHostException, IOException, SocketTimeoutException
	{
		return connectSocket(host, port, timeout, null);
	}
	
	public static Socket connectSocket(String host, int port, int timeout, String localAddress) throws UnknownHostException, IOException, SocketTimeoutException
	{
        Socket socket;
		try {
			// Proxy.NO_PROXY forces a direct connection that ignores any default proxy; if this
			// constructor throws, a plain socket is used instead.
			socket = new Socket(Proxy.NO_PROXY);
		} catch (Exception ex) {
	        socket = new Socket();
		}
        
        try {
	        if (localAddress != null )
	        {
	        	// Port 0 lets the system pick a free local port.
	        	socket.bind(new InetSocketAddress(localAddress, 0));
	        }
	        socket.connect(new InetSocketAddress(host, port), timeout);
        } catch (Exception e) {
        	// A failure while closing is attached to the original exception instead of replacing
        	// it.
        	try { socket.close(); } catch (IOException ce) { e.addSuppressed(ce); }
        	throw e;
        }
        
        return socket;
	}


	public static DatagramSocket connectDatagramSocket(String host, int port) throws SocketException
	{
		return connectDatagramSocket(host, port, null);
	}
	
	public static DatagramSocket connectDatagramSocket(String host, int port, String localAddress) throws SocketException
	{
        // Passing null creates the socket unbound, so the local address can be bound before
        // connect.
        DatagramSocket socket = new DatagramSocket(null);

        try {
	        if (localAddress != null )
	        {
	        	socket.bind(new InetSocketAddress(localAddress, 0));
	        }
	        // For UDP, connect sends nothing; it only limits the socket to this remote address.
	        socket.connect(new InetSocketAddress(host, port));
        } catch (SocketException se) {
        	socket.close();
        	throw se;
        }
        
        return socket;
	}
}
