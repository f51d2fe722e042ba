/*
 * Holds the single parameter byte of an arithmetic table whose selector high nibble is nonzero,
 * and writes it back behind selector high nibble 1.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

public final class ArithmeticConditioningTable extends ArithmeticTable {
	
	private int value;
	
	protected ArithmeticConditioningTable(int tableId, JPEGInputStream input) throws IOException {
		super(tableId);
		// readTables has already consumed the selector byte, so this reads the byte after it.
		value = input.read();
	}
	
	@Override
	protected void writeSegment(JPEGOutputStream output) throws IOException {
		super.writeSegment(output);
		
		output.writeNibbles(1, tableId);
		output.write(value);
	}
}
