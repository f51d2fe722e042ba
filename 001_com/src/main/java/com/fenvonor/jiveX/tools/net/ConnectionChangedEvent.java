/*
 * Mutable holder describing one connection change: the connection's name plus three independent
 * boolean flags for remote, JiveX and JiveX-local databases, each false until set.
 */
package com.fenvonor.jiveX.tools.net;

public class ConnectionChangedEvent 
{
	private String connectionName;
	private boolean hasRemoteDatabase;
	private boolean jiveXDatabase;
	private boolean jiveXLocalDatabase;

	public void setConnectionName(String connectionName)
	{
		this.connectionName = connectionName;
	}
	
	public String getConnectionName()
	{
		return connectionName;
	}

	/**
	 * Despite the parameter name, the value is stored as hasRemoteDatabase and returned by
	 * hasRemoteDatabase().
	 */
	public void setHasRemoteDatabase(boolean offlineDatabase) 
	{
		this.hasRemoteDatabase = offlineDatabase;
	}

	public boolean hasRemoteDatabase() 
	{
		return hasRemoteDatabase;
	}

	public void setJiveXDatabase(boolean jiveXDatabase) 
	{
		this.jiveXDatabase = jiveXDatabase;
	}

	public boolean isJiveXDatabase() 
	{
		return jiveXDatabase;
	}

	public void setJiveXLocalDatabase(boolean jiveXLocalDatabase) 
	{
		this.jiveXLocalDatabase = jiveXLocalDatabase;
	}
	
	public boolean isJiveXLocalDatabase() 
	{
		return jiveXLocalDatabase;
	}
	
	@Override
	public String toString()
	{
		// Fields print in a different order than they are declared; an unset name prints as
		// "null".
		return "ConnectionChangedEvent [" +
				"connectionName=" + connectionName +
				", jiveXDatabase=" + jiveXDatabase +
				", jiveXLocalDatabase=" + jiveXLocalDatabase +
				", hasRemoteDatabase=" + hasRemoteDatabase +
				"]";
	}	
}
