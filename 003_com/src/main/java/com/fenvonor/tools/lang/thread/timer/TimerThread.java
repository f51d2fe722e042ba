package com.fenvonor.tools.lang.thread.timer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

/**
 * Runs the tasks of one TaskQueue on a single thread, one task at a time.
 */
class TimerThread extends Thread {
	private static Logger logger = LoggerFactory
			.getInstance("jx.util.timer");
	 boolean newTasksMayBeScheduled = true;

	private TaskQueue queue;

	TimerThread(TaskQueue queue) {
		super("VisusTimer TimerThread");
		this.queue = queue;
	}

	public void run() {
		try {
			mainLoop();
		} catch (Throwable x) {
			// ThreadDeath is rethrown so a stopped thread still ends; any other failure is only
			// logged.
			if (x instanceof ThreadDeath)
				throw (ThreadDeath) x;
			logger.error("main loop failed:" + x, x);
		} finally {
			// The thread is ending, behave as if the timer was cancelled
			synchronized (queue) {
				// Done under the queue lock, the same lock the main loop waits on.
				newTasksMayBeScheduled = false;
				queue.clear(); // Eliminate obsolete references
			}
		}
	}

	/**
	 * The main timer loop.
	 */
	private void mainLoop() {
		while (true) {
			try {
				VisusTimerTask task;
				boolean taskFired;
				synchronized (queue) {
					// Wait for queue to become non-empty
					while (queue.isEmpty() && newTasksMayBeScheduled)
						queue.wait();
					// Reached only once newTasksMayBeScheduled is false, so an empty queue ends
					// the loop and the thread.
					if (queue.isEmpty())
						break; // Queue is empty and will forever remain;
								// die

					// Queue nonempty; look at first evt and do the right
					// thing
					long currentTime, executionTime;
					task = queue.getMin();
					// State and times are read and changed under the task lock, so a concurrent
					// cancel() cannot interleave.
					synchronized (task.lock) {
						if (task.state == VisusTimerTask.CANCELLED) {
							queue.removeMin();
							continue; // No action required, poll
										// queue again
						}
						currentTime = System.currentTimeMillis();
						executionTime = task.nextExecutionTime;
						if (taskFired = (executionTime <= currentTime)) {
							task.isRunning = true;
							if (task.period == 0) { // Non-repeating,
													// remove
								queue.removeMin();
								task.state = VisusTimerTask.EXECUTED;
							} else { // Repeating task, reschedule
								// Negative period: fixed delay, e.g. current 10000 and period -500
								// gives 10500. Positive: fixed rate, executionTime 10000 plus 500
								// gives 10500 however late it ran.
								queue.rescheduleMin(task.period < 0 ? currentTime
										- task.period
										: executionTime + task.period);
							}
						}
					}
					// wait releases the queue lock until the timeout or a notify, then the queue
					// head is checked again.
					if (!taskFired) // Task hasn't yet fired; wait
						queue.wait(executionTime - currentTime);
				}
				// The task runs with no lock held; the task lock is taken only briefly so
				// cancelAndJoin can wait on it.
				if (taskFired) { // Task fired; run it, holding no locks
					synchronized (task.lock) {
						task.isRunning = true;
					}
					try {
						task.run();
					} finally {
						synchronized (task.lock) {
							task.isRunning = false;
							List list = task.cleanupRunnables;
							// A failing cleanup runnable is logged and the rest still run; the
							// list is then cleared so each runs once.
							for (int n=0;n < list.size();n++) {
								try
								{
									Runnable runnable = (Runnable) list.get(n);
									runnable.run();
								}
								catch (Exception e) {
									logger.error("Task failed:" + e, e);
								}
							}
							list.clear();
							// Wakes threads blocked in cancelAndJoin.
							task.lock.notifyAll();
						}
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}
}
