/*
 * Resamples a fractional source rectangle of a byte, short or packed-int image into a destination
 * rectangle, using a separable Lanczos filter of radius 3. Each apply method first widens the
 * source rectangle into integer bounds. It then filters every row in those bounds horizontally
 * into a temporary buffer destW columns wide, and filters that buffer's columns vertically into
 * the destination surface. Taps and weights for each output pixel come from the two weight
 * builders and are divided by their sum, so taps cut off at image edges do not dim the result. The
 * vertical pass reads the mapper state that prepareFor last set.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;
import com.fenvonor.imageio.processing.interpolation.PixelRange;

/**
 * Resampler using a Lanczos (windowed sinc) filter with a radius-3 kernel.
 * <p>
 * Horizontal and vertical filters are applied separately using pre-computed
 * contribution weights ({@link Contribution}) that are built from the source
 * bounds, fractional offset, destination size and scale ratio.
 * Filtered values are clamped to the valid pixel range, per channel for int pixels.
 *
 */
public class LanczosInterpolation extends AbstractInterpolator {

    /** Maps filtered values before they are clamped and stored. */
    private PixelRange mapper = new PixelRange();

    /**
     * Updates the value mapper for the given image and the current maximum value.
     *
     * @param image the raw image array
     */
    @Override
    protected void prepareFor(Object image) {
        // Refreshes the shared mapper from this image and the current maximum value. Every apply
        // method's vertical pass reads that state, so it reflects whichever image was prepared
        // last.
        this.mapper.updateRange(image, this.getMaxValue());
    }


    /** Radius of the Lanczos kernel. */
    static final double filterRadius = 3.0D;

    /** Evaluates the Lanczos kernel at position {@code x} with the given kernel {@code radius}. */
    public static final double lanczos(double x, double radius) {
        // At zero both sine terms and the denominator vanish, so the limit value 1 is returned
        // directly instead of evaluating 0/0, which would give NaN.
        if(x == 0.0D) {
            return 1.0D;
        }
        // The bounds are strict, so |x| equal to radius or beyond gets weight 0. Example with
        // radius 3 and x = 0.5: pixi = π/2, giving 3 · 1 · sin(π/6) / (π²/4) = 1.5 · 4 / 9.87 ≈
        // 0.608.
        if(-radius < x && x < radius) {
            double pixi = Math.PI * x;
            return radius * Math.sin(pixi) * Math.sin(pixi / radius) / (pixi * pixi);
        }
        return 0.0D;
    }

	/** Pre-computed kernel contributions for a single output pixel: source indices, weights, and weight sum. */
	private static final class Contribution {
        /**
         * Number of filled leading entries in indices and weights; array slots past it are unused.
         */
        private int count;
        /**
         * Tap positions. For horizontal contributions they are relative to sourceBounds.x; for
         * vertical ones they are rows of the horizontally filtered buffer, which starts at
         * sourceBounds.y.
         */
        private int[] indices;
        private double[] weights;
        /**
         * Sum of the stored weights. The passes divide by it so that the taps kept after edge
         * clamping still total one.
         */
        private double weightSum;
    }

    /** Converts the fractional source rectangle into an axis-clamped integer bounding box. */
    private static final Rectangle sourceBounds(Dimension imageSize, Rectangle2D.Double subArea) {
		// The int casts truncate toward zero, so the box starts one whole pixel left of and above
		// the fractional origin and is two pixels wider and taller. Example: x = 10.3 and width =
		// 20.7 give x = 9 and width = 22.
		Rectangle sourceBounds = new Rectangle();
        sourceBounds.x = (int)(subArea.x - 1.0D);
        sourceBounds.y = (int)(subArea.y - 1.0D);
        sourceBounds.width = (int)subArea.width + 2;
        sourceBounds.height = (int)subArea.height + 2;

        // A negative origin is moved to 0 and one pixel of margin is dropped. Because of
        // truncation this only happens when the fractional origin is 0 or less; for 0.5,
        // (int)(-0.5) is already 0.
        if(sourceBounds.x < 0) {
            sourceBounds.x = 0;
            sourceBounds.width -= 1.0D;
        }
        if(sourceBounds.y < 0) {
            sourceBounds.y = 0;
            sourceBounds.height -= 1.0D;
        }
        // Trims the box at the right and bottom image edges. The vertical tap limit (height - 1)
        // and the row offsets used in the passes then never point past the last image column or
        // row.
        if(sourceBounds.width > imageSize.width - sourceBounds.x) {
            sourceBounds.width = imageSize.width - sourceBounds.x;
        }
        if(sourceBounds.height > imageSize.height - sourceBounds.y) {
            sourceBounds.height = imageSize.height - sourceBounds.y;
        }

		return sourceBounds;
	}

