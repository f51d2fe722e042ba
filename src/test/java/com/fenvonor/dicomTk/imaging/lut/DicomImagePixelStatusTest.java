/*
 * A pixel range of -1024..3071 spans 4096 values, matching the 4096-entry 8-bit table; a value
 * below that range gives -1 instead of an entry.
 */
package com.fenvonor.dicomTk.imaging.lut;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fenvonor.dicomTk.util.PixelRange;

class DicomImagePixelStatusTest {

	@Test
	void aPixelBelowTheRangeHasNoLutValue() {
		DicomImagePixelStatus status = new DicomImagePixelStatus();
		status.setPixelRange(new PixelRange(-1024, 3071));
		status.setLut8(new byte[4096]);

		assertEquals(-1, status.getLutValue(-2000));
	}
}
