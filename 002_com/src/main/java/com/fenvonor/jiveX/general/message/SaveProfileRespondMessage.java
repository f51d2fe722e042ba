package com.fenvonor.jiveX.general.message;

import java.util.Date;

/**
 * Diese Nachricht meldet dem Client zurueck, dass das
 * Abspeichern des Profiles erfolgreich war, oder das es nicht mehr das selbe
 * Datum wie beim Starten des Clients verwendet wurde.
 */
public class SaveProfileRespondMessage implements JiveMessage {

	public final static String id = "SaveProfileRespondMessage";

	private static final long serialVersionUID = 4105794115859993740L;

	public final static int OK = 0;

	public final static int ERROR_NEW_PROFILE = 1;

	/**
	 * Either OK or ERROR_NEW_PROFILE. The no-argument constructor leaves it at 0, which is OK.
	 */
	private int status;

	/**
	 * Defaults to the time of construction.
	 */
	private Date newProfileDate = new Date();

	public SaveProfileRespondMessage() {

	}

	public SaveProfileRespondMessage(int theStatus) {
		this.status = theStatus;
	}

	public String toString() {
		return "SaveProfileRespondMessage, status= " + status + ", newProfileDate: " + newProfileDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Never returns null. After a null has been set, each call returns a new current Date, so two
	 * calls can differ.
	 */
	public Date getNewProfileDate() {
		if (newProfileDate == null) {
			return new Date();
		}
		return newProfileDate;
	}

	public void setNewProfileDate(Date newProfileDate) {
		this.newProfileDate = newProfileDate;
	}
}
