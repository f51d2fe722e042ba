/*
 * Carries a server-info Hashtable back to the client in reply to ServerInfoRequestMessage. The
 * table is stored and returned by reference, and toString returns only the fixed id.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Hashtable;

/**Servers response to ServerInfoRequestMessage.
 *
 */
public class ServerInfoResponseMessage implements JiveMessage
{
	private static final long serialVersionUID = -2533162665851955452L;
	
	public static final String id = "ServerInfoResponseMessage";
	
	private Hashtable infos;

	public ServerInfoResponseMessage(Hashtable serverInfos) 
	{
		super();
		infos = serverInfos;
	}

	public Hashtable getServerInfos()
	{
		return infos;
	}
	
	public String toString()
	{
		return id;
	}

	
}
