/*
 * Contract for an object that extends ClientSession, exposes its RemoteTCPConnection, reconnects,
 * answers name and availability queries, and registers, removes and fires ConnectionChangedEvent
 * listeners.
 */
package com.fenvonor.jiveX.tools.net;

import java.util.List;

public interface ConnectionHolder extends ClientSession {

	RemoteTCPConnection getConnection2();

	boolean isOpen();

	void reconnect();

	List<String> getNames();

	boolean isLocal();

	boolean isRemote();

	boolean isAvailable(String name);

	void addListener(ConnectionEventHandler connectionEventHandler);

	void removeListener(ConnectionEventHandler connectionEventHandler);

	void fireChanged(ConnectionChangedEvent connectionChangedEvent);

}
