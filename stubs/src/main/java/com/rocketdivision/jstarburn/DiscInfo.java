// Stand-in for the StarBurn disc-burning SDK (com.rocketdivision.jstarburn), a Windows native library that no
// registry serves: no burner driver exists here, so a device scan finds no drive and opening a burner fails.
package com.rocketdivision.jstarburn;

import java.util.Vector;

/**
 * The medium in a drive: its type code (14 = no medium), state, space and the write speeds it allows.
 */
public class DiscInfo
{
	/** One write speed of a medium, in KB/s and as the "x" factor the drive reports. */
	public static class RWSpeed
	{
		public int speedInKBps;
		public String speedX;

		public RWSpeed(int speedInKBps, String speedX)
		{
			this.speedInKBps = speedInKBps;
			this.speedX = speedX;
		}
	}

	private final int type;
	private final boolean blank;
	private final boolean writable;
	private final long freeSpace;
	private final long usedSpace;
	private final Vector<RWSpeed> writeSpeeds;
	private final int nextWritableAddress;

	public DiscInfo(int type, boolean blank, boolean writable, long freeSpace, long usedSpace,
			Vector<RWSpeed> writeSpeeds, int nextWritableAddress)
	{
		this.type = type;
		this.blank = blank;
		this.writable = writable;
		this.freeSpace = freeSpace;
		this.usedSpace = usedSpace;
		this.writeSpeeds = writeSpeeds;
		this.nextWritableAddress = nextWritableAddress;
	}

	public int getType()
	{
		return type;
	}

	public boolean isBlank()
	{
		return blank;
	}

	public boolean isWritable()
	{
		return writable;
	}

	public long getFreeSpace() throws JStarBurnException
	{
		return freeSpace;
	}

	public long getUsedSpace() throws JStarBurnException
	{
		return usedSpace;
	}

	public Vector<RWSpeed> getWriteSpeeds() throws JStarBurnException
	{
		return writeSpeeds;
	}

	public int getNextWritableAddress() throws JStarBurnException
	{
		return nextWritableAddress;
	}
}
