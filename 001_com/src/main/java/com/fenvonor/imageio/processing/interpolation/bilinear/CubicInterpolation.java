package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;
import com.fenvonor.imageio.processing.interpolation.PixelRange;
import com.fenvonor.tools.util.Pair;

/**
 * Cubic image interpolation.
 */
public abstract class CubicInterpolation extends AbstractInterpolator {
	
	/**
	 * Value range of the input data.
	 * 
	 * Cubic interpolation may overshoot (or undershoot), so interpolated
	 * values are clamped to this range.
	 */
	private PixelRange valueMapper = new PixelRange();
	
	/**
	 * Records the value range of pixels. Every clamp in the apply methods uses the range from the
	 * most recent call.
	 */
	@Override
	protected void prepareFor(Object pixels) {
		valueMapper.updateRange(pixels, getMaxValue());		
	}
	
	/**
	 * Samples are read through the getMaxValue() mask, so signed bytes come out unsigned: under a
	 * 0xFF mask, byte -1 reads as 255. Each result is clamped, then truncated by the (byte) cast,
	 * so 200.7 is stored as 200.
	 */
	@Override
	protected void applyToBytes(byte[] srcPixels, Dimension srcDim,
			Rectangle2D.Double gapResidual, byte[] dstPixels,
			Dimension dstDim, Rectangle bounds, int blockRGB, int maxPixelComponent) {

		// Compute image scale and offset.
		ArrayList parameters = computeScaleAndOffset(gapResidual, bounds);
		// Elements 0 to 3 are the x step, y step, x offset and y offset. Each must be a Double, or
		// the unboxing cast throws.
		double ix = (Double)parameters.get(0);
		double iy = (Double)parameters.get(1);
		double offX = (Double)parameters.get(2);
		double offY = (Double)parameters.get(3);
		
		// Mask for the pixel component values.
		final int maxValue = getMaxValue();
		
		// Source column positions and their integer parts.
		Pair<double[], int[]> weights = computeWeights(bounds.width, ix, offX);
		// Column positions depend only on ox, so they are computed once here rather than once per
		// row.
		double[] px = weights.getFirst();  // Source positions
		int[] ipx = weights.getSecond();   // Integer parts

		/*
		 * Loop over all output pixels within the clipped bounds, and for
		 * each pixel find the corresponding input pixels to interpolate.
		 */
		for (int oy = 0; oy < bounds.height; oy++) {
			double sy = oy * iy + offY;  // Map source image rows.
			// This uses floor, not an (int) cast. For sy = -0.3 the cast gives 0 and a negative
			// fraction, while floor gives -1 and dy = 0.7, so dy stays in [0, 1).
			int ky = (int)Math.floor(sy);          // Integer part.
			
			// Clamp the four source rows to the image.
			int yTop = clamp(0, srcDim.height - 1, ky - 1);
			// Rows outside the image repeat the edge row; for example, ky = 0 makes yTop 0. An
			// empty source gives max -1 and so a negative index.
			int yFirst = clamp(0, srcDim.height - 1, ky);
			int ySecond = clamp(0, srcDim.height - 1, ky + 1);
			int yLast = clamp(0, srcDim.height - 1, ky + 2);
			
			// Compute the row offsets once per line of pixels.
			int rowTop = yTop * srcDim.width;
			// Pixels are stored row-major, at index y * srcDim.width + x.
			int rowFirst = yFirst * srcDim.width;
			int rowSecond = ySecond * srcDim.width;
			int rowLast = yLast * srcDim.width;
							
			for (int ox = 0; ox < bounds.width; ox++) {
				double fx = px[ox];  // Map source image columns.
				int kx = ipx[ox];          // Integer part.
				
				// Fractional parts, used to compute the weights below.
				double dx = fx - kx;
				// dy depends only on the row. Both fractions lie in [0, 1) because ky and kx are
				// floors.
				double dy = sy - ky;
				
				// Columns of the 4x4 neighbourhood, clamped at edges.
				int xLeft = clamp(0, srcDim.width - 1, kx - 1);
				// Columns use the same edge replication as rows: kx = srcDim.width - 1 maps
				// xSecond and xLast to the last column.
				int xFirst = clamp(0, srcDim.width - 1, kx);
	            int xSecond = clamp(0, srcDim.width - 1, kx + 1);
	            int xLast = clamp(0, srcDim.width - 1, kx + 2);
	            
	            // Apply the kernel over the 4x4 neighbourhood ([-1..+2]):
	            // first along each row, then across the rows.
	            double value = kernel(
	            		kernel((double)(srcPixels[rowTop + xLeft] & maxValue), (double)(srcPixels[rowTop + xFirst] & maxValue), (double)(srcPixels[rowTop + xSecond] & maxValue), 
	            				(double)(srcPixels[rowTop + xLast] & maxValue), dx),
	            		kernel((double)(srcPixels[rowFirst + xLeft] & maxValue), (double)(srcPixels[rowFirst + xFirst] & maxValue), (double)(srcPixels[rowFirst + xSecond] & maxValue), 
	            				(double)(srcPixels[rowFirst + xLast] & maxValue), dx),
	            		kernel((double)(srcPixels[rowSecond + xLeft] & maxValue), (double)(srcPixels[rowSecond + xFirst] & maxValue), (double)(srcPixels[rowSecond + xSecond] & maxValue), 
	            				(double)(srcPixels[rowSecond + xLast] & maxValue), dx),
	            		kernel((double)(srcPixels[rowLast + xLeft] & maxValue), (double)(srcPixels[rowLast + xFirst] & maxValue), (double)(srcPixels[rowLast + xSecond] & maxValue), 
	            				(double)(srcPixels[rowLast + xLast] & maxValue), dx),
	            		dy);

	            // Clamp the computed value to the input range.
	            value = valueMapper.clamp(value);

	            // Assign new pixel value, offset by the destination bounds.
	            dstPixels[(oy + bounds.y) * dstDim.width + ox + bounds.x] = (byte)value;			
			}
		}		
	}
	
