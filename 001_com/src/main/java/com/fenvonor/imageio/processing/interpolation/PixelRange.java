/*
 * Records per-channel minimum and maximum pixel values of a buffer and clamps values into that
 * range. updateRange resets both arrays and rescans. Byte and short buffers fill only channel 0,
 * while int buffers are read as packed RGB and fill channels 0 to 2 (red, green, blue).
 */
package com.fenvonor.imageio.processing.interpolation;

import java.util.Arrays;

public class PixelRange {
	private double[] minValues;
	private double[] maxValues;

	public PixelRange() {
		minValues = new double[3];
		maxValues = new double[3];
	}

	private double clampValue(double min, double max, double value) {

		return Math.min(Math.max(value, min), max);
	}

	public double clamp(double value) {
		return clampToChannel(0, value);
	}

	public double clampToChannel(int channel, double value) {
		return clampValue(minValues[channel], maxValues[channel], value);
	}

	/**
	 * Types other than byte[], short[] and int[] leave the reset extremes in place.
	 */
	public void updateRange(Object pixels, int maxPixelValue) {
		resetRange();
		if (pixels instanceof byte[]) {
			scanBytePixels(pixels, maxPixelValue );
		} else if (pixels instanceof short[]) {
			scanShortPixels(pixels, maxPixelValue );
		} else if (pixels instanceof int[])
			scanIntPixels(pixels);
	}

	private void resetRange() {
		Arrays.fill(minValues, Double.MAX_VALUE);
		// With no pixels scanned, min exceeds max, so clampValue returns max, here
		// -Double.MAX_VALUE.
		Arrays.fill(maxValues, -Double.MAX_VALUE);
	}

	private void scanIntPixels(Object pixels ) {

		int[] typedPixels = (int[]) pixels;
		// An empty int array therefore yields min 255 and max 0 for each channel.
		int[] localMin = { 0xFF, 0xFF, 0xFF };
		int[] localMax = { 0x0, 0x0, 0x0 };
		int[] shift = { 16, 8, 0 };

		for (int pixelIndex = 0; pixelIndex < typedPixels.length; pixelIndex++) {
			for (int channelIndex = 0; channelIndex < shift.length; channelIndex++) {
				int value = (typedPixels[pixelIndex] >> shift[channelIndex]) & 0xFF;
				if (value < (localMin[channelIndex] & 0xFF))
					localMin[channelIndex] = value;
				if (value > (localMax[channelIndex] & 0xFF))
					localMax[channelIndex] = value;
			}
		}
		for (int index = 0; index < 3; index++) {
			minValues[index] = localMin[index];
			maxValues[index] = localMax[index];
		}
	}

	private void scanShortPixels(Object pixels, int maxPixelValue ) {
		short[] typedPixels = (short[]) pixels;
		double value;

		for (int index = 0; index < typedPixels.length; index++) {
			// maxPixelValue acts as a mask: for a short of -1, mask 0xFFFF gives 65535 while mask
			// -1 keeps -1.
			value = typedPixels[index] & maxPixelValue ;
			if (value < minValues[0])
				minValues[0] = value;
			if (value > maxValues[0])
				maxValues[0] = value;
		}
	}

	private void scanBytePixels(Object pixels, int maxPixelValue ) {
		byte[] typedPixels = (byte[]) pixels;
		double value;
		for (int index = 0; index < typedPixels.length; index++) {
			value = typedPixels[index] & maxPixelValue ;
			if (value < minValues[0])
				minValues[0] = value;
			if (value > maxValues[0])
				maxValues[0] = value;
		}
	}

	/**
	 * Returns the live arrays, which the next updateRange overwrites.
	 */
	public double[] getMinValues() {
		return minValues;
	}

	public double[] getMaxValues() {
		return maxValues;
	}
}
