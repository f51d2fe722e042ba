package com.fenvonor.imageio.jpeg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes, words, nibbles, segment headers and entropy-coded bits of a JPEG stream. Bits
 * are packed most significant first; a 0x00 is stuffed after each 0xFF, and a partly filled byte
 * is padded with 1-bits before the next byte is written.
 */
public class JPEGDataOutput {
	
	private final OutputStream output;
	
	private int bitBuffer = 0;
	private int bitCount = 0;
	
	public JPEGDataOutput(OutputStream output) {
		this.output = output;
	}
	
	public void write(int value) throws IOException {
		flushBits();
		output.write(value);
	}
	
	public void writeWord(int value) throws IOException {
		write((value >> 8) & 0xFF);
		write(value & 0xFF);
	}
	
	public void writeUnsignedShort(int value) throws IOException {
		writeWord(value);
	}
	
	public void writeNibbles(int high, int low) throws IOException {
		write(((high & 0x0F) << 4) | (low & 0x0F));
	}
	
	/**
	 * Writes 0xFF, the marker and the segment length; length counts the bytes after the length
	 * word, the written word adds its own 2 bytes.
	 */
	public void writeSegmentHeader(byte marker, int length) throws IOException {
		write(0xFF);
		write(marker & 0xFF);
		writeWord(length + 2);
	}
	
	public void writeBit(boolean bit) throws IOException {
		bitBuffer = (bitBuffer << 1) | (bit ? 1 : 0);
		bitCount++;
		
		if (bitCount == 8) {
			emitBitBuffer();
		}
	}
	
	private void flushBits() throws IOException {
		if (bitCount > 0) {
			bitBuffer = (bitBuffer << (8 - bitCount)) | ((1 << (8 - bitCount)) - 1);
			emitBitBuffer();
		}
	}
	
	private void emitBitBuffer() throws IOException {
		int value = bitBuffer & 0xFF;
		output.write(value);
		
		if (value == 0xFF) {
			output.write(0);
		}
		
		bitBuffer = 0;
		bitCount = 0;
	}
}
