/*
 * Shared constants: listener modes, the ETX framing bytes, and the ping request and replies.
 */
package com.fenvonor.net.socketCommand;

public interface SocketCommandConstants
{
	/**
	 * A listener's getMode() is compared with these values when events are dispatched to global
	 * listeners.
	 */
	public static final int LISTEN_TO_COMMANDS = 0;
	public static final int LISTEN_TO_NON_COMMANDS = 1;
	public static final int LISTEN_TO_ALL = 2;

	public static final byte ETX = (byte) 11;   // ASCII 11 VT == Vertical tab
	/**
	 * Three zero bytes followed by ETX: a request starts with this prefix, while its reply ends
	 * with only the single ETX byte.
	 */
	public static final byte[] ETX_MARKER = new byte[]{ (byte)0, (byte)0, (byte)0, ETX };  
	
	public static final String COMMAND_PING = "PING";               
	public static final String RESPONSE_PONG = "PONG";   
	public static final String RESPONSE_OK_UNKNOWN_COMMAND = "OK (UNKNOWN COMMAND)";   
}
