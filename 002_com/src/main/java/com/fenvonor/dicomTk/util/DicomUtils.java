/*
 * Converts between bytes and integers in both byte orders, formats hex text, trims zero-padded
 * strings, matches tags in little-endian byte buffers, and works on pixel sample arrays held as
 * byte[] or short[]. The pixel routines change arrays in place. They replace sample values, burn
 * 1-bit overlay bitmaps into grayscale or RGB images, mask and sign-extend samples to their stored
 * bit range, and find value ranges. The Object-taking entry points test the array type and hand
 * off to typed overloads. The public addBitmap and addBitmapInRGB first clip the overlay rectangle
 * to the image, then pass the clipped bounds to private workers. The mask tables at the top are
 * shared by the overlay and cropping code.
 */
package com.fenvonor.dicomTk.util;

import java.awt.Color;

/**
 * Every member is static, so the class is used only through its static methods and never needs an
 * instance.
 */
public abstract class DicomUtils {

    /**
     * Entry k is 2 to the power k, for k from 0 to 16. The overlay workers use it as a single-bit
     * mask, and the cropping code uses it to test the high bit.
     */
    public final static int[] pot2 = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536};
    /**
     * Entry k has bits k through 15 set, for example 0xF800 for k = 11. Or-ing it into a sample
     * whose bit k is set sign-extends that sample within 16 bits. Entry 16 is zero.
     */
    public final static int[] orMask = {0xFFFF, 0xFFFE, 0xFFFC, 0xFFF8, 0xFFF0, 0xFFE0, 0xFFC0, 0xFF80, 0xFF00, 0xFE00, 0xFC00, 0xF800, 0xF000, 0xE000, 0xC000, 0x8000, 0x0};
    /**
     * Entry k keeps bits 0 through k, for example 0xFFF for k = 11. There are only 16 entries, so
     * any index used with it must be between 0 and 15.
     */
    public final static int[] andMask = {0x1, 0x3, 0x7, 0xF, 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};
    public static final boolean ulDEBUG = true;
    /**
     * One zero-length array is returned by getBytesForUI for every null or empty input, so callers
     * always get a non-null array without a new allocation.
     */
    private static byte[] nullByteArray = new byte[0];

    /**
     * Reads a big-endian unsigned 16-bit value. Masking each byte with 0xff stops sign extension,
     * so 0x12, 0x34 gives 0x1234 and 0xFF, 0xFF gives 65535 rather than -1.
     */
    public static final int toInt(byte high, byte low) {
        int r = (high & 0xff) << 8;
        r |= (low & 0xff);
        return r;
    }

    /**
     * Reads a big-endian 32-bit value. The int result is negative when the top bit of v1 is set,
     * so 0x80, 0, 0, 0 gives Integer.MIN_VALUE.
     */
    public static final int toInt(byte v1, byte v2, byte v3, byte v4) {
        int w = (v1 & 0xff) << 24 | (v2 & 0xff) << 16 | (v3 & 0xff) << 8 | (v4 & 0xff);
        return w;
    }

    /**
     * Reads the same big-endian layout from b[0] to b[3]. The array needs at least four elements,
     * and any further elements are ignored.
     */
    public static final int toInt(byte[] b) {
        int v = (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
        return v;
    }

    /**
     * Reads b[0] to b[3] big-endian like toInt(byte[]), but each byte is widened to long before
     * the 24-bit shift, so the result stays unsigned: FF FF FF FF gives 4294967295, not -1.
     * Without the cast, 0xff shifted left by 24 would be a negative int and would sign-extend when
     * or-ed into the long.
     */
    public static final long toLong(byte[] b) {
        long v = (long) (b[0] & 0xff) << 24 | (long) (b[1] & 0xff) << 16 | (long) (b[2] & 0xff) << 8 | (b[3] & 0xff);
        return v;
    }

    /**
     * Uses the same unsigned widening as toLong(byte[]), applied to four separate bytes.
     */
    public static final long toLong(byte v1, byte v2, byte v3, byte v4) {
        long w = (long) (v1 & 0xff) << 24 | (long) (v2 & 0xff) << 16 | (long) (v3 & 0xff) << 8 | (v4 & 0xff);
        return w;
    }

    /**
     * Only the low 16 bits are kept, high byte first, so 0x12345 becomes {0x23, 0x45}.
     */
    public static final byte[] toBigByte2(int v) {
        byte[] b = new byte[2];

        b[1] = (byte) (v & 0xff);
        b[0] = (byte) ((v >> 8) & 0xff);
        return b;
    }

    /**
     * Only the low 16 bits are kept, low byte first, so 0x1234 becomes {0x34, 0x12}.
     */
    public static final byte[] toLittleByte2(int v) {
        byte[] b = new byte[2];

        b[0] = (byte) (v & 0xff);
        b[1] = (byte) ((v >> 8) & 0xff);
        return b;
    }

    /**
     * Writes low byte first, so 0x11223344 becomes {0x44, 0x33, 0x22, 0x11}. readFieldLength reads
     * this layout back to the same int.
     */
    public static final byte[] toLittleByte4(int v) {
        byte[] b = new byte[4];

        b[0] = (byte) (v & 0xff);
        b[1] = (byte) ((v >> 8) & 0xff);
        b[2] = (byte) ((v >> 16) & 0xff);
        b[3] = (byte) ((v >> 24) & 0xff);
        return b;
    }


    /**
     * Writes high byte first, so 0x11223344 becomes {0x11, 0x22, 0x33, 0x44}. This is the layout
     * toInt(byte[]) reads back.
     */
    public static final byte[] toBigByte4(int v) {
        byte[] b = new byte[4];

        b[3] = (byte) (v & 0xff);
        b[2] = (byte) ((v >> 8) & 0xff);
        b[1] = (byte) ((v >> 16) & 0xff);
        b[0] = (byte) ((v >> 24) & 0xff);
        return b;
    }

    /**
     * Every byte of b becomes two lowercase hex digits and a space, and a newline comes before
     * each run of numberOfCols bytes, so the text starts with a newline. For numberOfCols 2 and
     * bytes {0x01, 0xAB, 0x0F} the result is "\n01 ab \n0f ". A numberOfCols of zero throws
     * ArithmeticException from the remainder.
     */
    public static final String getHexString(int numberOfCols, byte[] b, int offset) {
        String returnString = new String();
        String s = null, o = "0";
        int length = b.length;
        for (int i = 0; i < length; i++) {
            if (i % numberOfCols == 0) {
                returnString = returnString.concat("\n");
            }
            s = Integer.toHexString(b[i] & 0xff);
            if (s.length() == 1) {
                s = o.concat(s);
            }
            returnString = returnString.concat(s + " ");
        }
        return returnString;
    }

    /**
     * As an int, 0xFFFFFFFF is -1. This is the DICOM marker for a value length that is not given.
     */
    final public static int undefinedLength = 0xFFFFFFFF;

    /**
     * readFieldLength applied to the bytes FF FF FF FF returns -1, which this test accepts.
     */
    public static final boolean isUndefinedLength(int length) {
        return (length == 0xFFFFFFFF);
    }

    /**
     * Always returns two lowercase digits: 0x0A gives "0a" and -1 gives "ff".
     */
    public static final String getHexString(byte b) {

        String s = Integer.toHexString(b & 0xff);
        if (s.length() == 1) {
            s = "0".concat(s);
        }
        return s;
    }

    // rounds an odd value up to the next even value
    public static final int oddPlus1(int v) {
        // Adding one and then clearing bit 0 with the shift pair leaves even values unchanged: 5
        // becomes 6, 3, 6, and 4 becomes 5, 2, 4.
        v++;
        v >>= 1;
        v <<= 1;
        return v;
    }

    /**
     * Removes at most one trailing zero byte by copying the rest into a new, shorter array, so
     * {0x41, 0, 0} becomes {0x41, 0}. Null, empty, and arrays that do not end in zero come back as
     * the same reference.
     */
    public static final byte[] getCut00Byte(byte[] b) {
        if ((b != null) && (b.length != 0)) {
            if (b[b.length - 1] == 0) {
                byte[] returnValue = new byte[b.length - 1];
                System.arraycopy(b,
                        0,
                        returnValue,
                        0,
                        returnValue.length);
                return returnValue;
            }

        }
        return b;
    }

    /**
     * Decodes with the platform default charset after dropping one trailing zero pad byte. Null
     * input gives null and an empty array gives "".
     */
    public static final String getStringFromUI(byte[] b) {
        if (b == null) {
            return null;
        }
        if (b.length == 0) {
            return "";
        }
        if (b[b.length - 1] == 0) {
            return new String(b, 0, b.length - 1);
        } else {
            return new String(b);
        }
    }

    /**
     * Rewrites, in place, every sample equal to modifyVal. isSignedData decides how stored bits
     * are read before the comparison: the byte 0xFF matches modifyVal -1 when signed and 255 when
     * unsigned. Arrays that are neither byte[] nor short[] are left untouched.
     */
    public static final void setNewValueForPixel(Object pixelData, final boolean isSignedData,
                                                 int modifyVal, int newVal) {
        if ((pixelData instanceof byte[])) {
            byte[] data = (byte[]) pixelData;
            int dataLength = data.length;
            if (isSignedData) {
                // Narrowing keeps only the low 8 bits of newVal, so 300 is stored as 44.
                byte nv = (byte) newVal;
                for (int i = 0; i < dataLength; i++) {
                    int v = (int) data[i];
                    if (v == modifyVal) {
                        data[i] = nv;
                    }
                }
            } else {
                byte nv = (byte) (newVal & 0xFF);
                for (int i = 0; i < dataLength; i++) {
                    // The mask makes stored bytes range over 0 to 255, so modifyVal must be given
                    // in that range to match anything.
                    int v = (int) data[i] & 0xff;
                    if (v == modifyVal) {
                        data[i] = nv;
                    }
                }
            }
        }
        // The short[] path mirrors the byte path, using 16-bit masks. Unsigned samples range over
        // 0 to 65535, so 0x8000 compares as 32768.
        if ((pixelData instanceof short[])) {
            short[] shortData = (short[]) pixelData;
            int dataLength = shortData.length;
            if (isSignedData) {
                short nv = (short) newVal;
                for (int i = 0; i < dataLength; i++) {
                    int v = (int) shortData[i];
                    if (v == modifyVal) {
                        shortData[i] = nv;
                    }
                }
            } else {
                short nv = (short) (newVal & 0xFFFF);
                for (int i = 0; i < dataLength; i++) {
                    int v = (int) shortData[i] & 0xffff;
                    if (v == modifyVal) {
                        shortData[i] = nv;
                    }
                }
            }
        }
    }

    /**
     * Histogram construction is left entirely to DicomHistogramUtils with the same arguments.
     */
    public static final Histogram createGrayHistogram(Object pixelData, boolean isSignedData) {
        return DicomHistogramUtils.createHistogram(pixelData, isSignedData);
    }

    /**
     * Encodes with the platform default charset. Null or empty input returns the shared
     * zero-length array instead of a new one.
     */
    public static final byte[] getBytesForUI(String s) {
        if ((s == null) || (s.length() == 0)) {
            return nullByteArray;
        }
        return s.getBytes();
    }

    /**
     * Each int is read as packed 0xRRGGBB and written as interleaved R, G, B bytes, with the top
     * byte ignored. The output is three times the input length, so 0x00112233 gives 0x11, 0x22,
     * 0x33.
     */
    public static final byte[] convertIntDataToByteData(int[] data) {
        int dataLegth = data.length;
        byte[] b = new byte[3 * dataLegth];
        int j = 0;
        for (int i = 0; i < dataLegth; i++) {
            int rgb = data[i];
            b[j++] = (byte) ((rgb >> 16) & 0xff);
            b[j++] = (byte) ((rgb >> 8) & 0xff);
            b[j++] = (byte) (rgb & 0xff);
        }
        return b;
    }

    /**
     * Uses the same packing but writes B, G, R order, so 0x112233 gives 0x33, 0x22, 0x11.
     */
    public static final byte[] convertIntDataToByteDataReversed(int[] data) {
        int dataLegth = data.length;
        byte[] b = new byte[3 * dataLegth];
        int j = 0;
        for (int i = 0; i < dataLegth; i++) {
            int rgb = data[i];
            b[j++] = (byte) (rgb & 0xff);
            b[j++] = (byte) ((rgb >> 8) & 0xff);
            b[j++] = (byte) ((rgb >> 16) & 0xff);
        }
        return b;
    }

    /**
     * Produces a planar layout: all reds, then all greens, then all blues. Three write cursors
     * start at 0, n and 2n. Two pixels 0x112233 and 0x445566 give 11 44 22 55 33 66.
     */
    public static final byte[] convertIntDataToByteDataSample(int[] data) {
        int dataLength = data.length;
        byte[] b = new byte[3 * dataLength];
        int j1 = 0;
        int j2 = dataLength;
        int j3 = 2 * dataLength;
        for (int i = 0; i < dataLength; i++) {
            int rgb = data[i];
            b[j1++] = (byte) ((rgb >> 16) & 0xff);
            b[j2++] = (byte) ((rgb >> 8) & 0xff);
            b[j3++] = (byte) (rgb & 0xff);
        }
        return b;
    }


    /**
     * Builds planar RGB from three identical copies of the gray plane, the same layout
     * convertIntDataToByteDataSample makes. For example {7, 9} gives {7, 9, 7, 9, 7, 9}.
     */
    public static final byte[] grayToRGBByte(byte[] data) {
        int dataLength = data.length;
        byte[] b = new byte[3 * dataLength];

        for (int i = 0; i < dataLength; i++) {
            b[i] = data[i];
        }
        int j = dataLength;
        for (int i = 0; i < dataLength; i++) {
            b[j] = data[i];
            j++;
        }
        for (int i = 0; i < dataLength; i++) {
            b[j] = data[i];
            j++;
        }
        return b;
    }

    /**
     * Tag 0xGGGGEEEE becomes group low, group high, element low, element high, that is the group
     * then the element, each little-endian. So 0x00100020 gives {0x10, 0x00, 0x20, 0x00}.
     */
    public static final byte[] createLittleEndianTag(long tag) {
        byte[] b = new byte[4];
        b[2] = (byte) (tag & 0xff);
        b[3] = (byte) ((tag >> 8) & 0xff);
        b[0] = (byte) ((tag >> 16) & 0xff);
        b[1] = (byte) ((tag >> 24) & 0xff);
        return b;
    }

    /**
     * Returns true when the four bytes at pos hold the group and then the element, low byte first
     * in each. The non-short-circuit & always reads all four bytes, so pos + 3 must lie inside b.
     */
    public static final boolean compareTag(byte[] b, int pos, byte groupHeight,
                                           byte groupLow,
                                           byte elementHeight, byte elementLow) {
        if ((b[pos] == groupLow) & (b[pos + 1] == groupHeight) & (b[pos + 2] == elementLow) &
                (b[pos + 3] == elementHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Reads a little-endian 32-bit value from b[pos] to b[pos + 3]. For example {0x0A, 0, 0, 0}
     * gives 10, and four 0xFF bytes give -1, which isUndefinedLength recognises.
     */
    public static final int readFieldLength(byte[] b, int pos) {
        int wert = ((b[pos + 3] & 0xff) << 24) | ((b[pos + 2] & 0xff) << 16) | ((b[pos + 1] & 0xff) << 8) | (b[pos] & 0xff);
        return wert;
    }


    /**
     * Uses the same little-endian read, starting at index 0.
     */
    public static final int readFieldLength(byte[] b) {
        int wert = ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
        return wert;
    }

    /**
     * Decodes length bytes from offset with the default charset, leaving out the last byte when it
     * is a zero pad. Because that last byte is always read, length must be at least 1.
     */
    public static final String readFilledString(byte[] b, int offset, int length) {
        if (b[offset + length - 1] == 0) {
            return new String(b, offset, length - 1);
        }
        return new String(b, offset, length);
    }

    /**
     * Compares b with the byte layout createLittleEndianTag produces for t. So 0x00100020 matches
     * {0x10, 0x00, 0x20, 0x00}.
     */
    public static final boolean compareTag(int t, byte[] b) {
        return ((b[0] & 0xff) == ((t >> 16) & 0xff)) &
                ((b[1] & 0xff) == ((t >> 24) & 0xff)) &
                ((b[2] & 0xff) == (t & 0xff)) &
                ((b[3] & 0xff) == ((t >> 8) & 0xff));
    }

    /**
     * Produces uppercase hex padded on the left to four digits, and longer values keep all their
     * digits. So 0x1F gives "001F", 0x12345 gives "12345" and -1 gives "FFFFFFFF".
     */
    public static String toFourDigitHexString(int value) {
        StringBuilder bldr = new StringBuilder(Integer.toHexString(value).toUpperCase());

        while (bldr.length() < 4) {
            bldr.insert(0, "0");
        }
        return bldr.toString();
    }

    /**
     * Clips the overlay rectangle placed at offsetRows and offsetCols to the image, then burns set
     * overlay bits into the matching frame as overlayMaxBit. Only three array/overlay type pairs
     * are drawn, and any other pairing changes nothing. overlayMaxBit is narrowed to the sample
     * width, so 300 becomes 44 in a byte image.
     */
    final public static void addBitmap(Object array, int arrayRows, int arrayCols, Object overlayData, int overlayRows, int overlayCols,
                                       int offsetRows, int offsetCols, int overlayMaxBit, int frameNumber) {

        int startRows = offsetRows;
        int endRows = offsetRows + overlayRows;

        // A negative offset shortens the range instead of moving it. With offsetRows -2 and
        // overlayRows 10, image rows 0 to 7 are drawn and receive overlay rows 2 to 9, because the
        // worker reads overlay row i - offsetRows.
        if (startRows < 0) {
            endRows = overlayRows + startRows;
            startRows = 0;
        }

        // The end is clipped to the image. With offsetRows 508, overlayRows 10 and arrayRows 512,
        // endRows becomes 512 and the last six overlay rows are not drawn.
        if (endRows > arrayRows) {
            endRows = arrayRows;
        }

        int startCols = offsetCols;
        int endCols = offsetCols + overlayCols;

        // Columns are clipped the same way rows are, so the worker's overlay column j - offsetCols
        // starts past the columns hidden off the left edge.
        if (startCols < 0) {
            endCols = overlayCols + startCols;
            startCols = 0;
        }

        if (endCols > arrayCols) {
            endCols = arrayCols;
        }

        // The three tests are separate ifs, but the type pairs exclude one another, so at most one
        // worker runs per call.
        if ((array instanceof short[]) && (overlayData instanceof short[])) {
            addBitmap((short[]) array, arrayCols, (short[]) overlayData, overlayCols,
                    startCols, endCols, startRows, endRows, offsetRows, offsetCols, (short) (overlayMaxBit & 0xFFFF), frameNumber);
        }
        if ((array instanceof byte[]) && (overlayData instanceof short[])) {
            addBitmap((byte[]) array, arrayCols, (short[]) overlayData, overlayCols, startCols, endCols, startRows, endRows,
                    offsetRows, offsetCols, (byte) (overlayMaxBit & 0xFF), frameNumber);
        }
        if ((array instanceof byte[]) && (overlayData instanceof byte[])) {
            addBitmap((byte[]) array, arrayCols, (byte[]) overlayData, overlayCols, startCols, endCols, startRows, endRows,
                    offsetRows, offsetCols, (byte) (overlayMaxBit & 0xFF), frameNumber);
        }
    }


    /**
     * Applies the same row and column clipping as addBitmap, then draws into a three-component
     * byte image. Only byte[] overlays are drawn, and planarConfiguration selects the component
     * layout.
     */
    final public static void addBitmapInRGB(byte[] array, int arrayRows, int arrayCols, Object overlayData, int overlayRows, int overlayCols,
                                            int offsetRows, int offsetCols, int planarConfiguration) {

        int startRows = offsetRows;
        int endRows = offsetRows + overlayRows;

        if (startRows < 0) {
            endRows = overlayRows + startRows;
            startRows = 0;
        }

        if (endRows > arrayRows) {
            endRows = arrayRows;
        }

        int startCols = offsetCols;
        int endCols = offsetCols + overlayCols;

        if (startCols < 0) {
            endCols = overlayCols + startCols;
            startCols = 0;
        }

        if (endCols > arrayCols) {
            endCols = arrayCols;
        }

        if ((overlayData instanceof byte[])) {
            addBitmapInRGB(array, arrayCols, (byte[]) overlayData, overlayCols, startCols, endCols, startRows,
                    endRows, offsetRows, offsetCols, planarConfiguration);
        }
    }

    /**
     * Works on a 16-bit image with an overlay packed 16 bits per short, least significant bit
     * first: overlay bit n is bit n % 16 of word n / 16. Samples whose bit is set become
     * overlayMaxBit, and the others are left as they are.
     */
    private static final void addBitmap(short[] array, int arrayCols, short[] overlayData, int overlayCols,
                                        int startCols, int endCols, int startRows, int endRows, int offsetRows,
                                        int offsetCols, short overlayMaxBit, int frameNumber) {
        int overlayIndex = 0;
        // The target frame starts frameNumber frames of endRows * endCols samples into the array.
        // That offset is zero when the array holds exactly one such frame, so a single-frame image
        // is always addressed from its start.
        int offsetForOneFrame = endRows * endCols;

        offsetForOneFrame *= frameNumber;
        if (array.length == (endRows * endCols)) {
            offsetForOneFrame = 0;
        }

        boolean useMultiframeOverlay = false;
        // When the overlay has more words than frameNumber frames of bits would need, it is taken
        // to hold one bitmap per frame, and reading starts frameNumber frames of bits in. With a 4
        // by 4 region and frameNumber 2, the threshold is 2 words, and a longer overlay is read
        // from bit 32.
        if (overlayData.length > ((frameNumber * endRows * endCols) / 16)) {
            useMultiframeOverlay = true;
        }
        int maxArray = overlayData.length - 1;

        for (int i = startRows; i < endRows; i++) {
            int index = (i * arrayCols) + startCols + offsetForOneFrame;

            overlayIndex = (i - offsetRows) * overlayCols + startCols - offsetCols;
            if (useMultiframeOverlay) {
                overlayIndex += frameNumber * endRows * endCols;
            }

            for (int j = startCols; j < endCols; j++) {
                // The word index is clamped to the last word, so reads past the end of the overlay
                // reuse that word rather than throwing.
                int ind = overlayIndex / 16;
                if (ind > maxArray) {
                    ind = maxArray;
                }
                int oValue = overlayData[ind];
                // For example, overlayIndex 37 reads word 2 with mask pot2[5] = 32. The test
                // against zero also works for bit 15: the short sign-extends, but the and keeps
                // only 32768.
                int isOverLaySet = oValue & pot2[overlayIndex % 16];
                if (isOverLaySet > 0) {
                    array[index] = overlayMaxBit;
                }
                index++;
                overlayIndex++;
            }
        }
    }

    /**
     * Follows the short-image worker, but writes byte samples and does not clamp the word index.
     * An overlay too short for the region throws ArrayIndexOutOfBoundsException.
     */
    private static final void addBitmap(byte[] array, int arrayCols, short[] overlayData, int overlayCols,
                                        int startCols, int endCols, int startRows, int endRows, int offsetRows,
                                        int offsetCols, byte overlayMaxBit, int frameNumber) {
        int overlayIndex = 0;
        int offsetForOneFrame = endRows * endCols;

        offsetForOneFrame *= frameNumber;
        if (array.length == (endRows * endCols)) {
            offsetForOneFrame = 0;
        }

        boolean useMultiframeOverlay = false;
        if (overlayData.length > ((frameNumber * endRows * endCols) / 16)) {
            useMultiframeOverlay = true;
        }

        for (int i = startRows; i < endRows; i++) {
            int index = (i * arrayCols) + startCols + offsetForOneFrame;

            overlayIndex = (i - offsetRows) * overlayCols + startCols - offsetCols;
            if (useMultiframeOverlay) {
                overlayIndex += frameNumber * endRows * endCols;
            }

            for (int j = startCols; j < endCols; j++) {
                int oValue = overlayData[overlayIndex / 16];
                int isOverLaySet = oValue & pot2[overlayIndex % 16];
                if (isOverLaySet > 0) {
                    array[index] = overlayMaxBit;
                }
                index++;
                overlayIndex++;
            }
        }
    }

    /**
     * Here the overlay is packed 8 bits per byte, least significant bit first, so the frame
     * threshold divides by 8. For example, overlayIndex 13 reads byte 1 with mask pot2[5] = 32. A
     * set bit 7 sign-extends the byte, but the and still leaves 128.
     */
    private static final void addBitmap(byte[] array, int arrayCols, byte[] overlayData, int overlayCols, int startCols,
                                        int endCols, int startRows, int endRows, int offsetRows, int offsetCols,
                                        byte overlayMaxBit, int frameNumber) {
        int overlayIndex = 0;
        int offsetForOneFrame = endRows * endCols;

        offsetForOneFrame *= frameNumber;
        if (array.length == (endRows * endCols)) {
            offsetForOneFrame = 0;
        }

        boolean useMultiframeOverlay = false;
        if (overlayData.length > ((frameNumber * endRows * endCols) / 8)) {
            useMultiframeOverlay = true;
        }

        for (int i = startRows; i < endRows; i++) {
            int index = (i * arrayCols) + startCols + offsetForOneFrame;
            overlayIndex = (i - offsetRows) * overlayCols + startCols - offsetCols;
            if (useMultiframeOverlay) {
                overlayIndex += frameNumber * endRows * endCols;
            }
            for (int j = startCols; j < endCols; j++) {
                int oValue = overlayData[overlayIndex / 8];
                int isOverLaySet = oValue & pot2[overlayIndex % 8];
                if (isOverLaySet > 0) {
                    array[index] = overlayMaxBit;
                }
                index++;
                overlayIndex++;
            }
        }
    }

    /**
     * Paints each pixel whose overlay bit is set with 0xff in all three components. The overlay is
     * packed 8 bits per byte, least significant bit first. No frame offset is applied here.
     */
    private static final void addBitmapInRGB(byte[] array, int arrayCols, byte[] overlayData, int overlayCols,
                                             int startCols, int endCols, int startRows, int endRows, int offsetRows,
                                             int offsetCols, int planarConfiguration) {
        int arraySize, overlayIndex = 0;
        byte overlayMaxBit = (byte) 0xff;

        arraySize = array.length / 3;

        // Planar configuration 0 interleaves components: pixel p sits at 3p, 3p + 1 and 3p + 2, so
        // each column steps by three. With arrayCols 10, row 2 column 3 is pixel 23 at bytes 69,
        // 70 and 71.
        if (planarConfiguration == 0) {
            for (int i = startRows; i < endRows; i++) {
                int index = (i * arrayCols) + startCols;
                int indexR = 3 * index;
                int indexG = 3 * index + 1;
                int indexB = 3 * index + 2;

                overlayIndex = (i - offsetRows) * overlayCols + startCols - offsetCols;

                for (int j = startCols; j < endCols; j++) {
                    int oValue = overlayData[overlayIndex / 8];
                    int isOverLaySet = oValue & pot2[overlayIndex % 8];
                    if (isOverLaySet > 0) {

                        array[indexR] = overlayMaxBit;
                        array[indexG] = overlayMaxBit;
                        array[indexB] = overlayMaxBit;

                    }
                    indexR += 3;
                    indexG += 3;
                    indexB += 3;
                    overlayIndex++;
                }
            }
        } else {
            for (int i = startRows; i < endRows; i++) {
                int index = (i * arrayCols) + startCols;
                int indexR = index;
                // Otherwise the layout is planar: each plane holds length / 3 bytes, and pixel p
                // sits at p, p plus one plane, and p plus two planes.
                int indexG = index + arraySize;
                int indexB = index + 2 * arraySize;

                overlayIndex = (i - offsetRows) * overlayCols + startCols - offsetCols;
                for (int j = startCols; j < endCols; j++) {
                    int oValue = overlayData[overlayIndex / 8];
                    int isOverLaySet = oValue & pot2[overlayIndex % 8];
                    if (isOverLaySet > 0) {
                        array[indexR] = overlayMaxBit;
                        array[indexG] = overlayMaxBit;
                        array[indexB] = overlayMaxBit;

                    }
                    indexR++;
                    indexG++;
                    indexB++;
                    overlayIndex++;
                }
            }
        }
    }
    /**
     * A short[] goes to the short overload, and anything else is cast to byte[], so any other
     * array type throws ClassCastException.
     */
    public static PixelRange calculatePixelRange(Object value, boolean isSignedPixelData) {

        if (value instanceof short[]) {
            return calculatePixelRange((short[]) value, isSignedPixelData);
        } else {
            return calculatePixelRange((byte[]) value, isSignedPixelData);
        }
    }

    // determines smallest, second smallest, largest and second largest pixel value
    public static PixelRange calculatePixelRange(byte[] value, boolean isSignedPixelData) {
        // A single index i runs through three passes: until a second distinct value appears, until
        // a third appears, then a general update. The array must not be empty. With one distinct
        // value all four results equal it. With two distinct values, afterSmallest is the larger
        // one and beforeLargest the smaller one.
        int length = value.length;
        int v, i = 0;
        int smallest, largest, beforeLargest, afterSmallest;

        if (isSignedPixelData == false) {
            smallest = largest = beforeLargest = afterSmallest = value[0] & 0xff;
            // The first pass skips values equal to the first element. The first different value
            // settles smallest and largest as the two distinct values seen so far.
            for (; i < length; i++) {
                v = ((int) value[i]) & 0xff;
                if (v == largest) {


                } else if (v > largest) {
                    smallest = largest;
                    largest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                } else {
                    smallest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                }
            }

            // The second pass skips repeats of either bound. A third distinct value either widens
            // a bound, moving the old bound inward, or lies between the bounds and becomes both
            // inner values.
            for (; i < length; i++) {
                v = ((int) value[i]) & 0xff;
                if ((v == largest) || (v == smallest)) {


                } else if (v > largest) {
                    beforeLargest = largest;
                    afterSmallest = largest;
                    largest = v;
                    i++;
                    break;
                } else if (v < smallest) {
                    beforeLargest = smallest;
                    afterSmallest = smallest;
                    smallest = v;
                    i++;
                    break;
                } else {
                    beforeLargest = v;
                    afterSmallest = v;
                    i++;
                    break;
                }
            }

            // The general pass updates a bound and its neighbour. For example, [5, 5, 9, 2, 7]
            // reaches 5, 9 after the first pass and 2, 9 with both inner values 5 after the
            // second. Then 7 raises beforeLargest, giving smallest 2, afterSmallest 5,
            // beforeLargest 7, largest 9.
            for (; i < length; i++) {
                v = ((int) value[i]) & 0xff;
                if (v > beforeLargest) {
                    if (v >= largest) {
                        if (v != largest) {
                            beforeLargest = largest;
                            largest = v;
                        }
                    } else {
                        beforeLargest = v;
                    }
                } else if (v < afterSmallest) {
                    if (v <= smallest) {
                        if (v != smallest) {
                            afterSmallest = smallest;
                            smallest = v;
                        }
                    } else {
                        afterSmallest = v;
                    }
                }
            }
        } else {
            // Runs the same three passes on sign-extended values, so the byte 0xFF counts as -1
            // and ends up among the smallest values rather than the largest.
            smallest = largest = beforeLargest = afterSmallest = value[0];
            for (; i < length; i++) {
                v = value[i];
                if (v == largest) {


                } else if (v > largest) {
                    smallest = largest;
                    largest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                } else {
                    smallest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                }
            }

            for (; i < length; i++) {
                v = value[i];
                if ((v == largest) || (v == smallest)) {


                } else if (v > largest) {
                    beforeLargest = largest;
                    afterSmallest = largest;
                    largest = v;
                    i++;
                    break;
                } else if (v < smallest) {
                    beforeLargest = smallest;
                    afterSmallest = smallest;
                    smallest = v;
                    i++;
                    break;
                } else {
                    beforeLargest = v;
                    afterSmallest = v;
                    i++;
                    break;
                }
            }

            for (; i < length; i++) {
                v = value[i];
                if (v > beforeLargest) {
                    if (v >= largest) {
                        if (v != largest) {
                            beforeLargest = largest;
                            largest = v;
                        }
                    } else {
                        beforeLargest = v;
                    }
                } else if (v < afterSmallest) {
                    if (v <= smallest) {
                        if (v != smallest) {
                            afterSmallest = smallest;
                            smallest = v;
                        }
                    } else {
                        afterSmallest = v;
                    }
                }
            }
        }
        // Arguments go in the order smallest, afterSmallest, largest, beforeLargest.
        return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
    }

    /**
     * Uses the same three-pass scan as the byte version with 16-bit samples. 0x8000 counts as
     * 32768 when unsigned and as -32768 when signed.
     */
    public static PixelRange calculatePixelRange(short[] value, boolean isSignedPixelData) {
        int length = value.length;
        int i = 0;

        if (isSignedPixelData == false) {
            int v;
            int smallest, largest, beforeLargest, afterSmallest;
            smallest = largest = beforeLargest = afterSmallest = value[0] & 0xffff;
            for (; i < length; i++) {
                v = ((int) value[i]) & 0xffff;
                if (v == largest) {


                } else if (v > largest) {
                    smallest = largest;
                    largest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                } else {
                    smallest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                }
            }

            for (; i < length; i++) {
                v = ((int) value[i]) & 0xffff;
                if ((v == largest) || (v == smallest)) {


                } else if (v > largest) {
                    beforeLargest = largest;
                    afterSmallest = largest;
                    largest = v;
                    i++;
                    break;
                } else if (v < smallest) {
                    beforeLargest = smallest;
                    afterSmallest = smallest;
                    smallest = v;
                    i++;
                    break;
                } else {
                    beforeLargest = v;
                    afterSmallest = v;
                    i++;
                    break;
                }
            }

            for (; i < length; i++) {
                v = ((int) value[i]) & 0xffff;
                if (v > beforeLargest) {
                    if (v >= largest) {
                        if (v != largest) {
                            beforeLargest = largest;
                            largest = v;
                        }
                    } else {
                        beforeLargest = v;
                    }
                } else if (v < afterSmallest) {
                    if (v <= smallest) {
                        if (v != smallest) {
                            afterSmallest = smallest;
                            smallest = v;
                        }
                    } else {
                        afterSmallest = v;
                    }
                }
            }
            return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
        } else {
            int v;
            int smallest, largest, beforeLargest, afterSmallest;
            smallest = largest = beforeLargest = afterSmallest = value[0];
            for (; i < length; i++) {
                v = value[i];
                if (v == largest) {


                } else if (v > largest) {
                    smallest = largest;
                    largest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                } else {
                    smallest = v;
                    beforeLargest = smallest;
                    afterSmallest = largest;
                    i++;
                    break;
                }
            }

            for (; i < length; i++) {
                v = value[i];
                if ((v == largest) || (v == smallest)) {


                } else if (v > largest) {
                    beforeLargest = largest;
                    afterSmallest = largest;
                    largest = v;
                    i++;
                    break;
                } else if (v < smallest) {
                    beforeLargest = smallest;
                    afterSmallest = smallest;
                    smallest = v;
                    i++;
                    break;
                } else {
                    beforeLargest = v;
                    afterSmallest = v;
                    i++;
                    break;
                }
            }

            for (; i < length; i++) {
                v = value[i];
                if (v > beforeLargest) {
                    if (v >= largest) {
                        if (v != largest) {
                            beforeLargest = largest;
                            largest = v;
                        }
                    } else {
                        beforeLargest = v;
                    }
                } else if (v < afterSmallest) {
                    if (v <= smallest) {
                        if (v != smallest) {
                            afterSmallest = smallest;
                            smallest = v;
                        }
                    } else {
                        afterSmallest = v;
                    }
                }
            }
            return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
        }
    }

    /**
     * Scans only the first length bytes, always as unsigned. A non-null oldRange is widened,
     * starting from index 0. Without one, value[0] seeds both bounds, so the array must not be
     * empty. For example, oldRange 10 to 20 with values {5, 30} gives 5 to 30.
     */
    public static PixelRange calculateSingelPixelRange(byte[] value, int length, PixelRange oldRange) {
        int v, i = 0, endPoint = length;
        int smallest, largest;

        if (oldRange != null) {
            smallest = oldRange.getSmallest();
            largest = oldRange.getLargest();
        } else {
            smallest = value[0] & 0xff;
            largest = smallest;
            i++;
        }
        for (; i < endPoint; i++) {
            v = ((int) value[i]) & 0xff;
            // A value below smallest can never also be above largest, so one test per value is
            // enough.
            if (v < smallest) {
                smallest = v;
            } else if (v > largest) {
                largest = v;
            }
        }
        return new PixelRange(smallest, largest);
    }

    /**
     * Works like the byte version, with isSignedPixelData choosing sign extension or 16-bit
     * masking. The unsigned sample 0xFFFF counts as 65535, and the signed one as -1.
     */
    public static PixelRange calculateSingelPixelRange(short[] value, int length, boolean isSignedPixelData, PixelRange oldRange) {
        int v, i = 0;
        int endPoint = length;
        int smallest, largest;

        if (isSignedPixelData) {
            if (oldRange != null) {
                smallest = oldRange.getSmallest();
                largest = oldRange.getLargest();
            } else {
                smallest = largest = (int) value[i];
                i++;
            }
            for (; i < endPoint; i++) {
                v = (int) value[i];
                if (v < smallest) {
                    smallest = v;
                } else if (v > largest) {
                    largest = v;
                }
            }
        } else {
            if (oldRange != null) {
                smallest = oldRange.getSmallest();
                largest = oldRange.getLargest();
            } else {
                smallest = largest = (int) value[i] & 0xffff;
                i++;
            }
            for (; i < endPoint; i++) {
                v = ((int) value[i]) & 0xffff;
                if (v < smallest) {
                    smallest = v;
                } else if (v > largest) {
                    largest = v;
                }
            }
        }
        return new PixelRange(smallest, largest);
    }

    /**
     * A short[] goes to the short overload, and anything else is cast to byte[].
     */
    public final static void cropPixelData(Object value, int highBit, int bitsStored, boolean signed) {

        if (value instanceof short[]) {
            cropPixelData((short[]) value, highBit, bitsStored, signed);
        } else {
            cropPixelData((byte[]) value, highBit, bitsStored, signed);
        }
    }

    /**
     * Keeps bits 0 to highBit, sign-extends from highBit when signed, then shifts right so the
     * lowest stored bit lands at bit 0. highBit must be between 0 and 15, since andMask has 16
     * entries. A null array is ignored.
     */
    public final static void cropPixelData(short[] value, int highBit, int bitsStored, boolean signed) {
        if (value == null) {
            return;
        }
        // numOfBits is the position of the lowest stored bit. highBit 11 with bitsStored 12 gives
        // 0, so no shift happens. highBit 15 with bitsStored 12 gives 4.
        int numOfBits = highBit - bitsStored + 1;
        int length = value.length;
        boolean shiftUpPixelRange = false;
        int highBitOrMask = orMask[highBit];
        int highBitAndMask = andMask[highBit];
        int pot2highBit = pot2[highBit];
        if (numOfBits > 0) {
            shiftUpPixelRange = true;
        }
        if (signed) {
            for (int i = 0; i < length; i++) {
                short val = value[i];
                // With highBit 11, 0x0800 has its sign bit set and becomes 0x0800 | 0xF800 =
                // -2048, while 0x07FF is masked to 2047. The compound assignment narrows the
                // result back to short.
                if ((val & pot2highBit) > 0) {
                    val |= highBitOrMask;
                } else {
                    val &= highBitAndMask;
                }
                if (shiftUpPixelRange) {
                    // The arithmetic shift keeps the sign, so -2048 shifted by 4 gives -128.
                    val >>= numOfBits;
                }
                value[i] = val;
            }
        } else {
            for (int i = 0; i < length; i++) {
                short val = value[i];
                val &= highBitAndMask;
                if (shiftUpPixelRange) {
                    // Masking with 0xffff before the unsigned shift stops the short's sign
                    // extension. With highBit 15 and bitsStored 12, 0xFFF0 becomes 0x0FFF, or
                    // 4095. Without the mask the ones from the upper int bits would survive
                    // narrowing and give -1.
                    val = (short) ((val & 0xffff) >>> numOfBits);
                }
                value[i] = val;
            }
        }
    }

    /**
     * Packed 0xRRGGBB ints are weighted 0.299, 0.587 and 0.114, and the float result is truncated.
     * Pure red 0xFF0000 gives 76.245, stored as 76. Results above 127 read as negative Java bytes
     * unless masked with 0xff. Null input gives null.
     */
    public static final byte[] convertRGBToGray(int[] rgb) {
        if (rgb == null) {
            return null;
        }
        byte b[] = new byte[rgb.length];
        int len = b.length;
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (0.299f * ((rgb[i] >> 16) & 0xff) +
                    0.587f * ((rgb[i] >> 8) & 0xff) +
                    0.114f * (rgb[i] & 0xff));
        }
        return b;
    }

    /**
     * Uses the same weights and truncation and returns an int from 0 to 255. Pure green gives
     * 149.685, returned as 149.
     */
    public static final int convertRGBToGray(Color rgb) {
        return (int) (0.299f * (rgb.getRed() & 0xff) +
                0.587f * (rgb.getGreen() & 0xff) +
                0.114f * (rgb.getBlue() & 0xff));
    }

    /**
     * Applies the same masking, sign extension and shift to byte samples. The 16-bit masks narrow
     * to 8 bits on assignment, so 0xFF80 acts as 0x80. For example, signed highBit 3 and
     * bitsStored 4 turn 0x0C into 0x0C | 0xFFF8, narrowed to 0xFC, which is -4.
     */
    public final static void cropPixelData(byte[] value, int highBit, int bitsStored, boolean signed) {
        if (value == null) {
            return;
        }
        int numOfBits = highBit - bitsStored + 1;
        int length = value.length;
        boolean shiftUpPixelRange = false;
        int highBitOrMask = orMask[highBit];
        int highBitAndMask = andMask[highBit];
        int pot2highBit = pot2[highBit];
        if (numOfBits > 0) {
            shiftUpPixelRange = true;
        }
        if (signed) {
            for (int i = 0; i < length; i++) {
                byte val = value[i];
                if ((val & pot2highBit) > 0) {
                    val |= highBitOrMask;
                } else {
                    val &= highBitAndMask;
                }
                if (shiftUpPixelRange) {
                    val >>= numOfBits;
                }
                value[i] = val;
            }
        } else {
            for (int i = 0; i < length; i++) {
                byte val = value[i];
                val &= highBitAndMask;
                if (shiftUpPixelRange) {
                    // Masking with 0xff before the unsigned shift keeps the byte from
                    // sign-extending into ones that would survive narrowing. With highBit 7 and
                    // bitsStored 4, 0xF0 becomes 0x0F.
                    val = (byte) ((val & 0xff) >>> numOfBits);
                }
                value[i] = val;
            }
        }
    }
}
