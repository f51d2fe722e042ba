package com.fenvonor.jiveX.server.main.modules.workstationprofile.provider;

import com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle;

import java.util.Locale;

/**
 * A handle to identify a JIVEX workstation via their IP address.
 */
class CSWorkstationProfileHandle implements WorkstationProfileHandle
{
	/** The serialization version ID */
	private static final long serialVersionUID = 1454816160394341149L;

	/** The IP address identifying the workstation */
	private String workStationIP;

	/**
	 * Create a new handle for an JIVEX ipAddr.
	 * 
	 * @param a_workStationIP
	 *            the IP address of an workstation
	 * @throws IllegalArgumentException
	 *             when the address is <code>null</code> or blank
	 */
	CSWorkstationProfileHandle(String a_workStationIP) 
	{
		// trim() treats whitespace-only input as blank, so it is rejected too. After this check
		// workStationIP is never null, which equals and hashCode rely on.
		if(a_workStationIP == null || a_workStationIP.trim().length() == 0)
		{
			throw new IllegalArgumentException("workStationIP=" + a_workStationIP);
		} 
		
		// The value is kept untrimmed, so a value with a leading space and the same value without
		// it give different handles.
		this.workStationIP = a_workStationIP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle#getWorkStationIP()
	 */
	public String getWorkStationIP()
	{
		return this.workStationIP;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// Handles of other WorkstationProfileHandle classes never match, even when they carry the
		// same IP.
		return ((obj instanceof CSWorkstationProfileHandle) && (this.workStationIP.equalsIgnoreCase(((CSWorkstationProfileHandle) obj)
				.getWorkStationIP())));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// case-insensitive to stay consistent with equals
		return this.workStationIP.toLowerCase(Locale.ROOT).hashCode();
	}
}
