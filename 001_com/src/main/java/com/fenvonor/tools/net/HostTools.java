/*
 * Host checks that never throw: each returns false when StringTool.isDefined rejects the host or
 * when the network call fails, so callers get a plain boolean.
 */
package com.fenvonor.tools.net;

import com.fenvonor.tools.lang.StringTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class HostTools {   

	public static boolean isReachable2(String host, int timeout) {
		if (StringTool.isDefined(host)) {
		    try {   
		        return InetAddress.getByName(host).isReachable(timeout);
		    } catch (IOException ex) {
		    	// ignore
		    }
		}
	    return false;   
	}  
	
 	
	public static boolean isPortOpen(String host, int port) {
		// Ports outside 1..65535 return false up front, since the Socket constructor would throw
		// IllegalArgumentException, which this catch does not handle.
		if (StringTool.isDefined(host) && port > 0 && port < 65536) {
			try {
				// Uses no connect timeout.
				Socket s = new Socket(host, port);
				s.close();
				return true;
			} catch (IOException ex) {
				// ignore
			}
		}
		return false;
	}

	public static boolean isLocal(String host) {   
	    if (StringTool.isDefined(host)) {   
	    	try {   
				return Localhost.isLocalHost(host);   
			} catch (UnknownHostException ex) {   
				// ignore
			}   
		}   
	    return false;   
	}   	
	
	private HostTools() {   

	}   	
}
