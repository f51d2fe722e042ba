/*
 * Carries a request type string and optional byte data in a property map. The no-argument
 * constructor defaults the type to TYPE_STORE_TEMPORARY. toString prefixes the request type with
 * id.
 */
package com.fenvonor.jiveX.general.message;

import java.util.HashMap;
import java.util.Map;

public class HangingProtocolRequestMessage extends AbstractRedirectableMessage {

	private static final long serialVersionUID = -64195169999L;

	public static final String TYPE_STORE_TEMPORARY 	= "STORE_TEMPORARY"; 	
	public static final String TYPE_STORE_PERSISTENT 	= "STORE_PERSISTENT"; 	
	public static final String TYPE_DELETE_TEMPORARY 	= "DELETE_TEMPORARY"; 	
	
	/**
	 * Not final, so assignments elsewhere change the prefix toString prints for every instance.
	 */
	public static		  						 		   String id = HangingProtocolRequestMessage.class.getSimpleName();
	
	public static final String KEY_TYPE 		        = "KEY_TYPE";
	public static final String KEY_XML_DATA 		    = "KEY_XML_DATA";
	
	private Map<String, Object> properties 				= new HashMap<String, Object>();
	
	public HangingProtocolRequestMessage() {
		this(TYPE_STORE_TEMPORARY);
	}

	public HangingProtocolRequestMessage(String type) {
		super();
		// The type is stored even when null, in which case getRequestType returns null.
		properties.put(KEY_TYPE, type);
	}

	public String getRequestType() {
		if(properties.containsKey(KEY_TYPE))
		{
			return (String) properties.get(KEY_TYPE);
		}
		return null;
	}
	
	public void setHangingProtocol(byte[] data)
	{  
		// Passing null removes the data, so getHangingProtocol then returns null instead of a
		// stale array.
		if(data != null)
		     properties.put(KEY_XML_DATA, data);
		else properties.remove(KEY_XML_DATA);
	}
	
	public byte[] getHangingProtocol()
	{
		if(properties.containsKey(KEY_XML_DATA))
		{ return (byte[]) properties.get(KEY_XML_DATA); }
		return null;
	}
	
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/*================*
	 * OBJECT METHODS *
	 *================*/
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(id).append(" [requestType=" + getRequestType() + "]");
		return builder.toString();
	}

}
