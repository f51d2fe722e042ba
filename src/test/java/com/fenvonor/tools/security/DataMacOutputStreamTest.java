/*
 * Writes a payload through DataMacOutputStream and checks two things: the Mac it was given
 * absorbed exactly the bytes that reached the underlying stream, and DataBlockInputStream reads
 * the payload back from those bytes.
 */
package com.fenvonor.tools.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class DataMacOutputStreamTest
{
	@Test
	void blocksAreReadBackAndTheMacCoversEveryByteWritten() throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA256");
		// The same key is used for the check Mac below, so the two results can be compared.
		mac.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] payload = "report text".getBytes(StandardCharsets.US_ASCII);
		try (DataMacOutputStream out = new DataMacOutputStream(bytes, mac))
		{
			out.write(payload, 0, payload.length);
		}
		byte[] written = bytes.toByteArray();

		Mac check = Mac.getInstance("HmacSHA256");
		check.init(new SecretKeySpec(new byte[32], "HmacSHA256"));
		// The check Mac runs over everything written to the byte stream, not just the payload, and
		// must match the stream's Mac.
		assertArrayEquals(check.doFinal(written), mac.doFinal());

		try (DataBlockInputStream in = new DataBlockInputStream(new ByteArrayInputStream(written)))
		{
			// Reading through DataBlockInputStream must yield the original payload.
			assertArrayEquals(payload, in.readAllBytes());
		}
	}
}
