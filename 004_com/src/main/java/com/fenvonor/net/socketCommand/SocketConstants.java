package com.fenvonor.net.socketCommand;

/**
 * 	Simple socket constants.
 */
public interface SocketConstants {

	public static final int RECEIVER_SPECIFIC = 0;

	public static final int RECEIVER_GLOBAL = 1;

	public static final int RECEIVER_ALL = 2;
	
	/**
	 * ETX marker terminating a response; a command prefixed with ETX_BYTES asks for it.
	 */
	public static final byte ETX = 0x0b;
	public static final byte ETX_BYTES[] = new byte[] {0x0,0x0,0x0,0x0b};

	public static final String PING = "PING";
	
	public static final String PONG = "PONG";

	public static final String UNKNOWN_COMMAND_RESPONSE = "OK (UNKNOWN COMMAND)";
	
}
