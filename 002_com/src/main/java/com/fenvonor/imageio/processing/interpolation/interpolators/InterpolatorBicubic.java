/*
 * Base for separable 4x4 cubic resampling, where each subclass supplies only the one-dimensional
 * kernel through interpolate(a0, a1, a2, a3, x). For every destination pixel, the byte, short and
 * int paths map the pixel to a source coordinate using the scale and offset from
 * getScaleAndOffset. They read the 4x4 block of neighbours around it, with indexes clamped to the
 * source edges, run the kernel along x on each of the four rows and then along y on the four row
 * results, and clip the value through the shared InterpolationClipping before storing it. That
 * clipping object is updated in prepareInterpolator from the source and the sign constant. The int
 * path treats each pixel as packed RGB and handles the three channels separately.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.interpolation.InterpolationClipping;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.tools.util.Pair;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Abstract class for implementing a bicubic image interpolator.
 *
 */
public abstract class InterpolatorBicubic extends Interpolator {

    /**
     * Updated from each source given to prepareInterpolator and read by clip in every path; one
     * instance per interpolator, shared by every call on it.
     */
    private InterpolationClipping clipping;

    public InterpolatorBicubic() {
        clipping = new InterpolationClipping();
    }
    /**
     * Hands clipping the same sign constant that the byte and short paths AND each sample with.
     */
    @Override
    protected void prepareInterpolator(Object source) {
        clipping.updateMinMax(source, getSignConstant());
    }


