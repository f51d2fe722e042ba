package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;

/**
 * Builds lookup tables (LUTs) for window level adjustments in a DICOM image.
 * It encapsulates the logic for applying window and level, modality LUT, VOI LUT,
 * and presentation LUT transformations.
 */
public final class WindowLutBuilder implements LutConstants {

    /**
     * Ensures a byte buffer is available for LUT generation.
     * If the provided buffer is null or has an incorrect size, a new one is
     * created and filled using the provided sharpen settings.
     *
     * @param sharpenSettings Settings whose values decide whether a buffer is built.
     * @param presentationLut The presentation LUT, or null.
     * @param bytePixels The existing byte pixel buffer.
     * @param maxGray The buffer size used when no presentation LUT is given.
     * @return A byte buffer appropriate for use in LUT generation, or null.
     */
    public static final byte[] ensureByteBuffer(SharpenSettings sharpenSettings, PresentationLut presentationLut, byte[] bytePixels, int maxGray) {
        // A null value set in the sharpen settings turns the table off: the caller's buffer is
        // dropped and null is returned. Otherwise an existing buffer is reused only when its
        // length already matches. A reused buffer is returned without being refilled, so it keeps
        // what GsdfLut.buildLut8 wrote into it before.
        if (sharpenSettings.getValues() != null) {
            if (presentationLut == null) {
                // Without a presentation LUT the table has maxGray entries, one per input value.
                if (bytePixels == null || bytePixels.length != maxGray) {
                    bytePixels = new byte[maxGray];
                    GsdfLut.buildLut8(bytePixels, sharpenSettings);
                }
            } else {
                // With a presentation LUT the table length follows that LUT's bit depth through
                // DicomUtils.
                if (bytePixels == null || bytePixels.length != DicomUtils.pot2[presentationLut.bitDepth]) {
                    bytePixels = new byte[DicomUtils.pot2[presentationLut.bitDepth]];
                    GsdfLut.buildLut8(bytePixels, sharpenSettings);
                }
            }
        } else {
            bytePixels = null;
        }
        return bytePixels;
    }

    /**
     * Builds a byte lookup table with specified parameters.
     *
     * @param byteTable An existing destination buffer to reuse, or null.
     * @param byteblack Table through which every output value is remapped, or null.
     * @param pLut Presentation LUT to use.
     * @param w Window width.
     * @param c Window center.
     * @param minGray Minimum gray value.
     * @param reverse True to reverse the LUT, false otherwise.
     * @param maxGray Maximum gray value.
     * @param mLut Modality LUT to use, or null.
     * @param voiLut Value Of Interest LUT to use, or null.
     * @param lutType The type of LUT to build.
     * @param clearRangeFrom Minimum value of range to clear.
     * @param clearRangeTo Maximum value of range to clear.
     * @return A byte array representing the LUT.
     */
    public static final byte[] buildByteLut(byte[] byteTable, byte[] byteblack, PresentationLut pLut, double w, double c, int minGray, boolean reverse, int maxGray, ModalityLut mLut, VoiLut voiLut, int lutType, int clearRangeFrom, int clearRangeTo) {
        // This only reorders arguments. minGray becomes the input offset pLutFirstIndex, and
        // byteblack becomes the final remapping table.
        return buildByteWindowLut(byteTable, w, c, minGray, reverse, maxGray, mLut, pLut, voiLut, lutType, clearRangeFrom, clearRangeTo, byteblack);
    }

    /**
     * Builds a short lookup table with specified parameters.
     *
     * @param bufSrcPixels Destination buffer to reuse, or null.
     * @param shortLut An existing short lookup table or null.
     * @param pLut Presentation LUT to use.
     * @param pLutFirstValue Lower bound of the mapped range.
     * @param pLutLastValue Upper bound of the mapped range.
     * @param w Window width.
     * @param c Window center.
     * @param pLutFirstIndexIsShort Whether the presentation LUT's first index is truncated to a short.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse True to reverse the LUT, false otherwise.
     * @param maxGray Maximum gray value.
     * @param mLut Modality LUT to use, or null.
     * @param voiLut Value Of Interest LUT to use, or null.
     * @param lutType The type of LUT to build.
     * @param clearRangeFrom Minimum value of range to clear.
     * @param clearRangeTo Maximum value of range to clear.
     * @return A 16-bit (short) LUT array.
     */
    public static final short[] buildShortLut(short[] bufSrcPixels, short[] shortLut, PresentationLut pLut, double pLutFirstValue, double pLutLastValue, double w, double c, boolean pLutFirstIndexIsShort, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut, VoiLut voiLut, int lutType, int clearRangeFrom, int clearRangeTo) {
        // There are three paths. With no presentation LUT and no table, a fresh 12-bit window LUT
        // is built. With no presentation LUT and an existing table, values are remapped through
        // that table. With a presentation LUT, mapShortThroughTable is used, and pLutFirstValue
        // and pLutLastValue are truncated to int to serve as the window bounds.
        if (pLut == null) {
            if (shortLut == null) {
                shortLut = buildShortWindowLut(bufSrcPixels, w, c, pLutFirstIndex, reverse, maxGray, mLut, voiLut, lutType, clearRangeFrom, clearRangeTo);
            } else {
                return mapShortThroughLut(bufSrcPixels, shortLut, pLutFirstValue, pLutLastValue, pLutFirstIndex, reverse, maxGray, mLut);
            }
        } else {
            shortLut = mapShortThroughTable(bufSrcPixels, shortLut, (int) pLutFirstValue, (int) pLutLastValue, w, pLutFirstIndex, reverse, maxGray, mLut, pLut, pLutFirstIndexIsShort);
        }
        return shortLut;
    }

