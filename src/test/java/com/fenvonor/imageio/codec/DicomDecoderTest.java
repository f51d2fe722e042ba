/*
 * Reads a 1000-byte array through a stream that gives at most 100 bytes per call. readArray must
 * keep reading until the end of the stream and return exactly the bytes given, with no zero
 * padding.
 */
package com.fenvonor.imageio.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class DicomDecoderTest {

	@Test
	void aStreamGivingShortReadsIsReadWithoutPadding() throws Exception {
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		InputStream in = new FilterInputStream(new ByteArrayInputStream(data)) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 100));
			}
		};

		assertArrayEquals(data, DicomDecoder.readArray(in));
	}
}
