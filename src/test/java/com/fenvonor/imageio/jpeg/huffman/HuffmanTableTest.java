/*
 * Builds a DC Huffman table in slot 0 and an AC table in slot 1 from the default code lists,
 * writes both through EntropyTable.writeTables into a byte buffer, and parses the bytes back with
 * HuffmanTable.readTables into fresh slot arrays. The DC table read back must then decode what the
 * original table encoded.
 */
package com.fenvonor.imageio.jpeg.huffman;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.imageio.jpeg.JPEGEncodingException;
import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Huffman tables written as a DHT segment, read back, and used to code values.
 */
class HuffmanTableTest
{
	@Test
	void tablesWrittenAndReadBackCodeTheSameValues() throws Exception
	{
		EntropyTable[] dc = new EntropyTable[EntropyTable.TABLE_COUNT];
		EntropyTable[] ac = new EntropyTable[EntropyTable.TABLE_COUNT];
		// Only slot 0 of dc and slot 1 of ac are filled, so the null checks below show that
		// reading fills only the slots the segments name.
		dc[0] = new HuffmanTable(0, true, HuffmanTable.DC_TABLE_DEFAULTS);
		ac[1] = new HuffmanTable(1, false, HuffmanTable.AC_TABLE_DEFAULTS);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JPEGOutputStream out = new JPEGOutputStream(bytes);
		EntropyTable.writeTables(out, dc, ac);
		out.flush();

		JPEGInputStream in = new JPEGInputStream(bytes.toByteArray());
		// readTables expects the stream to stand just after the DHT marker, so the marker's two
		// bytes are consumed here by hand.
		assertEquals(0xff, in.read());
		assertEquals(0xc4, in.read());
		EntropyTable[] dcRead = new EntropyTable[EntropyTable.TABLE_COUNT];
		EntropyTable[] acRead = new EntropyTable[EntropyTable.TABLE_COUNT];
		HuffmanTable.readTables(in, dcRead, acRead);
		// each table is written as a segment of its own
		assertEquals(0xff, in.read());
		assertEquals(0xc4, in.read());
		HuffmanTable.readTables(in, dcRead, acRead);
		// Nothing may follow the second segment.
		assertEquals(0, in.available());
		assertNotNull(dcRead[0]);
		assertNotNull(acRead[1]);
		assertNull(dcRead[1]);
		assertEquals(1, acRead[1].getIndex());

		// code the DC categories with the original table, decode them with the one read back
		ByteArrayOutputStream coded = new ByteArrayOutputStream();
		JPEGOutputStream codeOut = new JPEGOutputStream(coded);
		// Values 0 to 11 are the twelve categories the default DC table codes, all written into
		// one bit stream and decoded back in the same order.
		for (int v = 0; v <= 11; v++)
		{
			dc[0].encode(codeOut, v);
		}
		codeOut.flush();
		JPEGInputStream codeIn = new JPEGInputStream(coded.toByteArray());
		for (int v = 0; v <= 11; v++)
		{
			assertEquals(v, dcRead[0].decode(codeIn));
		}
	}

	@Test
	void aValueWithoutCodeIsRefused()
	{
		HuffmanTable table = new HuffmanTable(0, true, HuffmanTable.DC_TABLE_DEFAULTS);
		// 200 is not among the values of the default DC table, so encode has no code for it and
		// must throw.
		assertThrows(JPEGEncodingException.class, () -> table.encode(new JPEGOutputStream(new ByteArrayOutputStream()), 200));
	}
}
