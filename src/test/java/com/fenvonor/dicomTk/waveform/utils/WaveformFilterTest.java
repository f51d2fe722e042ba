/*
 * Checks that WaveformFilter with the centred identity kernel {0, 1, 0} returns every sample
 * unchanged, the first and last included.
 */
package com.fenvonor.dicomTk.waveform.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class WaveformFilterTest {

	@Test
	void identityTapKeepsEverySample() {
		short[] input = { 5, 6, 7 };
		assertArrayEquals(input, WaveformFilter.filter(input, new double[] { 0, 1, 0 }));
	}
}