	/**
	 * Pre-compute the source column positions and their integer parts.
	 */
	private Pair<double[], int[]> computeWeights(int width, double inc, double offset) {
		
		// Positions and integer parts.
		double[] px = new double[width];
	    int[] ipx = new int[width];
		
		// Entry i is the source column for output column i, read later as px[ox] and ipx[ox].
		for (int i = 0; i < width; i++) {
			double s = i * inc + offset;   // Map source image columns.
	        px[i] = s;
	        // floor keeps px[i] - ipx[i] in [0, 1) for negative positions; for example, s = -0.25
	        // gives -1.
	        ipx[i] = (int)Math.floor(s);
		}
		
		return new Pair<double[], int[]>(px, ipx);
	}
	
	/**
	 * The steps match applyToBytes. The mask turns signed shorts unsigned, so -1 under a 0xFFFF
	 * mask reads as 65535, and the (short) cast truncates the clamped result.
	 */
	@Override
	protected void applyToShorts(short[] srcPixels, Dimension srcDim,
			Rectangle2D.Double gapResidual, short[] dstPixels,
			Dimension dstDim, Rectangle bounds, int blockRGB, int maxPixelComponent) {

		// Compute image scale and offset.
		ArrayList parameters = computeScaleAndOffset(gapResidual, bounds);
		double ix = (Double)parameters.get(0);
		double iy = (Double)parameters.get(1);
		double offX = (Double)parameters.get(2);
		double offY = (Double)parameters.get(3);
		
		// Mask for the pixel component values.
		final int maxValue = getMaxValue();
		
		// Source column positions and their integer parts.
		Pair<double[], int[]> weights = computeWeights(bounds.width, ix, offX);
		double[] px = weights.getFirst();  // Source positions
		int[] ipx = weights.getSecond();   // Integer parts
		
		/*
		 * Loop over all output pixels within the clipped bounds, and for
		 * each pixel find the corresponding input pixels to interpolate.
		 */
		for (int oy = 0; oy < bounds.height; oy++) {
			double sy = oy * iy + offY;  // Map source image rows.
			int ky = (int)Math.floor(sy);          // Integer part.
			
			// Clamp the four source rows to the image.
			int yTop = clamp(0, srcDim.height - 1, ky - 1);
			int yFirst = clamp(0, srcDim.height - 1, ky);
			int ySecond = clamp(0, srcDim.height - 1, ky + 1);
			int yLast = clamp(0, srcDim.height - 1, ky + 2);
			
			// Compute the row offsets once per line of pixels.
			int rowTop = yTop * srcDim.width;
			int rowFirst = yFirst * srcDim.width;
			int rowSecond = ySecond * srcDim.width;
			int rowLast = yLast * srcDim.width;
			
			for (int ox = 0; ox < bounds.width; ox++) {
				double fx = px[ox];  // Map source image columns.
				int kx = ipx[ox];          // Integer part.
				
				// Fractional parts, used to compute the weights below.
				double dx = fx - kx;
				double dy = sy - ky;
				
				// Columns of the 4x4 neighbourhood, clamped at edges.
				int xLeft = clamp(0, srcDim.width - 1, kx - 1);
				int xFirst = clamp(0, srcDim.width - 1, kx);
	            int xSecond = clamp(0, srcDim.width - 1, kx + 1);
	            int xLast = clamp(0, srcDim.width - 1, kx + 2);

	            // Apply the kernel over the 4x4 neighbourhood ([-1..+2]):
	            // first along each row, then across the rows.
	            double value = kernel(
	            		kernel((double)(srcPixels[rowTop + xLeft] & maxValue), (double)(srcPixels[rowTop + xFirst] & maxValue), (double)(srcPixels[rowTop + xSecond] & maxValue), 
	            				(double)(srcPixels[rowTop + xLast] & maxValue), dx),
	            		kernel((double)(srcPixels[rowFirst + xLeft] & maxValue), (double)(srcPixels[rowFirst + xFirst] & maxValue), (double)(srcPixels[rowFirst + xSecond] & maxValue), 
	            				(double)(srcPixels[rowFirst + xLast] & maxValue), dx),
	            		kernel((double)(srcPixels[rowSecond + xLeft] & maxValue), (double)(srcPixels[rowSecond + xFirst] & maxValue), (double)(srcPixels[rowSecond + xSecond] & maxValue), 
	            				(double)(srcPixels[rowSecond + xLast] & maxValue), dx),
	            		kernel((double)(srcPixels[rowLast + xLeft] & maxValue), (double)(srcPixels[rowLast + xFirst] & maxValue), (double)(srcPixels[rowLast + xSecond] & maxValue), 
	            				(double)(srcPixels[rowLast + xLast] & maxValue), dx),
	            		dy);
	            
	            // Clamp the computed value to the input range.
	            value = valueMapper.clamp(value);
	            
	            // Assign new pixel value, offset by the destination bounds.
	            dstPixels[(oy + bounds.y) * dstDim.width + ox + bounds.x] = (short)value;		
			}
		}			
	}	

