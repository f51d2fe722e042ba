/*
 * Builds gray-value histograms from pixel arrays, dispatching on the array's runtime type: byte
 * and short data count each sample's value, while int data is read as packed RGB and counted by
 * its brightest channel. Signed data is shifted so the most negative value lands in bin 0, and
 * that shift is passed to Histogram as its second argument; unsigned data uses a shift of 0.
 * Two-dimensional arrays are walked row by row, each by its own length, so rows may differ in
 * size.
 */
package com.fenvonor.dicomTk.util;

public class DicomHistogramUtils {

	// Constructors:
	// -------------------------------------------------------------------------

	private DicomHistogramUtils() {
		super();

		// Throwing here also blocks creation through reflection.
		throw new UnsupportedOperationException(getClass().getSimpleName() + " should not be instantiated.");
	}

	// Methods:
	// -------------------------------------------------------------------------

	public static final Histogram createGrayHistogram(Object pixelData,
			boolean isSignedData) {
		if(pixelData instanceof byte[]) {
			return createGrayHistogram((byte[]) pixelData, isSignedData);
		} else if(pixelData instanceof short[]) {
			return createGrayHistogram((short[]) pixelData, isSignedData);
		} else if(pixelData instanceof int[]) {
			// isSignedData has no effect on int data, which is always read as RGB.
			return createGrayHistogram((int[]) pixelData);
		} else if(pixelData instanceof byte[][]) {
			return createGrayHistogram((byte[][]) pixelData, isSignedData);
		} else if(pixelData instanceof short[][]) {
			return createGrayHistogram((short[][]) pixelData, isSignedData);
		} else if(pixelData instanceof int[][]) {
			return createGrayHistogram((int[][]) pixelData);
		}

		// Any other type, null included, yields null rather than an exception.
		return null;
	}

	private static final Histogram createGrayHistogram(byte[] data,
			boolean isSignedData) {
		if(isSignedData)
			return createSignedGrayHistogram(data);
		return createUnsignedGrayHistogram(data);
	}

	private static final Histogram createSignedGrayHistogram(byte[] data) {
		final int dataLength = data.length;
		// 256 bins cover every byte; adding 128 maps -128 to bin 0 and 127 to bin 255.
		final int[] histogramData = new int[0xFF + 1];
		for(int i = 0; i < dataLength; i++) {
			final int v = data[i];
			histogramData[v + 128]++;
		}
		return new Histogram(histogramData, 128);
	}

	private static final Histogram createUnsignedGrayHistogram(byte[] data) {
		final int dataLength = data.length;
		final int[] histogramData = new int[0xFF + 1];
		for(int i = 0; i < dataLength; i++) {
			// Masking with 0xFF reads the byte as unsigned, so -1 becomes 255.
			final int v = (data[i] & 0xFF);
			histogramData[v]++;
		}
		return new Histogram(histogramData, 0);
	}

	private static final Histogram createGrayHistogram(short[] data,
			boolean isSignedData) {

		if(isSignedData)
			return createSignedGrayHistogram(data);
		return createUnsignedGrayHistogram(data);
	}

	private static final Histogram createSignedGrayHistogram(short[] data) {
		final int dataLength = data.length;
		// 65536 bins cover every short; adding 32768 maps -32768 to bin 0 and 32767 to bin 65535.
		final int[] histogramData = new int[0xFFFF + 1];
		for(int i = 0; i < dataLength; i++) {
			final int v = data[i];
			histogramData[v + 32768]++;
		}
		return new Histogram(histogramData, 32768);
	}

	private static final Histogram createUnsignedGrayHistogram(short[] data) {
		final int dataLength = data.length;
		final int[] histogramData = new int[0xFFFF + 1];
		for(int i = 0; i < dataLength; i++) {
			// Masking with 0xFFFF reads the short as unsigned, so -1 becomes 65535.
			final int v = (data[i] & 0xFFFF);
			histogramData[v]++;
		}
		return new Histogram(histogramData, 0);
	}

	private static final Histogram createGrayHistogram(int[] data) {
		final int dataLength = data.length;
		final int[] histogramData = new int[0xFF + 1];
		for(int i = 0; i < dataLength; i++) {
			// The top byte is ignored and the bin is the largest of the red, green and blue bytes;
			// for example, 0x00336699 gives 51, 102 and 153 and lands in bin 153.
			int r = ((data[i] >> 16) & 0xFF);
			int g = ((data[i] >> 8) & 0xFF);
			int b = (data[i] & 0xFF);
			histogramData[Math.max(r, Math.max(g, b))]++;
		}
		return new Histogram(histogramData, 0);
	}

	private static final Histogram createGrayHistogram(byte[][] data,
			boolean isSignedData) {

		if(isSignedData)
			return createSignedGrayHistogram(data);
		return createUnsignedGrayHistogram(data);
	}

	private static final Histogram createSignedGrayHistogram(byte[][] data) {

		final int[] histogramData = new int[0xFF + 1];
		// Counts the same way as the one-dimensional form, with all rows feeding one set of bins.
		for(int i = 0; i < data.length; i++) {
			for(int j = 0; j < data[i].length; j++) {
				final int v = data[i][j];
				histogramData[v + 128]++;
			}
		}
		return new Histogram(histogramData, 128);
	}

	private static final Histogram createUnsignedGrayHistogram(byte[][] data) {

		final int[] histogramData = new int[0xFF + 1];
		for(int i = 0; i < data.length; i++) {
			for(int j = 0; j < data[i].length; j++) {
				final int v = (data[i][j] & 0xFF);
				histogramData[v]++;
			}
		}
		return new Histogram(histogramData, 0);
	}

	private static final Histogram createGrayHistogram(short[][] data,
			boolean isSignedData) {

		if(isSignedData)
			return createSignedGrayHistogram(data);
		return createUnsignedGrayHistogram(data);
	}

	private static final Histogram createSignedGrayHistogram(short[][] data) {

		final int[] histogramData = new int[0xFFFF + 1];
		for(int i = 0; i < data.length; i++) {
			for(int j = 0; j < data[i].length; j++) {
				final int v = data[i][j];
				histogramData[v + 32768]++;
			}
		}
		return new Histogram(histogramData, 32768);
	}

	private static final Histogram createUnsignedGrayHistogram(short[][] data) {
		final int[] histogramData = new int[0xFFFF + 1];
		for(int i = 0; i < data.length; i++) {
			for(int j = 0; j < data[i].length; j++) {
				final int v = (data[i][j] & 0xFFFF);
				histogramData[v]++;
			}
		}
		return new Histogram(histogramData, 0);
	}

	private static final Histogram createGrayHistogram(int[][] data) {
		final int[] histogramData = new int[0xFF + 1];
		for(int i = 0; i < data.length; i++) {
			for(int j = 0; j < data[i].length; j++) {
				// Each sample is read as packed RGB, as in the one-dimensional int form.
				int r = ((data[i][j] >> 16) & 0xFF);
				int g = ((data[i][j] >> 8) & 0xFF);
				int b = (data[i][j] & 0xFF);
				histogramData[Math.max(r, Math.max(g, b))]++;
			}
		}
		return new Histogram(histogramData, 0);
	}
}
