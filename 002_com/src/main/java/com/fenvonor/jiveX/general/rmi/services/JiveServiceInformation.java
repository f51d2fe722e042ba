/*
 * Describes one service instance as a Serializable value. Category, configuration name, type,
 * display name, tooltip and the editable and restart flags are fixed at construction; instance
 * name, status, host, computer ID and the transient flag can change through setters. Equality and
 * hash code rest on names, type, host and computer ID, never on status. A last-action timestamp,
 * excluded from serialization, lets callers measure elapsed time.
 */
package com.fenvonor.jiveX.general.rmi.services;

import java.io.Serializable;

public class JiveServiceInformation implements Serializable {

	private static final long serialVersionUID = 687991492884005033L;

	/**
	 * name of the service category
	 */
	private final String jiveServiceCATName;

	/**
	 * short name of the jiveX service
	 */
	private final String jiveServiceCfgName;

	/**
	 * Name of the instance.
	 */
	private String jiveServiceName;

	/**
	 * the service status
	 */
	private String jiveServiceStatus;

	/**
	 * display name of the service
	 */
	private final String jiveServiceDisplayName;

	/**
	 * type identifier of the service
	 */
	private final String jiveServiceType;

	/**
	 * detailed status of the service
	 */
	private final String statusTooltip;

	/**
	 * Indicator if the service instance status is editable in the user interface
	 */
	private final boolean editable;

	/**
	 * Information if modifications to the instance need a server restart
	 */
	private final boolean isRestartRequired;

	/**
	 * Part of equals and hashCode, so setComputerID changes the object's identity while it may sit
	 * in a hash-based collection.
	 */
	private String computerID;

	/**
	 * Also part of identity; the same caution as for computerID applies to setHostname.
	 */
	private String hostname;

	/**
	 * When true, isEditable returns false whatever editable holds; it is serialized but ignored by
	 * equals, hashCode and toString.
	 */
	private boolean isTransient;

	/**
	 * Declared transient, so it reads back as 0 after deserialization, and it is also 0 until
	 * setLastActionTimestamp is first called.
	 */
	private transient long lastAction;

	/**
	 * Arguments map onto the fields in declaration order; serviceName becomes the instance name
	 * and displayName what getName returns, while isTransient starts false.
	 */
	public JiveServiceInformation(String serviceCATName, String serviceCfgName, String serviceName,
			String serviceStatus, String displayName, String jiveServiceType, String statusTooltip, boolean editable,
			boolean isRestartRequired, String computerID, String hostname) {
		this.jiveServiceCATName = serviceCATName;
		this.jiveServiceCfgName = serviceCfgName;
		this.jiveServiceName = serviceName;
		this.jiveServiceStatus = serviceStatus;
		this.jiveServiceDisplayName = displayName;
		this.jiveServiceType = jiveServiceType;
		this.statusTooltip = statusTooltip;
		this.editable = editable;
		this.isRestartRequired = isRestartRequired;
		this.computerID = computerID;
		this.hostname = hostname;
	}

	public String getJiveServiceType() {
		return jiveServiceType;
	}

	public String getComputerID() {
		return computerID;
	}

