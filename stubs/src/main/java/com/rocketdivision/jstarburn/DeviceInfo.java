// Stand-in for the StarBurn disc-burning SDK (com.rocketdivision.jstarburn), a Windows native library that no
// registry serves: no burner driver exists here, so a device scan finds no drive and opening a burner fails.
package com.rocketdivision.jstarburn;

/**
 * One drive found by a scan: its SCSI address, identity, drive letter and the media it can write.
 */
public class DeviceInfo
{
	private final int portId;
	private final int targetId;
	private final int lun;
	private final String deviceName;
	private final String deviceLetter;
	private final String vendorId;
	private final String productId;
	private final String productRevisionLevel;
	private final boolean cdrWrite;
	private final boolean dvdrWrite;
	private final boolean dvdPlusRwWrite;
	private final boolean bdrWrite;

	public DeviceInfo(int portId, int targetId, int lun, String deviceName, String deviceLetter, String vendorId,
			String productId, String productRevisionLevel, boolean cdrWrite, boolean dvdrWrite, boolean dvdPlusRwWrite,
			boolean bdrWrite)
	{
		this.portId = portId;
		this.targetId = targetId;
		this.lun = lun;
		this.deviceName = deviceName;
		this.deviceLetter = deviceLetter;
		this.vendorId = vendorId;
		this.productId = productId;
		this.productRevisionLevel = productRevisionLevel;
		this.cdrWrite = cdrWrite;
		this.dvdrWrite = dvdrWrite;
		this.dvdPlusRwWrite = dvdPlusRwWrite;
		this.bdrWrite = bdrWrite;
	}

	public int getPortId()
	{
		return portId;
	}

	public int getTargetId()
	{
		return targetId;
	}

	public int getLUN()
	{
		return lun;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getDeviceLeter()
	{
		return deviceLetter;
	}

	public String getVendorId()
	{
		return vendorId;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getProductRevisionLevel()
	{
		return productRevisionLevel;
	}

	public boolean isCDRWrite()
	{
		return cdrWrite;
	}

	public boolean isDVDRWrite()
	{
		return dvdrWrite;
	}

	public boolean isDVDPLUSRWrite()
	{
		return dvdPlusRwWrite;
	}

	public boolean isBDRWrite()
	{
		return bdrWrite;
	}
}
