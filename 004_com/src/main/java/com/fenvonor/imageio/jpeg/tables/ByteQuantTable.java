/*
 * A quantization table whose 64 coefficients take one byte each. When derived from a base table
 * they are clamped to 255, and from a stream they are read as single bytes.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

public final class ByteQuantTable extends QuantTable {
	
	public ByteQuantTable(int tableId, int[] baseTable, float quality) {
		super(tableId, baseTable, quality, 0xFF);
	}
	
	protected ByteQuantTable(int tableId, JPEGInputStream input) throws IOException {
		super(tableId);
		
		for (int i = 0; i < BLOCK_SIZE; i++) {
			coefficients[i] = input.read();
		}
	}
	
	@Override
	protected void writeSegment(JPEGOutputStream output) throws IOException {
		// 65 is the selector byte plus 64 one-byte coefficients. Selector high nibble 0 is what
		// makes readTables pick this class.
		output.writeSegmentHeader((byte) 0xDB, 65);
		
		output.writeNibbles(0, tableId);
		
		for (int i = 0; i < BLOCK_SIZE; i++) {
			output.write(coefficients[i]);
		}
	}
}