	/**
	 * Handles packed ARGB pixels. Red, green and blue are interpolated and clamped per channel;
	 * source alpha is never read, and every output pixel is opaque.
	 */
	@Override
	protected void applyToInts(int[] srcPixels, Dimension srcDim,
			Rectangle2D.Double gapResidual, int[] dstPixels, Dimension dstDim,
			Rectangle bounds, int blockRGB, int maxPixelComponent) {

		// Compute image scale and offset.
		ArrayList parameters = computeScaleAndOffset(gapResidual, bounds);
		double ix = (Double)parameters.get(0);
		double iy = (Double)parameters.get(1);
		double offX = (Double)parameters.get(2);
		double offY = (Double)parameters.get(3);

		// Source column positions and their integer parts.
		Pair<double[], int[]> weights = computeWeights(bounds.width, ix, offX);
		double[] px = weights.getFirst();  // Source positions
		int[] ipx = weights.getSecond();   // Integer parts
		
		/*
		 * Loop over all output pixels within the clipped bounds, and for
		 * each pixel find the corresponding input pixels to interpolate.
		 */
		for (int oy = 0; oy < bounds.height; oy++) {
			double sy = oy * iy + offY;  // Map source image rows.
			int ky = (int)Math.floor(sy);          // Integer part.
			
			// Clamp the four source rows to the image.
			int yTop = clamp(0, srcDim.height - 1, ky - 1);
			int yFirst = clamp(0, srcDim.height - 1, ky);
			int ySecond = clamp(0, srcDim.height - 1, ky + 1);
			int yLast = clamp(0, srcDim.height - 1, ky + 2);
			
			// Compute the row offsets once per line of pixels.
			int rowTop = yTop * srcDim.width;
			int rowFirst = yFirst * srcDim.width;
			int rowSecond = ySecond * srcDim.width;
			int rowLast = yLast * srcDim.width;
			
			for (int ox = 0; ox < bounds.width; ox++) {
				double fx = px[ox];  // Map source image columns.
				int kx = ipx[ox];          // Integer part.
				
				// Fractional parts, used to compute the weights below.
				double dx = fx - kx;
				double dy = sy - ky;
				
				// Columns of the 4x4 neighbourhood, clamped at edges.
				int xLeft = clamp(0, srcDim.width - 1, kx - 1);
				int xFirst = clamp(0, srcDim.width - 1, kx);
	            int xSecond = clamp(0, srcDim.width - 1, kx + 1);
	            int xLast = clamp(0, srcDim.width - 1, kx + 2);
	            
	            // Interpolate each of the four rows of the 4x4 neighbourhood
	            // ([-1..+2]) along x, per color component.
	            double[] againRed = interpolateArgb(
	            		srcPixels[rowTop + xLeft], srcPixels[rowTop + xFirst], srcPixels[rowTop + xSecond], srcPixels[rowTop + xLast], dx);
	            // Despite the names, each array is one row interpolated along x: againRed is the
	            // top row, againGreen the first, againBlue the second and againAorta the last.
	            // Indices 0, 1 and 2 hold red, green and blue.
	            double[] againGreen = interpolateArgb(
	            		srcPixels[rowFirst + xLeft], srcPixels[rowFirst + xFirst], srcPixels[rowFirst + xSecond], srcPixels[rowFirst + xLast], dx);
	            double[] againBlue= interpolateArgb(
	            		srcPixels[rowSecond + xLeft], srcPixels[rowSecond + xFirst], srcPixels[rowSecond + xSecond], srcPixels[rowSecond + xLast], dx);
	            double[] againAorta = interpolateArgb(
	            		srcPixels[rowLast + xLeft], srcPixels[rowLast + xFirst], srcPixels[rowLast + xSecond], srcPixels[rowLast + xLast], dx);

	            // Treat each color component apart.
	            double red = kernel(
	            		againRed[0], againGreen[0], againBlue[0], againAorta[0], dy);
	            // Channel index 0 is red, matching the first shift in interpolateArgb.
	            red = valueMapper.clampToChannel(0, red);	            
	            double green = kernel(
	            		againRed[1], againGreen[1], againBlue[1], againAorta[1], dy);
	            green = valueMapper.clampToChannel(1, green);	            
	            double blue = kernel(
	            		againRed[2], againGreen[2], againBlue[2], againAorta[2], dy);
	            blue = valueMapper.clampToChannel(2, blue);	            

	            // Recompose pixel color value.
	            int argb = packArgb((int)red, (int)green, (int)blue);
	            
	            // Assign new pixel value, offset by the destination bounds.
	            dstPixels[(oy + bounds.y) * dstDim.width + ox + bounds.x] = argb;
			}
		}		
	}