    /**
     * Maps short values through an existing short LUT, clamping values outside the given bounds.
     *
     * @param bufSrcPixels Destination buffer to reuse, or null.
     * @param shortLut An existing short lookup table.
     * @param pLutFirstValue Lower bound of the mapped range.
     * @param pLutLastValue Upper bound of the mapped range.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse True to reverse the LUT, false otherwise.
     * @param maxGray Maximum gray value.
     * @param mLut Modality LUT to use, or null.
     * @return The mapped short array.
     */
    public static final short[] mapShortThroughLut(short[] bufSrcPixels, short[] shortLut, double pLutFirstValue, double pLutLastValue, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut) {
        // The buffer is reused only at exactly maxGray entries; any other length gets a fresh
        // array, so callers must keep the returned array.
        if (bufSrcPixels != null && bufSrcPixels.length == maxGray)
            ;
        else {
            bufSrcPixels = new short[maxGray];
        }
        // e shifts an input so that pLutFirstValue lands on table index 0, and f is the mirror
        // point for reversed lookups. Example: pLutFirstValue -1024 maps input 0 to
        // shortLut[1024].
        int e = -(int) pLutFirstValue;
        int f = (int) pLutLastValue + 1;
        // Values outside the bounds are pinned to the 12-bit extremes 0 and 4095, swapped when
        // reversed.
        int g = 4095;
        int h = 0;
        if (reverse) {
            int temp = h;        // swap h and g if this is inverted
            h = g;
            g = temp;
        }
        for (int i = 0; i < maxGray; i++) {
            int mapindex;
            // The input value is i + pLutFirstIndex, passed through the modality LUT when one is
            // given, before it is compared with the bounds.
            if (mLut != null)
                mapindex = mLut.mapIndex(i + pLutFirstIndex);
            else
                mapindex = i + pLutFirstIndex;
            // pLutFirstValue itself counts as below the range. Only values strictly above it, up
            // to and including pLutLastValue, are read from shortLut.
            if (mapindex <= pLutFirstValue)
                bufSrcPixels[i] = (short) h;
            else if (mapindex <= pLutLastValue) {
                int mappedvalue;
                if (reverse) {
                    mappedvalue = f - mapindex;
                } else
                    mappedvalue = mapindex + e;
                bufSrcPixels[i] = shortLut[mappedvalue];
            } else
                bufSrcPixels[i] = (short) g;
        }
        return bufSrcPixels;
    }

    /**
     * Maps short values through a presentation LUT or the inverse of the presentation LUT.
     *
     * @param bufSrcPixels Destination buffer to reuse, or null.
     * @param shortLut An existing short lookup table or null.
     * @param minValue Minimum value for the window.
     * @param maxValue Maximum value for the window.
     * @param w Window width.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse True to reverse the LUT, false otherwise.
     * @param maxGray Maximum gray value.
     * @param mLut Modality LUT to use, or null.
     * @param pLut Presentation LUT to use.
     * @param pLutFirstIndexIsShort Whether the presentation LUT's first index is truncated to a short.
     * @return A short array of LUT values that were mapped from the original input buffers.
     */
    public static final short[] mapShortThroughTable(short[] bufSrcPixels, short[] shortLut, int minValue, int maxValue, double w, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut, PresentationLut pLut, boolean pLutFirstIndexIsShort) {
        // This buffer holds maxGray + 1 entries because the loop below includes maxGray itself. A
        // buffer of any other length is replaced.
        if (bufSrcPixels != null) {
            if (bufSrcPixels.length == maxGray + 1) {
                // we will reuse the buffer
            } else {
                bufSrcPixels = null; // this will force an array to be built later.
            }
        }
        if (bufSrcPixels == null)
            bufSrcPixels = new short[maxGray + 1];
        // The presentation table's length sets the index range 0..tablewidth-1. With reverse the
        // two out-of-window ends swap, so values below the window take the last entry.
        int tablewidth = pLut.values.length;
        int e = -minValue;
        int f = tablewidth - 1;
        int windowlowerbound = 0;
        int windowupperbound = tablewidth - 1;
        if (reverse) {
            windowlowerbound = windowupperbound;
            windowupperbound = 0;
        }
        // The index scale uses the window width w, not maxValue - minValue. Example: 256 entries
        // and w 1024 give 0.25, so an input 400 above minValue reads entry 100. For inputs up to
        // maxValue to stay inside the table, (maxValue - minValue) * tablewidth / w must stay
        // below tablewidth.
        double widthmultiplier = tablewidth / w;
        // Presentation values wider than 8 bits are shifted down to 8 bits. bitDepth 12 gives a
        // shift of 4, so 4095 becomes 255; depths of 8 or less are left as they are.
        int shiftDepth = pLut.bitDepth - 8;
        // This writes back into the caller's pLut, reading firstIndex as a signed 16-bit value, so
        // 65535 becomes -1. Repeating it leaves the value unchanged.
        if (pLutFirstIndexIsShort)
            pLut.firstIndex = (short) pLut.firstIndex;
        for (int i = 0; i <= maxGray; i++) // iterate through possible gray values
        {
            double mapindex;
            int mappedvalue = 0;
            if (mLut != null)
                mapindex = mLut.mapIndexToDouble(i + pLutFirstIndex);
            else
                mapindex = i + pLutFirstIndex;
            // Unlike in mapShortThroughLut, minValue itself lies inside the window here; only
            // values strictly below it are clamped.
            if (mapindex < minValue) {
                mappedvalue = windowlowerbound;
            } else if (mapindex <= maxValue) {
                if (reverse) {
                    mappedvalue = f - (int) ((mapindex + e) * widthmultiplier); // f - ( (mapindex+e) * (tablewidth/w) )
                } else
                    mappedvalue = (int) ((mapindex + e) * widthmultiplier); // (mapindex+e) * (tablewidth/w)
            } else {
                mappedvalue = windowupperbound;
            }
            int mapped = pLut.values[mappedvalue];
            // With a short table, the presentation value indexes that table instead of being
            // shifted, so the table must cover every value in pLut.values.
            if (shortLut == null) {
                if (shiftDepth > 0)
                    mapped = mapped >> shiftDepth;
            } else
                mapped = shortLut[mapped];
            // Only the low 16 bits are kept. After the cast to short, entries above 32767 read
            // back as negative unless they are masked with 0xffff.
            bufSrcPixels[i] = (short) (mapped & 65535);
        }
        return bufSrcPixels;
    }

