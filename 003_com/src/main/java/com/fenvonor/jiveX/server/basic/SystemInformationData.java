/*
 * Serializable holder for five identifying values, namely a database ID, its update timestamp, an
 * instance ID, a system ID and a database IP, with value-based equality. Instances can be built
 * empty and filled by setters, built from all five values, or copied from another instance.
 * equals, hashCode and toString all use the same five fields.
 */
package com.fenvonor.jiveX.server.basic;

import java.io.Serializable;

public class SystemInformationData implements Serializable {
	/**
	 * Changing this number makes instances serialized before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 72249921543330L;

	// basic fields
	private String	databaseID;
	/**
	 * Primitive, so it reads 0 rather than null when never set, and equals compares it by value.
	 */
	private long	databaseIDUpdateTimestamp;
	private String	instanceID;
	private String	systemID;

	private String	dbIP;

	public SystemInformationData() {
	}

	/**
	 * copy constructor
	 * 
	 * @param data
	 */
	public SystemInformationData(SystemInformationData data) {
		// Field-by-field copy; as the fields are Strings and a long, the copy shares nothing
		// mutable with the source. A null argument throws NullPointerException.
		this.databaseID = data.databaseID;
		this.databaseIDUpdateTimestamp = data.databaseIDUpdateTimestamp;
		this.instanceID = data.instanceID;
		this.systemID = data.systemID;
		this.dbIP = data.dbIP;
	}

	public SystemInformationData(String databaseID,
			long databaseIDUpdateTimestamp, String instanceID, String systemID,
			String dbIP) {
		super();
		this.databaseID = databaseID;
		this.databaseIDUpdateTimestamp = databaseIDUpdateTimestamp;
		this.instanceID = instanceID;
		this.systemID = systemID;
		this.dbIP = dbIP;
	}

	/**
	 * @return the databaseID
	 */
	public String getDatabaseID() {
		return databaseID;
	}

	/**
	 * @param databaseID
	 *            the databaseID to set
	 */
	public void setDatabaseID(String databaseID) {
		this.databaseID = databaseID;
	}

	/**
	 * @return the databaseIDUpdateTimestamp
	 */
	public long getDatabaseIDUpdateTimestamp() {
		return databaseIDUpdateTimestamp;
	}

	/**
	 * @param timestamp
	 *            the databaseIDUpdateTimestamp to set
	 */
	public void setDatabaseIDUpdateTimestamp(long timestamp) {
		this.databaseIDUpdateTimestamp = timestamp;
	}

	/**
	 * @return the instanceID
	 */
	public String getInstanceID() {
		return instanceID;
	}

	/**
	 * @param instanceID
	 *            the instanceID to set
	 */
	public void setInstanceID(String instanceID) {
		this.instanceID = instanceID;
	}

	/**
	 * @return the systemID
	 */
	public String getSystemID() {
		return systemID;
	}

	/**
	 * @param systemID
	 *            the systemID to set
	 */
	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	/**
	 * @return the dbIP
	 */
	public String getDbIP() {
		return dbIP;
	}

	/**
	 * @param dbIP
	 *            the dbIP to set
	 */
	public void setDbIP(String dbIP) {
		this.dbIP = dbIP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the same five fields that equals compares, so equal objects get equal hashes; a
		// null field adds 0 and the long is folded by XOR of its high and low 32 bits. With all
		// fields null or 0 the result is 31^5 = 28629151. Changing a field while the object is in
		// a HashSet or is a HashMap key hides it from lookups.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so an instance of a subclass can compare equal to one of this class;
		// each String field is compared null-safely and the timestamp with !=.
		if (this == obj) return true;
		if (!(obj instanceof SystemInformationData)) return false;
		SystemInformationData other = (SystemInformationData) obj;
		if (databaseID == null) {
			if (other.databaseID != null) return false;
		} else if (!databaseID.equals(other.databaseID)) return false;
		if (databaseIDUpdateTimestamp != other.databaseIDUpdateTimestamp)
			return false;
		if (dbIP == null) {
			if (other.dbIP != null) return false;
		} else if (!dbIP.equals(other.dbIP)) return false;
		if (instanceID == null) {
			if (other.instanceID != null) return false;
		} else if (!instanceID.equals(other.instanceID)) return false;
		if (systemID == null) {
			if (other.systemID != null) return false;
		} else if (!systemID.equals(other.systemID)) return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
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
