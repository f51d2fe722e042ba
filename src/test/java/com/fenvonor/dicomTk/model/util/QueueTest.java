/*
 * Checks that a queue built from a two-element array accepts a third element and keeps first-in,
 * first-out order.
 */
package com.fenvonor.dicomTk.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class QueueTest {

	@Test
	void aQueueBuiltFromAnArrayTakesOneMoreElement() {
		Queue q = new Queue(new Object[] { "a", "b" });
		q.enqueue("c");
		assertEquals(3, q.getSize());
		assertEquals("a", q.dequeue());
		assertEquals("c", q.get(1));
	}
}
