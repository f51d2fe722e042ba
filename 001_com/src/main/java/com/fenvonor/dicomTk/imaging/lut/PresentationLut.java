package com.fenvonor.dicomTk.imaging.lut;

/**
 * Store a Presentation lookup table used to map pixel output of a VOILut for display.
 */
public final class PresentationLut {
    public String description = null;
    public int[] values = null;
    public int firstMapped = 0;
    public int bitDepth = 0;

    public PresentationLut() {
        //empty
    }

    /**
     * Constructor for a Lut Object.
     *
     * @param lutDescription Name of the LUT.
     * @param lutValues      The output value for each mapped input value.
     * @param startValue     Mapping starts at this input value.
     * @param bits           Number of bits.
     */
    public PresentationLut(String lutDescription, int[] lutValues, int startValue, int bits) {

        description = lutDescription;
        values = lutValues;
        firstMapped = startValue;
        bitDepth = bits;
    }

    /**
     * Lookup a gray value.
     * Must check for input values in signed ranges.  Use unsigned range.
     *
     * @param value The pixel value to remap.  Do not attempt to unsign it.
     * @return The mapped value.
     */

    public final int lookup(int value) {

        // Clamps instead of throwing. With firstMapped 0 and 256 values, input 300 returns
        // values[255] and -5 returns values[0]. An empty values array throws.
        if (value < firstMapped) return values[0];
        int index = value - firstMapped;
        if (index >= values.length) return values[values.length - 1];

        return values[index];
    }

    /**
     * Stringify the LUTObject.
     *
     * @return A formatted string with some of the attributes.
     */
    public String toString() {

        // Needs a non-null values array.
        return "PresentationLUTObject : " + description + "b#=" + bitDepth + " #=" + values.length;
    }
}