    /**
     * Builds a lookup table (LUT) for 8-bit (byte) grayscale images based on
     * window level, window width, and other LUT parameters. The method computes
     * LUT entries for each gray value within the specified range, applying the
     * window level and width, taking into account any modality, VOI and
     * presentation LUT adjustments.
     *
     * @param bufDstPixels The destination buffer for the LUT.
     * @param w Window width.
     * @param c Window center.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse True to reverse the LUT, false otherwise.
     * @param maxGray Maximum gray value.
     * @param mLut Modality LUT to use, or null.
     * @param pLut Presentation LUT to use, or null.
     * @param voiLut Value Of Interest LUT to use, or null.
     * @param lutType The type of LUT to build.
     * @param clearRangeFrom Minimum value of range to clear.
     * @param clearRangeTo Maximum value of range to clear.
     * @param byteTable Table through which every output value is remapped, or null.
     * @return A byte array representing the LUT.
     */
    public static final byte[] buildByteWindowLut(byte[] bufDstPixels, double w, double c, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut, PresentationLut pLut, VoiLut voiLut, int lutType, int clearRangeFrom, int clearRangeTo, byte[] byteTable) {
        // The byte table always has at least 256 entries, so any 8-bit value can be looked up even
        // when maxGray is smaller.
        if (maxGray < 256)
            maxGray = 256;
        // The buffer is reused only at exactly the final length; otherwise a new array is made, so
        // callers must keep the returned one.
        if (bufDstPixels == null || bufDstPixels.length != maxGray) {
            bufDstPixels = new byte[maxGray];
        }
        // h is written for inputs at or below the window and g for inputs above it; reverse swaps
        // black and white.
        byte g = 0;
        byte h = 0;
        if (reverse) {
            g = 0;            // swap h and g if this is inverted
            h = (byte) 0xff;
        } else {
            g = (byte) 0xff;
            h = 0;
        }
        // Curve modes 1 to 3 apply only when there is neither a VOI nor a presentation LUT.
        // Otherwise the linear branch at the end handles every type and applies those LUTs.
        if (lutType == 1 && voiLut == null && pLut == null) // special ROI mode
        {
            int maxgrayatrep = -1;
            for (int i = 0; i < maxGray; i++) {            // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                // This is a logistic curve centred on c with no hard window edges. Example: d
                // equal to c gives e 1 and output 127, and d at c + w/2 gives e about 0.135 and
                // output 224. Outputs approach 0 and 255 but do not pass them.
                double e = Math.exp(-4.0 * (d - c) / w);
                if (reverse) {
                    int lowest = 255;
                    bufDstPixels[i] = (byte) ((lowest - (int) (lowest / (1 + e))) & 0xff);
                } else {
                    bufDstPixels[i] = (byte) ((int) (255 / (1 + e)) & 0xff);
                }
                // Masking with 0xff turns the signed byte into an index 0..255. Without it, values
                // of 128 and above would become negative indexes.
                if (byteTable != null)
                    bufDstPixels[i] = byteTable[bufDstPixels[i] & 0xff];
            }
        } else if (lutType == 2 && voiLut == null && pLut == null) // special ROI mode
        {
            // These are the same bounds as lowerBound and upperBound. The ramp runs from 0 at
            // minvalue to 255 at maxvalue. Example: w 400 and c 40 give bounds -160 and 239, a
            // scale of 255/399 and an offset of about 102.26.
            double minvalue = c - 0.5 - (w - 1) / 2;
            double maxvalue = c - 0.5 + (w - 1) / 2;
            double ricscale = 255 / (w - 1);
            double ricoffset = 127.5 - (c - 0.5) * ricscale;
            // An identity modality LUT is dropped, so each entry uses i + pLutFirstIndex directly.
            if (mLut != null && mLut.isIdentity())
                mLut = null;
            double a = 255.0 / Math.log(10.0);        // multiplier
            double b = 0.03529411764705882;        // divider for X
            for (int i = 0; i < maxGray; i++) {            // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                if (d <= minvalue)
                    bufDstPixels[i] = h;
                else if (d <= maxvalue) {
                    // The linear ramp value feeds a logarithm. At the window's low end the ramp is
                    // 0, so the curve starts at 0.
                    double e = a * Math.log(1.0 + b * (d * ricscale + ricoffset));
                    if (reverse) {
                        bufDstPixels[i] = (byte) (255 - (int) (e) & 0xff);
                    } else {
                        bufDstPixels[i] = (byte) ((int) (e) & 0xff);
                    }
                } else
                    bufDstPixels[i] = g;
                if (byteTable != null)
                    bufDstPixels[i] = byteTable[bufDstPixels[i] & 0xff];
            }
        } else if (lutType == 3 && voiLut == null && pLut == null) // special ROI mode
        {
            double minvalue = c - 0.5 - (w - 1) / 2;
            double maxvalue = c - 0.5 + (w - 1) / 2;
            double rrlscale = 255 / (w - 1);
            double rrloffset = 127.5 - (c - 0.5) * rrlscale;
            if (mLut != null && mLut.isIdentity())
                mLut = null;
            double a = 255.0 / Math.log(10.0);
            double b = 0.03529411764705882;
            for (int i = 0; i < maxGray; i++) {            // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                if (d <= minvalue)
                    bufDstPixels[i] = h;
                else if (d <= maxvalue) {
                    // This mirrors the type 2 curve. The logarithm runs on 255 minus the ramp and
                    // is subtracted from 255, so the curve reaches 255 at the window's high end.
                    double e = 255.0 - a * Math.log(1.0 + b * (255.0 - (d * rrlscale + rrloffset)));
                    if (reverse) {
                        bufDstPixels[i] = (byte) (255 - (int) (e) & 0xff);
                    } else {
                        bufDstPixels[i] = (byte) ((int) (e) & 0xff);
                    }
                } else
                    bufDstPixels[i] = g;
                if (byteTable != null)
                    bufDstPixels[i] = byteTable[bufDstPixels[i] & 0xff];
            }
        } else {
            // With w equal to 1, minvalue and maxvalue coincide, so every input goes to h or g and
            // the infinite scale is never used. At d equal to maxvalue the ramp gives exactly 255.
            double minvalue = c - 0.5 - (w - 1) / 2;
            double maxvalue = c - 0.5 + (w - 1) / 2;
            double windowscale = 255 / (w - 1);
            double windowoffset = 127.5 - (c - 0.5) * windowscale;
            if (mLut != null && mLut.isIdentity())
                mLut = null;
            for (int i = 0; i < maxGray; i++) {            // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                // The steps run in this order: modality LUT, VOI LUT, presentation LUT, then the
                // window. Each lookup truncates the running value to int.
                if (voiLut != null)
                    d = voiLut.lookup((int) d);
                if (pLut != null)
                    d = pLut.lookup((int) d);
                if (d <= minvalue)
                    bufDstPixels[i] = h;
                else if (d <= maxvalue) {
                    if (reverse) {
                        bufDstPixels[i] = (byte) (255 - (int) (d * windowscale + windowoffset) & 0xff);
                    } else {
                        bufDstPixels[i] = (byte) ((int) (d * windowscale + windowoffset) & 0xff);
                    }
                } else
                    bufDstPixels[i] = g;
                if (byteTable != null)
                    bufDstPixels[i] = byteTable[bufDstPixels[i] & 0xff];
            }
        }
        // Clearing runs last so the cleared entries stay 0 rather than taking the byteTable remap
        // of 0.
        clearByteRange(bufDstPixels, pLutFirstIndex, clearRangeFrom, clearRangeTo);
        return bufDstPixels;
    }

