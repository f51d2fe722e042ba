package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGDataInput;
import com.fenvonor.imageio.jpeg.JPEGDataOutput;

import java.io.IOException;

public final class ArithmeticConditioningTable extends ArithmeticTable {
	
	private int value;
	
	protected ArithmeticConditioningTable(int tableId, JPEGDataInput input) throws IOException {
		super(tableId);
		// The single parameter byte is kept whole and written back after the class/id byte.
		value = input.read();
	}
	
	@Override
	protected void writeSegment(JPEGDataOutput output) throws IOException {
		super.writeSegment(output);
		
		output.writeNibbles(1, tableId);
		output.write(value);
	}
}
