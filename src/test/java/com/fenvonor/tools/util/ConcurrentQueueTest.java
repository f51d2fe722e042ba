package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConcurrentQueueTest {

	@Test
	void takenElementStaysContainedUntilCompleted() {
		ConcurrentQueue<String> queue = new ConcurrentQueue<String>();
		queue.put("a");
		queue.put("b");
		assertEquals("a", queue.take());
		assertEquals(1, queue.size());
		assertTrue(queue.contains("a"));
		queue.complete("a");
		assertFalse(queue.contains("a"));
		assertTrue(queue.contains("b"));
	}

	@Test
	void takeEndsWithNullWhenInterrupted() {
		ConcurrentQueue<String> queue = new ConcurrentQueue<String>();
		Thread.currentThread().interrupt();
		assertNull(queue.take());
		assertTrue(Thread.interrupted());
	}
}
