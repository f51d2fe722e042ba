/*
 * Holds the low and high values of an arithmetic table whose selector high nibble is 0. Both are
 * packed as two nibbles of the byte after the selector.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;

import java.io.IOException;

public final class ArithmeticRangeTable extends ArithmeticTable {
	
	private int low;
	private int high;
	
	protected ArithmeticRangeTable(int tableId, JPEGInputStream input) throws IOException {
		super(tableId);
		
		input.read();
		
		// The order is kept on write: low goes back out as the first nibble and high as the
		// second.
		low = input.reReadHighNibble();
		high = input.reReadLowNibble();
	}
	
	@Override
	protected void writeSegment(JPEGOutputStream output) throws IOException {
		super.writeSegment(output);
		
		output.writeNibbles(0, tableId);
		output.writeNibbles(low, high);
	}
}
