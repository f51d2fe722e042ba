/*
 * Runs the property dump with standard output captured and checks that three test properties
 * appear in case-insensitive name order and that a standard property prints as name=value.
 */
package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DumpSystemPropertiesTest
{
	@Test
	void printsAllPropertiesSortedWithoutRegardToCase()
	{
		System.setProperty("h3test.B", "2");
		System.setProperty("H3TEST.a", "1");
		System.setProperty("h3test.c", "3");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			DumpSystemProperties.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
			// Removing the properties in finally keeps them from leaking into other tests in this
			// JVM.
			System.clearProperty("h3test.B");
			System.clearProperty("H3TEST.a");
			System.clearProperty("h3test.c");
		}
		// \R splits on any line break, so the check works with either separator.
		List<String> lines = Arrays.asList(out.toString().split("\\R"));
		int a = lines.indexOf("H3TEST.a=1");
		int b = lines.indexOf("h3test.B=2");
		int c = lines.indexOf("h3test.c=3");
		assertTrue(a >= 0 && a < b && b < c, lines.toString());
		assertTrue(lines.contains("java.version=" + System.getProperty("java.version")));
	}
}
