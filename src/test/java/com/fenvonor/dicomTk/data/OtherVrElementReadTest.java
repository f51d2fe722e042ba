/*
 * Checks that reading an OD or OF element advances the input cursor by exactly the declared value
 * length, even when that length is not a whole number of values. Each buffer is longer than the
 * declared length, so reading too far would show in the cursor.
 */
package com.fenvonor.dicomTk.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

import org.junit.jupiter.api.Test;

class OtherVrElementReadTest {

	/**
	 * UID of the explicit VR little endian transfer syntax.
	 */
	private static final String EXPLICIT_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";

	@Test
	void anOdValueWithLeftoverBytesIsReadToItsDeclaredEnd() throws Exception {
		ByteArrayAccessor in = new ByteArrayAccessor(new byte[16]);
		// An OD value is 8 bytes, so 12 bytes means one double plus 4 leftover bytes; the cursor
		// must stop at 12, not at 8 or 16.
		new OtherDoubleElement(new DicomTag("(0070,150D)")).readElement(in,
				TransferSyntax.getTransferSyntax(EXPLICIT_LITTLE_ENDIAN), 12, null);
		assertEquals(12, in.getCursor());
	}

	@Test
	void anOfValueWithLeftoverBytesIsReadToItsDeclaredEnd() throws Exception {
		ByteArrayAccessor in = new ByteArrayAccessor(new byte[16]);
		// An OF value is 4 bytes, so 10 bytes means two floats plus 2 leftover bytes; the cursor
		// must stop at 10.
		new OtherFloatElement(new DicomTag("(0066,0016)")).readElement(in,
				TransferSyntax.getTransferSyntax(EXPLICIT_LITTLE_ENDIAN), 10, null);
		assertEquals(10, in.getCursor());
	}
}
