/*
 * Holds the text of a ping request and the reply expected for it.
 */
package com.fenvonor.jiveX.server;

public interface ServerMessages {

	public static final String MSG_PING_REPLY = "STARTED";
	public static final String MSG_PING = "isJiveXStarted";

}
