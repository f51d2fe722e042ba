package com.fenvonor.tools.lang.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NumberedThreadFactory implements ThreadFactory {
	// ----------------------------- Constructors -------------------------------
	public NumberedThreadFactory(String groupName) {
		// The name prefix defaults to the group name, and every thread gets that same unnumbered
		// name.
		this(groupName, groupName, false);
	}

	public NumberedThreadFactory(String groupName, boolean numbered) {
		this(groupName, groupName, numbered);
	}

	public NumberedThreadFactory(String groupName, String namePrefix) {
		this(groupName, namePrefix, false);
	}

	/**
	 * @param groupName name of the threads' group
	 * @param namePrefix name prefix of all threads
	 * @param numbered a counter is appended to the thread names, so that the
	 *        names are unique
	 */
	public NumberedThreadFactory(String groupName, String namePrefix, boolean numbered) {
		this.groupName = groupName;
		this.namePrefix = namePrefix;
		this.numbered = numbered;
		counter = 0;
	}

	// ----------------------------- Call Backs ---------------------------------
	public final Thread newThread(Runnable r) {
		// Numbering starts at 1; unnumbered threads all share namePrefix as their name.
		if (numbered) {
			int number;
			synchronized (this) {
				number = ++counter;
			}
			return new Thread(getThreadGroup(), r, namePrefix + "-" + number);
		}
		else return new Thread(getThreadGroup(), r, namePrefix);
	}

	// ----------------------------- Utilities ----------------------------------
	public final ThreadGroup getThreadGroup() {
		if (group == null) {
			synchronized (this) {
				if (group == null) group = new ThreadGroup(groupName);
			}
		}
		return group;
	}

	/**
	 * Waits until all threads of the group have finished or the maximum
	 * waiting time has passed.
	 * 
	 * @param unit time unit of <code>maxWait</code>
	 * @param maxWait maximum time to wait
	 * @return <code>true</code> if threads are still running,
	 *         <code>false</code> if the threads finished their work
	 */
	public boolean awaitTermination(TimeUnit unit, int maxWait) {
		// No thread was ever requested, so none can still be running.
		if (group != null) {
			
			// E.g. unit SECONDS and maxWait 5 give a deadline 5000 ms from now.
			long endTime = System.currentTimeMillis() + unit.toMillis(maxWait);
			while(group.activeCount() > 0) {
				try {
					// Polls every 200 ms, so the wait can pass maxWait by up to one interval. An
					// interrupt ends the wait early and keeps the thread's interrupt status.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
				if(System.currentTimeMillis() > endTime) break;
			}
			// Checked again after the loop, so a timeout returns true only if threads are still
			// active.
			return group.activeCount() > 0;
		}
		return false;
	}

	// ----------------------------- Constants ----------------------------------
	private final String groupName;

	private final String namePrefix;

	private final boolean numbered;

	// ----------------------------- Attributes ---------------------------------
	private ThreadGroup group;

	private int counter;
}
