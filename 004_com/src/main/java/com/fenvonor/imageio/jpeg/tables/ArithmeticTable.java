/*
 * Reads a segment of arithmetic coding parameters into the shared DC and AC table arrays, and
 * writes each table back as its own segment. These tables only carry parameters, since both symbol
 * methods throw. readTables consumes one selector byte per entry and takes the id from its low
 * nibble. It then passes the stream to a subclass constructor, which reads the rest.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;

import java.io.IOException;

public abstract class ArithmeticTable extends EntropyTable {
	
	protected ArithmeticTable(int tableId) {
		super(tableId);
	}
	
	public static void readTables(JPEGInputStream input, EntropyTable[] dcTables, EntropyTable[] acTables) throws IOException {
		// The length word counts its own two bytes, so 2 is taken off. The loop then runs until
		// the bytes consumed since mark, as given by getMarkDistance, reach that length.
		int segmentLength = input.readWord() - 2;
		input.mark(segmentLength);
		
		while (input.getMarkDistance() < segmentLength) {
			input.read();
			int tableId = input.reReadLowNibble();
			
			// An id such as 4 throws a plain IOException before any array slot is touched.
			if (tableId < 0 || tableId >= TABLE_COUNT) {
				throw new IOException("illegal arithmetic table id: " + tableId);
			}
			
			if (input.reReadHighNibble() == 0) {
				dcTables[tableId] = new ArithmeticRangeTable(tableId, input);
			} else {
				acTables[tableId] = new ArithmeticConditioningTable(tableId, input);
			}
		}
		
		input.unmark();
	}
	
	@Override
	protected void writeSegment(JPEGOutputStream output) throws IOException {
		// Length 2 covers the two bytes each subclass writes after this header: the selector byte
		// and one parameter byte.
		output.writeSegmentHeader((byte) 0xCC, 2);
	}
	
	@Override
	public int decodeSymbol(JPEGInputStream input) throws IOException, JPEGDecodingException {
		throw new JPEGDecodingException("arithmetic decoding not supported");
	}
	
	@Override
	public void encodeSymbol(JPEGOutputStream output, int symbol) throws IOException, JPEGEncodingException {
		throw new JPEGEncodingException("arithmetic encoding not supported");
	}
}
