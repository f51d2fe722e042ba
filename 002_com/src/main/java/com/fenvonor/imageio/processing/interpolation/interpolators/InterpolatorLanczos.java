/*
 * Resizes a fractional source rectangle into a destination rectangle with a separable three-lobe
 * Lanczos filter, for byte and short samples and for packed RGB int pixels. Each interpolate
 * method crops the source to the sample region plus a one-pixel margin, builds horizontal weight
 * lists, and filters every cropped row into a work buffer that is one destination-rectangle wide.
 * It then builds vertical weight lists and filters each work-buffer column straight into the
 * destination. Sums are divided by their weight total and clamped to the sample range. The column
 * pass also routes values through the clipping object, which prepareInterpolator refreshes for
 * each source.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationClipping;
import com.fenvonor.imageio.processing.interpolation.Interpolator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class InterpolatorLanczos extends Interpolator {
	/**
	 * Holds per-source limits set in prepareInterpolator and applied to every column-pass result,
	 * so prepareInterpolator must run on a source before it is interpolated.
	 */
	private InterpolationClipping clipping = new InterpolationClipping();

	@Override
	protected void prepareInterpolator(Object source) {
		clipping.updateMinMax(source, getSignConstant());
	}

	/**
	 * Kernel half-width in source pixels when enlarging, and the lobe count passed to lanczos
	 * everywhere in this class.
	 */
	final static double LOBES = 3.0;

	/**
	 * Computes the Lanczos kernel at x, a is the lobe count.
	 **/
	public final static double lanczos(final double x, final double a) {
		// The formula below would be 0/0 at the origin, so the limit value 1 is returned directly.
		if (x == 0.0) {
			return 1.0;
		} // if
		// Inside the open interval this is sinc(x)·sinc(x/a). For x = 0.5 and a = 3: px = π/2,
		// sin(px) = 1, sin(px/3) = 0.5, so 3·1·0.5/(π²/4) = 6/π² ≈ 0.608.
		if (-a < x && x < a) {
			final double px = Math.PI * x;
			return a * Math.sin(px) * Math.sin(px / a) / (px * px);
		} // if
		return 0.0;
	} // lanczos

	/**
	 * One output pixel's filter taps: n used slots of source indices and weights, plus wsum for
	 * normalizing. Index arrays are sized for the widest possible support.
	 */
	private static final class ContributorEntry {
		private int n;
		private int[] pixels;
		private double[] weights;
		private double wsum;
	} // ContributorEntry

	/**
	 * Expands the sample rectangle by about one pixel on each side and clamps it to the image. The
	 * int casts truncate toward zero, so x = 3.7 with width 10.3 gives x = 2 and width 12. Any x
	 * below 1 gives 0.
	 */
	private final static Rectangle createClipRectangle(final Dimension sourceSize, final Rectangle2D.Double sourceRect) {
		final Rectangle clipRectangle = new Rectangle();
		clipRectangle.x = (int) (sourceRect.x - 1.0);
		clipRectangle.y = (int) (sourceRect.y - 1.0);
		clipRectangle.width = (int) (sourceRect.width) + 2;
		clipRectangle.height = (int) (sourceRect.height) + 2;
		// When the left edge was clamped, the margin lost on that side is taken off the width.
		if (clipRectangle.x < 0) {
			clipRectangle.x = 0;
			clipRectangle.width = (int) (clipRectangle.width - 1.0);
		} // if
		if (clipRectangle.y < 0) {
			clipRectangle.y = 0;
			clipRectangle.height = (int) (clipRectangle.height - 1.0);
		} // if
		// Caps the far edges so the crop never runs past the source image.
		if (clipRectangle.width > sourceSize.width - clipRectangle.x) {
			clipRectangle.width = sourceSize.width - clipRectangle.x;
		} // if
		if (clipRectangle.height > sourceSize.height - clipRectangle.y) {
			clipRectangle.height = sourceSize.height - clipRectangle.y;
		} // if
		return clipRectangle;
	} // createClipRectangle

	/**
	 * Builds horizontal taps for each destination column. The returned indices are relative to
	 * clipRectangle.x, because callers add a row offset that already includes that x.
	 */
	private final static ContributorEntry[] createContributorEntryRow(final int srcWidth, final Rectangle clipRectangle,
			final double shiftX, final int destRectWidth, final double xScale) {
		final ContributorEntry[] contrib = new ContributorEntry[destRectWidth];
		// When shrinking, the kernel is stretched by 1/xScale and its argument is scaled by
		// xScale, so each output averages more inputs. For xScale 0.5, width is 6 and size is 13
		// slots.
		if (xScale < 1.0) {
			final double width = LOBES / xScale;
			final int size = (int) (2.0 * width + 1.0);
			for (int i = 0; i < destRectWidth; i++) {
				final ContributorEntry c = new ContributorEntry();
				contrib[i] = c;
				c.n = 0;
				c.pixels = new int[size];
				c.weights = new double[size];
				c.wsum = 0.0;
				// Maps the centre of destination pixel i to source coordinates. Subtracting 0.5
				// turns that into pixel-index space, and shiftX makes it relative to the crop.
				final double center = (i + 0.5) / xScale;
				// shiftX is the offset of sourceRect.x from clipRectangle.x, which srcOffset adds
				// back.
				final double lanczosXOffset = (center - 0.5) + shiftX;
				// The clamps keep absolute indices between 0 and srcWidth − 1, so taps may reach
				// outside the crop but never outside the image row.
				final int left = Math.max((int) Math.floor(lanczosXOffset - width), -clipRectangle.x);
				final int right = Math.min((int) Math.ceil(lanczosXOffset + width), srcWidth - clipRectangle.x - 1);
				for (int j = left; j <= right; j++) {
					final double weight = lanczos((lanczosXOffset - j) * xScale, LOBES);
					// Taps with zero weight are dropped, which keeps the n used entries contiguous
					// and within the allocated size.
					if (weight == 0.0) {
						continue;
					} // if
					c.pixels[c.n] = j;
					c.weights[c.n] = weight;
					c.wsum += weight;
					c.n++;
				} // for j
			} // for i
		} else {
			for (int i = 0; i < destRectWidth; i++) {
				final ContributorEntry c = new ContributorEntry();
				contrib[i] = c;
				c.n = 0;
				// When enlarging, the support is ±3 source pixels, so floor to ceil spans at most
				// 7 indices.
				c.pixels = new int[7];
				c.weights = new double[7];
				c.wsum = 0.0;
				final double center = (i + 0.5) / xScale;
				final double lanczosXOffset = (center - 0.5) + shiftX;
				final int left = Math.max((int) Math.floor(lanczosXOffset - LOBES), -clipRectangle.x);
				final int right = Math.min((int) Math.ceil(lanczosXOffset + LOBES), srcWidth - clipRectangle.x - 1);
				for (int j = left; j <= right; j++) {
					final double weight = lanczos(lanczosXOffset - j, LOBES);
					if (weight == 0.0) {
						continue;
					} // if
					c.pixels[c.n] = j;
					c.weights[c.n] = weight;
					c.wsum += weight;
					c.n++;
				} // for j
			} // for i
		} // if
		return contrib;
	} // createContributorEntryRow

	/**
	 * Same construction vertically, but indices are clamped to 0..clipRectangle.height − 1 because
	 * they address rows of the work buffer, which holds only the cropped rows.
	 */
	private final static ContributorEntry[] createContributorEntryCol(final Rectangle clipRectangle, final double shiftY,
			final int destRectHeight, final double yScale) {
		final ContributorEntry[] contrib = new ContributorEntry[destRectHeight];
		if (yScale < 1.0) {
			final double width = LOBES / yScale;
			final int size = (int) (2.0 * width + 1.0);
			for (int i = 0; i < destRectHeight; i++) {
				final ContributorEntry c = new ContributorEntry();
				contrib[i] = c;
				c.n = 0;
				c.pixels = new int[size];
				c.weights = new double[size];
				c.wsum = 0.0;
				final double center = (i + 0.5) / yScale;
				final double lanczosYOffset = (center - 0.5) + shiftY;
				final int left = Math.max((int) Math.floor(lanczosYOffset - width), 0);
				final int right = Math.min((int) Math.ceil(lanczosYOffset + width), clipRectangle.height - 1);
				for (int j = left; j <= right; j++) {
					final double weight = lanczos((lanczosYOffset - j) * yScale, LOBES);
					if (weight == 0.0) {
						continue;
					} // if
					c.pixels[c.n] = j;
					c.weights[c.n] = weight;
					c.wsum += weight;
					c.n++;
				} // for j
			} // for i
		} else {
			for (int i = 0; i < destRectHeight; i++) {
				final ContributorEntry c = new ContributorEntry();
				contrib[i] = c;
				c.n = 0;
				c.pixels = new int[7];
				c.weights = new double[7];
				c.wsum = 0.0;
				final double center = (i + 0.5) / yScale;
				final double lanczosYOffset = (center - 0.5) + shiftY;
				final int left = Math.max((int) Math.floor(lanczosYOffset - LOBES), 0);
				final int right = Math.min((int) Math.ceil(lanczosYOffset + LOBES), clipRectangle.height - 1);
				for (int j = left; j <= right; j++) {
					final double weight = lanczos(lanczosYOffset - j, LOBES);
					if (weight == 0.0) {
						continue;
					} // if
					c.pixels[c.n] = j;
					c.weights[c.n] = weight;
					c.wsum += weight;
					c.n++;
				} // for j
			} // for i
		} // if
		return contrib;
	} // createContributorEntryCol

	/**
	 * Two passes: rows of the crop into work, then columns of work into destination. The startRow
	 * and endRow parameters are not read here.
	 */
	@Override
	protected void interpolateByte(final byte[] source, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] destination,
			final Dimension destSize, final Rectangle destRect, final int startRow, final int endRow) {
		final int srcWidth = sourceSize.width;
		final Rectangle clipRectangle = createClipRectangle(sourceSize, sourceRect);
		final double shiftX = sourceRect.x - clipRectangle.x;
		final double shiftY = sourceRect.y - clipRectangle.y;
		final int destRectWidth = destRect.width;
		final int destRectHeight = destRect.height;
		final int destWidth = destSize.width;
		final double xScale = destRectWidth / sourceRect.width;
		final double yScale = destRectHeight / sourceRect.height;

		// Intermediate image: destRectWidth columns by clipRectangle.height rows, in destination
		// horizontal resolution but source vertical resolution.
		final byte[] work = new byte[destRectWidth * clipRectangle.height];
		final int signConstant = getSignConstant();
		// A sign constant of 255 marks unsigned data. Masking with it turns a byte into 0..255,
		// and min/max become 0 and 255.
		final boolean isUnsigned = signConstant == 255;
		final byte boundsMin = (byte) (isUnsigned ? 0 : -128);
		final byte boundsMax = (byte) (isUnsigned ? 255 : 127);
		final double min = (double) (boundsMin & signConstant);
		final double max = (double) (boundsMax & signConstant);

		ContributorEntry[] contrib;
		double intensity;

		// Row contributions.
		contrib = createContributorEntryRow(srcWidth, clipRectangle, shiftX, destRectWidth, xScale);
		for (int k = 0; k < clipRectangle.height; k++) {
			// Start of cropped row k in the flat source array; contributor indices are added to
			// it.
			final int srcOffset = (srcWidth * (k + clipRectangle.y) + clipRectangle.x);
			final int workOffset = (destRectWidth * k);
			for (int i = 0; i < destRectWidth; i++) {
				final ContributorEntry c = contrib[i];
				final int[] pixels = c.pixels;
				final double[] weights = c.weights;
				intensity = 0.0;
				for (int j = 0; j < c.n; j++) {
					intensity += (source[pixels[j] + srcOffset] & signConstant) * weights[j];
				} // for j
				// Dividing by the weight sum makes the taps sum to 1. Negative Lanczos lobes can
				// still push the result past the range, hence the clamping below.
				intensity /= c.wsum;
				if (intensity < min) {
					work[i + workOffset] = boundsMin;
				} else if (intensity > max) {
					work[i + workOffset] = boundsMax;
				} else {
					work[i + workOffset] = (byte) intensity;
				} // if
			} // for i
		} // for k

		// Column contributions + dst array setting.
		contrib = createContributorEntryCol(clipRectangle, shiftY, destRectHeight, yScale);
		for (int k = 0; k < destRectWidth; k++) {
			// Each column starts at row destRect.y, column destRect.x + k, and steps down by
			// destWidth.
			int destIndex = k + destRect.x + (destRect.y * destWidth);
			for (int i = 0; i < destRectHeight; i++) {
				final ContributorEntry c = contrib[i];
				final int[] pixels = c.pixels;
				final double[] weights = c.weights;
				intensity = 0.0;
				for (int j = 0; j < c.n; j++) {
					// Work row pixels[j], column k. The same mask as the first pass is applied,
					// because work was written with the same bounds.
					intensity += (work[k + destRectWidth * pixels[j]] & signConstant) * weights[j];
				} // for j
				intensity /= c.wsum;
				// Applies the per-source limits gathered in prepareInterpolator before the final
				// range clamp.
				intensity = clipping.clip(intensity);
				if (intensity < min) {
					destination[destIndex] = boundsMin;
				} else if (intensity > max) {
					destination[destIndex] = boundsMax;
				} else {
					destination[destIndex] = (byte) intensity;
				} // if
					// next position
				destIndex += destWidth;
			} // for i
		} // for k

	} // interpolateByte

	/**
	 * Identical to interpolateByte except for 16-bit samples, where a sign constant of 65535 marks
	 * unsigned data.
	 */
	@Override
	protected void interpolateShort(final short[] source, final Dimension sourceSize, final Rectangle2D.Double sourceRect,
			final short[] destination, final Dimension destSize, final Rectangle destRect, final int startRow, final int endRow) {
		final int srcWidth = sourceSize.width;
		final Rectangle clipRectangle = createClipRectangle(sourceSize, sourceRect);
		final double shiftX = sourceRect.x - clipRectangle.x;
		final double shiftY = sourceRect.y - clipRectangle.y;
		final int destRectWidth = destRect.width;
		final int destRectHeight = destRect.height;
		final int destWidth = destSize.width;
		final double xScale = destRectWidth / sourceRect.width;
		final double yScale = destRectHeight / sourceRect.height;

		final short[] work = new short[destRectWidth * clipRectangle.height];
		final int signConstant = getSignConstant();
		final boolean isUnsigned = signConstant == 65535;
		final short boundsMin = (short) (isUnsigned ? 0 : -32768);
		final short boundsMax = (short) (isUnsigned ? 65535 : 32767);
		final double min = (double) (boundsMin & signConstant);
		final double max = (double) (boundsMax & signConstant);

		ContributorEntry[] contrib;
		double intensity;

		// Row contributions.
		contrib = createContributorEntryRow(srcWidth, clipRectangle, shiftX, destRectWidth, xScale);
		for (int k = 0; k < clipRectangle.height; k++) {
			final int srcOffset = (srcWidth * (k + clipRectangle.y) + clipRectangle.x);
			final int workOffset = (destRectWidth * k);
			for (int i = 0; i < destRectWidth; i++) {
				final ContributorEntry c = contrib[i];
				final int[] pixels = c.pixels;
				final double[] weights = c.weights;
				intensity = 0.0;
				for (int j = 0; j < c.n; j++) {
					intensity += (source[pixels[j] + srcOffset] & signConstant) * weights[j];
				} // for j
				intensity /= c.wsum;
				if (intensity < min) {
					work[i + workOffset] = boundsMin;
				} else if (intensity > max) {
					work[i + workOffset] = boundsMax;
				} else {
					work[i + workOffset] = (short) intensity;
				} // if
			} // for i
		} // for k

		// Column contributions + dst array setting.
		contrib = createContributorEntryCol(clipRectangle, shiftY, destRectHeight, yScale);
		for (int k = 0; k < destRectWidth; k++) {
			int destIndex = k + destRect.x + (destRect.y * destWidth);
			for (int i = 0; i < destRectHeight; i++) {
				final ContributorEntry c = contrib[i];
				final int[] pixels = c.pixels;
				final double[] weights = c.weights;
				intensity = 0.0;
				for (int j = 0; j < c.n; j++) {
					intensity += (work[k + destRectWidth * pixels[j]] & signConstant) * weights[j];
				} // for j
				intensity /= c.wsum;
				intensity = clipping.clip(intensity);
				if (intensity < min) {
					destination[destIndex] = boundsMin;
				} else if (intensity > max) {
					destination[destIndex] = boundsMax;
				} else {
					destination[destIndex] = (short) intensity;
				} // if
					// next position
				destIndex += destWidth;
			} // for i
		} // for k

	} // interpolateShort

	/**
	 * Filters packed pixels as three separate 8-bit channels, kept in their own work planes. The
	 * top byte of the source is ignored and every output pixel gets alpha 0xff.
	 */
	@Override
	protected void interpolateInteger(final int[] source, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final int[] destination,
			final Dimension destSize, final Rectangle destRect, final int startRow, final int endRow) {
		final int srcWidth = sourceSize.width;
		final Rectangle clipRectangle = createClipRectangle(sourceSize, sourceRect);
		final double shiftX = sourceRect.x - clipRectangle.x;
		final double shiftY = sourceRect.y - clipRectangle.y;
		final int destRectWidth = destRect.width;
		final int destRectHeight = destRect.height;
		final int destWidth = destSize.width;
		final double xScale = destRectWidth / sourceRect.width;
		final double yScale = destRectHeight / sourceRect.height;

		final byte[] workR = new byte[destRectWidth * clipRectangle.height];
		final byte[] workG = new byte[destRectWidth * clipRectangle.height];
		final byte[] workB = new byte[destRectWidth * clipRectangle.height];

		ContributorEntry[] contrib;
		double r;
		double g;
		double b;

		// Row contributions.
		// color format: 0xAARRGGBB
		contrib = createContributorEntryRow(srcWidth, clipRectangle, shiftX, destRectWidth, xScale);
		for (int k = 0; k < clipRectangle.height; k++) {
			final int srcOffset = (srcWidth * (k + clipRectangle.y) + clipRectangle.x);
			final int workOffset = (destRectWidth * k);
			for (int i = 0; i < destRectWidth; i++) {
				final ContributorEntry c = contrib[i];
				final int[] pixels = c.pixels;
				final double[] weights = c.weights;
				r = g = b = 0.0;
				for (int j = 0; j < c.n; j++) {
					final int srcIndex = pixels[j] + srcOffset;
					final double w = weights[j];
					// Extracts red (bits 16–23), green (8–15) and blue (0–7). Each channel is
					// accumulated with the same weights.
					r += ((source[srcIndex] >> 16) & 0xff) * w;
					g += ((source[srcIndex] >> 8) & 0xff) * w;
					b += ((source[srcIndex]) & 0xff) * w;
				} // for j
				r /= c.wsum;
				g /= c.wsum;
				b /= c.wsum;

				final int workIndex = i + workOffset;
				// The work planes are bytes, so each channel is clamped to 0..255 here. It is read
				// back later through & 0xff.
				if (r < 0) {
					workR[workIndex] = 0;
				} else if (r > 255) {
					workR[workIndex] = (byte) 255;
				} else {
					workR[workIndex] = (byte) r;
				} // if
				if (g < 0) {
					workG[workIndex] = 0;
				} else if (g > 255) {
					workG[workIndex] = (byte) 255;
				} else {
					workG[workIndex] = (byte) g;
				} // if
				if (b < 0) {
					workB[workIndex] = 0;
				} else if (b > 255) {
					workB[workIndex] = (byte) 255;
				} else {
					workB[workIndex] = (byte) b;
				} // if
			} // for i
		} // for k

		// Column contributions + dst array setting.
		contrib = createContributorEntryCol(clipRectangle, shiftY, destRectHeight, yScale);
		for (int k = 0; k < destRectWidth; k++) {
			int destIndex = k + destRect.x + (destRect.y * destWidth);
			for (int i = 0; i < destRectHeight; i++) {
				final ContributorEntry c = contrib[i];
				final int[] pixels = c.pixels;
				final double[] weights = c.weights;
				r = g = b = 0.0;
				for (int j = 0; j < c.n; j++) {
					final int srcIndex = k + destRectWidth * pixels[j];
					final double w = weights[j];
					r += (workR[srcIndex] & 0xff) * w;
					g += (workG[srcIndex] & 0xff) * w;
					b += (workB[srcIndex] & 0xff) * w;
				} // for j
				r /= c.wsum;
				g /= c.wsum;
				b /= c.wsum;
				// Indices 0, 1 and 2 select the red, green and blue limits held by the clipping
				// object.
				r = clipping.clip(0, r);
				g = clipping.clip(1, g);
				b = clipping.clip(2, b);
				// The red branch assigns the whole pixel, including opaque alpha. Green and blue
				// are then OR-ed in, so this assignment must come first.
				if (r < 0) {
					destination[destIndex] = 0xff000000;
				} else if (r > 255) {
					destination[destIndex] = 0xffff0000;
				} else {
					destination[destIndex] = (0xff000000 | (((int) r & 0xff) << 16));
				} // if
				if (g < 0) {
					// green channel stays 0
				} else if (g > 255) {
					destination[destIndex] |= 0x0000ff00;
				} else {
					destination[destIndex] |= (((int) g & 0xff) << 8);
				} // if
				if (b < 0) {
					// blue channel stays 0
				} else if (b > 255) {
					destination[destIndex] |= 0x000000ff;
				} else {
					destination[destIndex] |= ((int) b & 0xff);
				} // if
					// next position
				destIndex += destWidth;
			} // for i
		} // for k

	} // interpolateInteger

	/**
	 * Identifies this class as the Lanczos interpolation mode.
	 */
	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.LANCZOS;
	}

} // InterpolatorLanczos
