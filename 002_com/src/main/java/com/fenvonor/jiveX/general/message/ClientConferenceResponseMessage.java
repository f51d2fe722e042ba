/*
 * Stores every response field in one string-keyed map, which getDataMap exposes: type, status,
 * reason, message number and count, last-message flag and token. Getters fall back to defaults
 * when a key is missing. Last message defaults to true, number and count to 1, status to OK,
 * reason to unknown, and token and type to null. With number, count and the last flag, one reply
 * can be marked as part n of m.
 */
package com.fenvonor.jiveX.general.message;

import java.util.HashMap;
import java.util.Map;

public class ClientConferenceResponseMessage implements JiveMessage {

	private static final long serialVersionUID = -2987987L;

	public static String id = "ClientConferenceResponseMessage";

	public static final String MESSAGE_TOKEN = "MESSAGE_TOKEN";
	private static final String MESSAGE_COUNT = "MESSAGE_COUNT";
	private static final String MESSAGE_NUMBER = "MESSAGE_NUMBER";

	private static final String LAST_MESSAGE = "LAST_MESSAGE";

	private static final String RESPONSE_TYPE = "RESPONSE_TYPE";

	private static final String KEY_STATUS = "KEY_STATUS";
	private static final String KEY_REASON = "KEY_REASON";

	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;

	// Error Resonen
	public static final int REASON_UNNOWN = 0;
	public static final int REASON_NO_ACCESS = 1;
	public static final int REASON_SESSION_UNKNOWN = 2;
	public static final int REASON_SESSION_TERMINATED = 3;

	private Map<String, Object> dataMap;

	public ClientConferenceResponseMessage(String responseType) {
		this(responseType, STATUS_OK, REASON_UNNOWN);
	}

	/**
	 * Status and reason are boxed as Integer, which the casts in getStatus and getErrorReason rely
	 * on.
	 */
	public ClientConferenceResponseMessage(String responseType, int status, int reason) {
		this.dataMap = new HashMap<String, Object>();

		dataMap.put(RESPONSE_TYPE, responseType);
		dataMap.put(KEY_STATUS, status);
		dataMap.put(KEY_REASON, reason);
	}

	public String getResponseType() {
		if (dataMap.containsKey(RESPONSE_TYPE))
			return (String) dataMap.get(RESPONSE_TYPE);
		else
			return null;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	/**
	 * Returns String values as they are, other non-null values through toString, and an empty
	 * string for a missing or null key.
	 */
	public String getString(String property) {
		if (dataMap.containsKey(property) && dataMap.get(property) instanceof String)
			return (String) dataMap.get(property);

		return dataMap.get(property) != null ? dataMap.get(property).toString() : "";
	}

	/**
	 * Returns only the class id and none of the map contents.
	 */
	@Override
	public String toString() {
		return id;
	}

	public void setLastMessage(boolean lastMessage) {
		dataMap.put(LAST_MESSAGE, lastMessage);
	}

	/**
	 * Without the key, a response counts as the last one, so a single unsplit reply needs no
	 * setLastMessage call. A non-Boolean value put under the key through getDataMap throws
	 * ClassCastException here, and a null value throws NullPointerException on unboxing.
	 */
	public boolean isLastMessage() {
		if (dataMap.containsKey(LAST_MESSAGE)) {
			return (Boolean) dataMap.get(LAST_MESSAGE);
		} else {
			return true;
		}
	}

	/**
	 * Defaults to 1 when unset, as getMessageCount does, so a response without paging reads as
	 * message 1 of 1.
	 */
	public int getMessageNumber() {
		if (dataMap.containsKey(MESSAGE_NUMBER)) {
			return (Integer) dataMap.get(MESSAGE_NUMBER);
		} else {
			return 1;
		}
	}

	public void setMessageNumber(int i) {
		dataMap.put(MESSAGE_NUMBER, i);
	}

	public int getMessageCount() {
		if (dataMap.containsKey(MESSAGE_COUNT)) {
			return (Integer) dataMap.get(MESSAGE_COUNT);
		} else {
			return 1;
		}
	}

	public void setMessageCount(int i) {
		dataMap.put(MESSAGE_COUNT, i);
	}

	public String getMessageToken() {
		if (dataMap.containsKey(MESSAGE_TOKEN)) {
			return (String) dataMap.get(MESSAGE_TOKEN);
		} else {
			return null;
		}
	}

	public void setMessageToken(String token) {
		dataMap.put(MESSAGE_TOKEN, token);
	}

	public int getStatus() {
		if (dataMap.containsKey(KEY_STATUS)) {
			return (Integer) dataMap.get(KEY_STATUS);
		} else {
			return STATUS_OK;
		}
	}

	public int getErrorReason() {
		if (dataMap.containsKey(KEY_REASON)) {
			return (Integer) dataMap.get(KEY_REASON);
		} else {
			return REASON_UNNOWN;
		}
	}

}
