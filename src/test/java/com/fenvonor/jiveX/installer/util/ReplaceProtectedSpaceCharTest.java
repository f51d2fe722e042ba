/*
 * Checks that ReplaceProtectedSpaceChar.main writes a copy of the file, named with .out appended,
 * in which each no-break space becomes a plain space, while the input stays unchanged.
 */
package com.fenvonor.jiveX.installer.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplaceProtectedSpaceCharTest
{
	@TempDir
	Path dir;

	@Test
	void writesCopyWithPlainSpaces() throws Exception
	{
		// Both sides use the platform default charset, so the no-break space is encoded the same
		// way in the input and in the expected output.
		Charset cs = Charset.defaultCharset();
		Path in = Files.writeString(dir.resolve("setup.jex"), "packageName=JiveX\u00a0Server\n", cs);

		ReplaceProtectedSpaceChar.main(new String[] { in.toString() });

		assertEquals("packageName=JiveX Server\n", Files.readString(dir.resolve("setup.jex.out"), cs));
		assertEquals("packageName=JiveX\u00a0Server\n", Files.readString(in, cs));
	}
}