    /**
     * Clears a specific range in a byte array by setting the values to 0.
     * The range to be cleared is defined by 'clearRangeFrom' and 'clearRangeTo'.
     *
     * @param bufDstPixels The byte array where values are to be cleared.
     * @param pLutFirstIndex Offset subtracted from both range ends.
     * @param clearRangeFrom Start of the range to clear.
     * @param clearRangeTo End of the range to clear.
     */
    public static final void clearByteRange(byte[] bufDstPixels, int pLutFirstIndex, int clearRangeFrom, int clearRangeTo) {
        // Integer.MAX_VALUE marks an unset end. An unset start clears nothing, and an unset end
        // clears only the entry at clearRangeFrom. Ends given in either order are sorted.
        int rangefrom = clearRangeFrom;
        int rangeto = clearRangeFrom;
        if (clearRangeFrom != Integer.MAX_VALUE) {
            if (clearRangeTo != Integer.MAX_VALUE) {
                if (clearRangeTo > clearRangeFrom) {
                    rangeto = clearRangeTo;
                } else {
                    rangeto = clearRangeFrom;
                    rangefrom = clearRangeTo;
                }
            }
            // The range is given in input values, and subtracting pLutFirstIndex turns it into
            // table indexes. Example: pLutFirstIndex -1024 and range -1000..-990 clear entries
            // 24..34. A range wholly outside the table leaves rangefrom above rangeto after
            // clamping, so nothing is cleared.
            rangefrom -= pLutFirstIndex;
            rangeto -= pLutFirstIndex;
            rangefrom = Math.max(0, rangefrom); // but not less than 0
            rangeto = Math.min(rangeto, bufDstPixels.length - 1); // ... and not more than max index
            for (int i = rangefrom; i <= rangeto; i++)
                bufDstPixels[i] = 0;
        }
    }