	/**
	 * Clamp value between min/max bounds.
	 * @param min
	 * @param max
	 * @param value
	 * @return value limited to [min, max]
	 */
	private int clamp(int min, int max, int value) {
		// When max is below min, max wins, so clamp(0, -1, 5) returns -1.
		return Math.min(Math.max(value, min), max);		
	}
	
	/**
	 * Interpolate the red, green and blue components of four packed pixels.
	 * @param pixel1
	 * @param pixel2
	 * @param pixel3
	 * @param pixel4
	 * @param dx
	 * @return the interpolated red, green and blue values.
	 */
	private double[] interpolateArgb(int pixel1, int pixel2, int pixel3, int pixel4, double dx) {
		// The shifts pick red, green and blue from 0xAARRGGBB and fix the result order 0, 1, 2.
		// Alpha, at bit 24, is skipped.
		int[] color = new int[] { 16, 8, 0};
		double[] interpolate = new double[color.length];
		
		for (int c = 0; c < color.length; c++) {
			// >> binds tighter than &, so each term is (pixel >> shift) & 0xFF; for example,
			// 0xFF336699 >> 16 & 0xFF gives 0x33. The sign-extended high bits are masked away.
			interpolate[c] = kernel(
            		(double)(pixel1 >> color[c] & 0xFF), (double)(pixel2 >> color[c] & 0xFF), (double)(pixel3 >> color[c] & 0xFF), 
            		(double)(pixel4 >> color[c] & 0xFF), dx);
		}
		
		return interpolate;
	}
	
	/**
	 * Pack an opaque ARGB pixel.
	 * @return an int representing the ARGB pixel.
	 */
	private int packArgb(int red, int green, int blue) {
		// Alpha is forced to 0xFF and each channel keeps only its low 8 bits. Channels must
		// therefore already lie in 0..255, since 256 would wrap to 0.
		return (0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
	}	

	/**
	 * Signature of cubic functions.
	 * @param v1
	 * @param v2
	 * @param v3
	 * @param v4
	 * @param x
	 * @return double
	 */
	abstract double kernel(double v1, double v2, double v3, double v4, double x);

}
