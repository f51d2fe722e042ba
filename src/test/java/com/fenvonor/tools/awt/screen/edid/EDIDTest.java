/*
 * Builds a 128-byte EDID block by hand and checks what EDID.createEDID reads from its 18-byte
 * descriptors: image size, monitor name, serial number and range limits. A second case covers a
 * timing whose pixel clock has a zero low byte. The last case checks that EDIDComparator puts a
 * driver ID without an instance number first and orders the rest by that number.
 */
package com.fenvonor.tools.awt.screen.edid;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class EDIDTest
{
	/**
	 * Writes a display descriptor: the tag goes in byte 3 of the 18-byte block and the ASCII text
	 * starts at byte 5, so callers pad their text to the 13 text bytes that follow.
	 */
	private static void text(byte[] d, int block, int tag, String s)
	{
		d[block + 3] = (byte) tag;
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(b, 0, d, block + 5, b.length);
	}

	static byte[] sample()
	{
		byte[] d = new byte[128];
		// Bytes 1 to 6 set to 0xFF, with bytes 0 and 7 left at zero, form the standard EDID
		// header.
		for (int i = 1; i < 7; i++)
			d[i] = (byte) 0xFF;
		// detailed timing: 528 x 270 mm
		d[54] = 0x01;
		d[54 + 12] = 0x10;
		d[54 + 13] = 0x0E;
		// Byte 14 holds the high nibbles of both sizes: 0x2 joins 0x10 for 0x210 = 528 mm wide,
		// and 0x1 joins 0x0E for 0x10E = 270 mm high.
		d[54 + 14] = 0x21;
		// range limits: 50-75 Hz, 30-83 kHz, 170 MHz
		d[72 + 3] = (byte) 0xFD;
		d[72 + 5] = 50;
		d[72 + 6] = 75;
		d[72 + 7] = 30;
		d[72 + 8] = 83;
		// The maximum pixel clock is stored in units of 10 MHz, so 17 reads as 170.
		d[72 + 9] = 17;
		text(d, 90, 0xFC, "TestMon\n     ");
		text(d, 108, 0xFF, "SN123\n       ");
		return d;
	}

	@Test
	void readsDescriptorBlocks() throws Exception
	{
		EDID edid = EDID.createEDID(sample());
		assertEquals(528, edid.getHorizontalImageSizeMM());
		assertEquals(270, edid.getVerticalImageSizeMM());
		assertEquals("TestMon", edid.getMonitorName());
		assertEquals("SN123", edid.getMonitorSerialNumber());
		assertEquals(50, edid.getMinimumVerticalFrequency());
		assertEquals(75, edid.getMaximumVerticalFrequency());
		assertEquals(30, edid.getMinimumHorizontalFrequency());
		assertEquals(83, edid.getMaximumHorizontalFrequency());
		assertEquals(170, edid.getMaximumPixelClockFrequency());
	}

	@Test
	void readsImageSizeOfTimingWhoseClockHasAZeroLowByte() throws Exception
	{
		byte[] d = sample();
		// 64.00 MHz: 6400 = 0x1900, stored low byte first
		d[54] = 0x00;
		d[55] = 0x19;
		EDID edid = EDID.createEDID(d);
		assertEquals(528, edid.getHorizontalImageSizeMM());
		assertEquals(270, edid.getVerticalImageSizeMM());
	}

	@Test
	void comparatorOrdersByDriverInstanceNumber() throws Exception
	{
		List<EDID> list = new ArrayList<>();
		// The list starts out of order, and "no-number", which has no instance number after a
		// backslash, is expected to sort first.
		for (String driver : new String[] { "{4d36e96e}\\0002", "no-number", "{4d36e96e}\\0000" })
		{
			EDID e = EDID.createEDID(sample());
			e.setDriverID(driver);
			list.add(e);
		}
		Collections.sort(list, new EDIDComparator());
		assertEquals("no-number", list.get(0).getDriverID());
		assertEquals("{4d36e96e}\\0000", list.get(1).getDriverID());
		assertEquals("{4d36e96e}\\0002", list.get(2).getDriverID());
	}
}
