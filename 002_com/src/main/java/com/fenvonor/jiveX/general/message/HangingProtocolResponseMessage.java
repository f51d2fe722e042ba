/*
 * Carries the outcome of a hanging-protocol request as a status code, an optional error reason and
 * an optional data payload, all kept in one property map. The constructors put in only the
 * non-null reason and data, so the getters return null for missing keys, and getStatus falls back
 * to STATUS_OK.
 */
package com.fenvonor.jiveX.general.message;

import java.util.HashMap;
import java.util.Map;

public class HangingProtocolResponseMessage implements JiveMessage {
	
	/** Serial version UID */
	private static final long serialVersionUID = -12319545799L;
	
	public static final String id = HangingProtocolResponseMessage.class.getSimpleName();
	
	private static final String KEY_STATUS 					= "KEY_STATUS";
	private static final String KEY_REASON 					= "KEY_REASON";
	private static final String KEY_DATA 					= "KEY_DATA";
	
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;

	
	/** The all properties of the Message */
	private Map<String, Object> properties = new HashMap<String, Object>();

	
	public HangingProtocolResponseMessage(Object data) {
		this(data, STATUS_OK, null);
	}

	
	/**
	 * Status is always stored, even on errors, while a null reason or null data leaves its key out
	 * of the map rather than mapping it to null.
	 */
	public HangingProtocolResponseMessage(Object data, int status, String reason) {
		properties.put(KEY_STATUS, status);
		
		if (reason != null) 
			properties.put(KEY_REASON, reason);
		if (data != null)
			properties.put(KEY_DATA, data);
	}
	

	public Object getData() {
		if (properties.containsKey(KEY_DATA)) {
			return properties.get(KEY_DATA);
		} 
		else
			return null;
	}
	
	
	public int getStatus() {
		if (properties.containsKey(KEY_STATUS)) {
			// The cast relies on the constructor having boxed the int status as an Integer.
			return (Integer) properties.get(KEY_STATUS);
		} else
			return STATUS_OK;
	}
	
	
	public String getErrorReason() {
		if (properties.containsKey(KEY_REASON)) {
			return (String) properties.get(KEY_REASON);
		}
		else
			return null;
	}
	
	
	@Override
	public String toString() {
		// The size is the number of stored keys. For example, new
		// HangingProtocolResponseMessage(null) reports size=1, which is just the status.
		return id + " [status=" + getStatus() + "(" + ((getStatus() == STATUS_OK)?"OK":"ERROR") + "), errorReason=" + getErrorReason() + ", size=" + (properties == null ? "null" : String.valueOf(properties.size())) + "]";
	}
}
