/*
 * Feeds a small calendar-style text to the parser and records each command, parameter map and
 * value that reach the content handler.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VisusABNFFileParserTest
{
	@Test
	void foldedLinesAreUnfoldedAndSplitIntoCommandParametersAndValue() throws Exception
	{
		List<String> seen = new ArrayList<>();
		VisusABNFFileParser parser = new VisusABNFFileParser();
		parser.setContentHandler((command, parameters, value) -> seen.add(command + "|" + parameters + "|" + value));
		// SUMMARY continues on a line that starts with a space, and DESCRIPTION on one that starts
		// with a tab. CRLF and bare LF line ends are mixed.
		parser.parse(new StringReader("BEGIN:VEVENT\r\nSUMMARY;LANGUAGE=de:Bespre\r\n chung\r\nDESCRIPTION:a\n\tb\nEND:VEVENT\r\n"));

		// Four entries: BEGIN, SUMMARY, DESCRIPTION and END. Continuation lines are joined to the
		// line before them without their leading blank, so they never count as entries of their
		// own.
		assertEquals(4, seen.size());
		assertEquals("SUMMARY|{LANGUAGE=de}|Besprechung", seen.get(1));
		assertEquals("DESCRIPTION|{}|ab", seen.get(2));
	}
}
