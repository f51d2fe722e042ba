package com.fenvonor.tools.control.log.deobfus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VisusZelixDeObfuscatorTest
{
	@TempDir
	Path dir;

	@Test
	void mapsObfuscatedClassNamesInATraceBackThroughTheChangeLog() throws Exception
	{
		// a made-up change log: two renamed classes
		Path log = Files.writeString(dir.resolve("zkm.log"),
				"Class: public com.example.viewer.Loader\t=> a.b\n"
				+ "Class: com.example.viewer.LoadException\t=> a.c\n"
				+ "Method: run => a\n");
		Path trace = Files.writeString(dir.resolve("trace.log"),
				"Exception in thread \"main\"\n"
				+ "a.c: file missing\n"
				+ "   at a.b.a(b.java:12)\n"
				+ "   at java.lang.Thread.run(Thread.java:833)\n");

		// System.out is swapped for a buffer and restored in finally, so a failing run cannot
		// leave later tests printing into the buffer.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try
		{
			VisusZelixDeObfuscator.main(new String[] { trace.toString(), log.toString() });
		}
		finally
		{
			System.setOut(old);
		}
		String result = out.toString();
		// The three-space "at" indent comes back as a tab, and b.java becomes Loader.java after
		// the mapped class. The method name a stays as it is, even though the log has a Method
		// line.
		assertTrue(result.contains("\tat com.example.viewer.Loader.a(Loader.java:12)\n"), result);
		assertTrue(result.contains("\tat java.lang.Thread.run(Thread.java:833)\n"), result);

		// exception lines as printed by printStackTrace are mapped too
		String mapped = new VisusZelixDeObfuscator(log.toFile()).deObfuscate(
				"Exception in thread \"main\"\na.c: file missing\nx: y (caused by a.c: gone)\n");
		// Only a.c is in the log, so "x: y" stays unchanged while the name after "caused by"
		// inside the parentheses is mapped.
		assertEquals("Exception in thread \"main\"\ncom.example.viewer.LoadException: file missing\n"
				+ "x: y (caused by com.example.viewer.LoadException: gone)\n", mapped);
	}

	@Test
	void mapsTheFirstLineAndCauseLinesOfAPrintedTrace() throws Exception
	{
		Path log = Files.writeString(dir.resolve("zkm.log"),
				"Class: public com.example.viewer.Loader\t=> a.b\n"
				+ "Class: com.example.viewer.LoadException\t=> a.c\n");
		String mapped = new VisusZelixDeObfuscator(log.toFile()).deObfuscate(
				"a.c: file missing\n\tat a.b.a(b.java:12)\nCaused by: a.c: gone\n");
		assertEquals("com.example.viewer.LoadException: file missing\n"
				+ "\tat com.example.viewer.Loader.a(Loader.java:12)\n"
				+ "Caused by: com.example.viewer.LoadException: gone\n", mapped);
	}

}
