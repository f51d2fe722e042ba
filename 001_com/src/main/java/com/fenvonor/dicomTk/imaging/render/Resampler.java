package com.fenvonor.dicomTk.imaging.render;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;

/**
 * This class holds some helper methods for resampling a region of an image
 * by nearest neighbour while mapping the pixel values through a LUT.
 */
public final class Resampler {

    /**
     * Resample the pixel data with the shift (used for LUT access) and LUT
     * specified, into a set of short pixels.
     * @param srcData input pixels from the source image
     * @param srcSize the dimensions of <code>srcData</code>
     * @param srcRegion the region of the source image to map in values
     * @param dstData output result
     * @param dstSize the dimensions of <code>dstData</code>
     * @param dstRect the area of <code>dstData</code> being filled
     * @param isSigned <code>true</code> to mask the source values to their
     *                 unsigned range before the LUT access, or
     *                 <code>false</code> to use them as read.
     * @param shift the value subtracted from the pixel values before the
     *              LUT access.
     * @param lut the actual LUT being applied to the transform.
     */
    public static final void resample(short[] srcData, Dimension srcSize,
        Rectangle2D.Double srcRegion, short[] dstData, Dimension dstSize,
        Rectangle dstRect, boolean isSigned, int shift, short[] lut)
    {

        // Used for source image access and mapping image data.
        double sx = srcRegion.x, sy = srcRegion.y;
        // As in the other overloads, a region past srcSize returns early and nothing is written.
        if (((sx + srcRegion.width) > srcSize.width) ||
            ((sy + srcRegion.height) > srcSize.height))
        {
            return;
        }
        int swidth = srcSize.width;
        // Used for destination data size and storage of resampled values
        // into destData.
        int drx = dstRect.x, dry = dstRect.y, dwidth = dstSize.width;
        // Indexes are not clipped, so dstRect must lie inside dstSize; a row with drx + width
        // above dwidth runs on into the next row of dstData.
        int width = dstRect.width, height = dstRect.height;
        // Used for access to the source data.
        double xspace = srcRegion.width / width,
               yspace = srcRegion.height / height;
        // Each destination pixel samples the source at its centre: column x reads (int)(sx + (x +
        // 0.5) * xspace). For sx = 0 and a 100-wide region drawn into 50 columns, xspace is 2 and
        // columns 1, 3, 5 and so on are read. The cast truncates toward zero, which matches floor
        // only for non-negative coordinates.
        double startx = sx + (0.5d * xspace), starty = sy + (0.5d * yspace);

        // Used for resampling the image, and mapping values onto the
        // destination image.
        int sindx, indx;
        // Adding nshift subtracts shift: with shift 1024 a pixel of 1500 reads lut[476].
        int nshift = -shift;

        // Cache all of the x-space values for quick access later.
        int[] cacheX = new int[width];
        // A zero width or height makes its spacing Infinity or NaN, but the loop over that
        // dimension then runs zero times, so the value is never used.
        for (int x = 0; x < width; x++) {
            cacheX[x] = (int)(startx + (x * xspace));
        }

        // Now map all of the data from one image onto the other.  This
        // will shift and resample the data through the LUT.
        if (isSigned) {
            // All four branches compute the same index; the zero-shift ones only drop the
            // addition, so a change to the mapping has to be repeated in each.
            if (shift != 0) {
                // Destination rows are row-major with stride dwidth: dstRect at (10, 5) in a
                // 512-wide destination starts at index 5 * 512 + 10 = 2570.
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    // Rows are chosen like the columns: at yspace 0.5, a 2x enlargement, starty is
                    // sy + 0.25 and for sy = 0 the rows read are 0, 0, 1, 1 and so on.
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // Masking reads the 16 bits as 0..65535, so a stored -1 indexes lut at
                        // 65535 - shift; every such index must lie within lut.
                        dstData[indx] = lut[(srcData[cacheX[x] + sindx] &
                                             0xffff) + nshift];
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = lut[srcData[cacheX[x] + sindx] &
                                            0xffff];
                    }
                }
            }
        } else {
            // Tests nshift where the other overloads test shift; both are zero together, so the
            // same branch is chosen.
            if (nshift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // Without the mask a negative short stays negative, so value - shift must
                        // still be at least 0 to index lut.
                        dstData[indx] =
                            lut[srcData[cacheX[x] + sindx] + nshift];
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = lut[srcData[cacheX[x] + sindx]];
                    }
                }
            }
        }
    }

    /**
     * Resample the pixel data with the shift (used for LUT access) and LUT
     * specified, into a set of byte pixels.  Nothing is written if
     * <code>srcRegion</code> extends past <code>srcSize</code>.
     * @param srcData input pixels from the source image
     * @param srcSize the dimensions of <code>srcData</code>
     * @param srcRegion the region of the source image to map in values
     * @param dstData output result
     * @param dstSize the dimensions of <code>dstData</code>
     * @param dstRect the area of <code>dstData</code> being filled
     * @param isSigned <code>true</code> to mask the source values to their
     *                 unsigned range before the LUT access, or
     *                 <code>false</code> to use them as read.
     * @param shift the value subtracted from the pixel values before the
     *              LUT access.
     * @param lut the actual LUT being applied to the transform.
     */
    public static final void resample(short[] srcData, Dimension srcSize,
        Rectangle2D.Double srcRegion, byte[] dstData, Dimension dstSize,
        Rectangle dstRect, boolean isSigned, int shift, byte[] lut)
    {

        // Used for source image access and mapping image data.
        double sx = srcRegion.x, sy = srcRegion.y;
        // The test uses >, so a region ending exactly on the source edge is still resampled; on
        // return dstData is left untouched.
        if (((sx + srcRegion.width) > srcSize.width) ||
            ((sy + srcRegion.height) > srcSize.height))
        {
            return;
        }

        // Used for data access and resampling.
        int swidth = srcSize.width;
        // Used for destination data size and storage of resampled values
        // into destData.
        int drx = dstRect.x, dry = dstRect.y, dwidth = dstSize.width;
        int width = dstRect.width, height = dstRect.height;
        // Used for access to the source data.
        double xspace = srcRegion.width / width,
               yspace = srcRegion.height / height;
        // Same centre sampling as the short-to-short overload: column x reads (int)(sx + (x + 0.5)
        // * xspace).
        double startx = sx + (0.5d * xspace), starty = sy + (0.5d * yspace);

        // Used for resampling the image, and mapping values onto the
        // destination image.
        int sindx, indx;
        int nshift = -shift;

        // Cache all of the x-space values for quick access later.
        int[] cacheX = new int[width];
        for (int x = 0; x < width; x++) {
            cacheX[x] = (int)(startx + (x * xspace));
        }

        // Now map all of the data from one image onto the other.  This
        // will shift and resample the data through the LUT.
        if (isSigned) {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // Same index rule as the short-to-short overload; the byte taken from lut
                        // is stored as it is.
                        dstData[indx] = lut[(srcData[cacheX[x] + sindx] &
                                             0xffff) + nshift];
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = lut[srcData[cacheX[x] + sindx] &
                                            0xffff];
                    }
                }
            }
        } else {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // A negative short plus nshift must still be at least 0, or the lut access
                        // throws.
                        dstData[indx] =
                            lut[srcData[cacheX[x] + sindx] + nshift];
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = lut[srcData[cacheX[x] + sindx]];
                    }
                }
            }
        }
    }

    /**
     * Resample the pixel data with the shift (used for LUT access) and LUT
     * specified, into a new set of color pixels.  Nothing is written if
     * <code>srcRegion</code> extends past <code>srcSize</code>.
     * @param srcData input pixels from the source image
     * @param srcSize the dimensions of <code>srcData</code>
     * @param srcRegion the region of the source image to map in values
     * @param dstData output result
     * @param dstSize the dimensions of <code>dstData</code>
     * @param dstRect the area of <code>dstData</code> being filled
     * @param isSigned <code>true</code> to mask the source values to their
     *                 unsigned range before the LUT access, or
     *                 <code>false</code> to use them as read.
     * @param shift the value subtracted from the pixel values before the
     *              LUT access.
     * @param lut the actual LUT being applied to the transform.
     * @param colorLookup maps each LUT value to the color written into
     *                    <code>dstData</code>.
     */
    public static final void resample(short[] srcData, Dimension srcSize,
        Rectangle2D.Double srcRegion, int[] dstData, Dimension dstSize,
        Rectangle dstRect, boolean isSigned, int shift, byte[] lut,
        PseudoColorLUT colorLookup)
    {

        // Used for source image access and mapping image data.
        double sx = srcRegion.x, sy = srcRegion.y;
        // Same bounds rule as the other overloads; on return no pixel is written and colorLookup
        // is never called.
        if (((sx + srcRegion.width) > srcSize.width) ||
            ((sy + srcRegion.height) > srcSize.height))
        {
            return;
        }

        // Used for data access and resampling.
        int swidth = srcSize.width;
        // Used for destination data size and storage of resampled values
        // into destData.
        int drx = dstRect.x, dry = dstRect.y, dwidth = dstSize.width;
        int width = dstRect.width, height = dstRect.height;
        // Used for access to the source data.
        double xspace = srcRegion.width / width,
               yspace = srcRegion.height / height;
        double startx = sx + (0.5d * xspace), starty = sy + (0.5d * yspace);

        // Used for resampling the image, and mapping colors onto the
        // destination image.
        int sindx, indx;
        int nshift = -shift;

        // Cache all of the x-space values for quick access later.
        int[] cacheX = new int[width];
        for (int x = 0; x < width; x++) {
            cacheX[x] = (int)(startx + (x * xspace));
        }

        // Now map all of the data from one image onto the other.  This
        // will shift and resample the data through the LUT and then
        // through the color lookup.
        if (isSigned) {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // The pixel goes through lut first and only the resulting byte is passed
                        // to colorLookup, one call per destination pixel.
                        dstData[indx] = colorLookup.calcPixelValue(
                            lut[(srcData[cacheX[x] + sindx] & 0xffff) +
                            nshift]);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = colorLookup.calcPixelValue(
                            lut[srcData[cacheX[x] + sindx] & 0xffff]);
                    }
                }
            }
        } else {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = colorLookup.calcPixelValue(
                            lut[srcData[cacheX[x] + sindx] + nshift]);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] =
                            colorLookup.calcPixelValue(lut[srcData[cacheX[x] + sindx]]);
                    }
                }
            }
        }
    }

    /**
     * Resample the pixel data with the shift (used for LUT access) and LUT
     * specified, into a set of byte pixels.  Nothing is written if
     * <code>srcRegion</code> extends past <code>srcSize</code>.
     * @param srcData input pixels from the source image
     * @param srcSize the dimensions of <code>srcData</code>
     * @param srcRegion the region of the source image to map in values
     * @param dstData output result
     * @param dstSize the dimensions of <code>dstData</code>
     * @param dstRect the area of <code>dstData</code> being filled
     * @param isSigned <code>true</code> to mask the source values to their
     *                 unsigned range before the LUT access, or
     *                 <code>false</code> to use them as read.
     * @param shift the value subtracted from the pixel values before the
     *              LUT access.
     * @param lut the actual LUT being applied to the transform.
     */
    public static final void resample(byte[] srcData, Dimension srcSize,
        Rectangle2D.Double srcRegion, byte[] dstData, Dimension dstSize,
        Rectangle dstRect, boolean isSigned, int shift, byte[] lut)
    {

        // A LUT with fewer than two entries is replaced by a plain
        // two-entry ramp.
        if (lut.length <= 1) {
            // Reassigns the parameter only, so the caller's array is untouched. It runs before the
            // bounds check, so a null lut throws even when nothing would be written. The
            // replacement has only indices 0 and 1, so every index reached afterwards must be 0 or
            // 1.
            lut = new byte[] { 0, (byte)0xff };
        }

        // Used for source image access and mapping image data.
        double sx = srcRegion.x, sy = srcRegion.y;
        if (((sx + srcRegion.width) > srcSize.width) ||
            ((sy + srcRegion.height) > srcSize.height))
        {
            return;
        }

        // Used for data access and resampling.
        int swidth = srcSize.width;
        // Used for destination data size and storage of resampled values
        // into destData.
        int drx = dstRect.x, dry = dstRect.y, dwidth = dstSize.width;
        int width = dstRect.width, height = dstRect.height;
        // Used for access to the source data.
        double xspace = srcRegion.width / width,
               yspace = srcRegion.height / height;
        double startx = sx + (0.5d * xspace), starty = sy + (0.5d * yspace);

        // Used for resampling the image, and mapping values onto the
        // destination image.
        int sindx, indx;
        int nshift = -shift;

        // Cache all of the x-space values for quick access later.
        int[] cacheX = new int[width];
        for (int x = 0; x < width; x++) {
            cacheX[x] = (int)(startx + (x * xspace));
        }

        // Now map all of the data from one image onto the other.  This
        // will shift and resample the data through the LUT.
        if (isSigned) {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // Masking with 0xff reads bytes as 0..255, so a stored -1 indexes lut at
                        // 255 - shift.
                        dstData[indx] = lut[(srcData[cacheX[x] + sindx] &
                                             0xff) + nshift];
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = lut[srcData[cacheX[x] + sindx] &
                                            0xff];
                    }
                }
            }
        } else {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // Java bytes range from -128 to 127, so without the mask a stored
                        // 0x80..0xff value is negative and value - shift must still be at least 0.
                        dstData[indx] =
                            lut[srcData[cacheX[x] + sindx] + nshift];
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = lut[srcData[cacheX[x] + sindx]];
                    }
                }
            }
        }
    }

    /**
     * Resample the pixel data with the shift (used for LUT access) and LUT
     * specified, into a new set of color pixels.  Nothing is written if
     * <code>srcRegion</code> extends past <code>srcSize</code>.
     * @param srcData input pixels from the source image
     * @param srcSize the dimensions of <code>srcData</code>
     * @param srcRegion the region of the source image to map in values
     * @param dstData output result
     * @param dstSize the dimensions of <code>dstData</code>
     * @param dstRect the area of <code>dstData</code> being filled
     * @param isSigned <code>true</code> to mask the source values to their
     *                 unsigned range before the LUT access, or
     *                 <code>false</code> to use them as read.
     * @param shift the value subtracted from the pixel values before the
     *              LUT access.
     * @param lut the actual LUT being applied to the transform.
     * @param colorLookup maps each LUT value to the color written into
     *                    <code>dstData</code>.
     */
    public static final void resample(byte[] srcData, Dimension srcSize,
        Rectangle2D.Double srcRegion, int[] dstData, Dimension dstSize,
        Rectangle dstRect, boolean isSigned, int shift, byte[] lut,
        PseudoColorLUT colorLookup)
    {

        // A LUT with fewer than two entries is replaced by a plain
        // two-entry ramp.
        if (lut.length <= 1) {
            // As in the byte-to-byte overload, only the local reference changes, and this runs
            // before the bounds check.
            lut = new byte[] { 0, (byte)0xff };
        }

        // Used for source image access and mapping image data.
        double sx = srcRegion.x, sy = srcRegion.y;
        if (((sx + srcRegion.width) > srcSize.width) ||
            ((sy + srcRegion.height) > srcSize.height))
        {
            return;
        }

        // Used for data access and resampling.
        int swidth = srcSize.width;
        // Used for destination data size and storage of resampled values
        // into destData.
        int drx = dstRect.x, dry = dstRect.y, dwidth = dstSize.width;
        int width = dstRect.width, height = dstRect.height;
        // Used for access to the source data.
        double xspace = srcRegion.width / width,
               yspace = srcRegion.height / height;
        double startx = sx + (0.5d * xspace), starty = sy + (0.5d * yspace);

        // Used for resampling the image, and mapping colors onto the
        // destination image.
        int sindx, indx;
        int nshift = -shift;

        // Cache all of the x-space values for quick access later.
        int[] cacheX = new int[width];
        for (int x = 0; x < width; x++) {
            cacheX[x] = (int)(startx + (x * xspace));
        }

        // Now map all of the data from one image onto the other.  This
        // will shift and resample the data through the LUT and then
        // through the color lookup.
        if (isSigned) {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        // The byte read through lut, not the pixel itself, is what colorLookup
                        // receives.
                        dstData[indx] = colorLookup.calcPixelValue(lut[
                            (srcData[cacheX[x] + sindx] & 0xff) + nshift]);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = colorLookup.calcPixelValue(
                            lut[srcData[cacheX[x] + sindx] & 0xff]);
                    }
                }
            }
        } else {
            if (shift != 0) {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] = colorLookup.calcPixelValue(
                            lut[srcData[cacheX[x] + sindx] + nshift]);
                    }
                }
            } else {
                for (int y = 0; y < height; y++) {
                    // Y-spacing.
                    indx = ((y + dry) * dwidth) + drx;
                    sindx = ((int)(starty + (y * yspace))) * swidth;
                    for (int x = 0; x < width; x++, indx++) {
                        dstData[indx] =
                            colorLookup.calcPixelValue(lut[srcData[cacheX[x] + sindx]]);
                    }
                }
            }
        }
    }

    /**
     * Resample packed RGB pixels, mapping each channel through the LUT
     * specified, into a new set of opaque color pixels.  Nothing is written
     * if <code>srcRegion</code> extends past <code>srcSize</code>.
     * @param srcData input pixels from the source image
     * @param srcSize the dimensions of <code>srcData</code>
     * @param srcRegion the region of the source image to map in values
     * @param dstData output result
     * @param dstSize the dimensions of <code>dstData</code>
     * @param dstRect the area of <code>dstData</code> being filled
     * @param lut the actual LUT being applied to each channel.
     */
    public static final void resample(int[] srcData, Dimension srcSize,
        Rectangle2D.Double srcRegion, int[] dstData, Dimension dstSize,
        Rectangle dstRect, byte[] lut)
    {

        // Used for source image access and mapping image data.
        double sx = srcRegion.x, sy = srcRegion.y;
        // Same bounds rule as the other overloads; on return dstData is left untouched.
        if (((sx + srcRegion.width) > srcSize.width) ||
            ((sy + srcRegion.height) > srcSize.height))
        {
            return;
        }

        // Used for data access and resampling.
        int swidth = srcSize.width;
        // Used for destination data size and storage of resampled values
        // into destData.
        int drx = dstRect.x, dry = dstRect.y, dwidth = dstSize.width;
        int width = dstRect.width, height = dstRect.height;
        // Used for access to the source data.
        double xspace = srcRegion.width / width,
               yspace = srcRegion.height / height;
        double startx = sx + (0.5d * xspace), starty = sy + (0.5d * yspace);

        // Used for resampling the image, and mapping colors onto the
        // destination image.
        int sindx, indx = 0;

        // Cache all of the x-space values for quick access later.
        int[] cacheX = new int[width];
        for (int x = 0; x < width; x++) {
            cacheX[x] = (int)(startx + (x * xspace));
        }

        // Each of the red, green and blue channels is mapped through the
        // same LUT and the result is packed with full alpha.
        for (int y = 0; y < height; y++) {
            // Y-spacing.
            indx = ((y + dry) * dwidth) + drx;
            sindx = ((int)(starty + (y * yspace))) * swidth;
            for (int x = 0, pixel, rval, gval, bval; x < width;
                 x++, indx++)
            {
                // Bits 24 to 31 of the source are never read; every output pixel gets alpha 0xff
                // instead.
                pixel = srcData[cacheX[x] + sindx];
                // For 0x80123456 this gives red 0x12, green 0x34 and blue 0x56; the & 0xff also
                // drops the sign bits that >> copies in from a negative pixel.
                rval = (pixel >> 0x10) & 0xff;
                gval = (pixel >> 8) & 0xff;
                bval = pixel & 0xff;
                // Each byte from lut is masked because it is signed: unmasked, an entry of
                // (byte)0xC8 would widen to 0xFFFFFFC8 and overwrite the higher channels and
                // alpha. Channels index 0..255 with no shift, so lut needs at least 256 entries.
                dstData[indx] = (0xff << 0x18) |
                                ((lut[rval] & 0xff) << 0x10) |
                                ((lut[gval] & 0xff) << 8) |
                                ((lut[bval] & 0xff));
            }
        }
    }
}
