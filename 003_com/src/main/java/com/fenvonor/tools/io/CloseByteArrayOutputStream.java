/*
 * A ByteArrayOutputStream that can drop its buffer and can hand out that buffer without copying
 * it.
 */
package com.fenvonor.tools.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CloseByteArrayOutputStream extends ByteArrayOutputStream {

	public CloseByteArrayOutputStream() {
		super();
	}

	public CloseByteArrayOutputStream(int size) {
		super(size);
	}

	public void clear() throws IOException {
		this.count = 0;
		// Swaps in an empty array so the old buffer can be freed; later writes grow a new one.
		this.buf = new byte[0];
	}
	
	public byte[] toByteArrayOptimized() {
		if (buf.length == count) {
			// When the buffer is exactly full, the internal array is returned uncopied and stays
			// shared with this stream.
			return buf;
		} else {
			return super.toByteArray();
		}
	}
}
