/*
 * Reads a byte array through RemoteInputStream wrapped directly around an RMIInputStreamImpl,
 * checking single reads, skip and bulk reads in order.
 */
package com.fenvonor.tools.io.rmi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class RemoteInputStreamTest
{
	@Test
	void readsThroughTheRemoteInterface() throws Exception
	{
		byte[] data = { 10, 20, 30, 40, 50 };
		try (RemoteInputStream in = new RemoteInputStream(new RMIInputStreamImpl(new ByteArrayInputStream(data))))
		{
			assertEquals(10, in.read());
			assertEquals(1, in.skip(1));
			byte[] rest = new byte[3];
			assertEquals(3, in.read(rest));
			assertArrayEquals(new byte[] { 30, 40, 50 }, rest);
			// Once all five bytes are consumed, read reports the end of the stream with -1.
			assertEquals(-1, in.read());
		}
	}
}