	public void setComputerID(String computerID) {
		this.computerID = computerID;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getJiveServiceCATName() {
		return jiveServiceCATName;
	}

	public String getInstanceName() {
		return jiveServiceName;
	}

	public String getStatus() {
		return jiveServiceStatus;
	}

	public String getJiveServiceCfgName() {
		return jiveServiceCfgName;
	}

	public String getName() {
		return jiveServiceDisplayName;
	}

	public void setStatus(String newStatus) {
		this.jiveServiceStatus = newStatus;
	}

	public String getStatusTooltip() {
		return statusTooltip;
	}

	/**
	 * Editable true with isTransient true gives false; only editable true and isTransient false
	 * gives true.
	 */
	public boolean isEditable() {
		return editable && !isTransient;
	}

	public boolean isRestartRequired() {
		return isRestartRequired;
	}

	/**
	 * Hashes category, configuration name, instance name, computer ID and hostname, null counting
	 * as 0; leaving out jiveServiceType stays consistent because equals also requires matching
	 * types.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jiveServiceCATName == null) ? 0 : jiveServiceCATName.hashCode());
		result = prime * result + ((jiveServiceCfgName == null) ? 0 : jiveServiceCfgName.hashCode());
		result = prime * result + ((jiveServiceName == null) ? 0 : jiveServiceName.hashCode());
		result = prime * result + ((computerID == null) ? 0 : computerID.hashCode());
		result = prime * result + ((hostname == null) ? 0 : hostname.hashCode());
		return result;
	}

	/**
	 * Null-safe comparison of category, configuration name, type, instance name, hostname and
	 * computer ID; status, display name, tooltip and both flags do not count.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so an instance never equals a subclass object even with
		// identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		JiveServiceInformation other = (JiveServiceInformation)obj;
		if (jiveServiceCATName == null) {
			if (other.jiveServiceCATName != null) {
				return false;
			}
		} else if (!jiveServiceCATName.equals(other.jiveServiceCATName)) {
			return false;
		}
		if (jiveServiceCfgName == null) {
			if (other.jiveServiceCfgName != null) {
				return false;
			}
		} else if (!jiveServiceCfgName.equals(other.jiveServiceCfgName)) {
			return false;
		}
		if (jiveServiceType == null) {
			if (other.jiveServiceType != null) {
				return false;
			}
		} else if (!jiveServiceType.equals(other.jiveServiceType)) {
			return false;
		}
		if (jiveServiceName == null) {
			if (other.jiveServiceName != null) {
				return false;
			}
		} else if (!jiveServiceName.equals(other.jiveServiceName)) {
			return false;
		}
		if (hostname == null) {
			if (other.hostname != null) {
				return false;
			}
		} else if (!hostname.equals(other.hostname)) {
			return false;
		}
		if (computerID == null) {
			if (other.computerID != null) {
				return false;
			}
		} else if (!computerID.equals(other.computerID)) {
			return false;
		}
		return true;
	}

	/**
	 * Lists every field except isTransient and lastAction.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JiveServiceInformation [jiveServiceCATName=");
		builder.append(jiveServiceCATName);
		builder.append(", jiveServiceCfgName=");
		builder.append(jiveServiceCfgName);
		builder.append(", jiveServiceName=");
		builder.append(jiveServiceName);
		builder.append(", jiveServiceStatus=");
		builder.append(jiveServiceStatus);
		builder.append(", jiveServiceDisplayName=");
		builder.append(jiveServiceDisplayName);
		builder.append(", jiveServiceType=");
		builder.append(jiveServiceType);
		builder.append(", statusTooltip=");
		builder.append(statusTooltip);
		builder.append(", editable=");
		builder.append(editable);
		builder.append(", isRestartRequired=");
		builder.append(isRestartRequired);
		builder.append(", computerID=");
		builder.append(computerID);
		builder.append(", hostname=");
		builder.append(hostname);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Set timestamp of last action
	 */
	public void setLastActionTimestamp() {
		lastAction = System.currentTimeMillis();
	}

	/**
	 * @return millis since last action
	 */
	public long getLastActionAge() {
		// Current time minus the stored stamp; if never set, or just deserialized, lastAction is 0
		// and the result is the full epoch millisecond value.
		return System.currentTimeMillis() - lastAction;
	}

	public boolean isTransient() {
		return isTransient;
	}

	public void setTransient(boolean isTransient) {
		this.isTransient = isTransient;
	}

	/**
	 * @param serviceName
	 *            the instance name to set
	 */
	public void setjiveServiceName(String serviceName) {
		// The instance name takes part in equals and hashCode, so renaming changes identity.
		this.jiveServiceName = serviceName;
	}
}
