/*
 * Draws a thousand ids in a tight loop from the shared instance and requires each to exceed the
 * one before.
 */
package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UniqueIdGeneratorTest {

	@Test
	void idsIncreaseEvenWithinOneMillisecond() {
		long previous = UniqueIdGenerator.getInstance().nextId();
		for (int i = 0; i < 1000; i++) {
			long id = UniqueIdGenerator.getInstance().nextId();
			assertTrue(id > previous);
			previous = id;
		}
	}
}
