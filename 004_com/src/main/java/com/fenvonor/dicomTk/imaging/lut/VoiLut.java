package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.util.BitDepthRanges;

/**
 * VOI Look Up Table (LUT)
 * <p>
 * Has a linear or nonlinear transformation
 * for converting stored pixel values into parameterized values, such as into
 * a numerical format or nominal format such as 0-255)
 */

public final class VoiLut {
    public boolean linear = true;
    public String description = null;
    public int[] table = null;
    public int firstIndex = 0;
    public int bitDepth = 0;
    private int min, max; // cached, updated on change


    /**
     * Constructs a VOILUTObject with a table.
     */
    public VoiLut(String d, int[] t, int f, int b) {
        description = d;
        table = t;
        firstIndex = f;
        bitDepth = b;
        // Must run before the checks below, since they read max. A null table throws here.
        computeRange();
        // tables whose maximum stays well below the full range of the bit depth are not linear
        if (bitDepth == 16 && max < 32000) linear = false;
        if (bitDepth == 8 && max < (32000 >> 8)) linear = false;
    }

    /**
     * An empty table throws at table[0]. The fields are public, so call this again after replacing
     * the table, or min and max go stale.
     */
    public void computeRange() {
        max = table[0];
        min = table[0];
        for (int i = 0; i < table.length; i += 1) {
            if (table[i] > max) max = table[i];
            if (table[i] < min) min = table[i];
        }
    }

    public void mapValues(int[] a) {
        int al = a.length;
        // Out-of-range inputs clamp to the first and last entries, not to min and max.
        final int tableMin = table[0];
        final int tableMax = table[table.length - 1];
        for (int i = 0; i < al; i += 1) {
            int ai = a[i];
            if (ai < firstIndex) {
                a[i] = tableMin;
            } else {
                int j = ai - firstIndex;
                if (j >= table.length) {
                    a[i] = tableMax;
                } else {
                    a[i] = table[j];
                }
            }
        }
    }

    public final int lookup(int index) {
        if (index < firstIndex) {
            return (table[0]);
        } else {
            int i = index - firstIndex;
            if (i >= table.length) {
                return (table[table.length - 1]);
            } else {
                return (table[i]);
            }
        }
    }

    public int getMax() {
        return (max);
    }

    public int getMin() {
        return (min);
    }

    /**
     * Linear tables report the full range of their bit depth. Others report the span of their
     * values, e.g. min 0 and max 4095 give 4096.
     */
    public int getRangeSize() {
        if (linear) {
            return (BitDepthRanges.rangeSizes[bitDepth]);
        } else {
            return (max - min + 1);
        }
    }

    public String toString() {
        return ("VOILUTObject : " + description);
    }


}
