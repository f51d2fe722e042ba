/*
 * Hands out items from a fixed set to concurrent callers and takes them back. Free items sit in
 * the FIFO list items and handed-out ones in the set busy. A fair semaphore holds one permit per
 * free item, so getItem first acquires a permit and only then moves the head item into busy, and
 * returnItem reverses both steps. addNewItems and removeItems resize the pool under the items lock
 * with blockRequests raised, which holds new getItem calls in a sleep loop, and then replace the
 * semaphore with one sized to the new free count. Counters for gets, waits and peak busy size feed
 * the statistics interface.
 */
package com.fenvonor.tools.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Pool<T> implements PoolStatisticsInterface {
	private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.tools.util.Pool");
	
	protected String name;
	
	/**
	 * Free items in FIFO order: doGet takes the head and doReturn appends to the tail.
	 */
	protected final LinkedList<T> items;
	/**
	 * Handed-out items, matched by equals and hashCode when they are returned.
	 */
	protected final HashSet<T> busy;
	
	private long lastGetTimestamp = 0;
	private long initTimestamp;
	
	private long totalGetCount = 0L;
	private long totalGetWaitCount = 0L;
	private int maxBusySize = 0;
	
	/**
	 * Permits track free items; the two resize methods swap in a new instance instead of adjusting
	 * this one.
	 */
	protected Semaphore available;
	/**
	 * Volatile so the sleep loops in getItem see the flag set by a resize running in another
	 * thread.
	 */
	private volatile boolean blockRequests = false;
	
	/**
	 * The list's elements are copied into a new LinkedList, so later changes to the argument do
	 * not touch the pool. An empty list gives zero permits, and getItem then blocks until items
	 * are added.
	 */
	public Pool(List<T> collThreads, String name) {
		final int size = collThreads.size();
		
		this.initTimestamp = System.currentTimeMillis();
		this.available = new Semaphore(size, true);
		this.items = new LinkedList<>();
		this.busy  = new HashSet<>();
		
		this.name = name;
		
		for(int i = 0; i < size; ++i) {
			items.add(collThreads.get(i));
		}
	}
	
	public final T getItem() throws InterruptedException {
		while (blockRequests) {
			// Maintenance eer Pool is running. 
			// Wait for this maintenance to finish before proceeding with block and acquire.
			Thread.sleep(50);
		}
		
		if (available.availablePermits() < 1) {
			totalGetWaitCount++;
		}
		// A granted permit means items is non-empty, so the removeFirst in doGet has an element to
		// take.
		available.acquire();
		
		return doGet();
	}
	
	public final void addNewItems(Collection<T> newItems) throws Exception {
		if (logger.debugIsEnabled()) {
			logger.debug("Adding " + newItems.size() + " new items.");
		}
		
		synchronized (items) {
			if (logger.debugIsEnabled()) {
				logger.debug("Blocking further access to exisiting FIFO-Queue.");
			}
			blockRequests = true;
			try {

				items.addAll(newItems);
				// x is read before the new semaphore is built. Example: 3 free, 2 busy and 4 added
				// gives items 7 and a semaphore of 9; acquiring 2 leaves 7 permits, and the 2
				// later returns release it back up to 9.
				int x = getNumberOfBusyItems();
				
				//TODO worst case wrongly created semaphore if writing to available here does fail to aquire.
				// items only holds the free elements, so the busy ones are added to get the full pool size
				available = new Semaphore(items.size() + x, true);
				try { 
					if (logger.debugIsEnabled()) {
						logger.debug("Acquiring " + x + " previously used items");
					}
					for (int i = 0; i< x; i++) {
						available.acquire();
					}
				} catch (Exception e) {
					// A failed acquire is only logged; the finally block still clears
					// blockRequests.
					logger.error("Failed to acquire previously used item.", e);
				}
				
			} finally {
				blockRequests = false;
				if (logger.debugIsEnabled()) {
					logger.debug("Re-eanbled access to FIFO-Queue.");
				}
			}
		}
	}
	
	/**
	 * Takes up to removeItemCount items from the head of the free list and returns fewer if the
	 * pool holds fewer. For example, 5 free and a request of 7 returns all 5 and leaves a
	 * semaphore of 0.
	 */
	public final Collection<T> removeItems(int removeItemCount) throws Exception {
		if (logger.debugIsEnabled()) {
			logger.debug("Removing " + removeItemCount + " existing items.");
		}
		
		ArrayList<T> returnCol = new ArrayList<T>();
		synchronized (items) {
			if (logger.debugIsEnabled()) {
				logger.debug("Blocking further access to exisiting FIFO-Queue.");
			}
			blockRequests = true;
			try {
				
				// Waits for every busy item to come back before removing. doReturn locks this, not
				// items, so returns still get through while this loop holds the items lock.
				while(busy.size()>0){
					Thread.sleep(100);
				}
				
				while(returnCol.size() < removeItemCount && items.size() > 0) {
					returnCol.add(items.removeFirst());
				}
				
				//TODO worst case wrongly created semaphore if writing to available here does fail to aquire.
				available = new Semaphore(items.size(), true);
				
			} finally {
				blockRequests = false;
				if (logger.debugIsEnabled()) {
					logger.debug("Re-eanbled access to FIFO-Queue.");
				}
			}
		}
		
		return returnCol;
	}
	
	/**
	 * The timeout covers only the permit wait, not the maintenance loop; running out is reported
	 * as an InterruptedException naming the pool.
	 */
	public final T getItem(long ms) throws InterruptedException {
		while (blockRequests) {
			// Maintenance eer Pool is running. 
			// Wait for this maintenance to finish before proceeding with block and acquire.
			//TODO check for time running in this loop too
			Thread.sleep(50);
		}
		
		if (available.availablePermits() < 1) {
			totalGetWaitCount++;
		}
		if ( available.tryAcquire(ms, TimeUnit.MILLISECONDS) ) { 
			return doGet();
		} else {
			throw new InterruptedException("Timeout of "+ms+"ms exceeded. Pool: " + name);
		}
	}
	
	public final void returnItem(T x) {
		// Releases a permit only when the item was in busy, so returning an unknown item, or the
		// same one twice, adds no permit.
		if (doReturn(x)){
			available.release();
		}
	}
	
	/**
	 * Synchronized on this, like doReturn, so moves between items and busy stay consistent;
	 * maxBusySize keeps the highest busy count seen.
	 */
	protected synchronized T doGet() {
		final T x = items.removeFirst();
		lastGetTimestamp = System.currentTimeMillis();
		totalGetCount++;
		
		busy.add(x);
		int busySize = busy.size();
		if (maxBusySize < busySize) maxBusySize = busySize;
		
		return x;
	}
	
	protected synchronized boolean doReturn(T x) {
		if( busy.remove(x) ) {
			items.add(x);
			return true;
		}
		return false;
	}
	
	public final int getNumberOfBusyItems() {
		return busy.size();
	}
	
	public final int getNumberOfFreeItems() {
		return items.size();
	}
	
	public final boolean isNoElementBusy() {
		return busy.isEmpty();
	}
	
	/**
	 * Get access to internal list items.
	 * Read only!
	 */
	public final List<T> getItems() {
		return Collections.unmodifiableList(items);
	}

	@Override
	public final int getPoolSize() {
		int size = 0;
		
		synchronized(items) {
			// Free plus busy items: every item the pool owns.
			size = items.size() + busy.size();
		}
		
		return size;
	}
	
	@Override
	public final long getLastGetTimestamp() {
		return lastGetTimestamp;
	}
	
	@Override
	public long getInitTimestamp() {
		return initTimestamp;
	}
	
	@Override
	public long getTotalGetCount() {
		return totalGetCount;
	}
	
	@Override
	public long getTotalGetWaitCount() {
		return totalGetWaitCount;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	
	@Override
	public long getMaxBusySize() {
		return maxBusySize;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Pool [");
		
		sb.append("size=").append(getPoolSize());
		sb.append(", busy=").append(busy.size());
		sb.append(", free=").append(items.size());
		// Before the first get lastGetTimestamp is 0, so this shows the milliseconds since the
		// epoch.
		sb.append(", lastGet=").append((System.currentTimeMillis() - lastGetTimestamp)).append("ms ago");
		sb.append(", totalGetCount=").append(totalGetCount);
		sb.append(", totalGetWaitCount=").append(totalGetWaitCount);
		sb.append(", age=").append((System.currentTimeMillis() - initTimestamp));
		
		sb.append("]");
		return sb.toString();
	}

}
