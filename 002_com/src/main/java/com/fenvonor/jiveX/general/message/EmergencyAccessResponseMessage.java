/*
 * Returns a session ID and a session end value. Both are fixed at construction because there are
 * no setters.
 */
package com.fenvonor.jiveX.general.message;

public class EmergencyAccessResponseMessage implements JiveMessage {

	private static final long serialVersionUID = 8128564897318470693L;

	private long sessionID;
	private long sessionEnd;

	public EmergencyAccessResponseMessage(long sessionID, long sessionEnd) {
		this.sessionID = sessionID;
		this.sessionEnd = sessionEnd;
	}

	public long getSessionID() {
		return sessionID;
	}

	public long getSessionEnd() {
		return sessionEnd;
	}
}
