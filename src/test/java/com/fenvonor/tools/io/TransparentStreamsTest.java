/*
 * Checks that the transparent streams hand out their backing arrays rather than copies. The byte
 * input stream returns the array it was built on, and the primitive output stream holds whatever
 * array it was given or set. When no array was set, written bytes are collected into a new byte
 * array; when one was set, they are copied into it from its start.
 */
package com.fenvonor.tools.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.fenvonor.tools.io.transpstream.TransparentByteArrayInputStream;
import com.fenvonor.tools.io.transpstream.TransparentPrimitiveArrayOutputStream;

class TransparentStreamsTest
{
	@Test
	void streamsHandOutTheirArrays() throws Exception
	{
		byte[] input = { 1, 2, 3 };
		TransparentByteArrayInputStream in = new TransparentByteArrayInputStream(input);
		assertSame(input, in.getBuffer());
		assertEquals(1, in.read());

		short[] pixels = new short[4];
		TransparentPrimitiveArrayOutputStream out = new TransparentPrimitiveArrayOutputStream(pixels);
		assertSame(pixels, out.getData());
		// While a short array is held, write(int) is refused with IOException.
		assertThrows(IOException.class, () -> out.write(7));
		int[] decoded = { 5, 6 };
		// setData accepts an array of a different primitive type than the one given to the
		// constructor.
		out.setData(decoded);
		assertSame(decoded, out.getData());
	}

	@Test
	void writtenBytesAreCollected() throws Exception
	{
		// Starting from null, the 100 written bytes become a new byte array that getData returns.
		TransparentPrimitiveArrayOutputStream out = new TransparentPrimitiveArrayOutputStream(null);
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		out.write(data);
		assertArrayEquals(data, (byte[]) out.getData());

		byte[] target = new byte[4];
		out.setData(target);
		out.write(new byte[] { 9, 8 });
		assertSame(target, out.getData());
		// The two bytes land at the start of the target, the other two keep their zeros, and no
		// new array replaces it.
		assertArrayEquals(new byte[] { 9, 8, 0, 0 }, target);
	}
}
