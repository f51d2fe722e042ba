/*
 * Writes small INI files into a temporary folder, changes them through IniFile, and compares the
 * raw bytes on disk, so line endings and blank lines count.
 */
package com.fenvonor.iniFileTool.io;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileTest
{
	@Test
	void ignoredEmptyLinesAreNotWrittenBack(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("dvstart.ini");
		Files.write(file, "[JVM]\r\n\r\nPath=.\\jre\r\n\r\n[App]\r\nName=x".getBytes(StandardCharsets.US_ASCII));

		IniFile ini = new IniFile(file.toString());
		// With caching off, setSetting writes the file at once, which the byte comparison below
		// relies on.
		ini.setCachedState(false);
		ini.setIgnoreEmptyLines(true);
		ini.setSetting("JVM", "Path", "..\\jre");

		// Both blank lines are dropped when the file is written, the CRLF endings stay, and no
		// line ending is added after the last line.
		assertEquals("[JVM]\r\nPath=..\\jre\r\n[App]\r\nName=x", new String(Files.readAllBytes(file), StandardCharsets.US_ASCII));
		assertEquals("x", ini.getSetting("App", "Name", null));
	}

	@Test
	void cachedChangesAreWrittenWhenTheCacheIsSwitchedOff(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("a.ini");
		Files.write(file, "[S]\r\nK=1".getBytes(StandardCharsets.US_ASCII));

		IniFile ini = new IniFile(file.toString());
		ini.setCachedState(true);
		ini.setSetting("S", "K", "2");
		assertEquals("[S]\r\nK=1", new String(Files.readAllBytes(file), StandardCharsets.US_ASCII));

		// Switching the cache off writes the pending change; until then the file still holds K=1.
		ini.setCachedState(false);
		assertEquals("[S]\r\nK=2", new String(Files.readAllBytes(file), StandardCharsets.US_ASCII));
	}
}
