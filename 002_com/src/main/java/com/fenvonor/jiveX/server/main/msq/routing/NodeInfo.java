package com.fenvonor.jiveX.server.main.msq.routing;

/**
 * This record is used to encapsulate the data of a routing client: Name and IP.
 * 
 * @param name The nodes name
 * @param ip The nodes IP
 */
public record NodeInfo(String name, String ip)
{
	@Override
	public String toString()
	{
		// A null name or ip prints as the text null.
		return name + " (" + ip + ")";
	}
}