    /**
     * Clears a specific range in a short array by setting the values to 0.
     * The range to be cleared is defined by 'clearRangeFrom' and 'clearRangeTo'.
     *
     * @param bufDstPixels The short array where values are to be cleared.
     * @param pLutFirstIndex Offset subtracted from both range ends.
     * @param clearRangeFrom Start of the range to clear.
     * @param clearRangeTo End of the range to clear.
     */
    public static final void clearShortRange(short[] bufDstPixels, int pLutFirstIndex, int clearRangeFrom, int clearRangeTo) {
        // The same rules as clearByteRange apply, here on a short table.
        int rangefrom = clearRangeFrom;
        int rangeto = clearRangeFrom;
        if (clearRangeFrom != Integer.MAX_VALUE) {
            if (clearRangeTo != Integer.MAX_VALUE) {
                if (clearRangeTo > clearRangeFrom) {
                    rangeto = clearRangeTo;
                } else {
                    rangeto = clearRangeFrom;
                    rangefrom = clearRangeTo;
                }
            }
            rangefrom -= pLutFirstIndex;
            rangeto -= pLutFirstIndex;
            rangefrom = Math.max(0, rangefrom); // but not less than 0
            rangeto = Math.min(rangeto, bufDstPixels.length - 1); // ... and not more than max index
            for (int i = rangefrom; i <= rangeto; i++)
                bufDstPixels[i] = 0;
        }
    }

    /**
     * Constructs a 12-bit lookup table based on window level, window width,
     * and optionally modality LUT and VOI LUT transformations.
     *
     * @param bufDstPixels The destination buffer to store the LUT values.
     * @param w The window width for the LUT.
     * @param c The window center for the LUT.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse Whether to reverse the LUT.
     * @param maxGray The maximum grayscale value.
     * @param mLut The modality LUT to apply, can be null.
     * @param voiLut The VOI LUT to apply, can be null.
     * @param lutType The type of LUT to apply (affects the LUT building method).
     * @param clearRangeFrom The start of the range to clear in the LUT.
     * @param clearRangeTo The end of the range to clear in the LUT.
     * @return A short array representing the built LUT.
     */
    public static final short[] buildShortWindowLut(short[] bufDstPixels, double w, double c, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut, VoiLut voiLut, int lutType, int clearRangeFrom, int clearRangeTo) {
        // Output is 12-bit, 0..4095, and the buffer is reused only at exactly maxGray entries.
        if (bufDstPixels == null || bufDstPixels.length != maxGray) {
            bufDstPixels = new short[maxGray];
        }
        //- start building window/level
        int g = 0;
        int h = 0;
        if (reverse) {
            g = 0;            // swap h and g if this is inverted
            h = 4095;
        } else {
            g = 4095;
            h = 0;
        }
        // Unlike in the byte builder, the curve types here still apply the VOI LUT, and no
        // presentation LUT takes part.
        if (lutType == 1) // special ROI mode
        {
            int maxgrayatrep = 4095;
            maxgrayatrep = 4095;
            for (int i = 0; i < maxGray; i++) { // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                if (voiLut != null)
                    d = voiLut.lookup((int) d);
                // This is the same logistic curve as the byte version, scaled to 4095; d equal to
                // c gives 2047.
                double e = Math.exp(-4.0 * (d - c) / w);
                if (reverse) {
                    bufDstPixels[i] = (short) ((maxgrayatrep - (int) (maxgrayatrep / (1 + e))) & 0xffff);
                } else {
                    bufDstPixels[i] = (short) ((int) (maxgrayatrep / (1 + e)) & 0xffff);
                }
            }
        } else if (lutType == 2) // special ROI mode
        {
            // The window ramp runs from 0 at minvalue to 4095 at maxvalue, centred on 2047.5.
            // Example: w 400 and c 40 give a scale of 4095/399, about 10.26, and d 239 maps to
            // 4095.
            double minvalue = c - 0.5 - (w - 1) / 2;
            double maxvalue = c - 0.5 + (w - 1) / 2;
            double rxrscale = 4095 / (w - 1);
            double rxroffset = 2047.5 - (c - 0.5) * rxrscale;
            double a = 4095.0 / Math.log(10.0);        // multiplier
            double b = 0.002197802197802198;        // divider for X
            for (int i = 0; i < maxGray; i++) { // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                if (voiLut != null)
                    d = voiLut.lookup((int) d);
                if (d <= minvalue)
                    bufDstPixels[i] = (short) h;
                else if (d <= maxvalue) {
                    double e = a * Math.log(1.0 + b * (d * rxrscale + rxroffset));
                    if (reverse) {
                        bufDstPixels[i] = (short) ((4095 - (int) (e)) & 0xffff);
                    } else {
                        bufDstPixels[i] = (short) ((int) (e) & 0xffff);
                    }
                } else
                    bufDstPixels[i] = (short) g;
            }
        } else if (lutType == 3) // special ROI mode
        {
            double minvalue = c - 0.5 - (w - 1) / 2;
            double maxvalue = c - 0.5 + (w - 1) / 2;
            double rrrscale = 4095 / (w - 1);
            double rrroffset = 2047.5 - (c - 0.5) * rrrscale;
            double a = 4095.0 / Math.log(10.0);
            double b = 0.002197802197802198;        // divider for X
            for (int i = 0; i < maxGray; i++) { // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                if (voiLut != null)
                    d = voiLut.lookup((int) d);
                if (d <= minvalue)
                    bufDstPixels[i] = (short) h;
                else if (d <= maxvalue) {
                    // This mirrors the type 2 curve and reaches 4095 at the window's high end.
                    double e = 4095.0 - a * Math.log(1.0 + b * (4095.0 - (d * rrrscale + rrroffset)));
                    if (reverse) {
                        bufDstPixels[i] = (short) ((4095 - (int) (e)) & 0xffff);
                    } else {
                        bufDstPixels[i] = (short) ((int) (e) & 0xffff);
                    }
                } else
                    bufDstPixels[i] = (short) g;
            }
        } else // usual lut function
        {
            // With w equal to 1, minvalue equals maxvalue, so every input goes to h or g and the
            // infinite scale is never used.
            double minvalue = c - 0.5 - (w - 1) / 2;
            double maxvalue = c - 0.5 + (w - 1) / 2;
            double rxrscale = 4095 / (w - 1);
            double rxroffset = 2047.5 - (c - 0.5) * rxrscale;
            for (int i = 0; i < maxGray; i++) { // for each input value, calculate the output value
                double d;
                if (mLut != null)
                    d = mLut.mapIndexToDouble(i + pLutFirstIndex);
                else
                    d = i + pLutFirstIndex;
                if (voiLut != null)
                    d = voiLut.lookup((int) d);
                if (d <= minvalue)
                    bufDstPixels[i] = (short) h;
                else if (d <= maxvalue) {
                    if (reverse) {
                        bufDstPixels[i] = (short) ((4095 - (int) (d * rxrscale + rxroffset)) & 0xffff);
                    } else {
                        bufDstPixels[i] = (short) ((int) (d * rxrscale + rxroffset) & 0xffff);
                    }
                } else
                    bufDstPixels[i] = (short) g;
            }
        }
        //- end building window/level
        clearShortRange(bufDstPixels, pLutFirstIndex, clearRangeFrom, clearRangeTo);
        return bufDstPixels;
    }

