/*
 * Checks that the list delta tool writes the lines of the longer list file that the shorter one
 * lacks, in their order.
 */
package com.fenvonor.tools.util.listfiledelta;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListFileDeltaTest
{
	@TempDir
	Path dir;

	@Test
	void writesTheLinesOfTheLongerListMissingInTheShorter() throws Exception
	{
		Path shortList = Files.writeString(dir.resolve("a.txt"), "b\nd\n");
		Path longList = Files.writeString(dir.resolve("b.txt"), "a\nb\nc\nd\ne\n");
		Path out = dir.resolve("out.txt");

		ListFileDelta.main(new String[] { longList.toString(), shortList.toString(), out.toString() });
		assertEquals("a\nc\ne\n", Files.readString(out));

		// the order of the two lists does not matter
		ListFileDelta.main(new String[] { shortList.toString(), longList.toString(), out.toString() });
		// The second run gives the same content, not twice the lines, so the output file is
		// overwritten, not appended to.
		assertEquals("a\nc\ne\n", Files.readString(out));
	}
}
