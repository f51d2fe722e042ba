package com.fenvonor.tools.number;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ByteNumberConverterTest
{
	@Test
	void readsJavaOptionAndUnitForms()
	{
		assertEquals(2L * 1024 * 1024 * 1024, ByteNumberConverter.getBytes("2g"));
		assertEquals(512L * 1024 * 1024, ByteNumberConverter.getBytes("512m"));
		assertEquals(1536L * 1024 * 1024, ByteNumberConverter.getBytes("1.5 GB"));
		assertEquals(1234L, ByteNumberConverter.getBytes(" 1234 "));
	}

	@Test
	void exactTextReadsBackToTheSameValue()
	{
		long bytes = 3L * 1024 * 1024;
		assertEquals("3 MB", ByteNumberConverter.toString(bytes, true));
		assertEquals(bytes, ByteNumberConverter.getBytes(ByteNumberConverter.toString(bytes, true)));
		assertEquals(1025L, ByteNumberConverter.getBytes(ByteNumberConverter.toString(1025L, true)));
	}

	@Test
	void roundedTextUsesTheLargestUnit()
	{
		assertEquals("1.5 KB", ByteNumberConverter.toString(1536L, false));
		assertEquals("1.54 kB", ByteNumberConverter.toString(1536L, false, true));
	}

	@Test
	void rejectsUnknownUnitsAndMissingNumbers()
	{
		assertThrows(NumberFormatException.class, () -> ByteNumberConverter.getBytes("12 parsecs"));
		assertThrows(NumberFormatException.class, () -> ByteNumberConverter.getBytes("MB"));
	}

	@Test
	void megaBytesAreWholeBinaryMegabytesRoundedDown()
	{
		assertEquals(4L, new ByteNumberConverter(5L * 1024 * 1024 - 1).getMegaBytes());
		assertEquals(5L, new ByteNumberConverter(5L * 1024 * 1024).getMegaBytes());
		assertEquals("5 MB", new ByteNumberConverter(5L * 1024 * 1024).toString(true, false));
	}
}
