/*
 * A mutable value object that carries a connection name and three database flags to
 * ConnectionEventHandler.connectionChanged.
 */
package com.fenvonor.jiveX.tools.net;

public class ConnectionChangedEvent {
	/**
	 * The name stays null until it is set, and the three flags start as false.
	 */
	private String connectionName;
	private boolean hasRemoteDatabase;
	private boolean jiveXDatabase;
	private boolean jiveXLocalDatabase;

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setHasRemoteDatabase(boolean hasRemoteDatabase) {
		this.hasRemoteDatabase = hasRemoteDatabase;
	}

	public boolean getHasRemoteDatabase() {
		return hasRemoteDatabase;
	}

	public void setJiveXDatabase(boolean jiveXDatabase) {
		this.jiveXDatabase = jiveXDatabase;
	}

	public boolean getJiveXDatabase() {
		return jiveXDatabase;
	}

	public void setJiveXLocalDatabase(boolean jiveXLocalDatabase) {
		this.jiveXLocalDatabase = jiveXLocalDatabase;
	}

	public boolean getJiveXLocalDatabase() {
		return jiveXLocalDatabase;
	}

	@Override
	public String toString() {
		// Lists the flags in a different order from the fields.
		return "ConnectionChangedEvent [connectionName=" + connectionName + ", jiveXDatabase=" + jiveXDatabase + ", jiveXLocalDatabase="
				+ jiveXLocalDatabase + ", hasRemoteDatabase=" + hasRemoteDatabase + "]";
	}
}
