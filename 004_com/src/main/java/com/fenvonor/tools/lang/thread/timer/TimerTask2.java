package com.fenvonor.tools.lang.thread.timer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class represents an abstact base class of a timed run able task<br>
 * This class has the following advantages compared to {@link java.util.Timer}:
 * <ul>
 * <li>{@link #cancelAndJoin2(long)} waits until a running {@link #run()}
 * finished</li>
 * <li>runnables can be deferred via {@link #runOrDefer(Runnable)} until a
 * running {@link #run()} finished</li>
 * </ul>
 */
public abstract class TimerTask2 implements Runnable {
	/**
	 * Guards state, executing, deferred and the schedule fields. TimerThread takes it while
	 * holding the queue lock, so code needing both must take the queue first.
	 */
	final Object lock = new Object();

	// ----------------------------- Constructors -------------------------------
	/**
	 * Sole constructor. (For invocation by subclass constructors, typically
	 * implicit.)
	 */
	protected TimerTask2() {
	}

	// ----------------------------- Call Backs ---------------------------------
	/**
	 * The action to be performed by this timer task. If you cancel the task
	 * (cancel(), cancelAndJoin2 or runOrDefer(null)), the current execution of
	 * this method is not interrupted and the rest of this method is executed.
	 */
	public abstract void run();

	// ----------------------------- Public Controlls ---------------------------
	/**
	 * Cancels this timer task. If the task has been scheduled for one-time
	 * execution and has not yet run, or has not yet been scheduled, it will
	 * never run. If the task has been scheduled for repeated execution, it will
	 * never run again. (If the task is running when this call occurs, the task
	 * will run to completion, but will never run again.)
	 * <p>
	 * This method may be called repeatedly; the second and subsequent calls
	 * have no effect.
	 * 
	 * @return true if the task was in the scheduled state
	 */
	public boolean cancel() {
		synchronized (lock) {
			// A second call returns false, since the state is already CANCELLED.
			boolean result = (state == STATE_SCHEDULED);
			state = STATE_CANCELLED;
			return result;
		}
	}

	/**
	 * Cancels this timer task. If the task has been scheduled for one-time
	 * execution and has not yet run, or has not yet been scheduled, it will
	 * never run. If the task has been scheduled for repeated execution, it will
	 * never run again. If the task is running when this call occurs method will
	 * block the calling thread via {@link Object#wait(long)} until the running
	 * task finished or the timeout passed. Note that this method <b>should
	 * not</b> be called from within the run method of this task. If this method
	 * is called from the EventDispatchThread the task is canceled and a
	 * RuntimeException will be thrown. 
	 * <p>
	 * This method may be called repeatedly; the second and subsequent calls
	 * have no effect.
	 * 
	 * @param timeout waiting time in ms for the current task to finish
	 * @return true if the task was in the scheduled state
	 */
	public boolean cancelAndJoin2(long timeout) throws InterruptedException {
		// Checked before taking the lock, so the event dispatch thread never blocks. The task is
		// still cancelled, and the exception is thrown whatever the timeout.
		if (SwingUtilities.isEventDispatchThread()) {
			cancel();
			throw new RuntimeException(
					"cancelAndJoin() with a timeout>1000ms can not be called from the EventDispatchThread!");
		}
		synchronized (lock) {
			// wait until current task finished
			if (executing) {
				// wait releases lock so TimerThread can finish run() and call notifyAll. A timeout
				// of 0 waits without limit. If the task is not running, it is cancelled at once.
				lock.wait(timeout);
			}
			boolean result = (state == STATE_SCHEDULED);
			state = STATE_CANCELLED;
			return result;
		}
	}

	/**
	 * Cancels this task and runs the provided runnable sync to the timer.<br>
	 * If run() is currently executed the runnable is deferred until run()
	 * finished, otherwise it is executed immediately in the calling thread.
	 * 
	 * @param toBeDeferedUntilFinished the runnable to be executed after cancel,
	 *        may be <code>null</code>
	 */
	public void runOrDefer(Runnable toBeDeferedUntilFinished) {
		synchronized (lock) {
			// cancel takes lock again; Java monitors are reentrant, so this does not block.
			cancel();
			if (toBeDeferedUntilFinished != null) {
				if (executing) {
					// Runs later on the timer thread, after run() returns, in the order added and
					// still under lock.
					deferred.add(toBeDeferedUntilFinished);
				} else {
					// Runs in the caller's thread while holding lock. Because executing is read
					// under the same lock, the runnable either waits for the run in progress or
					// runs now.
					toBeDeferedUntilFinished.run();
				}
			}
		}
	}

	// ----------------------------- Utilities ----------------------------------
	/**
	 * Returns the scheduled execution time of the most recent actual execution
	 * of this task. (If this method is invoked while task execution is in
	 * progress, the return value is the scheduled execution time of the ongoing
	 * task execution.)
	 * 
	 * @return the time at which the most recent execution of this task was
	 *         scheduled to occur, in the format returned by
	 *         System.currentTimeMillis(). The return value is undefined if the
	 *         task has yet to commence its first execution.
	 */
	public long scheduledExecutionTime() {
		synchronized (lock) {
			// nextExecutionTime has already moved one period ahead, and a fixed-delay period is
			// stored negative, so both branches subtract its size. E.g. period 1000 and next 6000
			// give 5000.
			return (period < 0 ? nextExecutionTime + period : nextExecutionTime - period);
		}
	}

	// ----------------------------- Constants ----------------------------------
	/**
	 * This task has not yet been scheduled.
	 */
	public final static int STATE_VIRGIN = 0;

	/**
	 * This task is scheduled for execution. If it is a non-repeating task, it
	 * has not yet been executed.
	 */
	public final static int STATE_SCHEDULED = 1;

	/**
	 * This non-repeating task has already executed (or is currently executing)
	 * and has not been cancelled.
	 */
	public final static int STATE_EXECUTED = 2;

	/**
	 * This task has been cancelled.
	 */
	public final static int STATE_CANCELLED = 3;
	
	// ----------------------------- Attributes ---------------------------------

	/**
	 * The state of this task. The status codes are defined in the constants of
	 * this class.
	 */
	protected int state = STATE_VIRGIN;
	
	/**
	 * Deferred runnables to be executed as soon as the current run is
	 * finished.
	 */
	List deferred = new ArrayList();
	
	/**
	 * Next execution time for this task in the format returned by
	 * System.currentTimeMillis, assuming this task is scheduled for execution.
	 * For repeating tasks, this field is updated prior to each execution of the
	 * task.
	 */
	long nextExecutionTime;

	/**
	 * True if the timer is executing run(). With this knowledge we decide if we
	 * have to put the deferred stuff into the defered list or if we do it
	 * instantly.
	 */
	boolean executing = false;

	/**
	 * Period in milliseconds for repeating tasks. A positive value indicates
	 * fixed-rate execution. A negative value indicates fixed-delay execution. A
	 * value of 0 indicates a non-repeating task.
	 */
	long period = 0;

}