    /**
     * Source and destination are flat row-major arrays with strides sourceSize.width and
     * destSize.width. sourceRect enters only through getScaleAndOffset, and output lands at
     * destRect's position inside the destination. The final (byte) cast narrows the clipped double
     * through int, so 200.7 becomes 200 and is stored as byte -56.
     */
    @Override
    protected void interpolateByte(byte[] source, Dimension sourceSize, Rectangle2D.Double sourceRect,
                                   byte[] destination, Dimension destSize, Rectangle destRect,
                                   int startRow, int endRow) {
        // Calculate transformation parameters.
        ArrayList<Double> scaleAndOffset = getScaleAndOffset(sourceRect, destRect);
        // The returned list is read in the order scaleX, scaleY, offsetX, offsetY.
        double scaleX = scaleAndOffset.get(0);
        double scaleY = scaleAndOffset.get(1);
        double offsetX = scaleAndOffset.get(2);
        double offsetY = scaleAndOffset.get(3);

        // Prevent unsigned quantities from crossing 0.
        int signConstant = getSignConstant();

        // Source x and its floor depend only on dx, so they are computed once per call and reused
        // on every destination row instead of per pixel.
        Pair<double[], int[]> cachedIndexes = getCachedColumnIndexes(destRect.width, scaleX, offsetX);
        double[] columnIndexes = cachedIndexes.getFirst();
        int[] columnIndexesRounded = cachedIndexes.getSecond();

        // Runs over every row of destRect, with dy counted from its top edge.
        for (int dy = 0; dy < destRect.height; ++dy) {

            // Constants for row calculations.
            double sy = (double) dy * scaleY + offsetY;
            // Math.floor rather than an int cast keeps the fraction ay in [0, 1) for negative
            // coordinates: sy = -0.25 gives syRounded = -1 and ay = 0.75, where a cast would give
            // 0 and ay = -0.25.
            int syRounded = (int) Math.floor( sy );

            // Rows syRounded - 1 to syRounded + 2 surround the sample. Clamping repeats the edge
            // row, so at the top syRounded = 0 reads rows 0, 0, 1, 2.
            int rowIndex0 = clipBounds(0, sourceSize.height - 1, syRounded - 1);
            int rowIndex1 = clipBounds(0, sourceSize.height - 1, syRounded    );
            int rowIndex2 = clipBounds(0, sourceSize.height - 1, syRounded + 1);
            int rowIndex3 = clipBounds(0, sourceSize.height - 1, syRounded + 2);


            // Start offsets of the four source rows in the flat array, fixed for this whole
            // destination row.
            int row0 = (rowIndex0) * sourceSize.width;
            int row1 = (rowIndex1) * sourceSize.width;
            int row2 = (rowIndex2) * sourceSize.width;
            int row3 = (rowIndex3) * sourceSize.width;

            for (int dx = 0; dx < destRect.width; ++dx) {

                // Constants for column calculations.
                double sx = columnIndexes[dx];
                int sxRounded = columnIndexesRounded[dx];

                // Fractions in [0, 1) between neighbour 1 and neighbour 2. For example, dx = 3
                // with scaleX = 0.5 and offsetX = 0 gives sx = 1.5, sxRounded = 1 and ax = 0.5,
                // and columns 0 to 3 are read.
                double ax = sx - sxRounded;
                double ay = sy - syRounded;

                // Same clamping along x: at the right edge of a source 10 wide, sxRounded = 9
                // reads columns 8, 9, 9, 9.
                int colIndex0 = clipBounds(0, sourceSize.width - 1, sxRounded - 1);
                int colIndex1 = clipBounds(0, sourceSize.width - 1, sxRounded    );
                int colIndex2 = clipBounds(0, sourceSize.width - 1, sxRounded + 1);
                int colIndex3 = clipBounds(0, sourceSize.width - 1, sxRounded + 2);

                // Interpolate first row (row 0).
                double a00 = (double) (source[row0 + colIndex0] & signConstant);
                double a01 = (double) (source[row0 + colIndex1] & signConstant);
                double a02 = (double) (source[row0 + colIndex2] & signConstant);
                double a03 = (double) (source[row0 + colIndex3] & signConstant);
                double in0 = interpolate(a00, a01, a02, a03, ax);

                // Interpolate second row (row 1).
                double a10 = (double) (source[row1 + colIndex0] & signConstant);
                double a11 = (double) (source[row1 + colIndex1] & signConstant);
                double a12 = (double) (source[row1 + colIndex2] & signConstant);
                double a13 = (double) (source[row1 + colIndex3] & signConstant);
                double in1 = interpolate(a10, a11, a12, a13, ax);

                // Calculate third row (row 2).
                double a20 = (double) (source[row2 + colIndex0] & signConstant);
                double a21 = (double) (source[row2 + colIndex1] & signConstant);
                double a22 = (double) (source[row2 + colIndex2] & signConstant);
                double a23 = (double) (source[row2 + colIndex3] & signConstant);
                double in2 = interpolate(a20, a21, a22, a23, ax);

                // Calculate fourth row (row 3).
                double a30 = (double) (source[row3 + colIndex0] & signConstant);
                double a31 = (double) (source[row3 + colIndex1] & signConstant);
                double a32 = (double) (source[row3 + colIndex2] & signConstant);
                double a33 = (double) (source[row3 + colIndex3] & signConstant);
                double in3 = interpolate(a30, a31, a32, a33, ax);

                // Calculate interpolation along y-axis.
                double in = interpolate(in0, in1, in2, in3, ay);

                // Clip interpolation data to maximum range.
                double clipped = clipping.clip(in);

                // Assign the interpolated data to the destination.
                destination[(dy + destRect.y) * destSize.width + dx + destRect.x] = (byte) clipped;
            }
        }
    }
    /**
     * Builds the per-column tables fresh on each call. Index dx of both arrays describes
     * destination column dx, the first holding the exact source x and the second its floor.
     */
    private Pair<double[], int[]> getCachedColumnIndexes( int width, double scaleX, double offsetX) {
        double[] columnIndexes = new double[width];
        int[] columnIndexesRounded = new int[width];
        for (int dx = 0; dx < width; ++dx) {
            // Constants for column calculations.
            double sx = (double) dx * scaleX + offsetX;
            columnIndexes[dx] = sx;
            // Same floor rule as for rows, so ax stays in [0, 1) left of the source origin too.
            columnIndexesRounded[dx] = (int) Math.floor( sx );
        }
        return new Pair<>(columnIndexes, columnIndexesRounded);
    }
    /**
     * Same steps as the byte path on short samples. The final (short) cast narrows through int, so
     * 40000.0 is stored as -25536.
     */
    @Override
    protected void interpolateShort(short[] source, Dimension sourceSize, Rectangle2D.Double sourceRect,
                                    short[] destination, Dimension destSize, Rectangle destRect,
                                    int startRow, int endRow) {
        // Calculate transformation parameters.
        ArrayList<Double> scaleAndOffset = getScaleAndOffset(sourceRect, destRect);
        double scaleX = scaleAndOffset.get(0);
        double scaleY = scaleAndOffset.get(1);
        double offsetX = scaleAndOffset.get(2);
        double offsetY = scaleAndOffset.get(3);

        // Prevent unsigned quantities from crossing 0.
        int signConstant = getSignConstant();
        Pair<double[], int[]> cachedIndexes = getCachedColumnIndexes(destRect.width, scaleX, offsetX);
        double[] columnIndexes = cachedIndexes.getFirst();
        int[] columnIndexesRounded = cachedIndexes.getSecond();
        for (int dy = 0; dy < destRect.height; ++dy) {

            // Constants for row calculations.
            double sy = (double) dy * scaleY + offsetY;
            int syRounded = (int) Math.floor( sy );

            int rowIndex0 = clipBounds(0, sourceSize.height - 1, syRounded - 1);
            int rowIndex1 = clipBounds(0, sourceSize.height - 1, syRounded    );
            int rowIndex2 = clipBounds(0, sourceSize.height - 1, syRounded + 1);
            int rowIndex3 = clipBounds(0, sourceSize.height - 1, syRounded + 2);


            int row0 = (rowIndex0) * sourceSize.width;
            int row1 = (rowIndex1) * sourceSize.width;
            int row2 = (rowIndex2) * sourceSize.width;
            int row3 = (rowIndex3) * sourceSize.width;

            for (int dx = 0; dx < destRect.width; ++dx) {

                // Constants for column calculations.
                double sx = columnIndexes[dx];
                int sxRounded = columnIndexesRounded[dx];

                double ax = sx - sxRounded;
                double ay = sy - syRounded;

                int colIndex0 = clipBounds(0, sourceSize.width - 1, sxRounded - 1);
                int colIndex1 = clipBounds(0, sourceSize.width - 1, sxRounded    );
                int colIndex2 = clipBounds(0, sourceSize.width - 1, sxRounded + 1);
                int colIndex3 = clipBounds(0, sourceSize.width - 1, sxRounded + 2);


                // Interpolate first row (row 0).
                double a00 = (double) (source[row0 + colIndex0] & signConstant);
                double a01 = (double) (source[row0 + colIndex1] & signConstant);
                double a02 = (double) (source[row0 + colIndex2] & signConstant);
                double a03 = (double) (source[row0 + colIndex3] & signConstant);
                double in0 = interpolate(a00, a01, a02, a03, ax);

                // Interpolate second row (row 1).
                double a10 = (double) (source[row1 + colIndex0] & signConstant);
                double a11 = (double) (source[row1 + colIndex1] & signConstant);
                double a12 = (double) (source[row1 + colIndex2] & signConstant);
                double a13 = (double) (source[row1 + colIndex3] & signConstant);
                double in1 = interpolate(a10, a11, a12, a13, ax);

                // Calculate third row (row 2).
                double a20 = (double) (source[row2 + colIndex0] & signConstant);
                double a21 = (double) (source[row2 + colIndex1] & signConstant);
                double a22 = (double) (source[row2 + colIndex2] & signConstant);
                double a23 = (double) (source[row2 + colIndex3] & signConstant);
                double in2 = interpolate(a20, a21, a22, a23, ax);

                // Calculate fourth row (row 3).
                double a30 = (double) (source[row3 + colIndex0] & signConstant);
                double a31 = (double) (source[row3 + colIndex1] & signConstant);
                double a32 = (double) (source[row3 + colIndex2] & signConstant);
                double a33 = (double) (source[row3 + colIndex3] & signConstant);
                double in3 = interpolate(a30, a31, a32, a33, ax);

                // Calculate interpolation along y-axis.
                double in = interpolate(in0, in1, in2, in3, ay);

                // Clip interpolation data to maximum range.
                double clipped = clipping.clip(in);

                // Assign the interpolated data.
                destination[(dy + destRect.y) * destSize.width + dx + destRect.x] = (short) clipped;
            }
        }
    }

