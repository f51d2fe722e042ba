/*
 * Redirectable request that keeps its request type, optional criterion type and optional XML data
 * as entries in one string-keyed property map rather than in fields. Typed accessors wrap the map:
 * each getter returns null when its key is absent and casts the stored value otherwise. The
 * request type is stored at construction and defaults to the get-all type.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.criteria.CriterionType;

import java.util.HashMap;
import java.util.Map;

public class CriteriaRequestMessage
	extends
		AbstractRedirectableMessage
{

	private static final long serialVersionUID = -64185168888L;
	public final static String TYPE_GET_ALL = "GET_ALL";
	public final static String TYPE_GET_BY_TYPE = "GET_BY_TYPE";
	public final static String TYPE_STORE_UNPUBLISHED = "TYPE_STORE_UNPUBLISHED";
	public final static String TYPE_STORE_AND_PUBLISH = "TYPE_STORE_AND_PUBLISH";
	public final static String TYPE_REQUEST_EDITOR_DEFINITIONS = "TYPE_REQUEST_EDITOR_DEFINITIONS";
	public final static String TYPE_LAST_CHANGE_STAMP = "TYPE_LAST_CHANGE_STAMP";
	
	/**
	 * The type must be a String ({@link CriterionType#toString()}).
	 */
	public final static String KEY_CRITERIA_TYPE = "KEY_CRITERIA_TYPE";
	public final static String KEY_TYPE = "KEY_TYPE";
	public final static String KEY_XML_DATA = "KEY_XML_DATA";
	
	
	/**
	 * Used as the prefix of toString for every instance.
	 */
	public static String id = CriteriaRequestMessage.class.getSimpleName();
	
	private Map<String, Object> properties = new HashMap<String, Object>();

	public CriteriaRequestMessage()
	{
		this( TYPE_GET_ALL );
	}
	
	public CriteriaRequestMessage(String requestType)
	{
		this.properties.put( KEY_TYPE, requestType );
	}
	
	public String getRequestType()
	{
		if ( this.properties.containsKey( KEY_TYPE ) )
		{
			return (String) this.properties.get( KEY_TYPE );
		}
		
		return null;
	}
	
	public void setCriteriaType(CriterionType type)
	{
		// Stored as its string form and turned back through CriterionType.fromLabel when read. A
		// null type throws NullPointerException.
		this.properties.put( KEY_CRITERIA_TYPE, type.toString() );
	}
	
	public CriterionType getCritieriaType()
	{
		if ( this.properties.containsKey( KEY_CRITERIA_TYPE ) )
		{
			final String t = (String) this.properties.get( KEY_CRITERIA_TYPE );
			return CriterionType.fromLabel( t );
		}
		
		return null;
	}
	
	/**
	 * A null argument removes the entry, so getData then returns null instead of finding a stored
	 * null.
	 */
	public void setData( String data )
	{
		if ( data != null )
		{
			this.properties.put( KEY_XML_DATA, data );
		}
		else
		{
			this.properties.remove( KEY_XML_DATA );
		}
	}
	
	public String getData()
	{
		if ( this.properties.containsKey( KEY_XML_DATA ) )
		{
			return (String) this.properties.get( KEY_XML_DATA );
		}
		
		return null;
	}
	
	/**
	 * Raw lookup by any key, including the KEY_ constants; returns null for absent keys.
	 */
	public Object getProperty(String key)
	{
		return this.properties.get( key );
	}
	
	@Override
	public String toString()
	{
		// Shows only the request type, not the criterion type or the data.
		return id + " [requestType=" + getRequestType() + "]";
	}
}
