/*
 * Computes message digests of byte arrays or streams, using a JCA algorithm name, and returns them
 * as lowercase hex strings through convertToHex.
 */
package com.fenvonor.tools.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashCreator {
	private static final String PROPERTY_BUFFER_SIZE = "com.fenvonor.tools.security.HashCreator.streamBufferSize";
	private static final int DEFAULT_STREAM_BUFFER_SIZE = 1024 * 8;
	/**
	 * Read once at class load from a system property; the default is 8192 bytes.
	 */
	private static final int STREAM_BUFFER_SIZE = Integer.getInteger(PROPERTY_BUFFER_SIZE, DEFAULT_STREAM_BUFFER_SIZE).intValue();
	public static final String SHA_1 = "SHA-1";
	
	public static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		int two_halfs;
		int halfbyte;
		for (int i = 0; i < data.length; i++) {
			// The mask keeps only the high nibble even for negative bytes: -1 gives 15 here and 15
			// again for the low nibble, so "ff".
			halfbyte = (data[i] >>> 4) & 0x0F;
			two_halfs = 0;
			// Runs exactly twice, because two_halfs is 0 and then 1 at the check, high nibble
			// first; 0xA5 yields 'a' then '5'.
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9)) {
					buf.append((char) ('0' + halfbyte));
				} else {
					buf.append((char) ('a' + (halfbyte - 10)));
				}
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}
	
	public static String hash(byte[] pSourceBytes, String algo) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance(algo);
		byte[] hash = md.digest(pSourceBytes);
		return convertToHex(hash);
	}
	
	public static String SHA1(byte[] pSourceBytes) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return hash(pSourceBytes, SHA_1);
	}

	public static String SHA1(InputStream in) throws NoSuchAlgorithmException, IOException {
		return hash(in, SHA_1);
	}

	public static String hash(InputStream in, String algo) throws NoSuchAlgorithmException, IOException {
		MessageDigest md = MessageDigest.getInstance(algo);
		byte[] buffer = new byte[STREAM_BUFFER_SIZE];
		int numOfBytesRead;
		// Reads to the end of the stream and leaves the stream open for the caller; an empty
		// stream yields the digest of no bytes.
		while ((numOfBytesRead = in.read(buffer)) != -1) {
			md.update(buffer, 0, numOfBytesRead);
		}
		return convertToHex(md.digest());
	}

}
