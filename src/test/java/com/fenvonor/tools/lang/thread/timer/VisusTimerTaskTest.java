package com.fenvonor.tools.lang.thread.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VisusTimerTaskTest {

	private final VisusTimer timer = new VisusTimer("test-timer");

	@AfterEach
	void tearDown() {
		timer.cancel();
	}

	private static VisusTimerTask task(Runnable body) {
		return new VisusTimerTask() {
			public void run() {
				body.run();
			}
		};
	}

	@Test
	void scheduledTaskRunsOnceAndCannotBeScheduledAgain() throws InterruptedException {
		CountDownLatch ran = new CountDownLatch(1);
		VisusTimerTask t = task(ran::countDown);

		timer.schedule(t, 10);

		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertThrows(IllegalStateException.class, () -> timer.schedule(t, 0));
		assertThrows(IllegalArgumentException.class, () -> timer.schedule(task(() -> {}), -1));
	}

	@Test
	void cancelledTaskNeverRuns() throws InterruptedException {
		CountDownLatch ran = new CountDownLatch(1);
		VisusTimerTask t = task(ran::countDown);

		timer.schedule(t, 200);

		assertTrue(t.cancel());
		assertFalse(ran.await(400, TimeUnit.MILLISECONDS));
		assertFalse(t.cancel());
	}

	@Test
	void cancelThenRunWaitsForTheRunningTask() throws InterruptedException {
		List<String> order = new CopyOnWriteArrayList<>();
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch cleanedUp = new CountDownLatch(1);
		VisusTimerTask t = task(() -> {
			started.countDown();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			order.add("task");
		});

		timer.schedule(t, 0);
		assertTrue(started.await(5, TimeUnit.SECONDS));
		t.cancelThenRun(() -> {
			order.add("cleanup");
			cleanedUp.countDown();
		});
		assertTrue(order.isEmpty());
		release.countDown();

		assertTrue(cleanedUp.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("task", "cleanup"), order);
	}

	@Test
	void cancelThenRunOnIdleTaskRunsAtOnce() {
		List<String> order = new CopyOnWriteArrayList<>();

		task(() -> {}).cancelThenRun(() -> order.add("now"));

		assertEquals(List.of("now"), order);
	}
}
