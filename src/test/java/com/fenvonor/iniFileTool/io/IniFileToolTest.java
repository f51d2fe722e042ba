/*
 * Drives IniFileTool.main the way a command line would and captures what it prints, then checks
 * both the printed answers and the file it changes.
 */
package com.fenvonor.iniFileTool.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileToolTest
{
	@TempDir
	Path dir;

	private String run(String... args)
	{
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is replaced by a buffer while main runs and is put back in finally, even
		// if main throws, so later tests print normally.
		System.setOut(new PrintStream(out, true));
		try
		{
			IniFileTool.main(args);
		}
		finally
		{
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	void setAppendRemoveAndGetChangeTheFile() throws Exception
	{
		Path ini = Files.writeString(dir.resolve("a.ini"), "[Main]\nName=x\n");
		String f = ini.toString();
		run(f, "set", "Main", "Path", "a;b");
		run(f, "append", "Main", "Path", ";c");
		// After set and append the value is a;b;c, and removing a; leaves b;c.
		run(f, "remove", "Main", "Path", "a;");
		assertEquals("b;c", run(f, "get", "Main", "Path"));
		assertEquals("x", run(f, "get", "Main", "Name"));
		assertEquals("dflt", run(f, "get", "Main", "Missing", "dflt"));
		assertTrue(Files.readString(ini).contains("Path=b;c"));
	}

	@Test
	void missingFileAndBadCommandAreRejected()
	{
		String missing = dir.resolve("none.ini").toString();
		// A missing file is refused in the constructor, and so is a get that has no section and
		// key.
		assertThrows(IllegalArgumentException.class, () -> new IniFileTool(new String[] { missing, "get", "S", "K" }));
		assertThrows(IllegalArgumentException.class, () -> new IniFileTool(new String[] { missing, "get" }));
	}
}
