/*
 * Checks that an OB element with no data is stored with a length of zero.
 */
package com.fenvonor.dicomTk.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

import org.junit.jupiter.api.Test;

class ValueRepOBTest {

	@Test
	void anElementWithoutDataIsStoredWithLengthZero() throws Exception {
		// The buffer is filled with 9s beforehand, so any byte that storeValue does not write
		// stays visibly nonzero.
		byte[] out = { 9, 9, 9, 9 };
		new ValueRepOB(new DicomTag("(0042,0011)")).storeValue(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"),
				new ByteArrayWriter(out));
		assertArrayEquals(new byte[4], out);
	}
}
