/*
 * Runs the helper's command-line entry with output captured and checks that getmac derives a
 * fixed-prefix MAC address from a host name, ignoring the case of both command and name.
 */
package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VMWareHelperTest
{
	private String run(String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			VMWareHelper.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		// trim() removes surrounding whitespace, such as a trailing line break, before comparing.
		return out.toString().trim();
	}

	@Test
	void getmacPrintsTheVMWareAddressDerivedFromTheHostName()
	{
		// "PACS-HOST01".hashCode() = 0x..1DC2D5 in its low bytes (fourth byte kept below 0x40)
		assertEquals("00:50:56:1D:C2:D5", run("getmac", "pacs-host01"));
		assertEquals("00:50:56:1D:C2:D5", run("GETMAC", "PACS-Host01"));
		assertTrue(run("getmac", "other").matches("00:50:56:[0-3][0-9A-F]:[0-9A-F]{2}:[0-9A-F]{2}"));
	}
}