    /** Pre-computes horizontal Lanczos kernel weights for every output column. */
    private static final Contribution[] computeHorizontalWeights(
        int imageWidth, Rectangle sourceBounds, double xOffset, int destW, double scaleChangeX
    ) {
        // Builds one Contribution per destination column. scaleChangeX is destination pixels per
        // source pixel, so a value below 1 means shrinking.
        Contribution[] pixel = new Contribution[destW];
        double singleRadius;
        int maxAmount;
        // When shrinking, the kernel is widened to 3 / scale source pixels so that each output
        // draws on every source pixel it covers. Each distance is multiplied by the scale before
        // calling lanczos, so the kernel still spans ±3 in destination units. Example: scale 0.5
        // gives radius 6 and room for 13 taps.
        if(scaleChangeX < 1.0D) {
            singleRadius = 3.0D / scaleChangeX;
            maxAmount = (int)(singleRadius * 2.0D + 1.0D);
            for(int p = 0; p < destW; p++) {
                Contribution contribution = pixel[p] = new Contribution();
                contribution.count = 0;
                contribution.indices = new int[maxAmount];
                contribution.weights = new double[maxAmount];
                contribution.weightSum = 0.0D;
                // Maps the centre of destination pixel p into source coordinates. With scale 0.5,
                // p = 2 gives 5.0, and centerFull below becomes 4.5 + xOffset.
                double center = (p + 0.5D) / scaleChangeX;
                // Moves the centre back by half a pixel and adds the offset of subArea.x from
                // sourceBounds.x. The range from left to right is taken around this position, so
                // it covers every tap with nonzero weight.
                double centerFull = center - 0.5D + xOffset;
                // The left limit -sourceBounds.x is absolute column 0 and the right limit is the
                // image's last column. Horizontal taps may reach beyond sourceBounds, but never
                // outside the image row.
                int left = Math.max((int)Math.floor(centerFull - singleRadius), -sourceBounds.x);
                int right = Math.min((int)Math.ceil(centerFull + singleRadius), imageWidth - sourceBounds.x - 1);
                for(int index = left; index <= right; index++) {
                    double relX = (centerFull - index) * scaleChangeX;
                    double weight = lanczos(relX, 3.0D);
                    // Zero weights, such as distances at or past the kernel edge, are not stored,
                    // so the tap loops in the passes skip them.
                    if(weight != 0.0D) {
                        contribution.indices[contribution.count] = index;
                        contribution.weights[contribution.count] = weight;
                        contribution.weightSum += weight;
                        contribution.count++;
                    }
                }
            }
        } else {
            // When enlarging or at 1:1, the kernel keeps radius 3 in source pixels and distances
            // are not rescaled. Example with scale 2 and xOffset 1: p = 0 gives center 0.25 and
            // centerFull 0.75, so candidate taps run from -3 to 4. The two end taps lie at
            // distances 3.75 and 3.25, get weight 0 and are dropped.
            singleRadius = 3.0D;
            maxAmount = (int)(singleRadius * 2.0D + 1.0D);
            for(int p = 0; p < destW; p++) {
                Contribution contribution = pixel[p] = new Contribution();
                contribution.count = 0;
                contribution.indices = new int[maxAmount];
                contribution.weights = new double[maxAmount];
                contribution.weightSum = 0.0D;
                double center = (p + 0.5D) / scaleChangeX;
                double centerFull = center - 0.5D + xOffset;
                int left = Math.max((int)Math.floor(centerFull - singleRadius), -sourceBounds.x);
                int right = Math.min((int)Math.ceil(centerFull + singleRadius), imageWidth - sourceBounds.x - 1);
                for(int index = left; index <= right; index++) {
                    double relX = centerFull - index;
                    double weight = lanczos(relX, 3.0D);
                    if(weight != 0.0D) {
                        contribution.indices[contribution.count] = index;
                        contribution.weights[contribution.count] = weight;
                        contribution.weightSum += weight;
                        contribution.count++;
                    }
                }
            }
        }
        return pixel;
    }

