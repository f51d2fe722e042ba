package com.fenvonor.jiveX.tools.net;

/**
 * Event send to registered change listeners when a database connection was established.
 */
public class ConnectionChangedEvent
{
	/**
	 * Plain value holder. Every field stays null or false until its setter is called.
	 */
	private String	connectionName;
	private boolean	jiveXDatabase;
	private boolean	jiveXLocalDatabase;
	private boolean	hasRemoteDatabase;

	public void setConnectionName(String selectedName)
	{
		this.connectionName = selectedName;
	}

	/**
	 * The name of the database.
	 * 
	 * @return
	 */
	public String getConnectionName()
	{
		return connectionName;
	}

	public void setHasRemoteDatabase(boolean hasRemoteDatabase)
	{
		this.hasRemoteDatabase = hasRemoteDatabase;
	}

	/**
	 * IHE-Server is remote
	 * 
	 * @return
	 */
	public boolean hasRemoteDatabase()
	{
		return hasRemoteDatabase;
	}

	/**
	 * jiveX database (always TRUE ?)
	 * 
	 * @param jiveXDatabase
	 */
	public void setIsJiveXDatabase(boolean jiveXDatabase)
	{
		this.jiveXDatabase = jiveXDatabase;
	}

	/**
	 * jiveX database ? (always TRUE ?)
	 * 
	 * @return
	 */
	public boolean isJiveXDatabase()
	{
		return jiveXDatabase;
	}

	public void setIsLocalJiveXDatabase(boolean jiveXLocalDatabase)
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
		// Lists the name and all three flags; it holds nothing beyond what the getters return.
		return "ConnectionChangedEvent [connectionName=" + connectionName + ", jiveXDatabase=" + jiveXDatabase + ", jiveXLocalDatabase=" + jiveXLocalDatabase + ", hasRemoteDatabase="
				+ hasRemoteDatabase + "]";
	}
}
