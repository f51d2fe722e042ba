/*
 * Requests emergency access. It holds a map from String keys to lists of JiveDataID, a free-text
 * reason and a flag for creating access.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

public class EmergencyAccessRequestMessage extends AbstractRedirectableMessage {

	private static final long serialVersionUID = 6127564597110470194L;
	public static final String ID = "EmergencyAccessRequestMessage";

	/**
	 * Held by reference. The constructor goes through the setter, so both paths store the map the
	 * same way, null included.
	 */
	private ConcurrentMap<String, List<JiveDataID>> emergencyAccessPatientId;
	private String emergencyAccessReason;
	/**
	 * False unless setCreateAccess(true) is called; the reason field likewise stays null until
	 * set.
	 */
	private boolean createAccess = false;

	public EmergencyAccessRequestMessage(ConcurrentMap<String, List<JiveDataID>> accessPatientId) {
		setEmergencyAccessPatientId(accessPatientId);
	}

	public ConcurrentMap<String, List<JiveDataID>> getEmergencyAccessPatientId() {
		return emergencyAccessPatientId;
	}

	public void setEmergencyAccessPatientId(ConcurrentMap<String, List<JiveDataID>> accessPatientId) {
		emergencyAccessPatientId = accessPatientId;
	}

	public String getEmergencyAccessReason() {
		return emergencyAccessReason;
	}

	public void setEmergencyAccessReason(String accessReason) {
		emergencyAccessReason = accessReason;
	}

	public boolean isCreateAccess() {
		return createAccess;
	}

	public void setCreateAccess(boolean createAccess) {
		this.createAccess = createAccess;
	}

}
