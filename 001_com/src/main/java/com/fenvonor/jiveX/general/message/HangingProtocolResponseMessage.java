/*
 * Stores a status, an optional error reason and optional payload data in a property map. The
 * getters fall back to defaults when an entry is absent. The one-argument constructor marks the
 * response STATUS_OK with no reason.
 */
package com.fenvonor.jiveX.general.message;

import java.util.HashMap;
import java.util.Map;

public class HangingProtocolResponseMessage implements JiveMessage {

	private static final long serialVersionUID 		= -12319545799L;

	public  static final String id 		 			= "HangingProtocolResponseMessage";

	private static final String KEY_STATUS			= "KEY_STATUS";
	private static final String KEY_REASON 			= "KEY_REASON";
	private static final String KEY_DATA 	   		= "KEY_DATA";
	
	public  static final int    STATUS_OK 			= 0;
	public  static final int    STATUS_ERROR 		= 1;
	
	private Map<String, Object> properties 			= new HashMap<String, Object>();

	public HangingProtocolResponseMessage(Object data) {
		this(data, STATUS_OK, null);
	}

	/**
	 * Status is always stored, boxed as an Integer. Reason and data are stored only when non-null,
	 * so the map holds between 1 and 3 entries.
	 */
	public HangingProtocolResponseMessage(Object data, int status, String errorReason)  {
		super();
		properties.put(KEY_STATUS, status);
		if(errorReason != null)
		{
			properties.put(KEY_REASON, errorReason);
		}
		if(data != null)
		{
			properties.put(KEY_DATA, data);
		}
	}
	
	public Object getData() {
		if(properties.containsKey(KEY_DATA))
		{
			return properties.get(KEY_DATA); 
		}
		return null;
	}

	public int getStatus() {
		// Both constructors store the status, so the STATUS_OK fallback applies only if the entry
		// is missing.
		if(properties.containsKey(KEY_STATUS))
		{
			return ((Integer)properties.get(KEY_STATUS)).intValue();
		}
		return STATUS_OK;
	}

	public String getErrorReason() {
		if (properties.containsKey(KEY_REASON)) {
			return (String) properties.get(KEY_REASON);
		}
		return null;
	}

	/*================*
	 * OBJECT METHODS *
	 *================*/
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Any status other than STATUS_OK is labelled ERROR. size reports how many of the three
		// entries are present.
		builder.append("HangingProtocolResponseMessage [status=" + getStatus() + "(" + (getStatus() == STATUS_OK ? "OK" : "ERROR") + ")" + ", errorReason=" + getErrorReason() + ", size=" + (properties == null ? "null" : properties.size()) + "]");
		return builder.toString();
	}

}
