package com.fenvonor.jiveX.general.message;

/**
 * Enthaelt die Antwort bezueglich eines Reset Move Messages.
 */
public class RespondMoveMessage implements JiveMessage {

	private static final long serialVersionUID = -4792611144252631229L;

	public final static String STATUS_SUCCESS = "SUCCESS";
	public final static String STATUS_ERROR = "ERROR";

	/**
	 * Defaults to success, so a message built with the no-argument constructor reports no error.
	 */
	private String status = com.fenvonor.jiveX.general.message.RespondMoveMessage.STATUS_SUCCESS;
	private String errorMessage;

	public RespondMoveMessage() {
	}

	public RespondMoveMessage(String status, String errorMessage) {
		this.status = status;
		this.errorMessage = errorMessage;
	}

	public String toString() {
		return (this.getClass().getSimpleName() + " Status: " + status + " ErrorMessage: " + errorMessage);
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Any status other than exactly STATUS_SUCCESS counts as an error, including unknown strings.
	 * The comparison is case-sensitive, and status must not be null here.
	 */
	public boolean isError() {
		if (status.equals(com.fenvonor.jiveX.general.message.RespondMoveMessage.STATUS_SUCCESS))
			return false;
		else
			return true;
	}

	/**
	 * @param status
	 *            The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return Returns the errorMessage.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            The errorMessage to set.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
