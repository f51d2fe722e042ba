/*
 * Checks TextFileLineCruncher.crunchLines, which rewrites a file in place without the lines that
 * contain a given text, ignoring case, and returns true. The tests cover a removed last line, a
 * kept last line without a line break, and empty text, which leaves the file untouched.
 */
package com.fenvonor.jiveX.installer.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileLineCruncherTest
{
	@TempDir
	Path dir;

	@Test
	void removesLinesContainingTheTextIgnoringCase() throws Exception
	{
		// The empty third line is missing from the expected result as well, so empty lines are
		// dropped too.
		Path file = Files.writeString(dir.resolve("files.lst"), "lib/a.jar\nDEBUG/trace.log\n\nlib/b.jar\nold/debug.txt");

		assertTrue(TextFileLineCruncher.crunchLines(file.toString(), "debug"));

		// the last line holds the text too, so it goes as well; kept lines end with CR LF
		assertEquals("lib/a.jar\r\nlib/b.jar\r\n", Files.readString(file));
		// The temporary file used for the rewrite must be gone afterwards.
		assertFalse(Files.exists(dir.resolve("files.lst.tmp")));
	}

	@Test
	void keepsALastLineWithoutLineBreak() throws Exception
	{
		Path file = Files.writeString(dir.resolve("files.lst"), "lib/a.jar\nold/debug.txt\nlib/b.jar");

		assertTrue(TextFileLineCruncher.crunchLines(file.toString(), "debug"));

		assertEquals("lib/a.jar\r\nlib/b.jar\r\n", Files.readString(file));
	}

	@Test
	void leavesTheFileAloneWithoutText() throws Exception
	{
		Path file = Files.writeString(dir.resolve("files.lst"), "a\n\nb");

		assertTrue(TextFileLineCruncher.crunchLines(file.toString(), ""));

		// With empty text the LF endings and the empty line stay, so the file is not rewritten at
		// all.
		assertEquals("a\n\nb", Files.readString(file));
	}
}
