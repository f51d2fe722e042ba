/*
 * A thread that repeatedly brings the named window to the front via ScreenProperties.toFront,
 * sleeping interval ms between attempts. It stops when kill() is called, when the summed sleep
 * time exceeds maxruntime (0 means no limit), or when toFront throws UnsatisfiedLinkError.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class WindowPopupThread extends Thread
{
	private static Logger logger = LoggerFactory.getInstance("jx.util.awt.windowpopup");

	public static final int RUN_ONCE = -1;

	/**
	 * volatile because kill() is called from another thread.
	 */
	private volatile boolean running = true;
	private String name;
	private int interval;
	private long maxruntime,runtime;


	public WindowPopupThread(String windowName)
	{
		this(windowName,250);
	}

	public WindowPopupThread(String windowName, int interval)
	{
		this(windowName,interval,0);
	}

	public WindowPopupThread(String windowName, int interval, long maxruntime)
	{
		this.name = windowName;
		// RUN_ONCE trace: runtime 2 equals maxruntime 2, so the loop runs once with interval 0,
		// then runtime becomes 3 and the loop ends. The result is exactly one toFront call.
		this.maxruntime = interval == RUN_ONCE ? 2 : maxruntime;
		this.runtime = interval == RUN_ONCE ? 2 : 0;
		this.interval = interval < 0 ? 0 : interval;
	}

	public void kill()
	{
		this.running = false;
	}

	@Override
	public void run() {
		try
		{
			runBody();
		}
		catch (Throwable tr) {
			// ThreadDeath is rethrown so a stopped thread still ends as expected. Any other
			// throwable, including an interrupt during sleep, is logged and ends the thread.
			if ( tr instanceof ThreadDeath ) throw (ThreadDeath)tr;
			logger.error("toFront failed:"+tr, tr);
		}

	}

	private void runBody() throws InterruptedException {
		while (running && (maxruntime == 0 || runtime <= maxruntime)) {
			try
			{
				ScreenProperties.toFront(name);
			}
			catch (UnsatisfiedLinkError u)
			{
				logger.error("toFront failed:"+u, u);
				running = false;
			}
			Thread.sleep(interval);
			// Counts only the sleep time (at least 1 per pass), not the time spent in toFront.
			runtime += Math.max(interval, 1);
		}
	}
}
