/*
 * Common base for Huffman and arithmetic tables. Each has an id from 0 to TABLE_COUNT - 1, writes
 * itself as a segment, and decodes or encodes one symbol at a time. writeTables emits the DC and
 * AC arrays that the readTables methods fill, so both arrays need at least TABLE_COUNT slots.
 */
package com.fenvonor.imageio.jpeg.tables;

import com.fenvonor.imageio.jpeg.JPEGInputStream;
import com.fenvonor.imageio.jpeg.JPEGOutputStream;
import com.fenvonor.imageio.jpeg.JPEGDecodingException;
import com.fenvonor.imageio.jpeg.JPEGEncodable;
import com.fenvonor.imageio.jpeg.JPEGEncodingException;

import java.io.IOException;

public abstract class EntropyTable implements JPEGEncodable {
	
	public static final int TABLE_COUNT = 4;
	
	protected int tableId;
	
	protected EntropyTable(int tableId) {
		this.tableId = tableId;
	}
	
	public final int getTableId() {
		return tableId;
	}
	
	public static final void writeTables(JPEGOutputStream output, EntropyTable[] dcTables, EntropyTable[] acTables) throws IOException {
		// For each id the DC table is written before the AC table. Null slots are skipped, so a
		// partly filled array works.
		for (int i = 0; i < TABLE_COUNT; i++) {
			if (dcTables[i] != null) {
				dcTables[i].writeSegment(output);
			}
			
			if (acTables[i] != null) {
				acTables[i].writeSegment(output);
			}
		}
	}
	
	protected abstract void writeSegment(JPEGOutputStream output) throws IOException;
	
	public abstract int decodeSymbol(JPEGInputStream input) throws IOException, JPEGDecodingException;
	
	public abstract void encodeSymbol(JPEGOutputStream output, int symbol) throws IOException, JPEGEncodingException;
}
