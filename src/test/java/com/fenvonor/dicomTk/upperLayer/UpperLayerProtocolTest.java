/*
 * Checks that receiving a P-DATA-TF PDU with a malformed PDV item aborts with
 * DicomAPAbortException.
 */
package com.fenvonor.dicomTk.upperLayer;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

class UpperLayerProtocolTest {

	@Test
	void aPdvShorterThanItsHeaderAbortsTheAssociation() {
		UpperLayerUser user = new UpperLayerUser("SCU", "SCP", new ListPresentationContext(), 16384);
		// P-DATA-TF PDU of length 6 holding one PDV item whose length is 1
		user.in = new DataInputStream(new ByteArrayInputStream(new byte[] { 4, 0, 0, 0, 0, 6, 0, 0, 0, 1, 1, 0 }));
		assertThrows(DicomAPAbortException.class, () -> user.receiveMessage((byte) 0, new PresentationContext(), null));
	}
}
