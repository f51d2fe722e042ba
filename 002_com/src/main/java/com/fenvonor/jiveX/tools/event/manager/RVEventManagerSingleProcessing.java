package com.fenvonor.jiveX.tools.event.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Important: read description of processSendEvent
 */
public class RVEventManagerSingleProcessing extends RVEventManagerAbstract
{
	/**
	 * A single thread serves all groups, so one slow listener delays every later event of any
	 * group.
	 */
	private ExecutorService executor;
	
	public RVEventManagerSingleProcessing()
	{
		executor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * The event is handed to one single-thread executor shared by all groups and the call returns at once.
	 * Listeners run asynchronously in that executor's thread, in the order the events were sent.
	 */
	@Override
	protected void processSendEvent( SendEventRunnable runnable)
	{
		executor.execute( runnable);
	}
	
	@Override
	public void destroy()
	{
		// shutdownNow interrupts the running listener and discards events still queued before the
		// listeners are removed.
		executor.shutdownNow();
		
		super.destroy();
	}
	
	
	protected ExecutorService getExecutor()
	{
		return this.executor;
	}

	
}
