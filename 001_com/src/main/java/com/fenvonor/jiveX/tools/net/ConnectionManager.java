/*
 * Declares access to the login server's connection and a user-selected RemoteTCPConnection,
 * connection state and closing, lookups by connection name, database availability checks, and
 * adding and removing ConnectionChangedListener objects alongside notifyConnectionChanged.
 */
package com.fenvonor.jiveX.tools.net;

import java.util.List;

public interface ConnectionManager extends ConnectionRegistry
{
	public RemoteTCPConnection getConnection();
	
	/**
	 * The connection to the server selected by the user; getConnection is the login server's.
	 */
	public RemoteTCPConnection getSelectedConnection();
	
	public boolean isConnected();
	
	public void close();
	
	public List<String> getConnectionNames2();
	
	public boolean isDatabaseAvailable();
	
	public boolean isLocalDatabaseAvailable();
	
	public boolean hasConnection(String connectionName);
	
	public void addConnectionChangedListener(ConnectionChangedListener connectionChangedListener);
	
	public void removeConnectionChangedListener(ConnectionChangedListener connectionChangedListener);
	
	public void notifyConnectionChanged(ConnectionChangedEvent event);
}
