/*
 * Checks that the port range iterator accepts its bounds in reverse order, yields each port once
 * in ascending order, and throws NoSuchElementException once it is exhausted.
 */
package com.fenvonor.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class PortrangeIteratorTest {

	@Test
	void yieldsEveryPortOfReversedRangeOnce() {
		// The upper bound is given first, yet the ports still come out ascending from 1100.
		PortrangeIterator it = new PortrangeIterator(1102, 1100);
		List<Object> ports = new ArrayList<>();
		while (it.hasNext()) {
			ports.add(it.next());
		}

		assertEquals(List.of(1100, 1101, 1102), ports);
		assertFalse(it.hasNext());
		assertThrows(NoSuchElementException.class, it::next);
	}
}
