/*
 * A raw HashMap that holds the names and hosts of a conference leader and a participant, plus a
 * message UID, under the keys listed here.
 */
package com.fenvonor.jiveX.general.data.conference;

import java.io.Serializable;
import java.util.HashMap;

public class ClientConferenceSessionInfo extends HashMap implements Serializable {
	public static final String LEADER_NAME = "LEADER_NAME";
	public static final String LEADER_HOST = "LEADER_HOST";
	public static final String PARTICIPANT_NAME = "PARTICIPANT_NAME";
	public static final String PARTICIPANT_HOST = "PARTICIPANT_HOST";
	public static final String MESSAGE_UID = "MESSAGE_UID";

	public static final long serialVersionUID = -1835468468687L;

	/**
	 * Returns null for a missing key; a present value that is not a String throws
	 * ClassCastException.
	 */
	public String getString(String key) {
		if(this.containsKey(key)) {
			return (String) this.get(key);
		}
		else {
			return null;
		}
	}
	
	
}
