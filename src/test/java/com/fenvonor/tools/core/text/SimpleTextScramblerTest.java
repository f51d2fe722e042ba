/*
 * Runs SimpleTextScrambler through main with output captured from System.out. It checks that text
 * scrambled with -s, or with no option, comes back with -d or -descramble, and that the key-taking
 * scramble and descramble need the same key.
 */
package com.fenvonor.tools.core.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SimpleTextScramblerTest
{
	private String run(String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			SimpleTextScrambler.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	void scrambledTextFromTheCommandLineDescramblesBack()
	{
		String text = "PACS user: dr.who";
		String scrambled = run("-s", text);
		// one hex char of the key offset, two hex chars per byte, the second offset char
		assertTrue(scrambled.matches("[0-9a-f]{" + (2 * text.length() + 2) + "}"), scrambled);
		assertEquals(text, run("-d", scrambled));
		assertEquals(text, run("-descramble", run(text)));
	}

	@Test
	void ownKeyIsNeededToDescramble()
	{
		byte[] key = { 17, 42, 99, -5, 3 };
		String scrambled = SimpleTextScrambler.scramble("Study 1.2.840", key);
		assertEquals("Study 1.2.840", SimpleTextScrambler.descramble(scrambled, key));
		assertNotEquals("Study 1.2.840", SimpleTextScrambler.descramble(scrambled, new byte[] { 1, 2, 3 }));
		assertNull(SimpleTextScrambler.scramble(""));
	}
}
