/*
 * Checks that setValue consumes exactly the given number of bytes from a stream and leaves the
 * rest unread.
 */
package com.fenvonor.dicomTk.nativ.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class NativeDicomInlineBinaryTest {

	@Test
	void onlyTheRequestedLengthIsReadFromTheStream() throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6 });
		NativeDicomInlineBinary bin = new NativeDicomInlineBinary();
		bin.setValue(in, 3);
		assertEquals("AQID", bin.getValue().trim());
		// Three of the six bytes must still be in the stream.
		assertEquals(3, in.available());
	}
}
