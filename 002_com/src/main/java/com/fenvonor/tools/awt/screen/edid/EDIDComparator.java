package com.fenvonor.tools.awt.screen.edid;

import java.util.Comparator;

/**
 * Orders EDIDs by the instance number at the end of their driver ID (e.g. "{4d36e96e-...}\0003"
 * gives 3), so the list follows the order in which Windows numbered the displays. A driver ID
 * without a backslash or without a numeric end counts as -1 and sorts first.
 */
public class EDIDComparator implements Comparator<EDID>
{
	public int compare(EDID e1, EDID e2)
	{
		return Integer.compare(getDriverNumber(e1), getDriverNumber(e2));
	}

	private static int getDriverNumber(EDID edid)
	{
		if(edid != null)
		{
			String driverID = edid.getDriverID();
			if(driverID != null && driverID.indexOf('\\') != -1 && driverID.length() >= 4)
			{
				try
				{
					return(Integer.parseInt(driverID.substring(driverID.length() - 4)));
				}
				catch(NumberFormatException e)
				{
					// no numeric end, counts as -1
				}
			}
		}
		return(-1);
	}
}
