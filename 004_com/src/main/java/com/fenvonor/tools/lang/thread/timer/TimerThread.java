package com.fenvonor.tools.lang.thread.timer;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.List;

/**
 * This "helper class" implements the timer's task execution thread, which waits
 * for tasks on the timer queue, executions them when they fire, reschedules
 * repeating tasks, and removes cancelled tasks and spent non-repeating tasks
 * from the queue.
 */

class TimerThread extends Thread {
	// ----------------------------- Constructors -------------------------------
	TimerThread(TaskQueue queue) {
		super("VisusTimer TimerThread");
		this.queue = queue;
	}

	// ----------------------------- Call Backs ---------------------------------
	/**
	 * The main timer loop. (See class comment.)
	 */
	public void run() {
		// Any throwable from a task's run() leaves mainLoop here. The timer then stops and all
		// pending tasks are dropped.
		try {
			mainLoop();
		} catch (Throwable t) {
			if (t instanceof ThreadDeath) throw (ThreadDeath) t;
			logger.error("main loop failed:" +t, t);
		} finally {
			synchronized (queue) {
				// Done under the queue lock, so code holding that lock sees running=false and an
				// empty queue together.
				running = false;
				queue.clear();
			}
		}
	}

	// ----------------------------- Utilities ----------------------------------
	/**
	 * Process timer tasks until there are none left. (Each iteration through
	 * this loop executes at most one task.) We have to do a few contortions to
	 * prevent nested deadlocks when we lock both the queue (to protect queue
	 * access) and task (to protect state modification) or multiple tasks (to
	 * run multiple tasks). The constraint is that we cannot hold any locks
	 * while running the tasks, or we will introduce a potential deadlock (i.e.,
	 * we will try to lock the same two tasks in opposite order on different
	 * threads).
	 */
	private void mainLoop() {
		while (true) {
			try {
				TimerTask2 task;
				boolean taskFired;
				synchronized (queue) {
					// Wait for queue to become non-empty
					while (queue.isEmpty() && running) {
						// Returns on a notify of queue or an interrupt; an interrupt is caught at
						// the bottom and the loop polls again.
						queue.wait();
					}
					if (queue.isEmpty()) break; // Queue is empty and will forever
												// remain; die
					// Queue nonempty; look at first event and do the right thing
					long currentTime, executionTime;
					task = queue.min();
					// Lock order is queue first, then task.lock.
					synchronized (task.lock) {
						if (task.state == TimerTask2.STATE_CANCELLED) {
							queue.removeMin();
							continue; // No action required, poll queue again
						}
						currentTime = System.currentTimeMillis();
						executionTime = task.nextExecutionTime;
						// E.g. period -500 at currentTime 10000 gives next time 10500 (fixed
						// delay). Period 500 from executionTime 9800 gives 10300 (fixed rate), so
						// late runs catch up.
						if (taskFired = (executionTime <= currentTime)) {
							task.executing = true;
							if (task.period == 0) { 
								// Non-repeating, remove
								queue.removeMin();
								// Set before the run, so a cancel() during the run returns false.
								task.state = TimerTask2.STATE_EXECUTED;
							} else { 
								// Repeating task, reschedule
								queue.reschedule(task.period < 0 ? currentTime - task.period
										: executionTime + task.period);
							}
						}
					}
					// The difference here is at least 1 ms, so this never becomes wait(0), which
					// would wait without limit. A notify ends the wait early and the head is
					// checked again.
					if (!taskFired) {
						// Task wasn't due, wait
						queue.wait(executionTime - currentTime);
					}
				}
				if (taskFired) { // Task fired; run it, holding no locks
					synchronized (task.lock) {
						task.executing = true;
					}
					// An exception from run() is not caught here. After the finally block it ends
					// mainLoop.
					try {
						task.run();
					} finally {
						synchronized (task.lock) {
							task.executing = false;
							List deferred = task.deferred;
							// A failing deferred runnable is logged and the rest still run; all of
							// this happens while holding task.lock.
							for (int i = 0; i < deferred.size(); i++) {
								Runnable runnable = (Runnable) deferred.get(i);
								try {
									runnable.run();
								} catch (Exception e) {
									logger.error("Task failed:" + e, e);
								}
							}
							deferred.clear();
							// Wakes threads blocked in cancelAndJoin2.
							task.lock.notifyAll();
						}
					}
				}
			} catch (InterruptedException e) {
				// Do nothing
			}
		}
	}

	// ----------------------------- Attributes ---------------------------------
	/**
	 * Once this flag is false and there are no more tasks in our queue, there
	 * is no work left for us to do, so we terminate gracefully. Note that this
	 * field is protected by queue's monitor!
	 */
	boolean running = true;

	private TaskQueue queue;

	private static Logger logger = LoggerFactory.getInstance("jx.util.timer");

}
