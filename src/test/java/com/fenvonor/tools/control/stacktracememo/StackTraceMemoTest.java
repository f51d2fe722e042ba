/*
 * Checks that StackTraceMemo.methodAlreadyVisited returns false the first time a call stack is
 * seen and true after that, until resetAllVisited clears the record. tearDown also calls
 * resetAllVisited, so each test starts with nothing recorded.
 */
package com.fenvonor.tools.control.stacktracememo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StackTraceMemoTest {

	@AfterEach
	void tearDown() {
		StackTraceMemo.resetAllVisited();
	}

	private static boolean visit() {
		return StackTraceMemo.methodAlreadyVisited();
	}

	@Test
	void sameCallPathIsSeenOnceUntilReset() {
		List<Boolean> seen = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			seen.add(visit());
		}
		assertEquals(List.of(false, true, true), seen);

		StackTraceMemo.resetAllVisited();
		seen.clear();
		for (int i = 0; i < 2; i++) {
			seen.add(visit());
		}
		assertEquals(List.of(false, true), seen);
	}

	@Test
	void otherCallSiteIsANewPath() {
		// The two calls sit on different lines and so give different stacks; both report a first
		// visit, and the trace string names this test class.
		assertFalse(visit());
		assertFalse(visit());
		assertTrue(StackTraceMemo.getStackTraceString().contains("StackTraceMemoTest"));
	}
}
