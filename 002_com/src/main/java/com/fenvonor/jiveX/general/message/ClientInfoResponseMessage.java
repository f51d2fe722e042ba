/*
 * Reports whether client information was saved, together with a problem ID and a copy of the
 * trigger flag, and toString renders all three as one line.
 */
package com.fenvonor.jiveX.general.message;

public class ClientInfoResponseMessage implements JiveMessage {
	private static final long serialVersionUID = -7808317496788132471L;
	public static final String ID = "ClientInfoResponseMessage";

	/**
	 * Status values. The status field starts at 0, which matches neither constant.
	 */
	public static final int CLIENT_INFOS_SAVED = 1;
	public static final int CLIENT_INFOS_NOT_SAVED = 2;

	private boolean triggeredInitallyFromClient;
	private int status;
	private String problemID;

	
	public boolean isTriggeredInitallyFromClient() {
		return triggeredInitallyFromClient;
	}

	public void setTriggeredInitallyFromClient(boolean triggeredInitallyFromClient) {
		this.triggeredInitallyFromClient = triggeredInitallyFromClient;
	}	
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProblemID() {
		return problemID;
	}

	public void setProblemID(String problemID) {
		this.problemID = problemID;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		// Only CLIENT_INFOS_SAVED prints "saved"; 2, the default 0 or any other value prints "not
		// saved".
		String statusString = (status == CLIENT_INFOS_SAVED ? "saved" : "not saved");

		buffer.append(ID).append(" sent").append(" - client information were ").append(statusString).append(" with ID ")
				.append(problemID).append(", triggered from client: ")
				.append(triggeredInitallyFromClient);

		return buffer.toString();
	}
}
