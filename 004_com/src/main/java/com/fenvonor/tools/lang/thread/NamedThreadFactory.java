/*
 * Thread factory that puts every thread it makes into one thread group and names each thread with
 * a prefix and a running number. The group is either supplied to the constructor or created from
 * the group name on the first request.
 */
package com.fenvonor.tools.lang.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
	// ----------------------------- Constructors -------------------------------
	public NamedThreadFactory(String groupName, String namePrefix) {
		this.groupName = groupName;
		this.namePrefix = namePrefix;
	}

	public NamedThreadFactory(ThreadGroup threadGroup, String namePrefix) {
		this.groupName = threadGroup.getName();
		this.group = threadGroup;
		this.namePrefix = namePrefix;
	}

	// ----------------------------- Call Backs ---------------------------------
	public final synchronized Thread newThread(Runnable r) {
		// Pre-increment under the instance lock makes the first name "prefix-1", then "prefix-2",
		// so names are unique per factory.
		return new Thread(getThreadGroup(), r, namePrefix + "-" + ++threadCount);
	}

	// ----------------------------- Utilities ----------------------------------
	public final ThreadGroup getThreadGroup() {
		// The name-only constructor leaves group null, so the group is built here on first use;
		// the ThreadGroup constructor skips this branch.
		if (group == null)
			synchronized (this) {
				if (group == null)
					group = new ThreadGroup(groupName);
			}
		return group;
	}

	// ----------------------------- Attributes ---------------------------------
	private final String groupName;

	private final String namePrefix;

	private ThreadGroup group;

	private int threadCount = 0;
}
