package com.fenvonor.tools.io.stream;

import java.io.ByteArrayInputStream;

/**
 * Extension of a ByteArrayInputStream that exposes its buffer
 */
public class BufferAccessInputStream extends ByteArrayInputStream {
	public BufferAccessInputStream(byte buffer[]) {
		super(buffer);
	}
	public BufferAccessInputStream(byte buffer[], int offset, int length) {
		super(buffer, offset, length);
	}
	public byte []getBuffer() {
		// Returns the backing array itself. With the offset constructor it includes bytes outside
		// the readable range.
		return buf;
	}
}
