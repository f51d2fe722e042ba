package com.fenvonor.jiveX.general.message;

/**A request from a client to the server to return infos about the server.
 * The infos are returned as part of the ServerInfoResponseMessage.
 */
public class ServerInfoRequestMessage implements JiveMessage
{
	/**
	 * This is the whole toString text. The message has no fields, so every request looks the same
	 * in logs.
	 */
	public static final String id = "ServerInfoRequestMessage";
	private static final long serialVersionUID = -8908114940488907253L;
	
	public ServerInfoRequestMessage() 
	{
		super();
	}

	public String toString()
	{
		return id;
	}
}
