/*
 * Separable bicubic resampling, one destination pixel per call. The source coordinate (cx, cy)
 * selects a 4x4 neighbourhood, and each of its four rows is reduced with the subclass's
 * one-dimensional interpolate at the horizontal fraction. The four row results are then reduced
 * the same way at the vertical fraction. Byte and short sources are treated as single-channel
 * samples, and int sources as packed RGB handled per channel. The clipping field is shared:
 * prepareInterpolator updates it from the source, and the per-pixel path clips every result with
 * it before storing.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.interpolation.InterpolationClipping;

import java.awt.Dimension;

public abstract class InterpolatorBicubicTransformable extends InterpolatorTransformable {

	private InterpolationClipping clipping = new InterpolationClipping();

	@Override
	protected void prepareInterpolator(final Object source) {
		clipping.updateMinMax(source, getSignConstant());
	}

	/**
	 * One-dimensional four-tap kernel: the samples sit at offsets -1, 0, 1 and 2 from the floor
	 * position, and alpha is the fraction past offset 0.
	 */
	protected abstract double interpolate(final double a0, final double a1, final double a2, final double a3, final double alpha);

	@Override
	protected void interpolate(final Object source, final Dimension sourceSize, final double cx, final double cy, final Object dest,
			final Dimension destSize, final int dx, final int dy) {

		// Floor rather than a cast, so negative coordinates round down. For cx = -0.5, fx = -1 and
		// ax = 0.5, while a cast would give 0.
		int fx = (int) Math.floor(cx);
		int fy = (int) Math.floor(cy);


		final double ax = Math.max(0, cx - fx);
		final double ay = Math.max(0, cy - fy);




		// Row-major destination index. For width 100, dx = 5 and dy = 2 it is 205.
		final int indexDst = dx + dy * destSize.width;

		// The four rows fy-1..fy+2 go through clipBounds with 0 and the last row before being
		// turned into offsets. For cy = 3.25 they are 2, 3, 4 and 5.
		final int rowIndex0 = clipBounds(0, sourceSize.height - 1, fy - 1);
		final int rowIndex1 = clipBounds(0, sourceSize.height - 1, fy);
		final int rowIndex2 = clipBounds(0, sourceSize.height - 1, fy + 1);
		final int rowIndex3 = clipBounds(0, sourceSize.height - 1, fy + 2);

		final int row0 = rowIndex0 * sourceSize.width;
		final int row1 = rowIndex1 * sourceSize.width;
		final int row2 = rowIndex2 * sourceSize.width;
		final int row3 = rowIndex3 * sourceSize.width;

		// Columns get the same treatment as rows, with 0 and the last column as the limits.
		final int colIndex0 = clipBounds(0, sourceSize.width - 1, fx - 1);
		final int colIndex1 = clipBounds(0, sourceSize.width - 1, fx);
		final int colIndex2 = clipBounds(0, sourceSize.width - 1, fx + 1);
		final int colIndex3 = clipBounds(0, sourceSize.width - 1, fx + 2);

		final int lx = fx + 1;
		final int ly = fy + 1;

		final int ux = fx;
		final int uy = fy;

		// The check gets fx+1/fy+1 as one corner and fx/fy as the other. When it fails, the
		// destination element is left unchanged.
		final boolean isInValidRange = isInValidRange(sourceSize, lx, ly, ux, uy);

		final int signConstant = getSignConstant();

		// Only byte[], short[] and int[] sources are written. Any other array type falls through
		// and nothing is stored, and dest must have the same element type as source.
		if (source instanceof byte[]) {
			final byte[] bytes = (byte[]) source;
			final byte[] dst = (byte[]) dest;

			if (isInValidRange) {
				// Each sample is ANDed with the sign constant, the same value given to
				// updateMinMax. If it were 0xFF, a byte of -1 would read as 255.
				final double a00 = bytes[row0 + colIndex0] & signConstant;
				final double a01 = bytes[row0 + colIndex1] & signConstant;
				final double a02 = bytes[row0 + colIndex2] & signConstant;
				final double a03 = bytes[row0 + colIndex3] & signConstant;

				final double in0 = interpolate(a00, a01, a02, a03, ax);

				final double a10 = bytes[row1 + colIndex0] & signConstant;
				final double a11 = bytes[row1 + colIndex1] & signConstant;
				final double a12 = bytes[row1 + colIndex2] & signConstant;
				final double a13 = bytes[row1 + colIndex3] & signConstant;
				final double in1 = interpolate(a10, a11, a12, a13, ax);

				final double a20 = bytes[row2 + colIndex0] & signConstant;
				final double a21 = bytes[row2 + colIndex1] & signConstant;
				final double a22 = bytes[row2 + colIndex2] & signConstant;
				final double a23 = bytes[row2 + colIndex3] & signConstant;
				final double in2 = interpolate(a20, a21, a22, a23, ax);

				final double a30 = bytes[row3 + colIndex0] & signConstant;
				final double a31 = bytes[row3 + colIndex1] & signConstant;
				final double a32 = bytes[row3 + colIndex2] & signConstant;
				final double a33 = bytes[row3 + colIndex3] & signConstant;
				final double in3 = interpolate(a30, a31, a32, a33, ax);

				// The vertical pass uses the four horizontal results as its samples, so every
				// pixel costs five kernel calls.
				final double in = interpolate(in0, in1, in2, in3, ay);

				final double clipped = clipping.clip(in);

				// The cast narrows through int, so the clipped value is truncated toward zero
				// before being stored.
				dst[indexDst] = (byte) clipped;

			}
		} else if (source instanceof short[]) {
			final short[] shorts = (short[]) source;
			final short[] dst = (short[]) dest;
			if (isInValidRange) {


				final double a00 = shorts[row0 + colIndex0] & signConstant;
				final double a01 = shorts[row0 + colIndex1] & signConstant;
				final double a02 = shorts[row0 + colIndex2] & signConstant;
				final double a03 = shorts[row0 + colIndex3] & signConstant;

				final double in0 = interpolate(a00, a01, a02, a03, ax);


				final double a10 = shorts[row1 + colIndex0] & signConstant;
				final double a11 = shorts[row1 + colIndex1] & signConstant;
				final double a12 = shorts[row1 + colIndex2] & signConstant;
				final double a13 = shorts[row1 + colIndex3] & signConstant;

				final double in1 = interpolate(a10, a11, a12, a13, ax);


				final double a20 = shorts[row2 + colIndex0] & signConstant;
				final double a21 = shorts[row2 + colIndex1] & signConstant;
				final double a22 = shorts[row2 + colIndex2] & signConstant;
				final double a23 = shorts[row2 + colIndex3] & signConstant;

				final double in2 = interpolate(a20, a21, a22, a23, ax);


				final double a30 = shorts[row3 + colIndex0] & signConstant;
				final double a31 = shorts[row3 + colIndex1] & signConstant;
				final double a32 = shorts[row3 + colIndex2] & signConstant;
				final double a33 = shorts[row3 + colIndex3] & signConstant;

				final double in3 = interpolate(a30, a31, a32, a33, ax);

				final double in = interpolate(in0, in1, in2, in3, ay);
				final double clipped = clipping.clip(in);

				dst[indexDst] = (short) clipped;

			}
		} else if (source instanceof int[]) {
			final int[] ints = (int[]) source;
			final int[] dst = (int[]) dest;

			if (isInValidRange) {

				final int a00 = ints[row0 + colIndex0];
				final int a01 = ints[row0 + colIndex1];
				final int a02 = ints[row0 + colIndex2];
				final int a03 = ints[row0 + colIndex3];

				// Each row yields three channel values in R, G, B order from interpolateRGB.
				final double[] in0 = interpolateRGB(a00, a01, a02, a03, ax);


				final int a10 = ints[row1 + colIndex0];
				final int a11 = ints[row1 + colIndex1];
				final int a12 = ints[row1 + colIndex2];
				final int a13 = ints[row1 + colIndex3];

				final double[] in1 = interpolateRGB(a10, a11, a12, a13, ax);


				final int a20 = ints[row2 + colIndex0];
				final int a21 = ints[row2 + colIndex1];
				final int a22 = ints[row2 + colIndex2];
				final int a23 = ints[row2 + colIndex3];

				final double[] in2 = interpolateRGB(a20, a21, a22, a23, ax);


				final int a30 = ints[row3 + colIndex0];
				final int a31 = ints[row3 + colIndex1];
				final int a32 = ints[row3 + colIndex2];
				final int a33 = ints[row3 + colIndex3];

				final double[] in3 = interpolateRGB(a30, a31, a32, a33, ax);

				// Channels are combined vertically one at a time, matching index 0, 1 and 2 across
				// the four row arrays.
				final double interR = interpolate(in0[0], in1[0], in2[0], in3[0], ay);
				final double interG = interpolate(in0[1], in1[1], in2[1], in3[1], ay);
				final double interB = interpolate(in0[2], in1[2], in2[2], in3[2], ay);

				// The channel index tells clipping which per-channel range to apply.
				double r = clipping.clip(0, interR);
				double g = clipping.clip(1, interG);
				double b = clipping.clip(2, interB);

				// Casting truncates, so 254.9 becomes 254.
				final int ri = (int) r;
				final int gi = (int) g;
				final int bi = (int) b;

				final int clipped = convertToIntRGB(ri, gi, bi);

				dst[indexDst] = clipped;

			}
		}
	}

	/**
	 * Packs the channels with alpha forced to 0xFF. Each channel is masked to 8 bits, so a value
	 * of 256 would wrap to 0. For r = 0x12, g = 0x34, b = 0x56 the result is 0xFF123456.
	 */
	private int convertToIntRGB(final int r, final int g, final int b) {
		return (0xFF << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	/**
	 * The shifts 16, 8 and 0 pull out red, green and blue. The top byte is ignored, so source
	 * alpha never reaches the output.
	 */
	private double[] interpolateRGB(final int i10, final int i11, final int i12, final int i13, final double alpha) {
		final int[] shifts = { 16, 8, 0 };
		final double[] rgbs = new double[3];

		for (int i = 0; i < shifts.length; i++) {
			final double c10 = (i10 >> shifts[i]) & 0xFF;
			final double c11 = (i11 >> shifts[i]) & 0xFF;
			final double c12 = (i12 >> shifts[i]) & 0xFF;
			final double c13 = (i13 >> shifts[i]) & 0xFF;
			final double interInt = interpolate(c10, c11, c12, c13, alpha);

			rgbs[i] = interInt;
		}
		return rgbs;
	}
}
