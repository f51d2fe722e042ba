package com.fenvonor.jiveX.general.message;

import java.util.UUID;

/**
 * Message sent to test system response time.
 */
public class PingRequestMessage implements JiveMessage{
    
	static final long serialVersionUID = -4127716717233019096L;
	
	public static final String id = "PingRequestMessage";
	private UUID sessionID;

	public PingRequestMessage(UUID sessionID) {
		this.sessionID = sessionID;
    }

	public String toString(){
		// Every ping prints the same constant text; the session ID is not included.
		return id;
	}
	/** @return the unique {@link UUID} of the session at the server*/
	public UUID getSessionID() {
		return sessionID;
	}
}
