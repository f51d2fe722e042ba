package com.fenvonor.tools.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each entry is either waiting in queue or taken but not yet acknowledged in processList. An entry
 * equal to one in either place is not added again.
 */
public class ProcessingQueue<T> {

	private final LinkedBlockingQueue<T> queue;
	private final List<T> processList;
	
	public ProcessingQueue() {
		this(Integer.MAX_VALUE);
	}
	
	public ProcessingQueue(int queueSize) {
		this.queue = new LinkedBlockingQueue<T>(queueSize);
		this.processList = Collections.synchronizedList(new LinkedList<T>());
	}
	
	public final boolean contains(T entry) {
		synchronized (processList) {
			return queue.contains(entry) || processList.contains(entry);
		}
	}
	
	/**
	 * add throws IllegalStateException when the bounded queue is full, while put blocks until
	 * space frees.
	 */
	public final void add(T entry) {
		synchronized (processList) {
			if (!contains(entry)) {
				queue.add(entry);
				processList.notifyAll();
			}
		}
	}
	
	public final void addAll(Collection<T> entries) {
		synchronized (processList) {
			for (T entry : entries) {
				if (!contains(entry)) {
					queue.add(entry);
					processList.notifyAll();
				}
			}
		}
	}
	
	public final boolean put(T entry) throws InterruptedException {
		boolean added = false;
		synchronized (processList) {
			while (!contains(entry)) {
				if (queue.offer(entry)) {
					processList.notifyAll();
					added = true;
				} else {
					processList.wait();
				}
			}
		}
		return added;
	}
	
	/**
	 * Returns true if at least one entry was new.
	 */
	public final boolean putAll(Collection<T> entries) throws InterruptedException {
		boolean added = false;
		for (T entry : entries) {
			if (put(entry)) {
				added = true;
			}
		}
		return added;
	}
	
	/**
	 * Blocks until an entry arrives. On interrupt it returns null, and catching the exception
	 * clears the interrupt flag. If prepareExecution returns null, nothing is tracked.
	 */
	public final T getNextProcessEntry() {
		T next = null;
		
		try {
			synchronized (this.processList) {
				while ((next = this.queue.poll()) == null) {
					this.processList.wait();
				}
				this.processList.add(next);
				this.processList.notifyAll();
			}
			T prepared = prepareExecution(next);
			synchronized (this.processList) {
				this.processList.remove(next);
				if (prepared != null) {
					this.processList.add(prepared);
				}
			}
			next = prepared;
		} catch (InterruptedException e) {
			// Stop loop
		} 
		
		return next;
	}
	
	/**
	 * Callback method after the monitor retrieves the element but before the monitor starts doing something.
	 * <br><br>
	 * The returned element may be the same as the parameter of may be another one (for instance if several tasks should be collected together).
	 * Returning null indicates not to process anything with this element.
	 * 
	 * @param next retrieved element to be processed
	 * @return element that should be processed (may be the same as the parameter, may be another one, may be null)
	 */
	protected T prepareExecution(T next) {
		return next;
	}
	
	/**
	 * null counts as acknowledged, so the result of getNextProcessEntry can always be passed
	 * straight in.
	 */
	public final boolean removeProcessed(T entry) {
		if (entry == null) {
			return true;
		} else {
			return this.processList.remove(entry);
		}
	}
	
	public final int getSize() {
		synchronized (this.processList) {
			return this.queue.size() + this.processList.size();
		}
	}
	
	/**
	 * Only waiting entries are dropped; entries being processed still count in getSize until
	 * acknowledged.
	 */
	public void clear() {
		synchronized (this.processList) {
			this.queue.clear();
			this.processList.notifyAll();
		}
	}
	
	/**
	 * Waits until all currently queued elements have been processed (or discarded) or timeout is reached.<br>
	 * No new elements should be scheduled in queue while this method runs, because they may delay or even prevent the {@link #getSize()} from becoming 0 (and thus abort the wait). 
	 * <br><br>
	 * For working correctly the wait methods the queue should be monitored in a dedicated thread and processed entries should be aknowledged using {@link #removeProcessed(Object)}.
	 * 
	 * @param unit used to specify the timeout-duration
	 * @param duration timeout-duration
	 * @return true if there are still elements in queue after timeout, false if finished
	 */
	public boolean waitToFinishQueue(TimeUnit unit, int duration) {
		long tExit = System.currentTimeMillis() + unit.toMillis(duration);
		
		// Polls every 200 ms. Interrupts are swallowed, so only the deadline or an empty queue
		// ends the loop.
		while (this.getSize() > 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) { /* Ignore here, break within */ }
			if (System.currentTimeMillis() > tExit) {
				break;
			}
		}
		
		return this.getSize() > 0;
	}
}
