/*
 * Represents one tier of the node hierarchy as a single bit, where a smaller bit means nearer the
 * root, from ROOT (1) to FRAME (32). Comparisons order tiers by bit value, and the mask tests pick
 * which tiers a combined mask selects and where a walk stops.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.io.Serializable;

public class Level implements Serializable
{
	private static final long serialVersionUID = -6701942726789416178L;

	private int bitMask;
	private String name;

	protected Level(int bitMask, String name)
	{
		super();
		this.name = name;
		this.bitMask = bitMask;

		// equals calls name.equals, so a null name is rejected here.
		if(name==null)
			throw new IllegalArgumentException("name not specified");
	}
	
	@Override
	public Object clone()
	{
		// Levels are shared constants compared by value, so the clone is the same object.
		return this;
	}

	public int getBitMask()
	{
		return bitMask;
	}
	
	public String getName()
	{
		return name;
	}


	/**
	 * PATIENT (2) is above STUDY (4); a null level counts as below every level.
	 */
	public boolean isAbove(Level level)
	{
		if (level == null)
		{
			return true;
		}

		int mine = this.bitMask;
		int other = level.bitMask;

		return mine < other;
	}

	public boolean isAboveOrEqual(Level level)
	{
		if (level == null)
		{
			return true;
		}

		int myBitMask = this.bitMask;
		int otherBitMask = level.bitMask;

		return myBitMask <= otherBitMask;
	}

	public boolean isBelow(Level level)
	{
		if (level == null)
		{
			return false;
		}

		int myBitMask = this.bitMask;
		int otherBitMask = level.bitMask;

		return myBitMask > otherBitMask;
	}

	public boolean isBelowOrEqual(Level level)
	{
		if (level == null)
		{
			return false;
		}

		int myBitMask = this.bitMask;
		int otherBitMask = level.bitMask;

		return myBitMask >= otherBitMask;
	}
	

	@Override
	public boolean equals(Object object)
	{

		if (object instanceof Level)
		{
			Level value = (Level) object;

			if (value.bitMask != this.bitMask)
			{
				return false;
			}

			if (!value.name.equals(this.name))
			{
				return false;
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * True when this level's bit is set in the mask: STUDY (4) with mask 12 gives 4 & 12 = 4.
	 */
	public boolean containsMask(int levelMask)
	{
		return (bitMask & levelMask) == this.bitMask;
	}
	
	/**
	 * Compares numbers, not bits: IMAGE (16) exceeds mask 12 because every bit set there is
	 * shallower.
	 */
	public boolean exceedsMask(int levelMask)
	{
		return bitMask > levelMask;
	}
	
	/**
	 * Gibt true zurueck wenn die Maske dieses Level enthaelt und kein tieferes Level
	 * @param levelMask
	 * @return
	 */
	public boolean matchesMask(int levelMask)
	{
		if ((bitMask & levelMask) == this.bitMask)
		{
			// Every other bit of the mask must be lower: for SERIES (8) and mask 12, ~8 & 12 = 4 <
			// 8, so true; for STUDY (4), 8 remains, so false.
			if (((~bitMask) & levelMask) < this.bitMask)
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean belowMask(int levelMask)
	{
		return bitMask < levelMask;
	}

	public Level getNextLevel()
	{
		// Stopping one short means FRAME, and any level not in LEVEL_ORDER, yields null.
		for (int i = 0; i < LEVEL_ORDER.length - 1; i++)
		{
			if (this.equals(LEVEL_ORDER[i]))
			{
				return LEVEL_ORDER[i + 1];
			}
		}

		return null;
	}

	public Level getPreviousLevel()
	{
		for (int i = LEVEL_ORDER.length - 1; i > 0; i--)
		{
			if (this.equals(LEVEL_ORDER[i]))
			{
				return LEVEL_ORDER[i - 1];
			}
		}

		return null;
	}

	/**
	 * Equal levels share a bitMask, so this agrees with equals.
	 */
	@Override
	public int hashCode()
	{
		return bitMask;
	}

	@Override
	public String toString()
	{
		return name;
	}

	public static int BITMASK_ROOT = 1 << 0;
	public static int BITMASK_PATIENT = 1 << 1;
	public static int BITMASK_STUDY = 1 << 2;
	public static int BITMASK_SERIES = 1 << 3;
	public static int BITMASK_IMAGE = 1 << 4;
	public static int BITMASK_FRAME = 1 << 5;

	public static int BITMASK_ALL = 63;

	public static Level ROOT = new Level(Level.BITMASK_ROOT, "Root Level");
	public static Level PATIENT = new Level(Level.BITMASK_PATIENT, "Patient Level");
	public static Level STUDY = new Level(Level.BITMASK_STUDY, "Study Level");
	public static Level SERIES = new Level(Level.BITMASK_SERIES, "Series Level");
	public static Level IMAGE = new Level(Level.BITMASK_IMAGE, "Image Level");
	public static Level FRAME = new Level(Level.BITMASK_FRAME, "Frame Level");

	public static Level LEVEL_ORDER[] = new Level[] {
			Level.ROOT, Level.PATIENT, Level.STUDY, Level.SERIES, Level.IMAGE, Level.FRAME };

}
