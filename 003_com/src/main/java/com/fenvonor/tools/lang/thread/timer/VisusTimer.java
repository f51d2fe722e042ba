package com.fenvonor.tools.lang.thread.timer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs {@link VisusTimerTask}s on one background (daemon) thread after a delay. Unlike
 * {@link Timer}, a task keeps the state that {@link VisusTimerTask#cancelAndJoin(long)} and
 * {@link VisusTimerTask#cancelThenRun(Runnable)} rely on: whether it is running, and the
 * runnables to run once it has finished.
 */
public class VisusTimer {

	private final Timer timer;

	/**
	 * @param name the name of the timer thread
	 */
	public VisusTimer(String name) {
		timer = new Timer(name, true);
	}

	/**
	 * Schedules the task to run once after the delay.
	 *
	 * @param task a task not scheduled before
	 * @param delay delay in milliseconds
	 * @throws IllegalArgumentException if the delay is negative
	 * @throws IllegalStateException if the task was already scheduled or cancelled
	 */
	public void schedule(final VisusTimerTask task, long delay) {
		if (delay < 0) {
			throw new IllegalArgumentException("Negative delay.");
		}
		synchronized (task.lock) {
			if (task.state != VisusTimerTask.VIRGIN) {
				throw new IllegalStateException("Task already scheduled or cancelled");
			}
			task.nextExecutionTime = System.currentTimeMillis() + delay;
			task.period = 0;
			task.state = VisusTimerTask.SCHEDULED;
		}
		timer.schedule(new TimerTask() {
			public void run() {
				execute(task);
			}
		}, delay);
	}

	/**
	 * Stops the timer; tasks not yet run never run.
	 */
	public void cancel() {
		timer.cancel();
	}

	private static void execute(VisusTimerTask task) {
		synchronized (task.lock) {
			if (task.state == VisusTimerTask.CANCELLED) {
				return;
			}
			task.state = VisusTimerTask.EXECUTED;
			task.isRunning = true;
		}
		try {
			task.run();
		} finally {
			synchronized (task.lock) {
				task.isRunning = false;
				List list = task.cleanupRunnables;
				// A failing cleanup runnable does not stop the others; each runs once.
				for (int n = 0; n < list.size(); n++) {
					try {
						((Runnable) list.get(n)).run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				list.clear();
				// Wakes threads blocked in cancelAndJoin.
				task.lock.notifyAll();
			}
		}
	}
}
