/*
 * Runs the memory report with standard output captured and checks that, off Windows, it prints six
 * zeros and a blank line and that the allocate-and-free probe returns false.
 */
package com.fenvonor.tools.system;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MemoryPropertiesTest
{
	@Test
	void offWindowsEveryValueIsItsDefault()
	{
		// the values come from the Windows library VisusClient; elsewhere none is read
		assumeFalse(OSVersion.isWindows());
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			MemoryProperties.main(new String[0]);
		}
		finally
		{
			System.setOut(old);
		}
		// Line ends are folded to "\n" so one expected string fits either separator.
		assertEquals("0\n0\n0\n0\n0\n0\n\n", out.toString().replace("\r\n", "\n"));
		assertFalse(MemoryProperties.winos_virtualAllocAndFreeMemory(1024));
	}
}
