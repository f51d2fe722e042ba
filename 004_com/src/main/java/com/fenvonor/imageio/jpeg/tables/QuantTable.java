/*
 * Quantization tables of 64 coefficients that scale blocks of 64 values in place, with quantize
 * dividing and dequantize multiplying. Coefficients come either from a base table scaled by a
 * quality value and clamped to the subclass's range, or from a stream segment. In the stream case,
 * readTables picks the byte or word subclass from the selector's high nibble.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGEncodable;

import java.io.IOException;

public abstract class QuantTable implements JPEGEncodable {
	
	/**
	 * Base tables for the scaling constructor, with one entry per coefficient position.
	 */
	public static final int[] BASE_TABLE_A = {
			16, 11, 12, 14, 12, 10, 16, 14, 13, 14, 18, 17, 16, 19, 24, 40, 26,
			24, 22, 22, 24, 49, 35, 37, 29, 40, 58, 51, 61, 60, 57, 51, 56, 55,
			64, 72, 92, 78, 64, 68, 87, 69, 55, 56, 80, 109, 81, 87, 95, 98,
			103, 104, 103, 62, 77, 113, 121, 112, 100, 120, 92, 101, 103, 99
	};
	
	public static final int[] BASE_TABLE_B = {
			17, 18, 18, 24, 21, 24, 47, 26, 26, 47, 99, 66, 56, 66, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99
	};
	
	public static final int TABLE_COUNT = 4;
	protected static final int BLOCK_SIZE = 64;
	
	protected int tableId;
	
	protected int[] coefficients;
	
	protected QuantTable(int tableId, int[] baseTable, float quality, int maxCoeffVal) {
		this.tableId = tableId;
		coefficients = new int[BLOCK_SIZE];
		
		// A quality of 0.5 keeps the base table unchanged.
		float qualityScale = (float) Math.pow(1000000, quality - 0.5);
		
		for (int i = 0; i < BLOCK_SIZE; i++) {
			int coef = Math.round(baseTable[i] / qualityScale);
			
			// The floor of 1 keeps quantize from dividing by zero.
			if (coef < 1) {
				coef = 1;
			} else if (coef > maxCoeffVal) {
				coef = maxCoeffVal;
			}
			
			coefficients[i] = coef;
		}
	}
	
	protected QuantTable(int tableId) {
		this.tableId = tableId;
		coefficients = new int[BLOCK_SIZE];
	}
	
	public final int getTableId() {
		return tableId;
	}
	
	/**
	 * A table read later replaces an earlier one with the same id. Read values are not clamped, so
	 * a zero from the stream makes quantize throw ArithmeticException.
	 */
	public static final void readTables(JPEGInputStream input, QuantTable[] tables) throws IOException {
		int segmentLength = input.readWord() - 2;
		input.mark(segmentLength);
		
		while (input.getMarkDistance() < segmentLength) {
			input.read();
			int tableId = input.reReadLowNibble();
			
			if (tableId < 0 || tableId >= TABLE_COUNT) {
				throw new IOException("illegal quantization table id: " + tableId);
			}
			
			if (input.reReadHighNibble() == 0) {
				tables[tableId] = new ByteQuantTable(tableId, input);
			} else {
				tables[tableId] = new WordQuantTable(tableId, input);
			}
		}
		
		input.unmark();
	}
	
	public static final void writeTables(JPEGOutputStream output, QuantTable[] tables) throws IOException {
		for (int i = 0; i < TABLE_COUNT; i++) {
			if (tables[i] != null) {
				tables[i].writeSegment(output);
			}
		}
	}
	
	protected abstract void writeSegment(JPEGOutputStream output) throws IOException;
	
	public final void dequantize(int[] data) {
		for (int i = 0; i < BLOCK_SIZE; i++) {
			data[i] *= coefficients[i];
		}
	}
	
	public final void quantize(int[] data) {
		for (int i = 0; i < BLOCK_SIZE; i++) {
			// Integer division truncates toward zero; -7 / 4, for example, gives -1.
			data[i] /= coefficients[i];
		}
	}
}
