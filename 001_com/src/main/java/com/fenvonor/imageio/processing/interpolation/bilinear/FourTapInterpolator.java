/*
 * Resamples one destination pixel at a time from a fractional source position by blending a 4x4
 * neighbourhood, with the weighting left to the subclass's blend. interpolateAt first blends four
 * samples along each of four source rows with the horizontal fraction, then blends those four
 * results with the vertical fraction. That is five blends per pixel for byte and short data, and
 * fifteen for packed ints, where each of three channels is blended on its own. prepareFor passes
 * the pixel buffer and getMaxValue to the shared sampler, and the sampler's clamp bounds every
 * value that is written.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.imageio.processing.interpolation.PixelRange;
import java.awt.Dimension;

public abstract class FourTapInterpolator extends PixelReplicationTransform
{
    /**
     * State shared between prepareFor and every clamp made in interpolateAt.
     */
    private PixelRange sampler = new PixelRange();

    @Override
    protected void prepareFor(Object pixels) {
        sampler.updateRange( pixels, getMaxValue() );
    }

    /**
     * Weights four consecutive samples at fraction p in [0,1), which lies between the second and
     * third sample; it is called once per row and once more down the column of row results.
     */
    protected abstract double blend(double v1, double v2, double v3, double v4, double p);

    @Override
    protected void interpolateAt(
        Object src, Dimension srcDim, double sx, double sy,
        Object dest, Dimension destDim,
        int x, int y
    )
    {
        // Math.floor is used instead of a cast so that negative positions round down: sx = -0.5
        // gives x2 = -1 and dX = 0.5, where a cast would give 0.
        int x2 = (int) Math.floor( sx );
        int y2 = (int) Math.floor( sy );

        double dX = Math.max( 0, sx - x2 );
        double dY = Math.max( 0, sy - y2 );

        // dest is indexed as a row-major image destDim.width pixels wide.
        int dstPos = x + y * destDim.width;
        // Taps at floor-1 to floor+2 are clamped to the edge, so border pixels repeat; e.g. y2 = 0
        // reads rows 0, 0, 1, 2. Rows are multiplied by width to form array offsets.
        int row1 = clamp(0, srcDim.height - 1, y2 - 1) * srcDim.width;
        int row2 = clamp(0, srcDim.height - 1, y2) * srcDim.width;
        int row3 = clamp(0, srcDim.height - 1, y2 + 1) * srcDim.width;
        int row4 = clamp(0, srcDim.height - 1, y2 + 2) * srcDim.width;

        int col1 = clamp(0, srcDim.width - 1, x2 - 1);
        int col2 = clamp(0, srcDim.width - 1, x2);
        int col3 = clamp(0, srcDim.width - 1, x2 + 1);
        int col4 = clamp(0, srcDim.width - 1, x2 + 2);

        // Accepts floor positions from -1 up to one less than the size on each axis; for any other
        // position the destination pixel is not written at all.
        boolean insideRegin = isInside( srcDim, x2+1, y2+1, x2, y2 );

        // Each sample is ANDed with getMaxValue before blending, so only those bits take part.
        int mask = getMaxValue();
        if ( src instanceof byte[] ) {
            byte[] d = ( byte[] ) dest;
            byte[] s = ( byte[] ) src;

            if ( insideRegin ) {
                double v1 = blend( (s[row1 + col1] & mask), (s[row1 + col2] & mask), (s[row1 + col3] & mask), (s[row1 + col4] & mask), dX );
                double v2 = blend( (s[row2 + col1] & mask), (s[row2 + col2] & mask), (s[row2 + col3] & mask), (s[row2 + col4] & mask), dX );
                double v3 = blend( (s[row3 + col1] & mask), (s[row3 + col2] & mask), (s[row3 + col3] & mask), (s[row3 + col4] & mask), dX );
                double v4 = blend( (s[row4 + col1] & mask), (s[row4 + col2] & mask), (s[row4 + col3] & mask), (s[row4 + col4] & mask), dX );

                // Vertical pass over the four row results, bounded by sampler before narrowing to
                // byte.
                d[dstPos] = (byte) sampler.clamp( blend( v1, v2, v3, v4, dY ) );
            }
        } else if ( src instanceof short[] ) {
            short[] d = ( short[] ) dest;
            short[] s = ( short[] ) src;

            if ( insideRegin ) {
                double v1 = blend( (s[row1 + col1] & mask), (s[row1 + col2] & mask), (s[row1 + col3] & mask), (s[row1 + col4] & mask), dX );
                double v2 = blend( (s[row2 + col1] & mask), (s[row2 + col2] & mask), (s[row2 + col3] & mask), (s[row2 + col4] & mask), dX );
                double v3 = blend( (s[row3 + col1] & mask), (s[row3 + col2] & mask), (s[row3 + col3] & mask), (s[row3 + col4] & mask), dX );
                double v4 = blend( (s[row4 + col1] & mask), (s[row4 + col2] & mask), (s[row4 + col3] & mask), (s[row4 + col4] & mask), dX );

                d[dstPos] = (short) sampler.clamp( blend( v1, v2, v3, v4, dY ) );
            }
        } else if ( src instanceof int[] ) {
            int[] d = ( int[] ) dest;
            int[] s = ( int[] ) src;

            if ( insideRegin ) {
                // Packed pixels are split into channels, and each channel is blended horizontally
                // on its own.
                double[] v1 = blendChannels( s[row1 + col1], s[row1 + col2], s[row1 + col3], s[row1 + col4], dX );
                double[] v2 = blendChannels( s[row2 + col1], s[row2 + col2], s[row2 + col3], s[row2 + col4], dX );
                double[] v3 = blendChannels( s[row3 + col1], s[row3 + col2], s[row3 + col3], s[row3 + col4], dX );
                double[] v4 = blendChannels( s[row4 + col1], s[row4 + col2], s[row4 + col3], s[row4 + col4], dX );

                double r =  blend( v1[0], v2[0], v3[0], v4[0], dY );
                double g =  blend( v1[1], v2[1], v3[1], v4[1], dY );
                double b =  blend( v1[2], v2[2], v3[2], v4[2], dY );

                // Each channel is bounded by sampler using its channel index before packing; any
                // alpha in the source is replaced with opaque.
                d[dstPos] = packArgb(
                    ( int ) sampler.clampToChannel( 0, r ),
                    ( int ) sampler.clampToChannel( 1, g ),
                    ( int ) sampler.clampToChannel( 2, b )
                );
            }
        }
    }

    private int packArgb(int r, int g, int b) {
        // Alpha is fixed at 0xFF, and each channel is masked to 8 bits so a value can never spill
        // into its neighbour's bits.
        return (0xFF << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private double[] blendChannels(int r1, int r2, int r3, int r4, double dx)
    {
        // Shifts for red, green and blue in that order, matching the indices 0, 1, 2 that
        // interpolateAt reads; the top byte is not read.
        int[] offsets = new int[] {16, 8, 0};
        double[] values = new double[3];
        
        for ( int i = 0; i < offsets.length; i++ ) {
            int offset = offsets[i];
            int b1 = (r1 >> offset) & 0xFF;
            int b2 = (r2 >> offset) & 0xFF;
            int b3 = (r3 >> offset) & 0xFF;
            int b4 = (r4 >> offset) & 0xFF;
            
            values[i] = blend(
                b1, b2, b3, b4, dx
            );
        }

        return values;
    }
}
