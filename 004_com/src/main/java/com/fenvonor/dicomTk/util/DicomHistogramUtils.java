/*
 * Counts how often each sample value occurs in a pixel array and wraps the counts in a Histogram.
 * createHistogram picks a counter by the array's runtime type. Byte and short arrays, flat or
 * two-dimensional, get one bin per possible value, read as signed or unsigned. Int arrays are
 * treated as packed colour pixels and binned by their brightest 8-bit channel. Each counter fills
 * a fresh count array and passes it, with the offset it used to map values to bins, to the
 * Histogram constructor; unsupported types yield null.
 */
package com.fenvonor.dicomTk.util;

/**
 * Some utility methods for calculating histograms for the common data types supplied by dicomTk.
 * 
 */
public class DicomHistogramUtils {

    /**
     * Throwing here as well as being private keeps the class static-only even if the constructor
     * is reached by reflection.
     */
    private DicomHistogramUtils() {
        throw new UnsupportedOperationException("DicomHistogramUtils should not be instantiated.");
    }

    /**
     * The signed flag has no effect on int arrays. A null object fails every instanceof test and
     * returns null, as do types such as float[] or int[][][].
     */
    public static final Histogram createHistogram(final Object object, final boolean signed) {
        if (object instanceof byte[]) {
            return byteHistogram((byte[]) object, signed);
        } else if (object instanceof short[]) {
            return shortHistogram((short[]) object, signed);
        } else if (object instanceof int[]) {
            return rgbHistogram((int[]) object);
        } else if (object instanceof byte[][]) {
            return byteMatrixHistogram((byte[][]) object, signed);
        } else if (object instanceof short[][]) {
            return shortMatrixHistogram((short[][]) object, signed);
        } else if (object instanceof int[][]) {
            return rgbMatrixHistogram((int[][]) object);
        } else {
            return null;
        }
    }

    private static final Histogram byteHistogram(final byte[] values, final boolean signed) {
        if (signed) {
            return signedByteHistogram(values);
        } else {
            return unsignedByteHistogram(values);
        }
    }

    private static final Histogram signedByteHistogram(final byte[] values) {
        final int length = values.length;
        final int valueSpan = 0x100; // 256
        final int valueOffset = 0x80; // -128
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < length; i++) {
            // Adding the offset shifts -128..127 onto indices 0..255; for example byte -128 lands
            // in bin 0, 0 in bin 128 and 127 in bin 255.
            valueCount[((values[i]) + valueOffset)]++;
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram unsignedByteHistogram(final byte[] values) {
        final int length = values.length;
        final int valueSpan = 0x100; // 256
        final int valueOffset = 0x0;
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < length; i++) {
            // Masking with 0xff reads the byte as unsigned, so (byte) -1 counts in bin 255 instead
            // of producing a negative index.
            valueCount[((values[i]) & 0xff)]++;
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram shortHistogram(final short[] values, final boolean signed) {
        if (signed) {
            return signedShortHistogram(values);
        } else {
            return unsignedShortHistogram(values);
        }
    }

    private static final Histogram signedShortHistogram(final short[] values) {
        final int length = values.length;
        // One bin per 16-bit value means 65536 ints, about 256 KB, allocated on every call
        // regardless of how many samples there are.
        final int valueSpan = 0x10000; // 65536
        final int valueOffset = 0x8000; // -32768
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < length; i++) {
            // Same shift as for bytes: -32768 goes to bin 0 and 32767 to bin 65535.
            valueCount[((values[i]) + valueOffset)]++;
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram unsignedShortHistogram(final short[] values) {
        final int length = values.length;
        final int valueSpan = 0x10000; // 65536
        final int valueOffset = 0x0;
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < length; i++) {
            // The 0xffff mask turns (short) -1 into 65535, keeping every index within the 65536
            // bins.
            valueCount[((values[i]) & 0xffff)]++;
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram rgbHistogram(final int[] values) {
        final int length = values.length;
        final int valueSpan = 0x100; // 256
        final int valueOffset = 0x0;
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < length; i++) {
            // Each pixel counts once, in the bin of the largest of bits 16-23, 8-15 and 0-7; bits
            // above 23 are ignored. For example 0x00336699 has channels 0x33, 0x66 and 0x99 and
            // lands in bin 153.
            valueCount[Math.max(((values[i] >> 16) & 0xff), Math.max(((values[i] >> 8) & 0xff), (values[i] & 0xff)))]++;
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram byteMatrixHistogram(final byte[][] values, final boolean signed) {
        if (signed) {
            return signedByteMatrixHistogram(values);
        } else {
            return unsignedByteMatrixHistogram(values);
        }
    }

    private static final Histogram signedByteMatrixHistogram(final byte[][] values) {
        final int valueSpan = 0x100; // 256
        final int valueOffset = 0x80; // -128
        final int[] valueCount = new int[valueSpan];

        // Each row is walked by its own length, so ragged rows are counted correctly, but a null
        // row throws NullPointerException.
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                valueCount[((values[i][j]) + valueOffset)]++;
            }
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram unsignedByteMatrixHistogram(final byte[][] values) {
        final int valueSpan = 0x100; // 256
        final int valueOffset = 0x0;
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                valueCount[((values[i][j]) & 0xff)]++;
            }
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram shortMatrixHistogram(final short[][] values, final boolean signed) {
        if (signed) {
            return signedShortMatrixHistogram(values);
        } else {
            return unsignedShortMatrixHistogram(values);
        }
    }

    private static final Histogram signedShortMatrixHistogram(final short[][] values) {
        final int valueSpan = 0x10000; // 65536
        final int valueOffset = 0x8000; // -32768
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                valueCount[((values[i][j]) + valueOffset)]++;
            }
        }
        return new Histogram(valueCount, valueOffset);
    }

    private static final Histogram unsignedShortMatrixHistogram(final short[][] values) {
        final int valueSpan = 0x10000; // 65536
        final int valueOffset = 0x0;
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                valueCount[((values[i][j]) & 0xffff)]++;
            }
        }
        return new Histogram(valueCount, valueOffset);
    }

    /**
     * Counts from all rows are summed into one array, so the result matches rgbHistogram on the
     * rows laid end to end.
     */
    private static final Histogram rgbMatrixHistogram(final int[][] values) {
        final int valueSpan = 0x100; // 256
        final int valueOffset = 0x0;
        final int[] valueCount = new int[valueSpan];

        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                valueCount[Math.max(((values[i][j] >> 16) & 0xff), Math.max(((values[i][j] >> 8) & 0xff), (values[i][j] & 0xff)))]++;
            }
        }
        return new Histogram(valueCount, valueOffset);
    }
}
