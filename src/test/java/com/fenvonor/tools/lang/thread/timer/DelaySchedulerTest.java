/*
 * Drives DelayScheduler with real tasks and waits on latches. A delayed one-shot task and a
 * periodic task must each run; a task cancelled before its time must not run; a cancelled
 * scheduler must refuse new tasks with IllegalStateException.
 */
package com.fenvonor.tools.lang.thread.timer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DelaySchedulerTest {

	@Test
	void runsTaskAfterDelayAndRepeatsPeriodicTask() throws Exception {
		DelayScheduler scheduler = new DelayScheduler("test");
		CountDownLatch once = new CountDownLatch(1);
		// A count of three means the periodic task must run at least three times before the wait
		// succeeds.
		CountDownLatch repeated = new CountDownLatch(3);
		scheduler.schedule(new TimerTask2() {
			@Override
			public void run() {
				once.countDown();
			}
		}, 20L);
		scheduler.schedule(new TimerTask2() {
			@Override
			public void run() {
				repeated.countDown();
			}
		}, 0L, 10L);
		// The five-second waits keep the test finite if a task never runs.
		assertTrue(once.await(5, TimeUnit.SECONDS));
		assertTrue(repeated.await(5, TimeUnit.SECONDS));
		scheduler.cancel();
	}

	@Test
	void cancelledTaskDoesNotRunAndCancelledSchedulerRejectsTasks() throws Exception {
		DelayScheduler scheduler = new DelayScheduler("test");
		CountDownLatch ran = new CountDownLatch(1);
		TimerTask2 task = new TimerTask2() {
			@Override
			public void run() {
				ran.countDown();
			}
		};
		scheduler.schedule(task, 50L);
		// cancel returns true because the task has not run yet, and the 200 ms wait is longer than
		// its delay of 50.
		assertTrue(task.cancel());
		assertFalse(ran.await(200, TimeUnit.MILLISECONDS));
		scheduler.cancel();
		assertThrows(IllegalStateException.class, () -> scheduler.schedule(new TimerTask2() {
			@Override
			public void run() {
			}
		}, 0L));
	}
}