    /**
     * Builds a lookup table (LUT) for short grayscale images based on a VOI LUT curve.
     * This method applies the VOI LUT curve transformation and optionally a modality LUT
     * and presentation LUT to the input values, handling both inverted and non-inverted LUTs.
     *
     * @param voiLut The VOI LUT to apply, containing curve parameters.
     * @param bufDstPixels The destination buffer to store the resulting LUT values.
     * @param byteTable Table through which output values are remapped, or null.
     * @param pLut The presentation LUT to apply, can be null.
     * @param pLutFirstIndexIsShort If false, the VOI LUT's first index is truncated to a short.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse Whether to reverse the LUT.
     * @param maxGray The maximum grayscale value.
     * @param mLut The modality LUT to apply, can be null.
     * @return A short array representing the built LUT.
     */
    public static short[] buildShortCurveLut(VoiLut voiLut, short[] bufDstPixels, byte[] byteTable, PresentationLut pLut, boolean pLutFirstIndexIsShort, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut) {
        // This scan finds the smallest and largest table values. lowestinplut starts above any
        // 16-bit value and highestinplut starts at 0, so highestinplut never ends below 0.
        int startofplut = voiLut.table[0];
        int endofplut = voiLut.table[voiLut.table.length - 1];
        int lowestinplut = 0x00010000;
        int highestinplut = 0x00000000;
        for (int i = 0; i < voiLut.table.length; i++) {
            if (voiLut.table[i] > highestinplut)
                highestinplut = voiLut.table[i];
            if (voiLut.table[i] < lowestinplut)
                lowestinplut = voiLut.table[i];
        }
        // The truncation writes back into the caller's voiLut.
        if (pLutFirstIndexIsShort == false)
            voiLut.firstIndex = (short) voiLut.firstIndex;
        // In linear mode the output span is the full 2^bitDepth instead of the table's own value
        // range. Example: bitDepth 12 gives 4096 and a wlscale of 4095/4095 = 1.
        int maxindexonplut = (int) Math.pow(2, voiLut.bitDepth);
        int maxvalueonplut = highestinplut - lowestinplut + 1;
        if (voiLut.linear) {
            maxvalueonplut = maxindexonplut;
        }
        // This scales the VOI output span onto 0..4095. Example: table values 100..1123 give a
        // span of 1024 and a wlscale of 4095/1023, about 4.003.
        double wlscale = 4095.0 / (maxvalueonplut - 1);

        // The buffer has two entries beyond maxGray, but the loop fills only the first maxGray;
        // any other length is replaced.
        if (bufDstPixels == null || bufDstPixels.length != maxGray + 2) {
            bufDstPixels = new short[maxGray + 2];
        }
        double cwm = 0;
        int ato = 0;
        if (pLut != null) {
            cwm = (double) pLut.values.length / (double) DicomUtils.pot2[voiLut.bitDepth];        // maps the VOI LUT output value onto the presentation LUT table
            // ato brings presentation values down to 8 bits, as shiftDepth does in
            // mapShortThroughTable.
            ato = pLut.bitDepth - 8;
        }
        for (int i = 0; i < maxGray; i++) // now map the window level through the VOI LUT
        {
            int index;                    // this is the real index (i.e. gray value)
            if (mLut != null) // map the value first
                index = mLut.mapIndex(i + pLutFirstIndex);
            else
                index = i + pLutFirstIndex;
            int mapped = 0;
            // Inputs below the table's first index take its first entry, and inputs at or above
            // the largest table value take that value. All others read the table at index -
            // firstIndex, clamped to its last entry.
            if (index < voiLut.firstIndex)
                mapped = (short) voiLut.table[0];                // clamp to first/last value
            else
                if (index >= highestinplut)
                    mapped = highestinplut;
                else
                    if ((index - voiLut.firstIndex) >= voiLut.table.length)
                        mapped = voiLut.table[voiLut.table.length - 1];
                    else
                        mapped = voiLut.table[index - voiLut.firstIndex];

            // The output is 0 when the mapped value is below the table minimum. It is -1, that is
            // 0xffff, when the input lies above the largest table value, whatever reverse is.
            if (mapped < lowestinplut) // out of range
            {
                bufDstPixels[i] = 0;
            } else
                if (index <= highestinplut) {
                    if (pLut == null) {
                        if (byteTable == null) {
                            if (reverse) {
                                bufDstPixels[i] = (short) ((short) (int) (0xFFF - (mapped - lowestinplut) * wlscale) & 0xffff);
                            } else {
                                bufDstPixels[i] = (short) ((short) (int) ((mapped - lowestinplut) * wlscale) & 0xffff);
                            }
                        } else {
                            int newvalue = 0;
                            if (reverse) {
                                // With a byte table, reverse mirrors over the full 2^bitDepth
                                // span, so with bitDepth 8, mapped 10 reads entry 245. The forward
                                // path reads mapped - lowestinplut instead.
                                newvalue = maxindexonplut - mapped - 1;
                            } else
                                newvalue = mapped - lowestinplut;
                            bufDstPixels[i] = (short) (byteTable[newvalue] & 0xff);
                        }
                    } else {
                        // map the VOI LUT output through the presentation LUT
                        int pvalue = pLut.values[(int) (mapped * cwm)];
                        if (byteTable == null) {
                            if (ato > 0) {
                                pvalue = pvalue >> ato;
                            }
                        } else {
                            pvalue = byteTable[pvalue] & 0xff;
                        }
                        bufDstPixels[i] = (short) (pvalue & 0xffff);
                    }
                } else {
                    // this value is above the specified range
                    bufDstPixels[i] = -1;
                }
        }
        return bufDstPixels;
    }

