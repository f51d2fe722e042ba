/*
 * Wraps another stream and passes raw writes, flush and close straight through to it, and adds
 * writeRecord, which frames a key, data and token index as one record. A token goes through
 * writeToken to the int overload, which encodes the index as five ASCII digits before the
 * byte-array overload writes the whole frame and flushes.
 */
package com.fenvonor.tools.io.blob;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Helps to write key/value records into a blob output stream. 
 */
public class BlobOutputStream extends OutputStream{
	private final OutputStream out;
	public BlobOutputStream(OutputStream out) {
		this.out = out;
	}
	
	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		out.write(b);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
	
	@Override
	public void flush() throws IOException {
		out.flush();
	}
	
	@Override
	public void close() throws IOException {
		out.close();
	}
	
	/** zero-padded 5 digit representation */
	protected static byte[] encodeInt(int i) {
		if (i >= 100000) {
			throw new IllegalArgumentException("token index does not fit in 5 digits: " + i);
		}
		// Adding 100000 and dropping the leading 1 zero-pads the index: 42 becomes 100042, then
		// 00042.
		String s = Integer.toString(100000 + i).substring(1);
		return s.getBytes();
	}
	
	/** zero-padded 10 digit representation */
	protected static byte[] encodeLong(long i) {
		String s = Long.toString(10000000000L + i).substring(1);
		return s.getBytes();
	}
	
	public void 
	writeToken(BlobFile.BlobToken token, int tokenIndex) throws IOException {
		writeRecord(token.userData, token.customData, tokenIndex);
	}
	
	public void writeRecord(byte[] key, byte[] data, int tokenIndex) throws IOException {
		writeRecord(key, data, encodeInt(tokenIndex));
	}
	
	protected void writeRecord(byte[] key, byte[] data, byte[] tokenIndex) throws IOException {

		// The ten-digit length prefix counts only the key bytes, so a 7-byte key gives 0000000007;
		// the data's length is not written.
		byte[] dataLengthAsString = encodeLong(key.length);
		out.write(BlobFile.TOKEN_START);
		out.write(dataLengthAsString);
		out.write(key);
		out.write(data);
		out.write(BlobFile.SEPARATOR);
		out.write(tokenIndex);
		out.write(BlobFile.TOKEN_END);
		out.flush();
	}



}
