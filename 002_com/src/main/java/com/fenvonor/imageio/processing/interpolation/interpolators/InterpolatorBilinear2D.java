/*
 * Resamples a rectangle of a source pixel buffer into a rectangle of a destination buffer, with
 * one method each for byte, short and int buffers. Each method visits every row and column of
 * destRect and maps the pixel centre back into source coordinates. It then blends the four
 * surrounding source pixels by their distances, but falls back to a neighbour pair or a single
 * corner pixel when the point lies on the image border. Byte and short samples are masked with
 * getSignConstant() before weighting, while int samples are blended through
 * InterpolationUtilities.colorInterpolation.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.imageio.processing.interpolation.Interpolator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Bi-linear interpolator, which always processes the whole destination
 * rectangle and <u>doesn't support</u> multi-threading.
 */
public class InterpolatorBilinear2D extends Interpolator {

	/**
	 * Buffers are row-major: source pixel (col, row) is at row * sourceSize.width + col, and
	 * destination pixel (destx, desty) of destRect is written at (desty + destRect.y) *
	 * destSize.width + destx + destRect.x.
	 */
	@Override
	protected void interpolateByte(byte[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, byte[] destination, Dimension destSize, Rectangle destRect, int startRow, int endRow) {

		// Source pixels spanned by one destination pixel on each axis; a zero destRect width or
		// height makes this infinite, but the loops then run no iterations on that axis.
		double deltaSrcX = sourceRect.width / destRect.width;
		double deltaSrcY = sourceRect.height / destRect.height;

		// Maps destination pixel centres onto source pixel centres: x = (destx + 0.5) * deltaSrcX
		// + sourceRect.x - 0.5. Example: stretching a 2-pixel-wide source to 4 gives deltaSrcX 0.5
		// and offset -0.25, so destx 0..3 map to x = -0.25, 0.25, 0.75, 1.25.
		double offsetSrcX = (0.5 * deltaSrcX) + sourceRect.x - 0.5;
		double offsetSrcY = (0.5 * deltaSrcY) + sourceRect.y - 0.5;

		final int signConstant = getSignConstant();

		for (int desty = 0; desty < destRect.height; desty++) {

			for (int destx = 0; destx < destRect.width; destx++) {

				double x = (destx * deltaSrcX) + offsetSrcX;
				double y = (desty * deltaSrcY) + offsetSrcY;

				// A plain int cast would round -0.25 up to 0, so negative positions step down one:
				// x = -0.25 gives i = -1 and dx = 0.75, which lands in the left-border branch
				// below. The branches assume i and j stay within -1 and the last index.
				int i = x < 0.0 ? ((int) x) - 1 : (int) x;
				int j = y < 0.0 ? ((int) y) - 1 : (int) y;

				double dx = x - i;
				double dy = y - j;

				// The left or top neighbour is weighted by 1 - d and the right or bottom one by d;
				// x = 1.25 with i = 1 weights column 1 by 0.75.
				double oneMinusDx = 1.0 - dx;
				double oneMinusDy = 1.0 - dy;

				// Neighbour naming: p1 = (i, j), p2 = (i, j+1), p3 = (i+1, j), p4 = (i+1, j+1).
				// Column -1 lies left of the image, so only column 0 (the p3/p4 column) is read.
				if (i == -1) {
					// Top-left corner: both missing sides leave one pixel, copied unweighted.
					if (j == -1) {

						int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) p4;

					} else if (j == sourceSize.height - 1) {

						// Bottom-left corner: pixel (0, j) is copied.
						int p3 = source[j * sourceSize.width + i + 1 // p3
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) p3;

					} else {

						// Left border: rows j and j+1 of column 0 are blended vertically by dy
						// only.
						int p3 = source[j * sourceSize.width + i + 1 // p3
								] & signConstant;

						int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
								] & signConstant;

						// Casting the double to byte truncates the fraction toward zero, then
						// keeps the low 8 bits.
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) ((oneMinusDy * p3) + (dy * p4));

					}
				} else if (i == sourceSize.width - 1) {

					// Right border: only column i is read; corners copy one pixel and the middle
					// blends rows j and j+1 vertically.
					if (j == -1) {

						int p2 = source[(j + 1) * sourceSize.width + i // p2
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) p2;

					} else if (j == sourceSize.height - 1) {

						int p1 = source[j * sourceSize.width + i // p1
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) p1;

					} else {

						int p1 = source[j * sourceSize.width + i // p1
								] & signConstant;

						int p2 = source[(j + 1) * sourceSize.width + i // p2
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) ((oneMinusDy * p1) + (dy * p2));

					}
				} else if (j == -1) {

					// Top border: row 0 only, blended horizontally by dx between columns i and
					// i+1.
					int p2 = source[(j + 1) * sourceSize.width + i // p2
							] & signConstant;

					int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
							] & signConstant;

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) ((oneMinusDx * p2) + (dx * p4));

				} else if (j == sourceSize.height - 1) {
					// Bottom border: row j only, blended horizontally between p1 and p3.
					int p1 = source[j * sourceSize.width + i // p1
							] & signConstant;

					int p3 = source[j * sourceSize.width + i + 1 // p3
							] & signConstant;

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) ((oneMinusDx * p1) + (dx * p3));

				} else {

					// Interior: blend vertically within each column, then mix the two column
					// results by dx. Example: weights all 0.5 with p1..p4 = 0, 100, 100, 200 give
					// 0.5 * 50 + 0.5 * 150 = 100.
					int p1 = source[j * sourceSize.width + i // p1
							] & signConstant;

					int p2 = source[(j + 1) * sourceSize.width + i // p2
							] & signConstant;

					int p3 = source[j * sourceSize.width + i + 1 // p3
							] & signConstant;

					int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
							] & signConstant;

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (byte) (((oneMinusDx * ((oneMinusDy * p1) + (dy * p2))) + (dx * ((oneMinusDy * p3) + (dy * p4)))));

				}
			}
		}
	}

	/**
	 * Same mapping and border branches as interpolateByte, on short samples, each result narrowed
	 * with a short cast.
	 */
	@Override
	protected void interpolateShort(short[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, short[] destination, Dimension destSize, Rectangle destRect, int startRow, int endRow) {

		double deltaSrcX = sourceRect.width / destRect.width;
		double deltaSrcY = sourceRect.height / destRect.height;

		double offsetSrcX = (0.5 * deltaSrcX) + sourceRect.x - 0.5;
		double offsetSrcY = (0.5 * deltaSrcY) + sourceRect.y - 0.5;

		final int signConstant = getSignConstant();

		for (int desty = 0; desty < destRect.height; desty++) {

			for (int destx = 0; destx < destRect.width; destx++) {

				double x = (destx * deltaSrcX) + offsetSrcX;
				double y = (desty * deltaSrcY) + offsetSrcY;

				int i = x < 0.0 ? ((int) x) - 1 : (int) x;
				int j = y < 0.0 ? ((int) y) - 1 : (int) y;

				double dx = x - i;
				double dy = y - j;

				double oneMinusDx = 1.0 - dx;
				double oneMinusDy = 1.0 - dy;

				if (i == -1) {

					if (j == -1) {

						int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) p4;

					} else if (j == sourceSize.height - 1) {

						int p3 = source[j * sourceSize.width + i + 1 // p3
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) p3;

					} else {

						int p3 = source[j * sourceSize.width + i + 1 // p3
								] & signConstant;

						int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) ((oneMinusDy * p3) + (dy * p4));

					}
				} else if (i == sourceSize.width - 1) {

					if (j == -1) {
						int p2 = source[(j + 1) * sourceSize.width + i // p2
								] & signConstant;
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) p2;

					} else if (j == sourceSize.height - 1) {

						int p1 = source[j * sourceSize.width + i // p1
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) p1;

					} else {

						int p1 = source[j * sourceSize.width + i // p1
								] & signConstant;

						int p2 = source[(j + 1) * sourceSize.width + i // p2
								] & signConstant;

						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) ((oneMinusDy * p1) + (dy * p2));

					}
				} else if (j == -1) {

					int p2 = source[(j + 1) * sourceSize.width + i // p2
							] & signConstant;

					int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
							] & signConstant;

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) ((oneMinusDx * p2) + (dx * p4));

				} else if (j == sourceSize.height - 1) {

					int p1 = source[j * sourceSize.width + i // p1
							] & signConstant;

					int p3 = source[j * sourceSize.width + i + 1 // p3
							] & signConstant;

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) ((oneMinusDx * p1) + (dx * p3));

				} else {
					int p1 = source[j * sourceSize.width + i // p1
							] & signConstant;

					int p2 = source[(j + 1) * sourceSize.width + i // p2
							] & signConstant;

					int p3 = source[j * sourceSize.width + i + 1 // p3
							] & signConstant;

					int p4 = source[(j + 1) * sourceSize.width + i + 1 // p4
							] & signConstant;

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = (short) (((oneMinusDx * ((oneMinusDy * p1) + (dy * p2))) + (dx * ((oneMinusDy * p3) + (dy * p4)))));

				}
			}
		}
	}

	/**
	 * Same mapping and border branches as interpolateByte, but samples are not masked; two-pixel
	 * blends pass each weight beside its pixel, and the four-pixel blend passes p1..p4 followed by
	 * dx, dy and their complements.
	 */
	@Override
	protected void interpolateInteger(int[] source, Dimension sourceSize, Rectangle2D.Double sourceRect, int[] destination, Dimension destSize, Rectangle destRect, int startRow, int endRow) {

		double deltaSrcX = sourceRect.width / destRect.width;
		double deltaSrcY = sourceRect.height / destRect.height;

		double offsetSrcX = (0.5 * deltaSrcX) + sourceRect.x - 0.5;
		double offsetSrcY = (0.5 * deltaSrcY) + sourceRect.y - 0.5;

		for (int desty = 0; desty < destRect.height; desty++) {

			for (int destx = 0; destx < destRect.width; destx++) {

				double x = (destx * deltaSrcX) + offsetSrcX;
				double y = (desty * deltaSrcY) + offsetSrcY;

				int i = x < 0.0 ? ((int) x) - 1 : (int) x;
				int j = y < 0.0 ? ((int) y) - 1 : (int) y;

				double dx = x - i;
				double dy = y - j;

				double oneMinusDx = 1.0 - dx;
				double oneMinusDy = 1.0 - dy;

				if (i == -1) {
					if (j == -1) {

						int p4 = source[(j + 1) * sourceSize.width + i + 1]; // p4
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = p4;

					} else if (j == sourceSize.height - 1) {

						int p3 = source[j * sourceSize.width + i + 1]; // p3
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = p3;

					} else {

						int p3 = source[j * sourceSize.width + i + 1]; // p3
						int p4 = source[(j + 1) * sourceSize.width + i + 1]; // p4
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = InterpolationUtilities.colorInterpolation(oneMinusDy, p3, dy, p4);

					}
				} else if (i == sourceSize.width - 1) {

					if (j == -1) {

						int p2 = source[(j + 1) * sourceSize.width + i]; // p2
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = p2;

					} else if (j == sourceSize.height - 1) {

						int p1 = source[j * sourceSize.width + i]; // p1
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = p1;

					} else {

						int p1 = source[j * sourceSize.width + i]; // p1
						int p2 = source[(j + 1) * sourceSize.width + i]; // p2
						destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = InterpolationUtilities.colorInterpolation(oneMinusDy, p1, dy, p2);

					}
				} else if (j == -1) {

					int p2 = source[(j + 1) * sourceSize.width + i]; // p2

					int p4 = source[(j + 1) * sourceSize.width + i + 1]; // p4

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = InterpolationUtilities.colorInterpolation(oneMinusDx, p2, dx, p4);

				} else if (j == sourceSize.height - 1) {

					int p1 = source[j * sourceSize.width + i]; // p1

					int p3 = source[j * sourceSize.width + i + 1]; // p3

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = InterpolationUtilities.colorInterpolation(oneMinusDx, p1, dx, p3);

				} else {

					int p1 = source[j * sourceSize.width + i]; // p1

					int p2 = source[(j + 1) * sourceSize.width + i]; // p2

					int p3 = source[j * sourceSize.width + i + 1]; // p3

					int p4 = source[(j + 1) * sourceSize.width + i + 1]; // p4

					destination[(desty + destRect.y) * destSize.width + destx + destRect.x] = InterpolationUtilities.colorInterpolation(p1, p2, p3, p4, dx, dy, oneMinusDx, oneMinusDy);

				}
			}
		}
	}

	/**
	 * Reported as BILINEAR_SLOW, distinct from the BILINEAR mode of the multithreaded
	 * interpolator.
	 */
	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.BILINEAR_SLOW;
	}

}
