package com.fenvonor.tools.bzip2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Decompressing input stream for bzip2 data, including the "BZh" signature at its start. The decoding is handed on
 * to Apache Commons Compress; concatenated bzip2 streams are read as one.
 */
public class CBZip2InputStream extends InputStream {

	private final BZip2CompressorInputStream in;

	/**
	 * @param in the compressed data, starting with the "BZh" signature
	 * @throws IOException if the data does not start with a valid bzip2 header
	 */
	public CBZip2InputStream(InputStream in) throws IOException {
		this.in = new BZip2CompressorInputStream(in, true);
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
