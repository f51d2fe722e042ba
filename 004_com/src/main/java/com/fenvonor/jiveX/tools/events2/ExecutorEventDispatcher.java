package com.fenvonor.jiveX.tools.events2;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * An implementation of the RVEventDispatcher which dispatches events
 * asynchronously, using one java.util.concurrent.ExecutorService per group.
 */
public class ExecutorEventDispatcher extends AbstractEventDispatcher {

	/**
	 * One single-thread executor per group, so events of one group arrive in posting order while
	 * different groups run concurrently.
	 */
	private final Map<RVEventGroup, ExecutorService> executors = new ConcurrentHashMap<RVEventGroup, ExecutorService>();

	/**
	 * Constructs an ExecutorEventDispatcher with a
	 * {@link Executors#newSingleThreadExecutor()} for each {@link RVEventGroup}.
	 */
	public ExecutorEventDispatcher() {
		
		for(RVEventGroup group: RVEventGroup.values())
		{
			executors.put(group, Executors.newSingleThreadExecutor());
		}
	}

	/**
	 * Executes the given {@link EventTask} in the {@link ExecutorService} of
	 * the group of the task.
	 * 
	 * @see AbstractEventDispatcher#dispatch(com.fenvonor.jiveX.tools.events2.AbstractEventDispatcher.EventTask)
	 */
	@Override
	protected void dispatch(EventTask e) {
		
		ExecutorService service = executors.get(e.getGroup());
		
		// After clearListeners the service is gone or shut down; the event is dropped like
		// pending ones.
		if (service == null)
			return;
		try {
			// Returns at once; the listeners run later on the group's own thread.
			service.execute(e);
		} catch (RejectedExecutionException ex) {
			// shut down by clearListeners
		}
	}
	
	/**
	 * Shuts down all executor services and removes all listeners.
	 */
	@Override
	public void clearListeners() {

		// shutdownNow discards queued tasks and interrupts running ones, so pending events are not
		// delivered.
		for(ExecutorService e: executors.values())
		{
			e.shutdownNow();
		}
		
		executors.clear();
		
		super.clearListeners();
	}

	protected Map<RVEventGroup, ExecutorService> getExecutors() {
		return executors;
	}
}
