package com.fenvonor.dicomTk.imaging.lut;

/**
 * Presentation Look Up Table (LUT)
 *
 * Has a table transformation
 * for converting stored pixel values into parameterized values, such as into
 * a numerical format or nominal format such as 0-255)
 */

public final class PresentationLut {

    public String label = null;
    public int[] values = null;
    public int firstIndex = 0;
    public int bitDepth = 0;

    /**
     * The values array is stored as given, not copied.
     */
    public PresentationLut(String l, int[] v, int f, int b) {
        label = l;
        values = v;
        firstIndex = f;
        bitDepth = b;

    }

    public PresentationLut() {
    }


    /**
     * Indices below firstIndex clamp to the first entry, and those at or past firstIndex + length
     * clamp to the last. An empty table throws.
     */
    public final int lookup(int index) {
        if (index < firstIndex) {
            return (values[0]);
        } else {
            int i = index - firstIndex;
            if (i >= values.length) {
                return (values[values.length - 1]);
            } else {
                return (values[i]);
            }
        }
    }

    public String toString() {
        return ("PresentationLUTObject : " + label + "b#=" + bitDepth + " #=" + values.length);
    }
}
