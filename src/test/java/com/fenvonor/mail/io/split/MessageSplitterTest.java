/*
 * Checks that MessageSplitter cuts a mail file into numbered part files and joins them back. It
 * also checks that a split is needed only above the size limit, and that an empty file gives no
 * parts.
 */
package com.fenvonor.mail.io.split;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageSplitterTest
{
	@TempDir
	Path dir;

	@Test
	void partsLeaveRoomForTheirHeadersAndJoinWithoutGaps() throws Exception
	{
		// A fixed seed gives the same 80000 random bytes on every run.
		byte[] data = new byte[80000];
		new Random(5).nextBytes(data);
		File file = dir.resolve("mail.eml").toFile();
		Files.write(file.toPath(), data);

		// 40960 bytes per part, less 2048 for the headers
		List<File> parts = MessageSplitter.splitFile(file, dir.resolve("partial").toFile(), 40960);
		// At 38912 bytes per part, 80000 bytes give two full parts and a third part of 80000 -
		// 77824 = 2176 bytes.
		assertEquals(3, parts.size());
		assertEquals(38912, parts.get(0).length());
		assertEquals(38912, parts.get(1).length());
		assertEquals(80000 - 2 * 38912, parts.get(2).length());
		// Each part file is named after the source file, followed by its part number counted from
		// 1 and .prt.
		assertEquals("mail.eml1.prt", parts.get(0).getName());

		File joined = dir.resolve("joined").toFile();
		MessageSplitter.joinFiles(joined, parts.toArray(new File[0]));
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(data);
		expected.write("\r\n".getBytes());
		// Joining gives back the original data followed by one CRLF.
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(joined.toPath()));
	}

	@Test
	void onlyMailsLargerThanTheLimitAreSplit() throws Exception
	{
		File file = dir.resolve("small.eml").toFile();
		Files.write(file.toPath(), new byte[1000]);
		MessageSplitter splitter = new MessageSplitter(dir.toString());
		// 1000 bytes stay under the default limit. A limit equal to the size still needs no split,
		// but a limit one byte lower does.
		assertFalse(splitter.isSplitRequired(file));
		splitter.setMaxSize(1000);
		assertFalse(splitter.isSplitRequired(file));
		splitter.setMaxSize(999);
		assertTrue(splitter.isSplitRequired(file));
		// an empty mail gives no parts
		File empty = dir.resolve("empty.eml").toFile();
		Files.write(empty.toPath(), new byte[0]);
		assertTrue(MessageSplitter.splitFile(empty, dir.resolve("p").toFile(), 4000).isEmpty());
	}
}
