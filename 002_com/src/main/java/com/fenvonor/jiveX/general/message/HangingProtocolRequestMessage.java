package com.fenvonor.jiveX.general.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Request messages related to hanging protocols.
 */
public class HangingProtocolRequestMessage extends AbstractRedirectableMessage {
	
	/** Serial version UID */
	private static final long serialVersionUID = -64195169999L;
	
	/** Contains the types of protocol requests */
	public static final String TYPE_STORE_TEMPORARY = "STORE_TEMPORARY";
	public static final String TYPE_STORE_PERSISTENT = "STORE_PERSISTENT";
	public static final String TYPE_DELETE_TEMPORARY = "DELETE_TEMPORARY";
	
	/** String for key parameter */
	public static final String KEY_TYPE = "KEY_TYPE";

	/** String for key parameter */
	public static final String KEY_XML_DATA = "KEY_XML_DATA";

	/** The ID of this message */
	public static String id = HangingProtocolRequestMessage.class.getSimpleName();
	
	/** The all properties of the Message */
	private Map<String, Object> properties = new HashMap<String, Object>();
	
	/**
	 * Public constructor.
	 */
	public HangingProtocolRequestMessage() {
		// The no-argument form creates a temporary-store request.
		this(TYPE_STORE_TEMPORARY);
	}
	
	/**
	 * Public constructor.
	 * 
	 * @param requestType
	 *            The type of this request.
	 */
	public HangingProtocolRequestMessage(final String requestType) {
		// The type lives in the property map, so getProperty(KEY_TYPE) returns it as well; a null
		// type is stored as a null value.
		properties.put(KEY_TYPE, requestType);
	}

	/**
	 * Returns the type of the request
	 * 
	 * @return The type of the request
	 */
	public String getRequestType() {
		if (properties.containsKey(KEY_TYPE)) {
			return (String) properties.get(KEY_TYPE);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Set the hanging protocol.
	 * 
	 * @param argHangingProtocol Hanging protocols as byte[]
	 */
	public void setHangingProtocol(final byte[] argHangingProtocol) {
		// Null removes the entry instead of storing null, so getHangingProtocol and
		// getProperty(KEY_XML_DATA) then return null. The array reference is kept as given, so
		// later changes to it show through.
		if (argHangingProtocol != null) {
			properties.put(KEY_XML_DATA, argHangingProtocol);
		} else {
			properties.remove(KEY_XML_DATA);
		}
	}
	
	
	/**
	 * Return the hanging protocol.
	 * 
	 * @return The hanging protocols as byte[]
	 */
	public byte[] getHangingProtocol() {
		if (properties.containsKey(KEY_XML_DATA)) {
			return (byte[]) properties.get(KEY_XML_DATA);
		}	
		else
			return null;
	}
	

	/**
	 * Returns the additional data for this request.
	 * 
	 * @param key
	 *            The key of the request parameter.
	 * 
	 * @return The additional data for this request.
	 */
	public Object getProperty(final String key) {
		// Returns null for any key other than KEY_TYPE or KEY_XML_DATA, or when no value is stored
		// under it.
		return properties.get(key);
	}
	
	@Override
	public String toString() {
		return id + " [requestType=" + getRequestType() + "]";
	}
}
