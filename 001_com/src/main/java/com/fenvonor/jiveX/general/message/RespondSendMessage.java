/*
 * Replies to a send with a status string and an optional error message, and defaults to success
 * with no error text.
 */
package com.fenvonor.jiveX.general.message;

public class RespondSendMessage implements JiveMessage {

	private static final long serialVersionUID = 1417914994902304994L;
	public static final String STATUS_SUCCESS = "SUCCESS";
	public static final String STATUS_ERROR = "ERROR";

	private String status = STATUS_SUCCESS;
	private String errorMessage;
	
	public RespondSendMessage() {
		super();
	}
	
	/**
	 * Takes any status string, not only the two constants.
	 */
	public RespondSendMessage(String pStatus, String pErrorMessage) {
		this.status = pStatus;
		this.errorMessage = pErrorMessage;
	}
	
	
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " Status: " + this.status 
				+ " ErrorMessage: " + this.errorMessage;
	}
	
	public String getStatus() {
		return this.status;
	}
	
	/**
	 * Any status other than exactly "SUCCESS" counts as an error, custom strings included; a null
	 * status throws NullPointerException here because equals is called on it.
	 */
	public boolean isError() {
		if (this.status.equals(STATUS_SUCCESS)) {
			return false;
		}
		return true;
	}

	public void setStatus(String pStatus) {
		this.status = pStatus;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String pErrorMessage) {
		this.errorMessage = pErrorMessage;
	}

	
}
