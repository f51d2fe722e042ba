// Stand-in for the StarBurn disc-burning SDK (com.rocketdivision.jstarburn), a Windows native library that no
// registry serves: no burner driver exists here, so a device scan finds no drive and opening a burner fails.
package com.rocketdivision.jstarburn;

import java.util.ArrayList;
import java.util.List;

/**
 * A burner opened by SCSI address (ASPI transport) or by device name (pass-through transports).
 */
public class JStarBurnBurnerGrabber
{
	/** 0 unknown, 1 ASPI, 2 SPTI, 3 SPTD. */
	private static int scsiTransport = 0;

	public static int getSCSITransport()
	{
		return scsiTransport;
	}

	public static void setSCSITransport(int transport)
	{
		scsiTransport = transport;
	}

	/**
	 * @return The drives the native driver reports; none here.
	 */
	public static List<DeviceInfo> scanDevices() throws JStarBurnException
	{
		return new ArrayList<DeviceInfo>();
	}

	public JStarBurnBurnerGrabber(byte portId, byte pathId, byte targetId, byte lun, JStarBurnCallBack callback)
			throws JStarBurnException
	{
		throw new JStarBurnException("No burner at " + portId + ":" + pathId + ":" + targetId + ":" + lun);
	}

	public JStarBurnBurnerGrabber(String deviceName, JStarBurnCallBack callback) throws JStarBurnException
	{
		throw new JStarBurnException("No burner " + deviceName);
	}
}
