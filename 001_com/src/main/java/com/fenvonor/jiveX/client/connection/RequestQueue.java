package com.fenvonor.jiveX.client.connection;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * BlockingQueue for queued connection entries.<br>
 * 
 *
 */
public class RequestQueue extends LinkedBlockingQueue<QueueEntry> implements MessageQueue
{

	/**
	 * Wait for the next request and retrieve and remove the 
	 * head of this queue.
	 * 
	 * @throws InterruptedException  if interrupted while waiting.
	 */
	@Override
	public QueueEntry take() throws InterruptedException
	{
		// Blocks until an entry is available. An interrupt while waiting is thrown to the caller.
		return super.take();
	}
	
}
