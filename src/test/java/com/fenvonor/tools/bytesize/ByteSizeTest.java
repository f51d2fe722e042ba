/*
 * Checks that ByteSize.parseBytes reads 1024-based sizes in short option form, with a decimal and
 * a space, and as spelled-out words, and that it rejects a unit with no number. Also checks that
 * formatBytes with true gives text that parseBytes reads back exactly.
 */
package com.fenvonor.tools.bytesize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ByteSizeTest
{
	@Test
	void readsJavaOptionAndUnitForms()
	{
		assertEquals(2L * 1024 * 1024 * 1024, ByteSize.parseBytes("2g"));
		assertEquals(512L * 1024 * 1024, ByteSize.parseBytes("512m"));
		// 1.5 × 1024 MiB gives 1536 MiB, so a decimal amount scales by the same base.
		assertEquals(1536L * 1024 * 1024, ByteSize.parseBytes("1.5 GB"));
		assertThrows(NumberFormatException.class, () -> ByteSize.parseBytes("MB"));
	}

	@Test
	void readsSpelledOutUnitWords()
	{
		assertEquals(2L * 1024 * 1024, ByteSize.parseBytes("2 megabytes"));
		assertEquals(5L, ByteSize.parseBytes("5 byte"));
	}

	@Test
	void exactTextReadsBackToTheSameValue()
	{
		long bytes = 3L * 1024 * 1024;
		assertEquals("3 MB", ByteSize.formatBytes(bytes, true));
		assertEquals(bytes, ByteSize.parseBytes(ByteSize.formatBytes(bytes, true)));
	}
}
