package com.fenvonor.tools.awt.screen;

/**
 * A monitor as reported by the native monitor enumeration: its bounds on the desktop and its driver
 * ID.
 */
class IDData
{
	int x;
	int y;
	int width;
	int height;
	String id;

	@Override
	public String toString()
	{
		return x + "," + y + "," + width + "," + height + "," + id;
	}
}
