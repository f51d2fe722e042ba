/*
 * Holds one mutable abort boolean that starts false and can be set back to false.
 */
package com.fenvonor.jiveX.tools.swing.actions;

public class AbortFlag
{
	private boolean flag;

	public AbortFlag()
	{
		this.flag = false;
	}

	public void setAborted(boolean flag)
	{
		this.flag = flag;
	}

	public boolean isAborted()
	{
		return flag;
	}

}
