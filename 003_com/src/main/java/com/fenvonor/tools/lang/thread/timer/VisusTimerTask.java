package com.fenvonor.tools.lang.thread.timer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A timer task that also includes a cancelAndJoin method.
 * 
 */
public abstract class VisusTimerTask implements Runnable {

	/**
	 * Task states, changed only under lock.
	 */
	public static final int VIRGIN = 0;
	public static final int SCHEDULED = 1;
	public static final int EXECUTED = 2;
	public static final int CANCELLED = 3;

	/**
	 * This object is used to control access to the VisusTimerTask internals.
	 */
	final Object lock = new Object();

	/**
	 * The state of this task, chosen from the constants above.
	 */
	protected int state = VIRGIN;

	
	/**
	 * Is this task currently running?
	 */
	boolean isRunning = false;
	
	/**
	 * The time at which the task is to be executed, in milliseconds.
	 */
	long nextExecutionTime;

	
	List cleanupRunnables;

	/**
	 * Constructor for subclasses.
	 */
	protected VisusTimerTask() {
		cleanupRunnables = new ArrayList();
	}

	/**
	 * The action to be performed by this timer task. 
	 * 
	 */
	public abstract void run();

	/**
	 * Cancels this task. If the task has been scheduled and has not yet run,
	 * or has not yet been scheduled, it will never run.
	 * However, the task may be actually running when you call it, in which case
	 * the current run is not interrupted.
	 * 
	 * @return true if this task was scheduled; false otherwise.
	 */
	public boolean cancel() {
		synchronized (lock) {
			// True only if the task was SCHEDULED; the state always becomes CANCELLED, even after
			// it has run.
			boolean result = (state == SCHEDULED);
			state = CANCELLED;
			return result;
		}
	}

	/**
	 * Cancels this task. If the task has been scheduled and has not yet run,
	 * or has not yet been scheduled, it will never run.
	 * If the task is currently running, it will wait for the run() method
	 * to exit for up to timeout milliseconds.
	 * If the timeout expires, the run() method may be still executing afterwards.
	 * Must not be called from the EventDispatchThread.
	 * 
	 * @return true if this task was scheduled; false otherwise.
	 */
	public boolean cancelAndJoin(long timeout_ms) throws InterruptedException {
		// On the event dispatch thread the task is still cancelled before the exception.
		if (SwingUtilities.isEventDispatchThread()) {
			cancel();
			throw new RuntimeException("cancelAndJoin() with a timeout>1000ms can not be called from the EventDispatchThread!");
		} 
		synchronized (lock) {
			// Waits at most once; a timeout of 0 waits until notified, as Object.wait does.
			if (isRunning)
				lock.wait(timeout_ms);
			boolean result = (state == SCHEDULED);
			state = CANCELLED;
			return result;
		}
	}
	
	/**
	 * Cancels this task. If the task has been scheduled and has not yet run,
	 * or has not yet been scheduled, it will never run.
	 * However, the task may be actually running when you call it. 
	 * The given <code>runnable</code> is run immediately if the task is not running,
	 * otherwise after the running task has terminated.
	 */
	public void cancelThenRun(Runnable runnable) {
		// Runs under the task lock, so the task cannot start or finish between the isRunning check
		// and the add.
		synchronized (lock) {
			cancel();
			if (runnable != null) {
				// If idle, the runnable runs now on the caller's thread; otherwise the timer
				// thread runs it after run() returns.
				if (!isRunning)
					runnable.run();
				else
					cleanupRunnables.add(runnable);
			}
		}
	}
	
	/**
	 * Returns the <i>scheduled</i> execution time of the most recent actual
	 * execution of this task.
	 * 
	 * @return the time at which the most recent execution of this task was
	 *         scheduled to occur, in the format returned by Date.getTime().
	 */
	public long scheduledExecutionTime() {
		synchronized (lock) {
			// Undoes the reschedule step, e.g. next 10500 and period -500 gives 10000.
			return (period < 0 ? nextExecutionTime + period
					: nextExecutionTime - period);
		}
	}

	/**
	 * The fixed-rate or fixed-delay period for repeating tasks. Positive number
	 * for fixed-rate, negative for fixed-delay
	 */
	long period = 0;
}
