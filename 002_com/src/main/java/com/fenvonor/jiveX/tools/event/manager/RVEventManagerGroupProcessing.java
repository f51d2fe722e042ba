package com.fenvonor.jiveX.tools.event.manager;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Important: read description of processSendEvent
 */
public class RVEventManagerGroupProcessing extends RVEventManagerAbstract
{
	private final Map< RVEventGroup, ExecutorService> threadExecutorMap;
	
	
	public RVEventManagerGroupProcessing()
	{
		threadExecutorMap = new ConcurrentHashMap< RVEventGroup, ExecutorService>();
		
		for (RVEventGroup group : RVEventGroup.values())
		{
			// One thread per group, so a slow listener of one group does not delay events of other
			// groups.
			threadExecutorMap.put(group, Executors.newSingleThreadExecutor());
		}
	}
	
	/**
	 * The event is handed to the single-thread executor of its group and the call returns at once.
	 * Listeners run asynchronously in that executor's thread; events of one group are handled in the order they were sent.
	 */
	@Override
	protected void processSendEvent( SendEventRunnable runnable)
	{
		ExecutorService executorService = threadExecutorMap.get( runnable.getGroup());
		executorService.execute( runnable);
	}
	
	@Override
	public void destroy()
	{
		// Executors stop first, so no queued event fires while super.destroy removes listeners.
		// shutdownNow interrupts running listeners and discards queued events.
		for (ExecutorService executor : threadExecutorMap.values())
		{
			executor.shutdownNow();
		}
		threadExecutorMap.clear();
		
		super.destroy();
	}
	
	protected Map<RVEventGroup, ExecutorService> getExecutors()
	{
		return threadExecutorMap;
	}
}
