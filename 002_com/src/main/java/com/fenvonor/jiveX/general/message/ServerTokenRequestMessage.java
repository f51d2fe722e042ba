/*
 * Sends a client's token request by pairing a ServerTokenRequestType (reserve, release or reset
 * timer) with the ServerToken it concerns. Both values are fixed at construction, and toString
 * returns only the fixed id.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.ServerToken;

public class ServerTokenRequestMessage implements JiveMessage
{
	
	private static final long serialVersionUID = 5515326944542960014L;

	private static String id = "TokenRequestMessage";
	
	private ServerToken token;
	
	private ServerTokenRequestType request;
	
	public ServerTokenRequestMessage(ServerTokenRequestType requestType, ServerToken serverToken) 
	{
		super();
		
		this.request = requestType;
		this.token = serverToken;
	}
	
	public ServerToken getToken()
	{
		return token;
	}
	
	public ServerTokenRequestType getRequest()
	{
		return request;
	}
	
	public String toString()
	{
		return id;
	}
}