    /**
     * Each int is read as packed RGB: the three channels are split, interpolated and clipped on
     * their own, then recombined with alpha set to 255, so source alpha is not carried over. No
     * sign constant applies here; channel bytes are taken with 0xFF inside interpolateRGB.
     */
    @Override
    protected void interpolateInteger(int[] source, Dimension sourceSize, Rectangle2D.Double sourceRect,
                                      int[] destination, Dimension destSize, Rectangle destRect,
                                      int startRow, int endRow) {
        // Calculate transformation parameters.
        ArrayList<Double> scaleAndOffset = getScaleAndOffset(sourceRect, destRect);
        double scaleX = scaleAndOffset.get(0);
        double scaleY = scaleAndOffset.get(1);
        double offsetX = scaleAndOffset.get(2);
        double offsetY = scaleAndOffset.get(3);

        Pair<double[], int[]> cachedIndexes = getCachedColumnIndexes(destRect.width, scaleX, offsetX);
        double[] columnIndexes = cachedIndexes.getFirst();
        int[] columnIndexesRounded = cachedIndexes.getSecond();
        for (int dy = 0; dy < destRect.height; ++dy) {

            // Constants for row calculations.
            double sy = (double) dy * scaleY + offsetY;
            int syRounded = (int) Math.floor( sy );

            int rowIndex0 = clipBounds(0, sourceSize.height - 1, syRounded - 1);
            int rowIndex1 = clipBounds(0, sourceSize.height - 1, syRounded    );
            int rowIndex2 = clipBounds(0, sourceSize.height - 1, syRounded + 1);
            int rowIndex3 = clipBounds(0, sourceSize.height - 1, syRounded + 2);


            int row0 = (rowIndex0) * sourceSize.width;
            int row1 = (rowIndex1) * sourceSize.width;
            int row2 = (rowIndex2) * sourceSize.width;
            int row3 = (rowIndex3) * sourceSize.width;

            for (int dx = 0; dx < destRect.width; ++dx) {

                // Constants for column calculations.
                double sx = columnIndexes[dx];
                int sxRounded = columnIndexesRounded[dx];

                double ax = sx - sxRounded;
                double ay = sy - syRounded;


                int colIndex0 = clipBounds(0, sourceSize.width - 1, sxRounded - 1);
                int colIndex1 = clipBounds(0, sourceSize.width - 1, sxRounded    );
                int colIndex2 = clipBounds(0, sourceSize.width - 1, sxRounded + 1);
                int colIndex3 = clipBounds(0, sourceSize.width - 1, sxRounded + 2);

                int a00 = source[row0 + colIndex0];
                int a01 = source[row0 + colIndex1];
                int a02 = source[row0 + colIndex2];
                int a03 = source[row0 + colIndex3];
                double[] in0 = interpolateRGB(a00, a01, a02, a03, ax);


                int a10 = source[row1 + colIndex0];
                int a11 = source[row1 + colIndex1];
                int a12 = source[row1 + colIndex2];
                int a13 = source[row1 + colIndex3];
                double[] in1 = interpolateRGB(a10, a11, a12, a13, ax);


                int a20 = source[row2 + colIndex0];
                int a21 = source[row2 + colIndex1];
                int a22 = source[row2 + colIndex2];
                int a23 = source[row2 + colIndex3];
                double[] in2 = interpolateRGB(a20, a21, a22, a23, ax);


                int a30 = source[row3 + colIndex0];
                int a31 = source[row3 + colIndex1];
                int a32 = source[row3 + colIndex2];
                int a33 = source[row3 + colIndex3];
                double[] in3 = interpolateRGB(a30, a31, a32, a33, ax);


                // The y pass runs per channel on the row results, with index 0 red, 1 green and 2
                // blue, matching the channel numbers passed to clip.
                double interR = interpolate(in0[0], in1[0], in2[0], in3[0], ay);
                double interG = interpolate(in0[1], in1[1], in2[1], in3[1], ay);
                double interB = interpolate(in0[2], in1[2], in2[2], in3[2], ay);


                // Each channel is clipped by its index, against whatever range the clipping object
                // holds for that channel.
                double r = clipping.clip(0, interR);
                double g = clipping.clip(1, interG);
                double b = clipping.clip(2, interB);

                // Assign the interpolated data to the destination.
                int ri = (int) r;
                int gi = (int) g;
                int bi = (int) b;
                // The (int) casts above truncate toward zero before packing, so 127.9 becomes 127.
                int clipped = convertToIntRGB(ri, gi, bi);
                destination[(dy + destRect.y) * destSize.width + dx + destRect.x] = clipped;

            }
        }
    }

