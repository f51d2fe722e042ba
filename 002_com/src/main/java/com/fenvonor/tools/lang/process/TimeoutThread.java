package com.fenvonor.tools.lang.process;

import com.fenvonor.tools.control.log.Logger;

/**
 * Watches a running VProcess and marks it as timed out (which aborts it) when it has not ended
 * within its timeout. Interrupting this thread ends the watch.
 */
public class TimeoutThread extends Thread
{
	private final VProcess process;
	private final Logger log;

	public TimeoutThread(VProcess process, Logger log)
	{
		super("VProcess Timeout");
		this.process = process;
		this.log = log;
	}

	@Override
	public void run()
	{
		try
		{
			// Times out only if the process has not ended within process.timeout; an interrupt
			// ends this thread without aborting.
			if (!process.joinProcess(process.timeout))
				process.timedOut();
		}
		catch (InterruptedException e)
		{
			// regular termination
		}
		catch (Throwable e)
		{
			if (e instanceof ThreadDeath)
				throw (ThreadDeath) e;
			if (!(e instanceof VProcessAbortedException))
				log.error("TimeoutThread failed:" + e, e);
		}
	}
}