    /** Pre-computes vertical Lanczos kernel weights for every output row. */
    private static final Contribution[] computeVerticalWeights(
        Rectangle sourceBounds, double yOffset, int destH, double scaleChangeY
    ) {
        // Uses the same scheme as the horizontal builder, but per destination row and along the
        // vertical axis.
        Contribution[] pixel = new Contribution[destH];
        double singleRadius;
        int maxAmount;
        if(scaleChangeY < 1.0D) {
            singleRadius = 3.0D / scaleChangeY;
            maxAmount = (int)(singleRadius * 2.0D + 1.0D);
            for(int p = 0; p < destH; p++) {
                Contribution contribution = pixel[p] = new Contribution();
                contribution.count = 0;
                contribution.indices = new int[maxAmount];
                contribution.weights = new double[maxAmount];
                contribution.weightSum = 0.0D;
                double center = (p + 0.5D) / scaleChangeY;
                double centerFull = center - 0.5D + yOffset;
                // The temp buffer holds only sourceBounds.height rows, so taps are clamped to 0
                // and height - 1 of that box rather than to the image edges.
                int top = Math.max((int)Math.floor(centerFull - singleRadius), 0);
                int bottom = Math.min((int)Math.ceil(centerFull + singleRadius), sourceBounds.height - 1);
                for(int index = top; index <= bottom; index++) {
                    double relY = (centerFull - index) * scaleChangeY;
                    double weight = lanczos(relY, 3.0D);
                    if(weight != 0.0D) {
                        contribution.indices[contribution.count] = index;
                        contribution.weights[contribution.count] = weight;
                        contribution.weightSum += weight;
                        contribution.count++;
                    }
                }
            }
        } else {
            singleRadius = 3.0D;
            maxAmount = (int)(singleRadius * 2.0D + 1.0D);
            for(int p = 0; p < destH; p++) {
                Contribution contribution = pixel[p] = new Contribution();
                contribution.count = 0;
                contribution.indices = new int[maxAmount];
                contribution.weights = new double[maxAmount];
                contribution.weightSum = 0.0D;
                double center = (p + 0.5D) / scaleChangeY;
                double centerFull = center - 0.5D + yOffset;
                int top = Math.max((int)Math.floor(centerFull - singleRadius), 0);
                int bottom = Math.min((int)Math.ceil(centerFull + singleRadius), sourceBounds.height - 1);
                for(int index = top; index <= bottom; index++) {
                    double relY = centerFull - index;
                    double weight = lanczos(relY, 3.0D);
                    if(weight != 0.0D) {
                        contribution.indices[contribution.count] = index;
                        contribution.weights[contribution.count] = weight;
                        contribution.weightSum += weight;
                        contribution.count++;
                    }
                }
            }
        }
        return pixel;
    }

