/*
 * Checks that scrambling with a byte key hides the text and that descrambling with the same key
 * restores it, and that empty or blank input gives null both ways.
 */
package com.fenvonor.tools.text;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SimpleTextScramblerTest
{
	private static final byte[] KEY = "k3y".getBytes(StandardCharsets.US_ASCII);

	@Test
	void scrambledTextComesBackWithTheSameKey()
	{
		String scrambled = SimpleTextScrambler.scramble("secret pw", KEY);
		assertNotNull(scrambled);
		// one hex pair per byte plus the two digits of the random position
		assertEquals(2 * "secret pw".length() + 2, scrambled.length());
		// A loose check only: the plain word must not show in the output.
		assertFalse(scrambled.contains("secret"));
		assertEquals("secret pw", SimpleTextScrambler.descramble(scrambled, KEY));
	}

	@Test
	void emptyTextGivesNull()
	{
		assertNull(SimpleTextScrambler.scramble("", KEY));
		assertNull(SimpleTextScrambler.descramble("  ", KEY));
	}
}
