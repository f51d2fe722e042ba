/*
 * Buffers reads in the caller-supplied array, replacing the one-byte buffer the super constructor
 * creates.
 */
package com.fenvonor.tools.io;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class VisusBufferedInputStream extends BufferedInputStream {
	
	public VisusBufferedInputStream(InputStream in, byte[] buffer) {
		super(in, 1);
		
		this.buf = buffer;
	}
}
