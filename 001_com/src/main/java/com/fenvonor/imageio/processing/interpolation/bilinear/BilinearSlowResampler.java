/*
 * Scales a rectangular region of a row-major source raster into a region of a destination raster
 * by bilinear weighting, in three near-identical versions for byte, short and int arrays. Each
 * destination pixel centre is mapped back into source coordinates, the enclosing pair of columns
 * and rows is found, and the two or four neighbouring samples are weighted by their distance to
 * that point. Along the border the missing neighbour is dropped, so only one axis is interpolated,
 * or none at a corner. Byte and short samples are masked with getMaxValue() and cast back, while
 * int samples are combined through InterpolationUtils.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;

/**
 * Bilinear resampling. Uses the direct transformation (for
 * each destination pixel the corresponding source coordinate is determined).
 */
public class BilinearSlowResampler extends AbstractInterpolator {

    /**
     * Fills only the destRect part of dest, writing each pixel at row-major index (j + destRect.y)
     * * destSize.width + (i + destRect.x), and reads source at baseY * srcSize.width + baseX. Both
     * arrays are therefore taken as rows of exactly srcSize.width and destSize.width samples.
     */
    @Override
    protected void applyToBytes(byte[] source, Dimension srcSize, Rectangle2D.Double sourceRect, byte[] dest,
                                Dimension destSize, Rectangle destRect, int minDestValue, int maxDestValue) {
        // Source pixels per destination pixel along each axis; a value above 1 shrinks the image
        // and one below 1 enlarges it.
        double factorX = sourceRect.width / destRect.width;
        double factorY = sourceRect.height / destRect.height;
        // Aligns pixel centres rather than corners: destination pixel i has centre i + 0.5, which
        // maps to sourceRect.x + (i + 0.5) * factorX in source space, and the trailing - 0.5 turns
        // that back into a sample index. Example: sourceRect.x 0 and width 8 onto a width of 4
        // gives factor 2 and startX 0.5, so i = 0 lands halfway between source columns 0 and 1;
        // width 4 onto 8 gives factor 0.5 and startX -0.25.
        double startX = 0.5 * factorX + sourceRect.x - 0.5;
        double startY = 0.5 * factorY + sourceRect.y - 0.5;

        // Each byte sample is ANDed with this value before weighting, so only the bits it keeps
        // from the sign-extended int take part in the sums.
        int type = getMaxValue();

        for (int j = 0; j < destRect.height; j++) {
            for (int i = 0; i < destRect.width; i++) {
                double srcX = i * factorX + startX;
                double srcY = j * factorY + startY;

                int baseX, baseY;
                // Casting to int truncates toward zero, so a coordinate such as -0.25 would give
                // 0; subtracting 1 yields -1, the column to the left, which keeps f1 between 0 and
                // 1 (here 0.75).
                if (srcX < 0) {
                    baseX = (int) srcX - 1;
                } else {
                    baseX = (int) srcX;
                }
                if (srcY < 0) {
                    baseY = (int) srcY - 1;
                } else {
                    baseY = (int) srcY;
                }
                // f1 and f2 are the fractional distances from the base column and row toward the
                // next ones, and g1 and g2 are their complements, so each pair of weights sums to
                // 1.
                double f1 = srcX - baseX;
                double f2 = srcY - baseY;
                double g1 = 1 - f1;
                double g2 = 1 - f2;

                // A base of -1 means the point lies before the first column, and a base of
                // srcSize.width - 1 means it lies past the centre of the last one. In both cases
                // only that single existing column is sampled and the horizontal weight is
                // dropped. Rows are split the same way, giving nine cases, and every other base
                // value is read as an interior cell with neighbours at +1.
                if (baseX == -1) {
                    if (baseY == -1) {
                        // Corner: with both axes clamped, the single nearest source pixel is
                        // copied unchanged.
                        int z1 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (z1);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (z1);
                    } else {
                        // Left edge: only column 0 exists, so the result blends rows baseY and
                        // baseY + 1 by g2 and f2; for example, f2 = 0.25 gives 0.75 * z1 + 0.25 *
                        // z2.
                        int z1 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (g2 * z1 + f2 * z2);
                    }
                } else if (baseX == srcSize.width - 1) {
                    // The right edge mirrors the left edge, using column baseX itself instead of
                    // baseX + 1.
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (z1);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (z1);
                    } else {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (g2 * z1 + f2 * z2);
                    }
                } else {
                    // Top or bottom edge: only one row is usable, so its two columns are blended
                    // horizontally by g1 and f1.
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (g1 * z1 + f1 * z2);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        int z2 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (g1 * z1 + f1 * z2);
                    } else {
                        // z1 and z2 are the top and bottom samples of the left column, and z3 and
                        // z4 those of the right column.
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        int z3 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        int z4 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        // Blends vertically within each column, then horizontally. Example: srcX
                        // 2.3 and srcY 1.6 give f1 0.3 and f2 0.6, so z1 to z4 get weights 0.28,
                        // 0.42, 0.12 and 0.18, totalling 1. The cast to byte truncates the
                        // fraction toward zero and keeps only the low 8 bits.
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (byte) (g1 * (g2 * z1 + f2 * z2) + f1
                                * (g2 * z3 + f2 * z4));
                    }
                }
            }
        }
    }

    /**
     * Uses the same mapping, edge cases and weights as applyToBytes on 16-bit samples; the cast
     * back to short keeps the low 16 bits of the truncated result.
     */
    @Override
    protected void applyToShorts(short[] source, Dimension srcSize, Rectangle2D.Double sourceRect, short[] dest,
                                 Dimension destSize, Rectangle destRect, int minDestValue, int maxDestValue) {
        double factorX = sourceRect.width / destRect.width;
        double factorY = sourceRect.height / destRect.height;
        double startX = 0.5 * factorX + sourceRect.x - 0.5;
        double startY = 0.5 * factorY + sourceRect.y - 0.5;

        // Same masking as for bytes, applied to short samples, which sign-extend when they are
        // widened to int.
        int type = getMaxValue();

        for (int j = 0; j < destRect.height; j++) {
            for (int i = 0; i < destRect.width; i++) {
                double srcX = i * factorX + startX;
                double srcY = j * factorY + startY;

                int baseX, baseY;
                if (srcX < 0) {
                    baseX = (int) srcX - 1;
                } else {
                    baseX = (int) srcX;
                }
                if (srcY < 0) {
                    baseY = (int) srcY - 1;
                } else {
                    baseY = (int) srcY;
                }
                double f1 = srcX - baseX;
                double f2 = srcY - baseY;
                double g1 = 1 - f1;
                double g2 = 1 - f2;

                if (baseX == -1) {
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (z1);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (z1);
                    } else {
                        int z1 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (g2 * z1 + f2 * z2);
                    }
                } else if (baseX == srcSize.width - 1) {
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (z1);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (z1);
                    } else {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (g2 * z1 + f2 * z2);
                    }
                } else {
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (g1 * z1 + f1 * z2);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        int z2 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (g1 * z1 + f1 * z2);
                    } else {
                        int z1 = source[baseY * srcSize.width + baseX] & type;
                        int z2 = source[(baseY + 1) * srcSize.width + baseX] & type;
                        int z3 = source[baseY * srcSize.width + (baseX + 1)] & type;
                        int z4 = source[(baseY + 1) * srcSize.width + (baseX + 1)] & type;
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = (short) (g1 * (g2 * z1 + f2 * z2) + f1
                                * (g2 * z3 + f2 * z4));
                    }
                }
            }
        }
    }

    /**
     * Uses the same coordinate mapping and nine edge cases as the byte and short versions. Here
     * samples are whole int values passed to InterpolationUtils without masking, and the results
     * are stored as returned, with no cast.
     */
    @Override
    protected void applyToInts(int[] source, Dimension srcSize, Rectangle2D.Double sourceRect, int[] dest,
                               Dimension destSize, Rectangle destRect, int minDestValue, int maxDestValue) {
        double factorX = sourceRect.width / destRect.width;
        double factorY = sourceRect.height / destRect.height;
        double startX = 0.5 * factorX + sourceRect.x - 0.5;
        double startY = 0.5 * factorY + sourceRect.y - 0.5;

        for (int j = 0; j < destRect.height; j++) {
            for (int i = 0; i < destRect.width; i++) {
                double srcX = i * factorX + startX;
                double srcY = j * factorY + startY;

                int baseX, baseY;
                if (srcX < 0) {
                    baseX = (int) srcX - 1;
                } else {
                    baseX = (int) srcX;
                }
                if (srcY < 0) {
                    baseY = (int) srcY - 1;
                } else {
                    baseY = (int) srcY;
                }
                double f1 = srcX - baseX;
                double f2 = srcY - baseY;
                double g1 = 1 - f1;
                double g2 = 1 - f2;

                if (baseX == -1) {
                    if (baseY == -1) {
                        // In the corner and single-sample cases the source int is copied
                        // unchanged, with no weighting.
                        int z1 = source[(baseY + 1) * srcSize.width + (baseX + 1)];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = z1;
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + (baseX + 1)];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = z1;
                    } else {
                        int z1 = source[baseY * srcSize.width + (baseX + 1)];
                        int z2 = source[(baseY + 1) * srcSize.width + (baseX + 1)];
                        // The two-sample cases pass each sample with its weight, the two weights
                        // summing to 1; how the int values are combined is up to blendColors.
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = InterpolationUtils.blendColors(g2, z1,
                                f2, z2);
                    }
                } else if (baseX == srcSize.width - 1) {
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + baseX];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = z1;
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + baseX];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = z1;
                    } else {
                        int z1 = source[baseY * srcSize.width + baseX];
                        int z2 = source[(baseY + 1) * srcSize.width + baseX];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = InterpolationUtils.blendColors(g2, z1,
                                f2, z2);
                    }
                } else {
                    if (baseY == -1) {
                        int z1 = source[(baseY + 1) * srcSize.width + baseX];
                        int z2 = source[(baseY + 1) * srcSize.width + (baseX + 1)];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = InterpolationUtils.blendColors(g1, z1,
                                f1, z2);
                    } else if (baseY == srcSize.height - 1) {
                        int z1 = source[baseY * srcSize.width + baseX];
                        int z2 = source[baseY * srcSize.width + (baseX + 1)];
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = InterpolationUtils.blendColors(g1, z1,
                                f1, z2);
                    } else {
                        int z1 = source[baseY * srcSize.width + baseX];
                        int z2 = source[(baseY + 1) * srcSize.width + baseX];
                        int z3 = source[baseY * srcSize.width + (baseX + 1)];
                        int z4 = source[(baseY + 1) * srcSize.width + (baseX + 1)];
                        // The four-sample case hands over the samples in the same z1 to z4 order
                        // as the byte version, together with both fractions and their complements.
                        dest[(j + destRect.y) * destSize.width + (i + destRect.x)] = InterpolationUtils.interpolateQuad(z1,
                                z2, z3, z4, f1, f2, g1, g2);
                    }
                }
            }
        }
    }

    /**
     * Identifies this resampler as the BILINEAR_SLOW mode.
     */
    @Override
    public InterpolationMode getType() {
        return InterpolationMode.BILINEAR_SLOW;
    }
}
