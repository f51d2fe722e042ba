package com.fenvonor.tools.core.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ArrayUtilsTest {

	@Test
	void findsEtxMarkerInReadBytesOnly() {
		byte[] data = { 1, 2, 0x0b, 4, 0x0b };
		assertEquals(2, ArrayUtils.searchForByte(data, 0, 5, (byte) 0x0b));
		assertEquals(-1, ArrayUtils.searchForByte(data, 0, 1, (byte) 0x0b));
	}

	@Test
	void commandStartsWithMarkerBytes() {
		assertTrue(ArrayUtils.startsWith("\u0000\u000bcmd", new byte[] { 0, 0x0b }));
		assertFalse(ArrayUtils.startsWith("cmd", new byte[] { 0, 0x0b }));
	}

	@Test
	void convertGivesHexPairs() {
		assertEquals("0A FF 10", ArrayUtils.getHexString(new byte[] { 0x0a, (byte) 0xff, 0x10 }, 0, 3).toString());
	}
}
