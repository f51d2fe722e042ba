/*
 * A quantization table whose 64 coefficients take a 16-bit word each. When derived from a base
 * table they are clamped to 65535, and from a stream they are read with readWord.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

public final class WordQuantTable extends QuantTable {
	
	public WordQuantTable(int tableId, int[] baseTable, float quality) {
		super(tableId, baseTable, quality, 0xFFFF);
	}
	
	protected WordQuantTable(int tableId, JPEGInputStream input) throws IOException {
		super(tableId);
		
		for (int i = 0; i < BLOCK_SIZE; i++) {
			coefficients[i] = input.readWord();
		}
	}
	
	@Override
	protected void writeSegment(JPEGOutputStream output) throws IOException {
		// 129 is the selector byte plus 64 two-byte coefficients. Selector high nibble 1 is what
		// makes readTables pick this class.
		output.writeSegmentHeader((byte) 0xDB, 129);
		
		output.writeNibbles(1, tableId);
		
		for (int i = 0; i < BLOCK_SIZE; i++) {
			output.writeWord(coefficients[i]);
		}
	}
}
