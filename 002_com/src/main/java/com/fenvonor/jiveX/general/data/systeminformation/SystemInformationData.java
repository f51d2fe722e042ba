/*
 * Serializable value object describing a database and instance pair, plus a derived systemID made
 * of databaseID, a backslash, then instanceID. The four-argument constructor and the databaseID
 * and instanceID setters rebuild systemID on each call; no setter exists for systemID itself.
 * equals and hashCode compare all five fields, the timestamp and dbIP included.
 */
package com.fenvonor.jiveX.general.data.systeminformation;

import java.io.Serializable;

public class SystemInformationData implements Serializable {

	private static final long serialVersionUID = 72249921543330L;
	/**
	 * One backslash; the Java literal escapes it. Example: databaseID "DB1" and instanceID "7"
	 * give systemID "DB1\7".
	 */
	private static final String SEPERATOR = "\\";

	private String databaseID;
	private long databaseIDUpdateTimestamp;
	private String instanceID;
	private String systemID;
	private String dbIP;
	
	public SystemInformationData() {
		super();
	}

	/**
	 * Copies each field, systemID included, instead of rebuilding it; a null argument throws
	 * NullPointerException.
	 */
	public SystemInformationData( SystemInformationData data ) {
		super();
		this.databaseID = data.databaseID;
		this.databaseIDUpdateTimestamp = data.databaseIDUpdateTimestamp;
		this.instanceID = data.instanceID;
		this.systemID = data.systemID;
		this.dbIP = data.dbIP;
	}
	
	/**
	 * A null databaseID or instanceID is joined as the text "null", so systemID becomes, for
	 * example, "null\7" and is never null here.
	 */
	public SystemInformationData(String databaseID, long databaseIDUpdateTimestamp, String instanceID, String dbIP) {
		super();
		this.databaseID = databaseID;
		this.databaseIDUpdateTimestamp = databaseIDUpdateTimestamp;
		this.instanceID = instanceID;
		this.systemID = databaseID + SEPERATOR + instanceID;
		this.dbIP = dbIP;
	}

	public String getDatabaseID() {
		return databaseID;
	}

	/**
	 * Rebuilds systemID from the new databaseID and the current instanceID. After the no-argument
	 * constructor, calling this alone yields, for example, "DB1\null".
	 */
	public void setDatabaseID(String databaseID) {
		this.databaseID = databaseID;
		this.systemID = databaseID + SEPERATOR + instanceID;
	}

	public long getDatabaseIDUpdateTimestamp() {
		return databaseIDUpdateTimestamp;
	}

	/**
	 * Leaves systemID untouched but still changes the results of equals and hashCode.
	 */
	public void setDatabaseIDUpdateTimestamp(long timestamp) {
		this.databaseIDUpdateTimestamp = timestamp;
	}

	public String getInstanceID() {
		return instanceID;
	}

	/**
	 * Rebuilds systemID from the current databaseID and the new instanceID, so the two setters can
	 * be called in either order.
	 */
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
		this.systemID = databaseID + SEPERATOR + instanceID;
	}

	public String getSystemID() {
		return systemID;
	}

	public String getDbIP() {
		return dbIP;
	}

	public void setDbIP(String dbIP) {
		this.dbIP = dbIP;
	}

	
	
	/**
	 * Uses the 31-multiplier pattern over all five fields, with null counting as 0. The long
	 * timestamp is folded to an int by XORing its high and low 32 bits.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((databaseID == null) ? 0 : databaseID.hashCode());
		result = prime
				* result
				+ (int) (databaseIDUpdateTimestamp ^ (databaseIDUpdateTimestamp >>> 32));
		result = prime * result + ((dbIP == null) ? 0 : dbIP.hashCode());
		result = prime * result
				+ ((instanceID == null) ? 0 : instanceID.hashCode());
		result = prime * result
				+ ((systemID == null) ? 0 : systemID.hashCode());
		return result;
	}

	/**
	 * Uses instanceof rather than getClass, so a subclass instance can compare equal to this
	 * class. A null field matches only another null field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SystemInformationData))
			return false;
		SystemInformationData other = (SystemInformationData) obj;
		if (databaseID == null) {
			if (other.databaseID != null)
				return false;
		} else if (!databaseID.equals(other.databaseID))
			return false;
		if (databaseIDUpdateTimestamp != other.databaseIDUpdateTimestamp)
			return false;
		if (dbIP == null) {
			if (other.dbIP != null)
				return false;
		} else if (!dbIP.equals(other.dbIP))
			return false;
		if (instanceID == null) {
			if (other.instanceID != null)
				return false;
		} else if (!instanceID.equals(other.instanceID))
			return false;
		if (systemID == null) {
			if (other.systemID != null)
				return false;
		} else if (!systemID.equals(other.systemID))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SystemInformationData [databaseID=");
		builder.append(databaseID);
		builder.append(", databaseIDUpdateTimestamp=");
		builder.append(databaseIDUpdateTimestamp);
		builder.append(", instanceID=");
		builder.append(instanceID);
		builder.append(", systemID=");
		builder.append(systemID);
		builder.append(", dbIP=");
		builder.append(dbIP);
		builder.append("]");
		return builder.toString();
	}

}
