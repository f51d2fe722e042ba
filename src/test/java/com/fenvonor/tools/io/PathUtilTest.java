/*
 * Checks how resolvePath folds each parent segment into the name before it, using the separator
 * character passed in.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PathUtilTest {

	@Test
	void resolvesParentSegments() {
		assertEquals("a/c", PathUtil.resolvePath("a/b/../c", '/'));
		// Both parent segments climb back over z and then y, so only x is left.
		assertEquals("x", PathUtil.resolvePath("x/y/z/../..", '/'));
		assertEquals("a\\d", PathUtil.resolvePath("a\\b\\c\\..\\..\\d", '\\'));
	}

	@Test
	void leadingParentStopsResolution() {
		// A leading parent segment has nothing before it to cancel, and even the later a/.. pair
		// is left as written.
		assertEquals("../a/../b", PathUtil.resolvePath("../a/../b", '/'));
	}
}
