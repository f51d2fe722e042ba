package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;

/**
 * Limits of a sheet margin: scaled by the paper size, a margin lies between the display constants
 * marginSmall and marginLarge (pixels).
 */
public final class MarginLimits implements WaveformDisplayConstants {

	private MarginLimits() {
	}

	/**
	 * Returns the margin, raised or lowered so that the margin times the paper size lies between
	 * marginSmall and marginLarge. Without a positive paper size the margin is returned as given.
	 * For example, with paper size 8 a margin of 1 becomes 3 (24 pixels) and a margin of 10 becomes
	 * 5 (40 pixels).
	 *
	 * @param margin    the margin, unscaled
	 * @param paperSize the scaling factor of the sheet
	 * @return the margin within the limits, unscaled
	 */
	public static int clamp(int margin, int paperSize) {
		if (paperSize <= 0) {
			return margin;
		}
		if (margin * paperSize < marginSmall) {
			// the smallest margin whose scaled size reaches the lower limit
			return (marginSmall + paperSize - 1) / paperSize;
		}
		if (margin * paperSize > marginLarge) {
			return marginLarge / paperSize;
		}
		return margin;
	}
}
