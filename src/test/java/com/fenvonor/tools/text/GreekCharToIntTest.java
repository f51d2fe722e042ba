/*
 * Checks comparison of Greek letter names by alphabet position, ignoring case, and the check that
 * a string is exactly one such name.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GreekCharToIntTest {

	@Test
	void comparesInAlphabetOrderIgnoringCase() {
		assertEquals(1, GreekCharToInt.compare("beta", "alpha"));
		// The result is the difference of positions, not just its sign: alpha is 23 places before
		// omega.
		assertEquals(-23, GreekCharToInt.compare("ALPHA", "Omega"));
		assertEquals(0, GreekCharToInt.compare("mu", "my"));
	}

	@Test
	void unknownNamesCountBeforeAlpha() {
		// An unknown name counts one place before alpha, so it compares -1 against alpha, and two
		// unknowns compare 0.
		assertEquals(-1, GreekCharToInt.compare("aleph", "alpha"));
		assertEquals(0, GreekCharToInt.compare(null, "foo"));
		assertTrue(GreekCharToInt.isGreekCharString("Sigma"));
		assertFalse(GreekCharToInt.isGreekCharString(null));
		assertFalse(GreekCharToInt.isGreekCharString("sigmaa"));
	}
}
