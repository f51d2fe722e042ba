/*
 * Huffman tables kept as three parallel arrays with one entry per symbol, ordered by
 * non-decreasing code length and holding canonical codes. Tables come from a stream segment, from
 * preset specs or from HuffmanTableBuilder. writeSegment turns the lengths back into 16 per-length
 * counts, decodeSymbol reads bits until a code matches, and encodeSymbol writes a code most
 * significant bit first. Both writeSegment and decodeSymbol rely on the length ordering.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;

import java.io.IOException;

public class HuffmanTable extends EntropyTable {
	
	protected static final int MAX_CODE_LENGTH = 16;
	
	protected boolean isDc;
	
	protected int symbolCount = 0;
	
	protected int[] codeLengths;
	protected int[] codes;
	protected int[] symbols;
	
	protected HuffmanTable(int tableId, boolean isDc) {
		super(tableId);
		this.isDc = isDc;
	}
	
	/**
	 * The arrays are kept as given, not copied. They must be of equal length and sorted by code
	 * length.
	 */
	public HuffmanTable(int tableId, boolean isDc, int[][] tableSpecs) {
		this(tableId, isDc);
		
		codeLengths = tableSpecs[0];
		codes = tableSpecs[1];
		symbols = tableSpecs[2];
		
		symbolCount = codeLengths.length;
	}
	
	private HuffmanTable(int tableId, boolean isDc, JPEGInputStream input) throws IOException {
		super(tableId);
		this.isDc = isDc;
		
		// Read code bits table:
		int[] codeBits = new int[MAX_CODE_LENGTH];
		
		for (int i = 0; i < MAX_CODE_LENGTH; i++) {
			// This relies on symbolCount starting at 0 from its initializer, so it ends as the sum
			// of the 16 per-length counts.
			symbolCount += codeBits[i] = input.read();
		}
		
		// Read codes:
		codeLengths = new int[symbolCount];
		codes = new int[symbolCount];
		symbols = new int[symbolCount];
		
		// Codes of one length count up, and moving to the next length doubles the running code.
		// Counts 0, 2, 1 for lengths 1 to 3 give the codes 00, 01 and 100.
		for (int i = 0, k = 0, code = 0; i < MAX_CODE_LENGTH; i++) {
			for (int j = 0; j < codeBits[i]; j++) {
				codeLengths[k] = i + 1;
				codes[k] = code;
				symbols[k] = input.read();
				
				k++;
				code++;
			}
			
			code <<= 1;
		}
	}
	
	public static final void readTables(JPEGInputStream input, EntropyTable[] dcTables, EntropyTable[] acTables) throws JPEGDecodingException {
		// Both I/O failures and bad ids come out as JPEGDecodingException here, unlike the
		// arithmetic variant.
		try {
			int segmentLength = input.readWord() - 2;
			input.mark(segmentLength);
			
			while (input.getMarkDistance() < segmentLength) {
				input.read();
				int tableId = input.reReadLowNibble();
				
				if (tableId < 0 || tableId >= TABLE_COUNT) {
					throw new JPEGDecodingException("illegal huffman table id: " + tableId);
				}
				
				if (input.reReadHighNibble() == 0) {
					dcTables[tableId] = new HuffmanTable(tableId, true, input);
				} else {
					acTables[tableId] = new HuffmanTable(tableId, false, input);
				}
			}
			
			input.unmark();
		} catch (IOException exception) {
			throw new JPEGDecodingException(exception);
		}
	}
	
	@Override
	protected final void writeSegment(JPEGOutputStream output) throws IOException {
		// 17 + symbolCount is the selector byte, 16 count bytes and one byte per symbol.
		output.writeSegmentHeader((byte) 0xC4, 17 + symbolCount);
		output.writeNibbles(isDc ? 0 : 1, tableId);
		
		for (int i = 0, k = 0; i < MAX_CODE_LENGTH; i++) {
			int symbolLocalCount = 0;
			
			// Counts the run of entries with length i + 1, which only works because entries are
			// sorted by length.
			while (k < symbolCount && codeLengths[k] == i + 1) {
				k++;
				symbolLocalCount++;
			}
			
			output.write(symbolLocalCount);
		}
		
		for (int i = 0; i < symbols.length; i++) {
			output.write(symbols[i]);
		}
	}
	
	@Override
	public final int decodeSymbol(JPEGInputStream input) throws IOException, JPEGDecodingException {
		int code = 0;
		
		// k is the number of bits read so far, and bits are added only when an entry needs a
		// longer code, so each bit is read once. Because canonical codes are prefix-free, the
		// first match is the symbol.
		for (int i = 0, k = 0; i < symbolCount; i++) {
			while (k < codeLengths[i]) {
				code <<= 1;
				
				if (input.readBit()) {
					code |= 1;
				}
				
				k++;
			}
			
			if (code == codes[i]) {
				return symbols[i];
			}
		}
		
		throw new JPEGDecodingException("illegal huffman code");
	}
	
	@Override
	public void encodeSymbol(JPEGOutputStream output, int symbol) throws IOException, JPEGEncodingException {
		for (int i = 0; i < symbolCount; i++) {
			if (symbols[i] == symbol) {
				// Code 0x1E with length 5, for example, is written as the bits 1, 1, 1, 1, 0.
				for (int mask = 1 << (codeLengths[i] - 1); mask != 0; mask >>>= 1) {
					output.writeBit((codes[i] & mask) != 0);
				}
				
				return;
			}
		}
		
		throw new JPEGEncodingException("no huffman code for value: " + symbol);
	}
	
	/**
	 * Both presets have seventeen entries, with lengths ascending and codes canonical for those
	 * lengths, in the layout the tableSpecs constructor takes.
	 */
	public static final int[][] PRESET_SPECS_A = {
			{ 2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 },
			{ 0x0000, 0x0002, 0x0003, 0x0004, 0x0005, 0x0006, 0x000E, 0x001E,
					0x003E, 0x007E, 0x00FE, 0x01FE, 0x03FE, 0x07FE,
					0x0FFE, 0x1FFE, 0x3FFE },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 }
	};
	
	public static final int[][] PRESET_SPECS_B = {
			{ 2, 2, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 },
			{ 0x0000, 0x0001, 0x0002, 0x0006, 0x000E, 0x001E, 0x003E, 0x007E,
					0x00FE, 0x01FE, 0x03FE, 0x07FE, 0x0FFE, 0x1FFE, 0x3FFE,
					0x7FFE, 0xFFFE },
			{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 }
	};
}
