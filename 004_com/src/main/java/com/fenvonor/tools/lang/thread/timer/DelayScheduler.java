package com.fenvonor.tools.lang.thread.timer;

/**
 * Runs {@link TimerTask2}s after a delay, once or repeatedly, on one background thread of its own
 * (the {@link TimerThread} working through a {@link TaskQueue}). Tasks run one after another, so a
 * long task delays the following ones.
 */
public class DelayScheduler {

	private final TaskQueue queue = new TaskQueue();

	private final TimerThread thread = new TimerThread(queue);

	/**
	 * Creates a scheduler whose thread has the given name and is a daemon thread.
	 */
	public DelayScheduler(final String name) {
		this(Thread.NORM_PRIORITY, name, true);
	}

	/**
	 * Creates a scheduler whose thread has the given priority and name.
	 *
	 * @param daemon whether the thread is a daemon thread (it does not keep the program running)
	 */
	public DelayScheduler(final int priority, final String name, final boolean daemon) {
		thread.setName(name);
		thread.setPriority(priority);
		thread.setDaemon(daemon);
		thread.start();
	}

	/**
	 * Runs the task once after the delay.
	 *
	 * @throws IllegalArgumentException if the delay is negative
	 * @throws IllegalStateException if the task was already scheduled or cancelled, or the
	 *             scheduler was cancelled
	 */
	public void schedule(final TimerTask2 task, final long delay) {
		if (delay < 0) {
			throw new IllegalArgumentException("Negative delay.");
		}
		sched(task, System.currentTimeMillis() + delay, 0);
	}

	/**
	 * Runs the task first after the delay, then again each period after the start of the run
	 * before (fixed delay).
	 *
	 * @throws IllegalArgumentException if the delay is negative or the period not positive
	 */
	public void schedule(final TimerTask2 task, final long delay, final long period) {
		if (delay < 0) {
			throw new IllegalArgumentException("Negative delay.");
		}
		if (period <= 0) {
			throw new IllegalArgumentException("Non-positive period.");
		}
		sched(task, System.currentTimeMillis() + delay, -period);
	}

	/**
	 * Ends the scheduler: tasks not yet run are dropped and its thread ends once a running task is
	 * finished. Later calls to schedule fail.
	 */
	public void cancel() {
		synchronized (queue) {
			thread.running = false;
			queue.clear();
			queue.notify();
		}
	}

	private void sched(final TimerTask2 task, final long time, final long period) {
		synchronized (queue) {
			if (!thread.running) {
				throw new IllegalStateException("Scheduler already cancelled.");
			}
			synchronized (task.lock) {
				if (task.state != TimerTask2.STATE_VIRGIN) {
					throw new IllegalStateException("Task already scheduled or cancelled");
				}
				task.nextExecutionTime = time;
				task.period = period;
				task.state = TimerTask2.STATE_SCHEDULED;
			}
			queue.add(task);
			if (queue.min() == task) {
				queue.notify();
			}
		}
	}
}
