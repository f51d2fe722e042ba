/*
 * Scales a rectangular region of a row-major source pixel buffer into one tile of a larger
 * destination buffer by bilinear interpolation, with one method each for byte, short and int
 * pixels. Each method first maps every destination column to a source column index and fractional
 * weight, stores these in pooled arrays, then walks the requested destination rows and reuses that
 * table for each row. Columns and rows that map outside the first or last source pixel centre are
 * split off into separate loops that copy or blend fewer neighbours, so the middle loops can read
 * both column i and column i + 1. The pooled arrays are borrowed at the start of each call and
 * handed back at its end.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.imageio.processing.interpolation.Interpolator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Bilinear interpolator.
 * <p>
 * The source column index i, dx and (1.0 - dx) of every destination column are pre-stored in an int array and two double arrays,
 * and the first and last points at the source edges are handled in separate loops.
 */
public class InterpolatorBilinear extends Interpolator {
    /**
     * Holds no state of its own; the array pools and getSignConstant used by the methods below are
     * inherited.
     */
    public InterpolatorBilinear() {
        super();
    }

    /**
     * Fills rows leftPad up to but not including rightPad of the destination tile with bilinear
     * samples of sourceRectangle, where src and dst are row-major buffers whose row lengths are
     * sourceImageSize.width and destinationImageSize.width. The whole sourceRectangle is spread
     * over the full tile width and height, so the row range only selects which tile rows are
     * written. Each sample is masked with the sign constant before weighting, and each blended
     * result is cut to 8 bits.
     */
    @Override
    protected void interpolateByte(byte[] src, Dimension sourceImageSize, Rectangle2D.Double sourceRectangle, byte[] dst,
            Dimension destinationImageSize, Rectangle destinationTileRectangle, int leftPad, int rightPad) {
        int destinationTileWidth = destinationTileRectangle.width;
        int destinationTileHeight = destinationTileRectangle.height;

        // An empty tile writes nothing; returning here also keeps the division below from
        // producing an infinite step and avoids borrowing pool arrays for no work.
        if ((destinationTileWidth == 0) || (destinationTileHeight == 0)) {
            return;
        }

        double startX = sourceRectangle.x;
        double startY = sourceRectangle.y;
        int sourceImageWidth = sourceImageSize.width;
        int destinationImageWidth = destinationImageSize.width;
        int sourceImageHeight = sourceImageSize.height;

        // Source pixels advanced per destination pixel; for example a 4-pixel-wide source
        // rectangle over an 8-pixel-wide tile gives 0.5, a 2x enlargement.
        double sourceStepX = sourceRectangle.width / destinationTileWidth;
        double sourceStepY = sourceRectangle.height / destinationTileHeight;

        double scaledStartX = startX;
        double scaledStartY = startY;

        // Aligns destination pixel centres with source pixel centres: column d maps to startX + (d
        // + 0.5) * step - 0.5. With startX 0 and step 0.5, column 0 maps to -0.25 and column 1 to
        // 0.25, a quarter pixel either side of source column 0's centre.
        double fixedshiftX = 0.5 * sourceStepX;
        double fixedshiftY = 0.5 * sourceStepY;
        scaledStartX += fixedshiftX;
        scaledStartX -= 0.5;
        scaledStartY += fixedshiftY;
        scaledStartY -= 0.5;

        // Per-column lookup tables, filled once and reused for every row: the left source column,
        // the weight of the right neighbour, and the weight of the left one.
        int[] iarray = this.intArrayPool.getIntArray(destinationTileWidth);
        double[] dxarray = this.doubleArrayPool.getDoubleArray(destinationTileWidth);
        double[] oneMinusDxarray = this.doubleArrayPool.getDoubleArray(destinationTileWidth);

        // columns before farFromLeftEdge map left of the source, columns from nearToRightEdge on map to its last column
        boolean isFarFromLeftEdge = false;
        // Stays 0 until a column whose left neighbour is not -1 is found; the fallback after the
        // loop covers tiles where none is.
        int farFromLeftEdge = 0;
        // Defaults to the tile width, meaning no right-edge columns, and keeps that value until a
        // column first lands on the last source column.
        int nearToRightEdge = destinationTileWidth;

        for (int destx = 0; destx < destinationTileWidth; destx++) {
            double x = (destx * sourceStepX) + scaledStartX;
            int i = 0;
            // The (int) cast truncates toward zero, so for negative x one is subtracted to reach
            // the column to the left; x = -0.25 gives i = -1 and dx = 0.75 rather than i = 0.
            if (x < 0) {
                iarray[destx] = (i = ((int) x) - 1);
            } else {
                iarray[destx] = (i = (int) x);
            }

            // dx is the distance past column i and becomes the weight of column i + 1; in the
            // example above 0.75 falls on source column 0, which the left-edge loops below replace
            // by copying column 0 alone.
            double dx = x - i;
            dxarray[destx] = dx;
            oneMinusDxarray[destx] = 1 - dx;

            // Records the first column whose left neighbour is not -1; while the step is positive
            // x grows with destx, so every earlier column mapped left of the first source pixel
            // centre.
            if (!isFarFromLeftEdge) {
                if (i != -1) {
                    farFromLeftEdge = destx;
                    isFarFromLeftEdge = true;
                }
            }

            // Records the first column whose left neighbour is the last source column; it and
            // every later column are served by the right-edge loops, which read column i only,
            // because column i + 1 would lie past the end of the row.
            if (nearToRightEdge == destinationTileWidth) {
                if (i == sourceImageWidth - 1) {
                    nearToRightEdge = destx;
                }
            }
        }

        // When every column maps left of the source, the whole tile row goes to the left-edge loop
        // and the other two loops run zero times.
        if (!isFarFromLeftEdge) {
            farFromLeftEdge = destinationTileWidth;
        }

        // Each sample is ANDed with this value before any arithmetic; it is read once per call
        // rather than per pixel.
        int signConstant = this.getSignConstant();
        // iterate over destination
        int startDestOffset = (destinationTileRectangle.y) * destinationImageWidth + destinationTileRectangle.x;
        int destOffset, destIndex;
        // desty counts tile rows from the tile top, so row positions stay the same whatever
        // sub-range leftPad and rightPad select.
        for (int desty = leftPad; desty < rightPad; desty++) {
            double y = (desty * sourceStepY) + scaledStartY;
            int j;
            // Same floor rule as for columns: j is the source row above y, and -1 means y lies
            // above the centre of source row 0.
            if (y < 0) {
                j = ((int) y) - 1;
            } else {
                j = (int) y;
            }
            // Rows above the source: offset2 is 0, so only source row 0 is read and the vertical
            // weight plays no part in the result.
            if (j == -1) {
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                int offset1 = j * sourceImageWidth;
                int offset2 = offset1 + sourceImageWidth;

                // Destination index of this row's first pixel: the tile origin plus desty full
                // destination rows. With a tile at (16, 8) in a 100-wide destination,
                // startDestOffset is 816 and row 2 starts at 1016.
                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                // Left-edge columns copy source pixel (0, 0) unchanged.
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p4 = (src[offset2] & (signConstant));
                    dst[destIndex++] = (byte) (p4);
                }
                // Horizontal blend along row 0 only: with dx 0.25, p2 = 100 and p4 = 200 give 0.75
                // * 100 + 0.25 * 200 = 125.
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p2 = (src[offset2 + i] & (signConstant));
                    int p4 = (src[offset2 + i + 1] & (signConstant));
                    // The (int) cast truncates the weighted sum toward zero, and only its low 8
                    // bits are stored.
                    dst[destIndex++] = (byte) (255 & (int) (oneMinusDx * p2 + dx * p4));
                }
                // Right-edge columns copy the pixel at column i of row 0 unchanged.
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p2 = (src[offset2 + i] & (signConstant));
                    dst[destIndex++] = (byte) (p2);
                }
            } else if (j == sourceImageHeight - 1) {
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                // offset which is added in every loop
                int offset1 = j * sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                // Left-edge columns copy the first pixel of row j.
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p3 = (src[offset1] & (signConstant));
                    dst[destIndex++] = (byte) (p3);
                }
                // Horizontal blend within row j only, using the same per-column weights as the
                // other branches.
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    int p4 = (src[offset1 + i + 1] & (signConstant));
                    dst[destIndex++] = (byte) (255 & (int) (oneMinusDx * p1 + dx * p4));
                }
                // Right-edge columns copy column i of row j.
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    dst[destIndex++] = (byte) (255 & (p1));
                }
            } else {
                // Interior rows blend rows j and j + 1 with weights oneMinusDy and dy.
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                // offset which is added in every loop
                int offset1 = j * sourceImageWidth;
                int offset2 = offset1 + sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                // Left-edge columns blend column 0 vertically; with dy 0.5, p3 = 40 and p4 = 80
                // give 60.
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p3 = (src[offset1] & (signConstant));
                    int p4 = (src[offset2] & (signConstant));
                    dst[destIndex++] = (byte) (255 & (int) (oneMinusDy * p3 + dy * p4));
                }
                // Full bilinear sample: p1 and p2 are column i in rows j and j + 1, p3 and p4 are
                // column i + 1 in the same rows; each column pair is blended vertically, then the
                // two results horizontally.
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    int p2 = (src[offset2 + i] & (signConstant));
                    int p3 = (src[offset1 + i + 1] & (signConstant));
                    int p4 = (src[offset2 + i + 1] & (signConstant));
                    // Worked case: p1 = 10, p2 = 20, p3 = 30, p4 = 40, dx = 0.25, dy = 0.5 give 15
                    // and 35 for the two columns, then 0.75 * 15 + 0.25 * 35 = 20.
                    dst[destIndex++] = (byte) (255 & (int) (oneMinusDx * (oneMinusDy * p1 + dy * p2) + dx * (oneMinusDy * p3 + dy * p4)));
                }
                // Right-edge columns blend column i of rows j and j + 1 vertically only.
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    int p2 = (src[offset2 + i] & (signConstant));
                    dst[destIndex++] = (byte) (255 & (int) (oneMinusDy * p1 + dy * p2));
                }
            }
        }

        // Hands the lookup tables back to the pools so later calls can reuse them; nothing here
        // touches them after this point.
        this.intArrayPool.putIntArray(iarray);
        this.doubleArrayPool.putDoubleArray(dxarray);
        this.doubleArrayPool.putDoubleArray(oneMinusDxarray);

    }

    /**
     * Same column table, edge split and row branches as interpolateByte, applied to 16-bit
     * samples: each sample is masked with the sign constant, and each blended result keeps its low
     * 16 bits.
     */
    @Override
    protected void interpolateShort(short[] src, Dimension sourceImageSize, Rectangle2D.Double sourceRectangle, short[] dst,
            Dimension destinationImageSize, Rectangle destinationTileRectangle, int leftPad, int rightPad) {
        int destinationTileWidth = destinationTileRectangle.width;
        int destinationTileHeight = destinationTileRectangle.height;

        // Empty tiles return before any pool array is borrowed, as in the byte version.
        if ((destinationTileWidth == 0) || (destinationTileHeight == 0)) {
            return;
        }

        double startX = sourceRectangle.x;
        double startY = sourceRectangle.y;
        int sourceImageWidth = sourceImageSize.width;
        int destinationImageWidth = destinationImageSize.width;
        int sourceImageHeight = sourceImageSize.height;

        double sourceStepX = sourceRectangle.width / destinationTileWidth;
        double sourceStepY = sourceRectangle.height / destinationTileHeight;

        double scaledStartX = startX;
        double scaledStartY = startY;

        // Half-pixel centre alignment: column d maps to startX + (d + 0.5) * step - 0.5, e.g.
        // -0.25 for column 0 at step 0.5 and startX 0.
        double fixedshiftX = 0.5 * sourceStepX;
        double fixedshiftY = 0.5 * sourceStepY;
        scaledStartX += fixedshiftX;
        scaledStartX -= 0.5;
        scaledStartY += fixedshiftY;
        scaledStartY -= 0.5;

        // Borrowed for this call and returned after the row loop; each entry belongs to one
        // destination column.
        int[] iarray = this.intArrayPool.getIntArray(destinationTileWidth);
        double[] dxarray = this.doubleArrayPool.getDoubleArray(destinationTileWidth);
        double[] oneMinusDxarray = this.doubleArrayPool.getDoubleArray(destinationTileWidth);

        // columns before farFromLeftEdge map left of the source, columns from nearToRightEdge on map to its last column
        boolean isFarFromLeftEdge = false;
        int farFromLeftEdge = 0;
        int nearToRightEdge = destinationTileWidth;

        for (int destx = 0; destx < destinationTileWidth; destx++) {
            double x = (destx * sourceStepX) + scaledStartX;
            int i = 0;
            // Floor for negative x, so -0.25 yields i = -1 and dx = 0.75.
            if (x < 0) {
                iarray[destx] = (i = ((int) x) - 1);
            } else {
                iarray[destx] = (i = (int) x);
            }

            double dx = x - i;
            dxarray[destx] = dx;
            oneMinusDxarray[destx] = 1 - dx;

            // First column that is not left of the source.
            if (!isFarFromLeftEdge) {
                if (i != -1) {
                    farFromLeftEdge = destx;
                    isFarFromLeftEdge = true;
                }
            }

            // First column on the last source column; from here on only column i is read.
            if (nearToRightEdge == destinationTileWidth) {
                if (i == sourceImageWidth - 1) {
                    nearToRightEdge = destx;
                }
            }
        }

        // No column lands inside the source, so all go to the left-edge loop.
        if (!isFarFromLeftEdge) {
            farFromLeftEdge = destinationTileWidth;
        }

        int signConstant = this.getSignConstant();
        // iterate over destination
        int startDestOffset = (destinationTileRectangle.y) * destinationImageWidth + destinationTileRectangle.x;
        int destOffset, destIndex;
        for (int desty = leftPad; desty < rightPad; desty++) {
            double y = (desty * sourceStepY) + scaledStartY;
            int j;
            if (y < 0) {
                j = ((int) y) - 1;
            } else {
                j = (int) y;
            }
            // Above the source: only row 0 (offset2 = 0) is read.
            if (j == -1) {
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                int offset1 = j * sourceImageWidth;
                int offset2 = offset1 + sourceImageWidth;

                // Tile origin plus desty full destination rows.
                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p4 = (src[offset2] & (signConstant));
                    dst[destIndex++] = (short) (p4);
                }
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p2 = (src[offset2 + i] & (signConstant));
                    int p4 = (src[offset2 + i + 1] & (signConstant));
                    // Truncated toward zero with the low 16 bits kept; e.g. 0.75 * 1000 + 0.25 *
                    // 3000 = 1500.
                    dst[destIndex++] = (short) (65535 & (int) (oneMinusDx * p2 + dx * p4));
                }
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p2 = (src[offset2 + i] & (signConstant));
                    dst[destIndex++] = (short) (p2);
                }
            } else if (j == sourceImageHeight - 1) {
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                // offset which is added in every loop
                int offset1 = j * sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p3 = (src[offset1] & (signConstant));
                    dst[destIndex++] = (short) (p3);
                }
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    int p4 = (src[offset1 + i + 1] & (signConstant));
                    dst[destIndex++] = (short) (65535 & (int) (oneMinusDx * p1 + dx * p4));
                }
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    dst[destIndex++] = (short) (p1);
                }
            } else {
                // Interior rows: rows j and j + 1 both exist.
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                // offset which is added in every loop
                int offset1 = j * sourceImageWidth;
                int offset2 = offset1 + sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p3 = (src[offset1] & (signConstant));
                    int p4 = (src[offset2] & (signConstant));
                    dst[destIndex++] = (short) (65535 & (int) (oneMinusDy * p3 + dy * p4));
                }
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    int p2 = (src[offset2 + i] & (signConstant));
                    int p3 = (src[offset1 + i + 1] & (signConstant));
                    int p4 = (src[offset2 + i + 1] & (signConstant));
                    // Same blend order as the byte version: vertical per column pair, then
                    // horizontal.
                    dst[destIndex++] = (short) (65535 & (int) (oneMinusDx * (oneMinusDy * p1 + dy * p2) + dx * (oneMinusDy * p3 + dy * p4)));
                }
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p1 = (src[offset1 + i] & (signConstant));
                    int p2 = (src[offset2 + i] & (signConstant));
                    // Right-edge columns: vertical blend of column i only.
                    dst[destIndex++] = (short) (65535 & (int) (oneMinusDy * p1 + dy * p2));
                }
            }
        }

        // Tables go back to the pools.
        this.intArrayPool.putIntArray(iarray);
        this.doubleArrayPool.putDoubleArray(dxarray);
        this.doubleArrayPool.putDoubleArray(oneMinusDxarray);

    }

    /**
     * Same structure as the other two methods for int pixels, which are read without the sign
     * mask; each blend of more than one source pixel is handed to
     * InterpolationUtilities.colorInterpolation with the pixels and their weights, while edge
     * copies store the pixel unchanged.
     */
    @Override
    protected void interpolateInteger(int[] src, Dimension sourceImageSize, Rectangle2D.Double sourceRectangle, int[] dst,
            Dimension destinationImageSize, Rectangle destinationTileRectangle, int leftPad, int rightPad) {
        int destinationTileWidth = destinationTileRectangle.width;
        int destinationTileHeight = destinationTileRectangle.height;

        // Empty tiles return before any pool array is borrowed.
        if ((destinationTileWidth == 0) || (destinationTileHeight == 0)) {
            return;
        }

        double startX = sourceRectangle.x;
        double startY = sourceRectangle.y;
        int sourceImageWidth = sourceImageSize.width;
        int destinationImageWidth = destinationImageSize.width;
        int sourceImageHeight = sourceImageSize.height;

        double sourceStepX = sourceRectangle.width / destinationTileWidth;
        double sourceStepY = sourceRectangle.height / destinationTileHeight;

        double scaledStartX = startX;
        double scaledStartY = startY;

        // Half-pixel centre alignment, as in the byte version.
        double fixedshiftX = 0.5 * sourceStepX;
        double fixedshiftY = 0.5 * sourceStepY;
        scaledStartX += fixedshiftX;
        scaledStartX -= 0.5;
        scaledStartY += fixedshiftY;
        scaledStartY -= 0.5;

        // Per-column tables, borrowed here and returned after the row loop.
        int[] iarray = this.intArrayPool.getIntArray(destinationTileWidth);
        double[] dxarray = this.doubleArrayPool.getDoubleArray(destinationTileWidth);
        double[] oneMinusDxarray = this.doubleArrayPool.getDoubleArray(destinationTileWidth);

        // columns before farFromLeftEdge map left of the source, columns from nearToRightEdge on map to its last column
        boolean isFarFromLeftEdge = false;
        int farFromLeftEdge = 0;
        int nearToRightEdge = destinationTileWidth;

        for (int destx = 0; destx < destinationTileWidth; destx++) {
            double x = (destx * sourceStepX) + scaledStartX;
            int i = 0;
            // Floor for negative x: -0.25 yields i = -1.
            if (x < 0) {
                iarray[destx] = (i = ((int) x) - 1);
            } else {
                iarray[destx] = (i = (int) x);
            }

            double dx = x - i;
            dxarray[destx] = dx;
            oneMinusDxarray[destx] = 1 - dx;

            if (!isFarFromLeftEdge) {
                if (i != -1) {
                    farFromLeftEdge = destx;
                    isFarFromLeftEdge = true;
                }
            }

            if (nearToRightEdge == destinationTileWidth) {
                if (i == sourceImageWidth - 1) {
                    nearToRightEdge = destx;
                }
            }
        }

        // No column lands inside the source, so all go to the left-edge loop.
        if (!isFarFromLeftEdge) {
            farFromLeftEdge = destinationTileWidth;
        }

        // iterate over destination
        int startDestOffset = (destinationTileRectangle.y) * destinationImageWidth + destinationTileRectangle.x;
        int destOffset, destIndex;
        for (int desty = leftPad; desty < rightPad; desty++) {
            double y = (desty * sourceStepY) + scaledStartY;
            int j;
            if (y < 0) {
                j = ((int) y) - 1;
            } else {
                j = (int) y;
            }
            // Above the source: only row 0 (offset2 = 0) is read.
            if (j == -1) {
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                int offset1 = j * sourceImageWidth;
                int offset2 = offset1 + sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p4 = (src[offset2]);
                    dst[destIndex++] = p4;
                }
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p2 = (src[offset2 + i]);
                    int p4 = (src[offset2 + i + 1]);
                    // Two-pixel form: each weight precedes its pixel, here the left and right
                    // neighbours in row 0.
                    dst[destIndex++] = InterpolationUtilities.colorInterpolation(oneMinusDx, p2, dx, p4);
                }
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p2 = (src[offset2 + i]);
                    dst[destIndex++] = p2;
                }
            } else if (j == sourceImageHeight - 1) {
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                // offset which is added in every loop
                int offset1 = j * sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p3 = (src[offset1]);
                    dst[destIndex++] = p3;
                }
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p1 = (src[offset1 + i]);
                    int p4 = (src[offset1 + i + 1]);
                    dst[destIndex++] = InterpolationUtilities.colorInterpolation(oneMinusDx, p1, dx, p4);
                }
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p1 = (src[offset1 + i]);
                    dst[destIndex++] = p1;
                }
            } else {
                // Interior rows: rows j and j + 1 both exist.
                double dy = y - j;
                double oneMinusDy = 1 - dy;
                // offset which is added in every loop
                int offset1 = j * sourceImageWidth;
                int offset2 = offset1 + sourceImageWidth;

                destOffset = desty * destinationImageWidth + startDestOffset;
                destIndex = destOffset;
                for (int destx = 0; destx < farFromLeftEdge; destx++) {
                    int p3 = (src[offset1]);
                    int p4 = (src[offset2]);
                    // Vertical blend of column 0 across rows j and j + 1 with their row weights.
                    dst[destIndex++] = InterpolationUtilities.colorInterpolation(oneMinusDy, p3, dy, p4);
                }
                for (int destx = farFromLeftEdge; destx < nearToRightEdge; destx++) {
                    int i = iarray[destx];
                    double dx = dxarray[destx];
                    double oneMinusDx = oneMinusDxarray[destx];
                    int p1 = (src[offset1 + i]);
                    int p2 = (src[offset2 + i]);
                    int p3 = (src[offset1 + i + 1]);
                    int p4 = (src[offset2 + i + 1]);
                    // Four-pixel form takes p1 to p4 in the same layout as the byte version,
                    // followed by dx, dy and their complements.
                    dst[destIndex++] = InterpolationUtilities.colorInterpolation(p1, p2, p3, p4, dx, dy, oneMinusDx, oneMinusDy);
                }
                for (int destx = nearToRightEdge; destx < destinationTileWidth; destx++) {
                    int i = iarray[destx];
                    int p1 = (src[offset1 + i]);
                    int p2 = (src[offset2 + i]);
                    // Right-edge columns: vertical blend of column i only.
                    dst[destIndex++] = InterpolationUtilities.colorInterpolation(oneMinusDy, p1, dy, p2);
                }
            }
        }

        // Tables go back to the pools.
        this.intArrayPool.putIntArray(iarray);
        this.doubleArrayPool.putDoubleArray(dxarray);
        this.doubleArrayPool.putDoubleArray(oneMinusDxarray);

    }

    @Override
    public InterpolationMode getInterpolatorType() {
        // Reports the single-threaded bilinear mode, letting callers identify this interpolator.
        return InterpolationMode.BILINEAR_SINGLE_THREADED;
    }

}
