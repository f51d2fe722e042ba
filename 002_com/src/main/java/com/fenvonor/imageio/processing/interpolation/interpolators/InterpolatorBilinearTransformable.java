/*
 * Computes one destination pixel at (dx, dy) by bilinear blending of the four source pixels around
 * a fractional source position (cx, cy), for byte, short or int buffers chosen by the runtime type
 * of source. Neighbour columns and rows pass through clipBounds with bounds 0 and size - 1. The
 * pixel is written only when isInValidRange accepts the neighbour bounds; otherwise the
 * destination keeps its value.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;

import java.awt.Dimension;

/**
 * Bi-linear interpolator for transformable images.
 */
public class InterpolatorBilinearTransformable extends InterpolatorTransformable {

	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.BILINEAR_TRANSFORM;
	}

	/**
	 * Here dx and dy are destination coordinates, not fractions; the fractional weights are ax and
	 * ay, and the destination index applies no rectangle offset.
	 */
	@Override
	protected void interpolate(Object source, Dimension sourceSize, double cx, double cy, Object dest, Dimension destSize, int dx, int dy) {

		// Math.floor rounds negative positions down: cx = -0.4 gives fx = -1 and ax = 0.6, so
		// columns -1 and 0 are the neighbours before clipping.
		final int fx = (int) Math.floor(cx);
		final int fy = (int) Math.floor(cy);

		final double ax = Math.max(0, cx - fx);

		final double ay = Math.max(0, cy - fy);

		final double ax1 = 1 - ax;
		final double ay1 = 1 - ay;

		final int indexDst = dx + dy * destSize.width;

		final int col = clipBounds(0, sourceSize.width - 1, fx);
		final int row = clipBounds(0, sourceSize.height - 1, fy);
		final int colNext = clipBounds(0, sourceSize.width - 1, fx + 1);
		final int rowNext = clipBounds(0, sourceSize.height - 1, fy + 1);

		// The p1..p4 tags match the neighbour naming of the other bilinear interpolators: p1
		// top-left, p2 below, p3 right, p4 diagonal.
		final int indexSrc = (row * sourceSize.width) + col;// p1
		final int indexSrcRight = (row * sourceSize.width) + colNext;// p3
		final int indexSrcBelow = (rowNext * sourceSize.width) + col;// p2
		final int indexSrcOther = (rowNext * sourceSize.width) + colNext;// p4

		// check if pixel is inside the image
		final int lx = fx + 1;
		final int ly = fy + 1;
		final int ux = fx;
		final int uy = fy;
		boolean isInValidRange = isInValidRange(sourceSize, lx, ly, ux, uy);

		final int signConstant = getSignConstant();

		// byte
		if (source instanceof byte[]) {

			byte[] srcBytes = (byte[]) source;
			byte[] dst = (byte[]) dest;

			if (isInValidRange) {
				double b00 = (srcBytes[indexSrc] & signConstant);

				double b01 = (srcBytes[indexSrcRight] & signConstant);

				double b10 = (srcBytes[indexSrcBelow] & signConstant);

				double b11 = (srcBytes[indexSrcOther] & signConstant);

				// Blend along x within the top and bottom rows, then along y; the truncated result
				// is masked with the sign constant before narrowing.
				double b0 = (b00 * ax1) + (b01 * ax);
				double b1 = (b10 * ax1) + (b11 * ax);

				double b = (b0 * ay1) + (b1 * ay);

				int bint = (int) b;

				byte bb = (byte) (bint & signConstant);

				dst[indexDst] = bb;
			}

		}
		// int
		else if (source instanceof int[]) {
			int[] srcInts = (int[]) source;
			int b00 = 0;
			int b01 = 0;
			int b10 = 0;
			int b11 = 0;

			int[] dst = (int[]) dest;
			if (isInValidRange) {
				b00 = srcInts[indexSrc];

				b01 = srcInts[indexSrcRight];

				b10 = srcInts[indexSrcBelow];

				b11 = srcInts[indexSrcOther];

				// Arguments go in p1, p2, p3, p4 order (top-left, below, right, diagonal), as in
				// the four-pixel call of InterpolatorBilinear2D.
				int bint = InterpolationUtilities.colorInterpolation(b00, b10, b01, b11, ax, ay, ax1, ay1);

				dst[indexDst] = bint;

			}
		}
		// short
		else if (source instanceof short[]) {

			short[] srcShorts = (short[]) source;
			short[] dst = (short[]) dest;

			if (isInValidRange) {
				// Same two-stage blend as the byte branch, on short samples.
				double b00 = srcShorts[indexSrc] & signConstant;
				double b01 = srcShorts[indexSrcRight] & signConstant;
				double b10 = srcShorts[indexSrcBelow] & signConstant;
				double b11 = srcShorts[indexSrcOther] & signConstant;

				double b0 = (b00 * ax1) + (b01 * ax);
				double b1 = (b10 * ax1) + (b11 * ax);

				double b = (b0 * ay1) + (b1 * ay);

				int bint = (int) b;

				short bb = (short) (bint & signConstant);

				dst[indexDst] = bb;
			}

		}

	}

}
