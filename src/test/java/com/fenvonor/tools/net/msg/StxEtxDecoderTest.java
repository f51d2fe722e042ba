/*
 * Writes one message through StxEtxDecoder, checks the frame bytes around it, then reads the frame
 * back through a second decoder.
 */
package com.fenvonor.tools.net.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StxEtxDecoderTest
{
	@Test
	void framedMessagesAreWrittenAndReadBack() throws Exception
	{
		byte[] msg = "MSH|^~\\&|VISUS|".getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// The input side is an empty stream because only writing is used here.
		new StxEtxDecoder(new ByteArrayInputStream(new byte[0]), wire).write(msg);
		byte[] framed = wire.toByteArray();
		// The frame adds three bytes: 0x0B before the message, and 0x1C then 0x0D after it.
		assertEquals(msg.length + 3, framed.length);
		assertEquals(0x0B, framed[0]);
		assertEquals(0x1C, framed[framed.length - 2]);
		assertEquals(0x0D, framed[framed.length - 1]);

		// read returns the message without its frame bytes.
		StxEtxDecoder reader = new StxEtxDecoder(new ByteArrayInputStream(framed), new ByteArrayOutputStream());
		assertArrayEquals(msg, reader.read());
	}
}
