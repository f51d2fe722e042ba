/*
 * Checks that the X scaling of WaveformChannelRenderer maps three samples at a factor of 1 onto
 * themselves, with the last sample included.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import org.junit.jupiter.api.Test;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class WaveformChannelRendererTest {

	@Test
	void xScalingReachesTheLastSample() {
		WaveformChannelRenderer renderer = new WaveformChannelRenderer(null, new int[0], "", 500f, 0f, 0f, 1f, 1f, 0f,
				new String[] { "uV" }, Color.BLACK, 100, 50);
		// Three samples at factor 1 must stay 1, 2, 3; output that ended early would show up as a
		// missing or zero last value.
		assertArrayEquals(new int[] { 1, 2, 3 }, renderer.getXScaledChannel(3, 0f, new int[] { 1, 2, 3 }, 1f));
	}
}