    /** Resamples byte pixels using Lanczos-3 separable filtering. */
    @Override
    protected void applyToBytes(
        byte[] image, Dimension imageSize, Rectangle2D.Double subArea,
        byte[] destPixels, Dimension destSize, Rectangle destBounds,
        int composite, int startX
    ) {
        // Accumulates the single sample channel for the current output pixel in both passes.
        double red;
        int imageWidth = imageSize.width;
        Rectangle sourceBounds = sourceBounds(imageSize, subArea);
        double xOffset = subArea.x - sourceBounds.x;
        double yOffset = subArea.y - sourceBounds.y;
        int destW = destBounds.width;
        int destH = destBounds.height;
        int destSurfaceWidth = destSize.width;
        // Destination pixels per source pixel. For example, 100 destination columns taken from a
        // subArea 200.0 wide give 0.5.
        double scaleChangeX = destW / subArea.width;
        double scaleChangeY = destH / subArea.height;
        // Holds the horizontally filtered rows row-major: destW columns for every row of
        // sourceBounds.
        byte[] temp = new byte[destW * sourceBounds.height];
		
		// Change of the bytes according to the image pixel depth
		int imageMax = getMaxValue();
        // With a full 8-bit range the limits are 0 and (byte)255 = -1. Otherwise the signed limits
        // -128 and 127 are used, and both are masked with imageMax below for comparison.
        boolean type_byte = imageMax == 255;
        byte source_min = type_byte ? (byte)0 : Byte.MIN_VALUE;
        byte source_max = type_byte ? (byte)255 : Byte.MAX_VALUE;

        // Converting to a byte (that is negative) but we need it in the range 0 - 255 to compare it to the yet unknown value
        double image_min = source_min & imageMax;
        // Same thing with the yet unknown value
        double image_max = source_max & imageMax;

        // Horizontal pass: filters every row of sourceBounds, not just the rows the output needs,
        // because the vertical pass indexes rows of that box.
        Contribution[] rows = computeHorizontalWeights(imageWidth, sourceBounds, xOffset, destW, scaleChangeX);
        for(int y = 0; y < sourceBounds.height; y++) {
            // Array offset of the first sourceBounds pixel in image row y + sourceBounds.y. Adding
            // a tap's relative index gives that tap's position.
            int index = imageWidth * (y + sourceBounds.y) + sourceBounds.x;
            int destPixelY = destW * y;
            for(int x = 0; x < destW; x++) {
                Contribution row = rows[x];
                int[] imageLocations = row.indices;
                double[] weights = row.weights;
                red = 0.0D;
                for(int k = 0; k < row.count; k++) {
                    // Masking with imageMax reads a signed byte as an unsigned sample when
                    // imageMax is 255; for example, -1 & 255 = 255.
                    red += ((int)image[imageLocations[k] + index] & imageMax) * weights[k];
                }
                red /= row.weightSum;
                double newValue = red;
                // Lanczos has negative lobes, so a sum can overshoot the range. Clamping before
                // the narrowing cast stops values from wrapping: 260.0 cast straight to byte would
                // become 4.
                if(newValue < image_min) {
                    temp[x + destPixelY] = source_min;
                } else if(newValue > image_max) {
                    temp[x + destPixelY] = source_max;
                } else {
                    temp[x + destPixelY] = (byte)newValue;
                }
            }
        }

        // Vertical pass, walking each destination column from top to bottom.
        Contribution[] columns = computeVerticalWeights(sourceBounds, yOffset, destH, scaleChangeY);
        for(int x = 0; x < destW; x++) {
            // Start of column x in the destination surface at the top of destBounds. Each output
            // row then adds the surface width.
            int destiny = x + destBounds.x + destBounds.y * destSurfaceWidth;
            for(int y = 0; y < destH; y++) {
                Contribution column = columns[y];
                int[] tempLocations = column.indices;
                double[] weights = column.weights;
                red = 0.0D;
                for(int k = 0; k < column.count; k++) {
                    // Tap k reads row tempLocations[k] of the temp buffer, masked the same way as
                    // the source samples.
                    red += ((int)temp[x + destW * tempLocations[k]] & imageMax) * weights[k];
                }
                red /= column.weightSum;

                // Map the filtered value through the mapper
                double newValue = this.mapper.clamp(red);

                // Compare with converted source bounds
                if(newValue < image_min) {
                    destPixels[destiny] = source_min;
                } else if(newValue > image_max) {
                    destPixels[destiny] = source_max;
                } else {
                    destPixels[destiny] = (byte)newValue;
                }
                destiny += destSurfaceWidth;
            }
        }
    }

