/*
 * Asks the server to store a profile given as a byte array together with a profile date; both are
 * set at construction, and a logout flag, true by default, can be changed before sending.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Date;

/**
 * Diese Nachricht wird verwendet um beim ConfigurationServer das Speichern des
 * Profils mit den configBytes aufzufordern.
 */
public class SaveProfileRequestMessage implements JiveMessage {
	public final static String id = "SaveProfileRequestMessage";

	private static final long serialVersionUID = 8166982728256984713L;

	/**
	 * Holds the caller's array itself, not a copy.
	 */
	private byte[] configBytes = null;

	private boolean logout = true;

	private Date profileDate;

	public SaveProfileRequestMessage(byte[] theConfigBytes, java.util.Date theProfileDate) {
		configBytes = theConfigBytes;
		profileDate = theProfileDate;
	}

	public byte[] getConfigBytes() {
		return configBytes;
	}

	public String toString() {
		return id;
	}

	public Date getProfileDate() {
		return profileDate;
	}

	public void setProfileDate(Date profileDate) {
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}
}