    /**
     * Constructs a lookup table for 8-bit grayscale images based on a VOI LUT curve.
     * This method applies the VOI LUT curve transformation to the input values,
     * handling both inverted and non-inverted LUTs, and optionally applies a modality LUT
     * and presentation LUT.
     *
     * @param voiLut The VOI LUT to apply, containing curve parameters.
     * @param bufDstPixels The destination buffer to store the resulting LUT values.
     * @param byteTable Table through which output values are remapped, or null.
     * @param pLut The presentation LUT to apply, can be null.
     * @param pLutFirstIndexIsShort If false, the VOI LUT's first index is truncated to a short.
     * @param pLutFirstIndex Offset added to each input index.
     * @param reverse Whether to reverse the LUT.
     * @param maxGray The maximum grayscale value.
     * @param mLut The modality LUT to apply, can be null.
     * @return A byte array representing the built LUT.
     */
    public static final byte[] buildByteCurveLut(VoiLut voiLut, byte[] bufDstPixels, byte[] byteTable, PresentationLut pLut, boolean pLutFirstIndexIsShort, int pLutFirstIndex, boolean reverse, int maxGray, ModalityLut mLut) {
        int startofplut = voiLut.table[0];
        int endofplut = voiLut.table[voiLut.table.length - 1];
        int lowestinplut = 0x00010000;
        int highestinplut = 0x00000000;
        for (int i = 0; i < voiLut.table.length; i++) {
            if (voiLut.table[i] > highestinplut)
                highestinplut = voiLut.table[i];
            if (voiLut.table[i] < lowestinplut)
                lowestinplut = voiLut.table[i];
        }
        if (pLutFirstIndexIsShort == false)
            voiLut.firstIndex = (short) voiLut.firstIndex;
        int maxindexonplut = (int) Math.pow(2, voiLut.bitDepth);
        // This span counts both ends, as in buildShortCurveLut. Example: values 0..255
        // give 256 and a wlscale of 255/255 = 1.
        int maxvalueonplut = highestinplut - lowestinplut + 1;
        if (voiLut.linear) {
            maxvalueonplut = maxindexonplut;
        }
        double wlscale = 255.0 / (maxvalueonplut - 1);

        byteTable = ensureByteBuffer(DicomImage.sharpenSettings, pLut, byteTable, maxvalueonplut);
        if (bufDstPixels == null || bufDstPixels.length != maxGray) {
            bufDstPixels = new byte[maxGray];
        }
        double cwm = 0;
        int ato = 0;
        if (pLut != null) {
            cwm = (double) pLut.values.length / (double) DicomUtils.pot2[voiLut.bitDepth];        // maps the VOI LUT output value onto the presentation LUT table
            ato = pLut.bitDepth - 8;
        }
        for (int i = 0; i < maxGray; i++) // now map the window level through the VOI LUT
        {
            int index;                    // this is the real index (i.e. gray value)
            if (mLut != null) // map the value first
                index = mLut.mapIndex(i + pLutFirstIndex);
            else
                index = i + pLutFirstIndex;
            int mapped = 0;
            // Clamping matches buildShortCurveLut, except that an input equal to the largest table
            // value is read from the table instead of being clamped.
            if (index < voiLut.firstIndex)
                mapped = (short) voiLut.table[0];                // clamp to first/last value
            else
                if (index > highestinplut)
                    mapped = highestinplut;
                else
                    if ((index - voiLut.firstIndex) >= voiLut.table.length)
                        mapped = voiLut.table[voiLut.table.length - 1];
                    else
                        mapped = voiLut.table[index - voiLut.firstIndex];

            // Above the range this version writes 0 or 0xff depending on reverse, not -1.
            if (mapped < lowestinplut) // out of range
            {
                bufDstPixels[i] = 0;
            } else
                if (index <= highestinplut) {
                    if (pLut == null) {
                        if (byteTable == null) {
                            if (reverse) {
                                bufDstPixels[i] = (byte) ((byte) (int) (255 - (mapped - lowestinplut) * wlscale) & 0xff);
                            } else {
                                bufDstPixels[i] = (byte) ((byte) (int) ((mapped - lowestinplut) * wlscale) & 0xff);
                            }
                        } else {
                            int newvalue = 0;
                            if (reverse) {
                                newvalue = maxindexonplut - mapped - 1;
                            } else
                                newvalue = mapped - lowestinplut;
                            bufDstPixels[i] = byteTable[newvalue];
                        }
                    } else {
                        // map the VOI LUT output through the presentation LUT
                        int pvalue = pLut.values[(int) (mapped * cwm)];
                        if (byteTable == null) {
                            if (ato > 0) {
                                pvalue = pvalue >> ato;
                            }
                        } else {
                            pvalue = byteTable[pvalue];
                        }
                        bufDstPixels[i] = (byte) (pvalue & 0xff);
                    }

                } else {
                    // this value is above the specified range
                    if (reverse == true)
                        bufDstPixels[i] = 0;
                    else
                        bufDstPixels[i] = (byte) 0xff;
                }
        }
        return bufDstPixels;
    }

