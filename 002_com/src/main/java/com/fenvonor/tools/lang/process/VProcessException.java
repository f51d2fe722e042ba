/*
 * Checked exception for process-execution failures. VProcess throws it when start is called while
 * a run is still active.
 */
package com.fenvonor.tools.lang.process;

/**
 * Signals an Exception while process execution.
 */
public class VProcessException extends Exception
{
	private static final long serialVersionUID = -4231775704158169990L;

	public VProcessException()
	{}

	public VProcessException(String msg)
	{
		super(msg);
	}

	public VProcessException(String msg, Throwable t)
	{
		super(msg, t);
	}

}
