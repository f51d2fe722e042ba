/*
 * Counts value 1 twice and value 2 once with no output stream, builds a table from those counts,
 * and checks that no code is all ones for its length, which JPEG reserves.
 */
package com.fenvonor.imageio.jpeg.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class HuffmanTableCreatorTest {

	@Test
	void noCountedValueGetsTheAllOnesCode() throws Exception {
		HuffmanTableCreator creator = new HuffmanTableCreator(0, false);
		creator.encodeBits(null, 0x01);
		creator.encodeBits(null, 0x01);
		creator.encodeBits(null, 0x02);

		HuffmanTable table = creator.toHuffmanTable();

		assertEquals(2, table.size);
		for (int i = 0; i < table.size; i++)
			assertNotEquals((1 << table.lengths[i]) - 1, table.codes[i], "value " + table.values[i]);
	}
}
