/*
 * Wraps a serialized object in a byte frame and reads it back with PingCheck.getMessage. A
 * PingRespondMessage comes back as that type, while a frame holding a java.util.Date makes
 * getMessage throw InvalidClassException instead of returning the object.
 */
package com.fenvonor.jiveX.tools.net;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fenvonor.jiveX.general.message.PingRespondMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The server's answer to a ping, read from the wire.
 */
class PingCheckTest {

	/** a frame as the server writes it: type 0, the length, then the serialized object */
	private static DataInputStream frame(Object reply) throws Exception {
		ByteArrayOutputStream serialized = new ByteArrayOutputStream();
		// The ObjectOutputStream is closed before the size is taken, so the length written below
		// covers every serialized byte.
		try (ObjectOutputStream out = new ObjectOutputStream(serialized)) {
			out.writeObject(reply);
		}
		ByteArrayOutputStream framed = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(framed);
		// Both header fields are big-endian ints written by DataOutputStream: type 0 first, then
		// the byte count of the serialized object.
		out.writeInt(0);
		out.writeInt(serialized.size());
		out.write(serialized.toByteArray());
		return new DataInputStream(new ByteArrayInputStream(framed.toByteArray()));
	}

	@Test
	void onlyThePingReplyIsReadFromTheStream() throws Exception {
		assertInstanceOf(PingRespondMessage.class, PingCheck.getMessage(frame(new PingRespondMessage())));
		assertThrows(InvalidClassException.class, () -> PingCheck.getMessage(frame(new Date(0))));
	}
}
