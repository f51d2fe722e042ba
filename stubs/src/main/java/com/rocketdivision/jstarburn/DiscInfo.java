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
	}

	private int type;
	private boolean blank;
	private boolean writable;
	private long freeSpace;
	private long usedSpace;
	private Vector<RWSpeed> writeSpeeds;
	private int nextWritableAddress;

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
