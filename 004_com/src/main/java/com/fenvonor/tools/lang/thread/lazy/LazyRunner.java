/*
 * Runs submitted tasks one at a time, in submission order, on low-priority daemon threads, with a
 * fresh Worker for each task. The static queue holds the pending runnables with their
 * descriptions, and its monitor guards both the queue and the worker reference.
 */
package com.fenvonor.tools.lang.thread.lazy;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class LazyRunner {

	private static Thread worker = null;

	// alternating entries: the runnable followed by its description
	private static List queue = new ArrayList();

	public static void runLater(Runnable r, String description) {
		synchronized (queue) {
			queue.add(r);
			queue.add(description);
			// A worker is started only when none is active; otherwise the task waits in the queue.
			if (worker == null) worker = new Worker();
		}
	}

	private static Logger logger = LoggerFactory.getInstance("jx.util.lazyrunner");

	static class Worker extends Thread {

		private Runnable task;

		/**
		 * Called only while the queue lock is held. It takes the first runnable and description
		 * pair and starts itself.
		 */
		Worker() {
			task = (Runnable) queue.remove(0);
			String description = (String)queue.remove(0);
			setPriority(Thread.MIN_PRIORITY);
			setDaemon(true);
			setName("LazyRunner-" + description);
			start();
		}

		public void run() {
			try {
				try {
					task.run();
				} catch (Throwable t) {
					if (t instanceof ThreadDeath) throw (ThreadDeath) t;
					logger.error(t, t);
				}
			} finally {
				// The finally block hands off to the next worker even when the task threw, so
				// queued tasks still run.
				synchronized (queue) {
					worker = null;
					if (!queue.isEmpty()) worker = new Worker();
				}
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		for(int i = 0; i != 50; i++) {
			runLater(new Runnable() {
				public void run() {
					System.out.println(Thread.currentThread().getName());
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			}, "Demo#" + i);
		}
		// Fifty tasks of 100 ms run back to back, about 5 s in total, so the 6 s sleep keeps the
		// JVM alive past the daemon workers.
		Thread.sleep(6000);
		System.out.println("finished");
	}
}
