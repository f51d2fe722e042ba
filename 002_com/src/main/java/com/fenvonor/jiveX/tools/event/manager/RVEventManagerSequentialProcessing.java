package com.fenvonor.jiveX.tools.event.manager;

/**
 * Important: read description of processSendEvent
 */
public class RVEventManagerSequentialProcessing extends RVEventManagerAbstract
{
	/**
	 * After firing the event, the execution will wait until all listeners have handled the event. 
	 * Listeners are executed in the calling thread.
	 */
	@Override
	protected void processSendEvent( SendEventRunnable runnable)
	{
		// An exception thrown by a listener reaches the sender and skips the listeners after it.
		runnable.run();
	}
}