    /**
     * Builds a 256 entry linear byte ramp lookup table.
     *
     * @param bufDstPixels The destination buffer to store the resulting LUT values, or null.
     * @param w Value which, shifted by 0.5, is subtracted from each input value.
     * @param c Value which, minus 1, divides the shifted input value.
     * @param pLutFirstIndex Inputs up to this value map to 0.
     * @param pLutLastValue Inputs above this value map to 0xff.
     * @param reverse Whether to reverse the LUT.
     * @return A byte array representing the built LUT.
     */
    public static final byte[] buildByteRampLut(byte[] bufDstPixels, double w, double c, double pLutFirstIndex, double pLutLastValue, boolean reverse) {
        // Only a null buffer is replaced, so a supplied buffer needs at least 256 entries.
        if (bufDstPixels == null)
            bufDstPixels = new byte[256];
        if (reverse) {
            for (int i = 0; i < 256; i++) {
                // Reversal changes only where the value is stored: input i lands at 255 - i.
                int outindex = 0xff - i;
                // The output is round(255 * ((i - (w - 0.5)) / (c - 1) + 0.5)). Example: w 128 and
                // c 256 map 0 to 0 and 255 to 255. Values between the bounds are not clamped, so a
                // result outside 0..255 wraps in the byte cast.
                if (i <= pLutFirstIndex)
                    bufDstPixels[outindex] = 0;
                else
                    if (i > pLutLastValue)
                        bufDstPixels[outindex] = (byte) 0xff;
                    else
                        bufDstPixels[outindex] = (byte) (int) Math.round(255.0 * ((double) (i - (w - 0.5)) / (double) (c - 1.0) + 0.5));
            }
        } else {
            for (int i = 0; i < 256; i++) {
                if (i <= pLutFirstIndex)
                    bufDstPixels[i] = 0;
                else
                    if (i > pLutLastValue)
                        bufDstPixels[i] = (byte) 0xff;
                    else
                        bufDstPixels[i] = (byte) (int) Math.round(255.0 * ((double) (i - (w - 0.5)) / (double) (c - 1.0) + 0.5));
            }
        }
        return bufDstPixels;
    }

    /**
     * Calculates the upper bound for a windowing operation.
     *
     * @param window The DicomWindow object containing window settings.
     * @return The calculated upper bound.
     */
    public static double upperBoundOf(DicomWindow window) {
        // This equals upperBound(getCenter(), getWidth()) and the maxvalue used by the builders.
        return window.getCenter() - 0.5 + (window.getWidth() - 1.0) / 2.0;
    }

    /**
     * Calculates the lower bound for a windowing operation.
     *
     * @param window The DicomWindow object containing window settings.
     * @return The calculated lower bound.
     */
    public static double lowerBoundOf(DicomWindow window) {
        // This equals lowerBound(getCenter(), getWidth()) and the minvalue used by the builders.
        return window.getCenter() - 0.5 - (window.getWidth() - 1.0) / 2.0;
    }

    /**
     * Calculates the midpoint value between two given values, shifted by 0.5.
     *
     * @param a First value.
     * @param b Second value.
     * @return The midpoint value.
     */
    public static final double midValue(double a, double b) {
        // This equals windowCenter(a, b).
        return (a + b) / 2.0 + 0.5;
    }

    /**
     * Calculates the width of a window given two values representing the min and max values.
     *
     * @param a Minimum value.
     * @param b Maximum value.
     * @return The window width.
     */
    public static final double windowWidth(double a, double b) {
        return b - a + 1.0;
    }

    /**
     * Calculates the lower bound of a window based on its center and width.
     *
     * @param center The window center.
     * @param width The window width.
     * @return The lower bound value.
     */
    public static final double lowerBound(double center, double width) {
        // lowerBound(windowCenter(a, b), windowWidth(a, b)) returns a. Example: a 0 and b 255 give
        // center 128 and width 256, and bounds 0 and 255 come back.
        return center - 0.5 - (width - 1.0) / 2.0;
    }

    /**
     * Calculates the upper bound of a window based on its center and width.
     *
     * @param center The window center.
     * @param width The window width.
     * @return The upper bound value.
     */
    public static final double upperBound(double center, double width) {
        // upperBound(windowCenter(a, b), windowWidth(a, b)) returns b.
        return center - 0.5 + (width - 1.0) / 2.0;
    }

    /**
     * Calculates the width of a range given two values representing the min and max values.
     *
     * @param a Minimum value.
     * @param b Maximum value.
     * @return The range width.
     */
    public static double rangeWidth(double a, double b) {
        // This is the same formula as windowWidth.
        return b - a + 1.0;
    }

    /**
     * Calculates the center of a window given two values representing the min and max values.
     *
     * @param a Minimum value.
     * @param b Maximum value.
     * @return The window center.
     */
    public static double windowCenter(double a, double b) {
        return (b + a + 1.0) / 2.0;
    }

}
