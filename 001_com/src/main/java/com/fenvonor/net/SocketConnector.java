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
			socket = new Socket(Proxy.NO_PROXY);
		} catch (Exception ex) {
	        socket = new Socket();
		}
        
        try {
	        if (localAddress != null )
	        {
	        	socket.bind(new InetSocketAddress(localAddress, 0));
	        }
        } catch (Exception e) {
        	throw e;
        }
        
        socket.connect(new InetSocketAddress(host, port), timeout);
        
        return socket;
	}


	public static DatagramSocket connectDatagramSocket(String host, int port) throws SocketException
	{
		return connectDatagramSocket(host, port, null);
	}
	
	public static DatagramSocket connectDatagramSocket(String host, int port, String localAddress) throws SocketException
	{
        DatagramSocket socket = new DatagramSocket(null);

        try {
	        if (localAddress != null )
	        {
	        	socket.bind(new InetSocketAddress(localAddress, 0));
	        }
        } catch (SocketException se) {
        	throw se;
        }
        
        socket.connect(new InetSocketAddress(host, port));
        
        return socket;
	}
}
