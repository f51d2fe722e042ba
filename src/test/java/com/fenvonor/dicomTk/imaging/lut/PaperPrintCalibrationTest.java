/*
 * Nineteen optical densities from 0.1 to 2.8 in steps of 0.15 over input values 0..255 should give
 * one luminance per 8-bit level, 2^8 = 256 entries.
 */
package com.fenvonor.dicomTk.imaging.lut;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PaperPrintCalibrationTest {

	@Test
	void nineteenDensitiesOverAnEightBitRangeGiveAFullTable() throws Exception {
		double[] densities = new double[19];
		for (int i = 0; i < densities.length; i++) {
			densities[i] = 0.1 + i * 0.15;
		}
		PaperPrintCalibration calibration = new PaperPrintCalibration(densities, 0, 255, 4d);

		assertEquals(256, calibration.calculateLuminaces(8).length);
	}
}