    /** Resamples short pixels using Lanczos-3 separable filtering. */
    @Override
    protected void applyToShorts(
        short[] image, Dimension imageSize, Rectangle2D.Double subArea,
        short[] destPixels, Dimension destSize, Rectangle destBounds,
        int composite, int startX
    ) {
        // Follows the same two-pass flow as the byte variant, with 16-bit storage for the buffer
        // and the output.
        double red;
        int imageWidth = imageSize.width;
        Rectangle sourceBounds = sourceBounds(imageSize, subArea);
        double xOffset = subArea.x - sourceBounds.x;
        double yOffset = subArea.y - sourceBounds.y;
        int destW = destBounds.width;
        int destH = destBounds.height;
        int destSurfaceWidth = destSize.width;
        double scaleChangeX = destW / subArea.width;
        double scaleChangeY = destH / subArea.height;
        short[] temp = new short[destW * sourceBounds.height];
		
		// Change of the shorts according to the image pixel depth
		int imageMax = getMaxValue();
        // With the full 16-bit range the limits are 0 and (short)65535 = -1, which masks back to
        // 65535. Otherwise the signed limits -32768 and 32767 are used.
        boolean type_short = imageMax == 65535;
        short source_min = type_short ? (short)0 : Short.MIN_VALUE;
        short source_max = type_short ? (short)65535 : Short.MAX_VALUE;

        // Converting to a short (that is negative) but we need it in the range 0 - 65535 to compare it to the yet unknown value
        double image_min = source_min & imageMax;
        // Same thing with the yet unknown value
        double image_max = source_max & imageMax;

        Contribution[] rows = computeHorizontalWeights(imageWidth, sourceBounds, xOffset, destW, scaleChangeX);
        for(int y = 0; y < sourceBounds.height; y++) {
            int index = imageWidth * (y + sourceBounds.y) + sourceBounds.x;
            int destPixelY = destW * y;
            for(int x = 0; x < destW; x++) {
                Contribution row = rows[x];
                int[] imageLocations = row.indices;
                double[] weights = row.weights;
                red = 0.0D;
                for(int k = 0; k < row.count; k++) {
                    red += ((int)image[imageLocations[k] + index] & imageMax) * weights[k];
                }
                red /= row.weightSum;
                double newValue = red;
                // Clamps before the cast so overshoot cannot wrap; (short)70000.0 would otherwise
                // become 4464.
                if(newValue < image_min) {
                    temp[x + destPixelY] = source_min;
                } else if(newValue > image_max) {
                    temp[x + destPixelY] = source_max;
                } else {
                    temp[x + destPixelY] = (short)newValue;
                }
            }
        }

        // Vertical pass over the short buffer; as in the byte variant, the result goes through the
        // mapper before the final clamp.
        Contribution[] columns = computeVerticalWeights(sourceBounds, yOffset, destH, scaleChangeY);
        for(int x = 0; x < destW; x++) {
            int destiny = x + destBounds.x + destBounds.y * destSurfaceWidth;
            for(int y = 0; y < destH; y++) {
                Contribution column = columns[y];
                int[] tempLocations = column.indices;
                double[] weights = column.weights;
                red = 0.0D;
                for(int k = 0; k < column.count; k++) {
                    red += ((int)temp[x + destW * tempLocations[k]] & imageMax) * weights[k];
                }
                red /= column.weightSum;

                // Map the filtered value through the mapper
                double newValue = this.mapper.clamp(red);

                // Compare with converted source bounds
                if(newValue < image_min) {
                    destPixels[destiny] = source_min;
                } else if(newValue > image_max) {
                    destPixels[destiny] = source_max;
                } else {
                    destPixels[destiny] = (short)newValue;
                }
                destiny += destSurfaceWidth;
            }
        }
    }

