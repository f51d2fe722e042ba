/*
 * Vessel application modes, each holding a fixed integer code: NONE is 0 and REPORT is 4.
 */
package com.fenvonor.jiveX.viewer.model.vessel;

public enum ApplicationMode
{
	NONE(0), FINDER(1), EDITOR(2), ANALYSIS(3), REPORT(4);

	private int value;

	private ApplicationMode(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return this.value;
	}
}
