package com.fenvonor.tools.core.io;

import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipInputStream;

/**
 * Zip stream using the given size for its pushback and internal buffer.
 *
 */
public class HelpZipInputStream extends ZipInputStream {

	public HelpZipInputStream(InputStream in, int size) {
		super(in);
		// Replaces the pushback stream and buffer that super(in) set up, so both use the given
		// size.
		this.in = new PushbackInputStream(in, size);
		buf = new byte[size];
	}
	
}