    /** Resamples int (ARGB) pixels using Lanczos-3 separable filtering. */
    @Override
    protected void applyToInts(
        int[] image, Dimension imageSize, Rectangle2D.Double subArea,
        int[] destPixels, Dimension destSize, Rectangle destBounds,
        int composite, int startX
    ) {
        double red;
        double green;
        double blue;
        int imageWidth = imageSize.width;
        Rectangle sourceBounds = sourceBounds(imageSize, subArea);
        double xOffset = subArea.x - sourceBounds.x;
        double yOffset = subArea.y - sourceBounds.y;
        int destW = destBounds.width;
        int destH = destBounds.height;
        int destSurfaceWidth = destSize.width;
        double scaleChangeX = destW / subArea.width;
        double scaleChangeY = destH / subArea.height;
        // One byte per channel per buffer cell. Only the red, green and blue bits of the source
        // are read; alpha is ignored.
        byte[] redtemp = new byte[destW * sourceBounds.height];
        byte[] greentemp = new byte[destW * sourceBounds.height];
        byte[] bluetemp = new byte[destW * sourceBounds.height];

        Contribution[] rows = computeHorizontalWeights(imageWidth, sourceBounds, xOffset, destW, scaleChangeX);
        for(int y = 0; y < sourceBounds.height; y++) {
            int index = imageWidth * (y + sourceBounds.y) + sourceBounds.x;
            int destPixelY = destW * y;
            for(int x = 0; x < destW; x++) {
                Contribution row = rows[x];
                int[] imageLocations = row.indices;
                double[] weights = row.weights;
                red = 0.0D;
                green = 0.0D;
                blue = 0.0D;
                for(int k = 0; k < row.count; k++) {
                    int imageIdx = imageLocations[k] + index;
                    double weight = weights[k];
                    // Extracts the 8-bit channel at bits 16–23, 8–15 and 0–7 of each packed pixel,
                    // then weights it.
                    red += (image[imageIdx] >> 16 & 255) * weight;
                    green += (image[imageIdx] >> 8 & 255) * weight;
                    blue += (image[imageIdx] & 255) * weight;
                }
                red /= row.weightSum;
                green /= row.weightSum;
                blue /= row.weightSum;
                int tempIdx = x + destPixelY;
                // Clamps each channel to 0..255 before storing it. 255 is stored as byte -1 and
                // read back as 255 through the & 255 mask in the vertical pass.
                if(red < 0.0D) {
                    redtemp[tempIdx] = 0;
                } else if(red > 255.0D) {
                    redtemp[tempIdx] = -1;
                } else {
                    // The cast truncates, so 200.7 is stored as (byte)200 = -56, which reads back
                    // as 200.
                    redtemp[tempIdx] = (byte)red;
                }
                if(green < 0.0D) {
                    greentemp[tempIdx] = 0;
                } else if(green > 255.0D) {
                    greentemp[tempIdx] = -1;
                } else {
                    greentemp[tempIdx] = (byte)green;
                }
                if(blue < 0.0D) {
                    bluetemp[tempIdx] = 0;
                } else if(blue > 255.0D) {
                    bluetemp[tempIdx] = -1;
                } else {
                    bluetemp[tempIdx] = (byte)blue;
                }
            }
        }

        // Vertical pass: combines the three channel buffers into opaque packed pixels in the
        // destination.
        Contribution[] colums = computeVerticalWeights(sourceBounds, yOffset, destH, scaleChangeY);
        for(int x = 0; x < destW; x++) {
            int destiny = x + destBounds.x + destBounds.y * destSurfaceWidth;
            for(int y = 0; y < destH; y++) {
                Contribution colum = colums[y];
                int[] tempLocations = colum.indices;
                double[] weights = colum.weights;
                red = 0.0D;
                green = 0.0D;
                blue = 0.0D;
                for(int k = 0; k < colum.count; k++) {
                    int tempIdx = x + destW * tempLocations[k];
                    double weight = weights[k];
                    red += (redtemp[tempIdx] & 255) * weight;
                    green += (greentemp[tempIdx] & 255) * weight;
                    blue += (bluetemp[tempIdx] & 255) * weight;
                }
                red /= colum.weightSum;
                green /= colum.weightSum;
                blue /= colum.weightSum;
                // Arguments 0, 1 and 2 select the red, green and blue channel ranges of the
                // mapper.
                red = this.mapper.clampToChannel(0, red);
                green = this.mapper.clampToChannel(1, green);
                blue = this.mapper.clampToChannel(2, blue);
                // The red branch overwrites the whole pixel and always sets alpha to 255:
                // 0xFF000000 when red is below 0 and 0xFFFF0000 when it is above 255. It must run
                // before the green and blue ORs, which rely on their bits starting at zero.
                if(red < 0.0D) {
                    destPixels[destiny] = -16777216;
                } else if(red > 255.0D) {
                    destPixels[destiny] = -65536;
                } else {
                    destPixels[destiny] = 255 << 24 | ((int)red & 255) << 16;
                }
                // A negative green adds nothing, leaving its bits zero from the red assignment.
                // Green above 255 sets all eight bits (0xFF00).
                if(green < 0.0D) {
                } else if(green > 255.0D) {
                    destPixels[destiny] |= 65280;
                } else {
                    destPixels[destiny] |= ((int)green & 255) << 8;
                }
                // A negative blue likewise leaves its low byte zero. Blue above 255 sets it to
                // 0xFF.
                if(blue < 0.0D) {
                } else if(blue > 255.0D) {
                    destPixels[destiny] |= 255;
                } else {
                    destPixels[destiny] |= (int)blue & 255;
                }
                // Moves down one row in the same destination column.
                destiny += destSurfaceWidth;
            }
        }
    }

    /**
     * Reports LANCZOS as this interpolator's mode.
     */
    @Override
    public InterpolationMode getType() {
        return InterpolationMode.LANCZOS;
    }
}