    /**
     * Clamps index into [min, max]. With an empty source dimension max is -1, and every index
     * comes back as -1.
     */
    private int clipBounds(int min, int max, int index) {
        return Math.min(Math.max(index, min), max);
    }

    /**
     * Interpolates an integer value.
     *
     * @param i0 Integer value at index 0.
     * @param i1 Integer value at index 1.
     * @param i2 Integer value at index 2.
     * @param i3 Integer value at index 3.
     * @param a  Interpolation location.
     * @return The interpolated RGB value.
     *
     */
    private double[] interpolateRGB(int i0, int i1, int i2, int i3, double a) {
        // Shifts 16, 8 and 0 pick the red, green and blue bytes; bits 24 to 31 are not read.
        int[] shifts = {16, 8, 0};
        double[] rgbs = new double[3];
        for (int i = 0; i < shifts.length; i++) {
            // Shift binds tighter than &, so this is (i0 >> shift) & 0xFF, which also strips the
            // sign bits an arithmetic shift brings in: 0xFF804020 gives 0x80, 0x40 and 0x20.
            double c0 = (double) (i0 >> shifts[ i ] & 0xFF);
            double c1 = (double) (i1 >> shifts[ i ] & 0xFF);
            double c2 = (double) (i2 >> shifts[ i ] & 0xFF);
            double c3 = (double) (i3 >> shifts[ i ] & 0xFF);
            double interInt = interpolate(c0, c1, c2, c3, a);
            rgbs[i] = interInt;
        }
        return rgbs;
    }

    private int convertToIntRGB(int r, int g, int b) {
        // The alpha byte is fixed at 255, and each channel is masked to 8 bits so an out-of-range
        // value cannot spill into a neighbour: r = 300 keeps only 44.
        return (255 << 24) |
                ((r & 255) << 16) |
                ((g & 255) << 8) |
                (b & 255);
    }

    /**
     * Interpolates data.
     *
     * @param a0 Data point 0.
     * @param a1 Data point 1.
     * @param a2 Data point 2.
     * @param a3 Data point 3.
     * @param x  Normalized [0, 1] location between data points 1 and 2.
     * @return The interpolated value.
     *
     */
    abstract double interpolate(double a0, double a1, double a2, double a3, double x);

}
