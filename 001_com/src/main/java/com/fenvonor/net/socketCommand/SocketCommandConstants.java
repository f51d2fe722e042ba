package com.fenvonor.net.socketCommand;

/**
 * This class containes the basic constants for byte transfer between 
 * SocketCommandServer instances and clients.
 *
 */
public interface SocketCommandConstants 
{
	// This is the command sent as PING request
	public final static String PING = "PING";
	
	// This is the expected response code for a PING request
	public final static String PONG = "PONG";
	
	/** Denotes a specific SocketCommandReceiver */
	public final static int TYPE_SPECIFIC 	= 0;
	
	/** Denotes all global SocketCommandReceiver */
	public final static int TYPE_GLOBAL = 1;
	
	/** Denotes all SocketCommandReceivers */
	public final static int TYPE_ALL = 2;		
	
	/** An ETX (end transfer) marker to indicate the end of a response */
	public final static byte ETX = (byte) 11;		
	
	/** Vergleichswerte für ETX-Erkennung */
	public final static byte ETX_MARKER[] = {(byte) 0, (byte) 0, (byte) 0, (byte) 11};

	/** Unknown command response **/
	public final static String UNKNOWN_COMMAND_RESPONSE = "OK (UNKNOWN COMMAND)";
}
