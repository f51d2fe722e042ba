package com.fenvonor.imageio.jpeg;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes, words, nibbles, markers and entropy-coded bits of a JPEG stream. The nibble
 * accessors work on the byte read last; the bit reader removes the stuffed 0x00 after each 0xFF.
 */
public class JPEGDataInput {
	
	private static final int MARKER_PREFIX = 0xFF;
	private static final int SOS = 0xDA;
	private static final int EOI = 0xD9;
	private static final int RST0 = 0xD0;
	private static final int RST7 = 0xD7;
	
	private final InputStream input;
	
	// byte read last
	private int current = -1;
	
	private long position = 0;
	private long markPosition = -1;
	
	// entropy-coded bits not yet handed out
	private int bitBuffer = 0;
	private int bitCount = 0;
	
	public JPEGDataInput(InputStream input) {
		this.input = input.markSupported() ? input : new BufferedInputStream(input);
	}
	
	public int read() throws IOException {
		int value = input.read();
		
		if (value < 0) {
			throw new EOFException("unexpected end of jpeg stream");
		}
		
		position++;
		current = value;
		return value;
	}
	
	public int readWord() throws IOException {
		int high = read();
		return (high << 8) | read();
	}
	
	public int readUnsignedShort() throws IOException {
		return readWord();
	}
	
	public int highNibble() {
		return (current >> 4) & 0x0F;
	}
	
	public int lowNibble() {
		return current & 0x0F;
	}
	
	public int readHighNibble() {
		return highNibble();
	}
	
	public int readLowNibble() {
		return lowNibble();
	}
	
	/**
	 * Reads a marker (0xFF, any fill bytes, the marker code) and returns the code, 0..255.
	 */
	public int readMarker() throws IOException {
		if (read() != MARKER_PREFIX) {
			throw new IOException("jpeg marker expected");
		}
		
		skipFillBytes();
		return current;
	}
	
	/**
	 * Drops the pending bits and the 0xFF bytes in front of a marker; afterwards the byte read
	 * last is the marker code (or the first byte that was not 0xFF).
	 */
	public void skipFillBytes() throws IOException {
		bitCount = 0;
		
		do {
			read();
		} while (current == MARKER_PREFIX);
	}
	
	public boolean isStartOfScan() {
		return current == SOS;
	}
	
	public boolean isEndOfImage() {
		return current == EOI;
	}
	
	public boolean isRestartMarker() {
		return current >= RST0 && current <= RST7;
	}
	
	/**
	 * The restart marker has been read by skipFillBytes; the mark set before it is dropped and the
	 * bit reader starts on a byte boundary.
	 */
	public void consumeRestartMarker() {
		bitCount = 0;
		markPosition = -1;
	}
	
	public boolean readBit() throws IOException {
		if (bitCount == 0) {
			int value = read();
			
			if (value == MARKER_PREFIX) {
				int next = input.read();
				
				if (next < 0) {
					throw new EOFException("unexpected end of jpeg stream");
				}
				
				position++;
				
				if (next != 0) {
					throw new IOException("unexpected jpeg marker in entropy coded data: " + next);
				}
			}
			
			bitBuffer = value;
			bitCount = 8;
		}
		
		bitCount--;
		return ((bitBuffer >> bitCount) & 1) != 0;
	}
	
	public void mark(int readLimit) {
		input.mark(readLimit);
		markPosition = position;
	}
	
	public void reset() throws IOException {
		input.reset();
		position = markPosition;
		bitCount = 0;
	}
	
	public void clearMark() {
		markPosition = -1;
	}
	
	public long bytesSinceMark() {
		return markPosition < 0 ? 0 : position - markPosition;
	}
	
	public int available() throws IOException {
		return input.available();
	}
	
	public long skip(long count) throws IOException {
		long skipped = 0;
		
		while (skipped < count) {
			long n = input.skip(count - skipped);
			
			if (n <= 0) {
				if (input.read() < 0) {
					throw new EOFException("unexpected end of jpeg stream");
				}
				
				n = 1;
			}
			
			skipped += n;
		}
		
		position += skipped;
		return skipped;
	}
}
