package com.fenvonor.jiveX.server.main.msq.connection;

/**
 * Enumeration for the reachability state of a remote server.
 * <p>
 * <ul>
 * <li>UNKNOWN: The state is unknown (default value when started or restarted)</li>
 * <li>CHECKING: It is currently checked whether the given server is reachable</li>
 * <li>REACHABLE: The server was reached (i.e., a ping of the remote server was successful)</li>
 * <li>UNREACHABLE: The server was not reached (i.e., a ping of the remote server was not possible)</li>
 * </ul>
 * </p>
 */
public enum RemoteServerReachability
{
	/**
	 * Constants keep declaration order, so ordinal() and compareTo follow UNKNOWN, CHECKING,
	 * REACHABLE, UNREACHABLE; reordering changes both.
	 */
	UNKNOWN, CHECKING, REACHABLE, UNREACHABLE;
}
