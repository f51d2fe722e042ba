package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.util.DicomByteUtils;

/**
 * Store Value of Interest text attributes and computed values to apply them to the pixel data.
 * Data is unsigned but Java is signed.<br>
 * Negative values must be handled correctly.<br>
 * Range checking happens in the look up methods.  The array passed must be twos complement.
 */
public final class VoiLut {
    public boolean linearRange = true;
    public String description = null;
    public int[] table = null;
    public int firstValue = 0;
    public int bitDepth = 0;
    private int max;
    private int min;

    /**
     * Create a VOILut from a set of values.
     *
     * @param windowName Description converted from a TEXT attribute.
     * @param lutValues  Lookup table of output gray values.
     * @param startValue First input value of the lookup table.
     * @param bits       Represent the number of bits for the output.
     */
    public VoiLut(String windowName, int[] lutValues, int startValue, int bits) {

        description = windowName;
        table = lutValues;
        firstValue = startValue;
        bitDepth = bits;

        // Must run before the linearRange checks below, which read max.
        computeRange();

        // Heuristic: tables whose maximum is far below the bit depth range are not linear ranges.
        if ((bitDepth == 16) && (max < 32000))
            linearRange = false;
        // An 8-bit table whose maximum is 125 or more keeps linearRange true.
        if ((bitDepth == 8) && (max < (32000 >> 8)))
            linearRange = false;
    }

    /**
     * Seeds min and max from entry 0, so the table must not be empty. Call again after replacing
     * table entries, because getMax, getMin and getWindowWidth use the cached values.
     */
    public void computeRange() {

        max = table[0];
        min = table[0];
        for (int i = 0; i < table.length; i++) {
            if (table[i] > max)
                max = table[i];
            if (table[i] < min)
                min = table[i];
        }
    }


    /**
     * Apply a VOILut to an array of 32 bit signed Integers in place.
     *
     * @param input Signal for input of modified at return.
     */
    public void applyToArray(int[] input) {

        int outVal;
        int diff;
        int len = input.length;
        // The edge entries are read once, outside the loop.
        int first = table[0];
        int last = table[table.length - 1];

        for (int i = 0; i < len; i++) {
            int inVal = input[i];

            // Compared as signed ints, so firstValue and the input must use the same signed
            // representation. Inputs below firstValue get the first entry, and inputs past the end
            // get the last.
            if (inVal < firstValue)
                outVal = first;
            else {
                diff = inVal - firstValue;
                if (diff >= table.length)
                    outVal = last;
                else
                    outVal = table[inVal - firstValue];
            }
            input[i] = outVal;
        }
    }

    /**
     * Lookup a grey value.
     * Must check for input values in signed ranges.  Use unsigned range.
     *
     * @param value The pixel value to remap.  Do not attempt to unsign it.
     * @return The mapped value.
     */

    public final int lookup(int value) {

        // Same clamping as applyToArray, for a single value.
        if (value < firstValue)
            return table[0];

        int index = value - firstValue;
        if (index >= table.length)
            return table[table.length - 1];

        return table[index];
    }

    /**
     * Getter method for the maximum output value.
     *
     * @return Maximum value for the VOI window after mapping.
     */

    public int getMax() {
        return max;
    }

    /**
     * Getter method for the minimum value for the VOI window.
     *
     * @return Minimum value for the VOI windows.
     */

    public int getMin() {
        return min;
    }

    public int getWindowWidth() {
        // Linear ranges return the DicomByteUtils.bitPowers entry for bitDepth, so bitDepth must
        // be a valid index. Otherwise the width is the output span, for example min 0 and max 1023
        // give 1024.
        if (linearRange)
            return DicomByteUtils.bitPowers[bitDepth];
        else
            return max - min + 1;
    }

    /**
     * Stringify the LUTObject.
     *
     * @return A formatted string with some of the attributes.
     */
    public String toString() {

        return "VOILUTObject : " + description;
    }

}
