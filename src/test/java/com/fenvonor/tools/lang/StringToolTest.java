/*
 * Covers two StringTool cases: comparing numeric version strings, and a round trip through
 * escapeValue and unescapeValue.
 */
package com.fenvonor.tools.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringToolTest {

	@Test
	void compareNumericVersionStringsWeighsTwoDigitParts() {
		// 1.10 must sort below 2.0, so a two-digit part must not make the first string the larger
		// one.
		assertTrue(StringTool.compareNumericVersionStrings("1.10", "2.0") < 0);
	}

	@Test
	void unescapeValueKeepsEscapedBackslashBeforeN() {
		// The Java literal is C:\new\dir. The backslash before n must come back as a backslash,
		// not as a line break.
		String value = "C:\\new\\dir";
		assertEquals(value, StringTool.unescapeValue(StringTool.escapeValue(value)));
	}
}
