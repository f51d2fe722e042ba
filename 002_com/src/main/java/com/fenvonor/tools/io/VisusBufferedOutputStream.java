/*
 * Buffers writes in the caller-supplied array, replacing the one-byte buffer the super constructor
 * creates.
 */
package com.fenvonor.tools.io;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class VisusBufferedOutputStream extends BufferedOutputStream {
	
	public VisusBufferedOutputStream(OutputStream out, byte[] buffer) {
		super(out, 1);
		
		this.buf = buffer;
	}
}
