/*
 * Exercises the compression helpers on one repetitive text. Bzip2 data written with Commons
 * Compress and data packed by zipWithLengthImage must both be recognised by their check methods
 * and unpacked by getBytesAndDecompressIfPossible. Data in neither form must come back as the very
 * same array. A bzip2 header followed by garbage must make that call throw IOException.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;

class StoreUtilTest
{
	/**
	 * The text is 43 ASCII characters repeated 50 times, 2150 bytes in all, and so repetitive that
	 * the zip image comes out smaller than the input.
	 */
	private static final byte[] DATA = "pixel data pixel data pixel data 0123456789".repeat(50).getBytes(StandardCharsets.US_ASCII);

	@Test
	void bzip2AndZipDataAreDecompressedPlainDataIsKept() throws Exception
	{
		ByteArrayOutputStream bz = new ByteArrayOutputStream();
		// try-with-resources closes the compressor before the bytes are taken, and closing is what
		// finishes the bzip2 stream.
		try (OutputStream out = new BZip2CompressorOutputStream(bz))
		{
			out.write(DATA);
		}
		byte[] bz2 = bz.toByteArray();
		assertTrue(StoreUtil.checkBz2(bz2));
		assertArrayEquals(DATA, StoreUtil.getBytesAndDecompressIfPossible(bz2));

		byte[] zip = StoreUtil.zipWithLengthImage(DATA, 9);
		assertTrue(StoreUtil.checkZip(zip));
		assertTrue(zip.length < DATA.length);
		// The stored uncompressed length must equal the input size, here 2150.
		assertEquals(DATA.length, StoreUtil.readZipLength(zip));
		assertArrayEquals(DATA, StoreUtil.getBytesAndDecompressIfPossible(zip));

		// assertSame shows that plain input is handed back unchanged rather than copied.
		assertSame(DATA, StoreUtil.getBytesAndDecompressIfPossible(DATA));
	}

	@Test
	void brokenBzip2DataFails()
	{
		// The first four bytes match a bzip2 header, but the bytes after them are no valid
		// compressed block.
		byte[] broken = { 'B', 'Z', 'h', '9', 1, 2, 3, 4, 5, 6 };
		assertThrows(IOException.class, () -> StoreUtil.getBytesAndDecompressIfPossible(broken));
	}
}
