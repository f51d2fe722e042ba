package com.fenvonor.jiveX.server.main.modules.workstationprofile;

import java.io.Serializable;

/**
 * A interface for handles to identify workstations / clients.
 */
public interface WorkstationProfileHandle extends Serializable
{
	
	/**
	 * Get the ip of the client.
	 * 
	 * @return the ip
	 */
	String getWorkStationIP();
}
