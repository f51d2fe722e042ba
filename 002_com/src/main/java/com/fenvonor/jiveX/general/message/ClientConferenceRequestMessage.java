/*
 * Builds a conference request whose type is fixed at construction and whose payload travels in a
 * string-keyed map. The constructor seeds the map with the caller's IP, the user and a fixed
 * hold-connection flag, and putString adds further string values. The type is not checked against
 * the TYPE_ constants, and the message token is set separately through its own setter.
 */
package com.fenvonor.jiveX.general.message;

import java.util.HashMap;
import java.util.Map;

public class ClientConferenceRequestMessage extends AbstractRedirectableMessage {

	private static final long serialVersionUID = -458489787L;

	public static String id = "ClientConferenceRequestMessage";

	public final static String TYPE_BROADCAST = "TYPE_BROADCAST";
	public final static String TYPE_CONFERENCE_START = "TYPE_CONFERENCE_START";
	public final static String TYPE_CONFERENCE_END = "TYPE_CONFERENCE_END";
	public final static String TYPE_PARTICIPATE_START = "TYPE_PARTICIPATE_START";
	public final static String TYPE_PARTICIPATE_END = "TYPE_PARTICIPATE_END";
	public final static String TYPE_GET_ALL_PARTICIPANTS = "TYPE_GET_ALL_PARTICIPANTS";
	public final static String TYPE_GET_ALL_CONFERENCES = "TYPE_GET_ALL_CONFERENCES";
	public final static String TYPE_GET_ALL_BROADCASTS = "TYPE_GET_ALL_BROADCASTS";
	public final static String TYPE_MESSAGE_ACKNOWLEDGE = "TYPE_MESSAGE_ACKNOWLEDGE";
	public final static String TYPE_GET_ALL_ACKNOWLEDGES = "TYPE_GET_ALL_ACKNOWLEDGES";
	public final static String TYPE_GET_ALL_PENDING_MESSAGES = "TYPE_GET_ALL_PENDING_MESSAGES";

	public final static String TYPE_TOO_MANY_COMMANDS = "TYPE_TOO_MANY_COMMANDS";

	private final String type;

	private Map<String, Object> dataMap;

	private String messageToken;

	public ClientConferenceRequestMessage(String type, String user, String ip) {
		this.type = type;

		// These entries share one key space with putString, so a later putString with KEY_IP,
		// KEY_USER or KEY_HOLD_CONNECTION overwrites the seeded value.
		this.dataMap = new HashMap<String, Object>();
		dataMap.put("KEY_IP", ip);
		dataMap.put("KEY_USER", user);

		// this is a hard coded property
		dataMap.put("KEY_HOLD_CONNECTION", "true");
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the live map, so any change made through it alters the message.
	 */
	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	/**
	 * Returns a String value as it is, any other value through toString, and an empty string when
	 * the key is absent or mapped to null, so it never returns null. For example, a stored Integer
	 * 5 comes back as "5".
	 */
	public String getString(String property) {
		if (dataMap.containsKey(property) && dataMap.get(property) instanceof String)
			return (String) dataMap.get(property);

		return dataMap.get(property) != null ? dataMap.get(property).toString() : "";
	}

	public void putString(String key, String value) {
		dataMap.put(key, value);
	}

	/**
	 * @param messageToken
	 *            the messageToken to set
	 */
	public void setMessageToken(String messageToken) {
		this.messageToken = messageToken;
	}

	/**
	 * @return the messageToken
	 */
	public String getMessageToken() {
		return messageToken;
	}

}
