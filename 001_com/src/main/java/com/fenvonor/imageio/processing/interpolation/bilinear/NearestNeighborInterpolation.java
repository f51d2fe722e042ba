package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;

/**
 * Nearest-neighbour interpolator.
 *
 * <p>Maps each destination pixel to the closest source pixel in both X and Y,
 * producing a blocky, un-smoothed result.</p>
 *
 */
public class NearestNeighborInterpolation extends AbstractInterpolator{
	
	/**
	 * Interpolates and outputs bytes using nearest-neighbor sampling.
	 *
	 * <p><strong>Rounding strategy:</strong> offset by {@code 0.5} to centre the
	 * source sample on the destination pixel (standard NN technique). Unlike
	 * bilinear, no per-pixel clamping is needed — the mask operation
	 * {@code source[index] & imageMax} already constrains the value to the
	 * valid range.</p>
	 */
	@Override
	protected void applyToBytes(
			byte[] data, Dimension originalSize,
			Rectangle2D.Double subImageArea, byte[] destData,
			Dimension destinySize, Rectangle destinationArea,
	        int x, int y
    ) {
		
		int width = originalSize.width;
	    int correctedWidth = destinySize.width;
		int destinyAreaX = destinationArea.x;
		int destinyAreaY = destinationArea.y;
		int destinyAreaWidth = destinationArea.width;
		int destinyAreaHeight = destinationArea.height;
		
		// Source pixels per destination pixel; for example, a sub-area width of 10 drawn into 5
		// pixels gives 2.
		double scaleChangeX = subImageArea.width / (double)destinyAreaWidth;
		double scaleChangeY = subImageArea.height / (double)destinyAreaHeight;
		// Adding half a step to the sub-area origin samples the centre of each destination pixel's
		// footprint. With scale 2 and origin 0, columns 0, 1 and 2 read source columns 1, 3 and 5.
		double xReference = scaleChangeX * 0.5 + subImageArea.x;
		double yReference = scaleChangeY * 0.5 + subImageArea.y;
		
		// Change of the bytes according to the image pixel depth
		int imageMax = this.getMaxValue();
		// The source column depends only on x, so it is computed once per column and reused for
		// every row. The int cast floors non-negative coordinates.
		int[] reference = sharedIntArrayCache.getIntArray(destinyAreaWidth);
		for (x = 0; x < destinyAreaWidth; x++) {
			reference[x] = (int) (x * scaleChangeX + xReference);
		}

		int index;
		for(y = 0; y < destinyAreaHeight; y++) {
			// Start of the destination row; correctedWidth is the stride of the whole destination
			// surface, not of the area.
			int destiny = (y + destinyAreaY) * correctedWidth + destinyAreaX;
	     	// Source row start, chosen with the same centre-sampling rule as the columns.
	     	index = ((int)(y * scaleChangeY + yReference)) * width;
			for(x = 0; x < destinyAreaWidth; x++) {
				destData[destiny+x] = (byte) (data[reference[x]+index] & imageMax);
			}
		}
		// reference is handed back only after both loops have finished with it.
		sharedIntArrayCache.release(reference);
	}
	
	/**
	 * Interpolates and outputs shorts using nearest-neighbor sampling.
	 *
	 * <p>Same logic as the byte variant, but cast to {@code short} and masked
	 * with the 16-bit image maximum.</p>
	 */
	@Override
	protected void applyToShorts(
			short[] data, Dimension originalSize,
			Rectangle2D.Double subImageArea, short[] destData,
			Dimension destinySize, Rectangle destinationArea,
			int x, int y
	) {
		
		int width = originalSize.width;
	    int correctedWidth = destinySize.width;
		int destinyAreaX = destinationArea.x;
		int destinyAreaY = destinationArea.y;
		int destinyAreaWidth = destinationArea.width;
		int destinyAreaHeight = destinationArea.height;
		
		double scaleChangeX = subImageArea.width / (double)destinyAreaWidth;
		double scaleChangeY = subImageArea.height / (double)destinyAreaHeight;
		double xReference = scaleChangeX * 0.5 + subImageArea.x;
		double yReference = scaleChangeY * 0.5 + subImageArea.y;

		// Change of the shorts according to the image pixel depth
		int imageMax = this.getMaxValue();

		int index;
		int[] reference = sharedIntArrayCache.getIntArray(destinyAreaWidth);
		for (x = 0; x < destinyAreaWidth; x++) {
			reference[x] = (int) (x * scaleChangeX + xReference);
		}
		
		for(y = 0; y < destinyAreaHeight; y++) {		    
			int destiny = (y + destinyAreaY) * correctedWidth + destinyAreaX;
	     	index = ((int)(y * scaleChangeY + yReference)) * width;
			for(x = 0; x < destinyAreaWidth; x++) {
				destData[destiny+x] = (short) (data[reference[x]+index] & imageMax);
			}
		}
		sharedIntArrayCache.release(reference);
	}
	
	/**
	 * Interpolates and outputs ints using nearest-neighbor sampling.
	 *
	 * <p>This variant is analogous to the byte/short variants but operates
	 * on packed ARGB integers. It copies the source pixel value directly
	 * into the destination position.</p>
	 */
	@Override
	protected void applyToInts(
			int[] data, Dimension originalSize,
			Rectangle2D.Double subImageArea, int[] destData,
			Dimension destinySize, Rectangle destinationArea,
			int x, int y
	) {
		
		int width = originalSize.width;
	    int correctedWidth = destinySize.width;
		int destinyAreaX = destinationArea.x;
		int destinyAreaY = destinationArea.y;
		int destinyAreaWidth = destinationArea.width;
		int destinyAreaHeight = destinationArea.height;
		
		double scaleChangeX = subImageArea.width / (double)destinyAreaWidth;
		double scaleChangeY = subImageArea.height / (double)destinyAreaHeight;
		double xReference = scaleChangeX * 0.5 + subImageArea.x;
		double yReference = scaleChangeY * 0.5 + subImageArea.y;

		int index;
		int[] reference = sharedIntArrayCache.getIntArray(destinyAreaWidth);
		for (x = 0; x < destinyAreaWidth; x++) {
			reference[x] = (int) (x * scaleChangeX + xReference);
		}
		
		for(y = 0; y < destinyAreaHeight; y++) {
			int destiny = (y + destinyAreaY) * correctedWidth + destinyAreaX;
	     	index = ((int)(y * scaleChangeY + yReference)) * width;
			for(x = 0; x < destinyAreaWidth; x++) {
				// Copies the whole packed pixel, alpha included, with no mask.
				destData[destiny+x] = data[reference[x]+index];
			}
		}
		sharedIntArrayCache.release(reference);
	}

	/**
	 * Returns {@link InterpolationMode#PIXEL_REPLICATION_SINGLE_THREADED}.
	 */
	@Override
	public InterpolationMode getType() {
		return InterpolationMode.PIXEL_REPLICATION_SINGLE_THREADED;
	}
	
}
