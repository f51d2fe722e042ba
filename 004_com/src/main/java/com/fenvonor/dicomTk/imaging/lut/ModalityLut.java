package com.fenvonor.dicomTk.imaging.lut;

/**
 * Modality Look Up Table (LUT)
 *
 * Has a linear or nonlinear transformation
 * for converting stored pixel values into parameterized values, such as into
 * a numerical format or nominal format such as 0-255)
 *
 * Usually its linear (actually just calculate slope/intercept)
 */

public final class ModalityLut {
    /**
     * Selects which fields apply: intercept and slope when true, table, firstIndex and endIndex
     * when false.
     */
    private boolean linear = true;

    /**
     * Shared instance with intercept 0 and slope 1, so isIdentity() is true for it.
     */
    public static ModalityLut identity = new ModalityLut(0.0, 1.0);

    // ----------- constructors -----------------------

    public ModalityLut(double i, double s) {
        linear = true;
        intercept = i;
        slope = s;
    }

    /**
     * The table is kept as given, not copied. It covers inputs firstIndex up to firstIndex +
     * length, exclusive. A null table throws NullPointerException when the length is read.
     */
    public ModalityLut(int[] lutData, int loutDataIndex) {
        linear = false;
        table = lutData;
        firstIndex = loutDataIndex;
        endIndex = firstIndex + table.length;
    }

    /**
     * Leaves the defaults, linear with intercept 0 and slope 1, which is equivalent to identity.
     */
    public ModalityLut() {
    }

    // ----------- getter/setter -----------------------

    /**
     * Returns true if LUT is just a linear, i.e. can be done with a simple intercept/slope
     */

    public boolean getLinear() {
        return linear;
    }

    public int[] getTable() {
        return table;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * endIndex is only recomputed when a table is present, so on a linear LUT it keeps its old
     * value.
     */
    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
        if (table != null) endIndex = firstIndex + table.length;

    }

    private int[] table = null;
    private int firstIndex = 0;     // range is first..end (exclusive)
    private int endIndex = 0;       // this is kept as an optimization (actually one past end)

    /**
     * Intercept used to resample data into output range
     */

    public double getIntercept() {
        return intercept;
    }

    /**
     * Slope used to resample data into output range
     */

    public double getSlope() {
        return slope;
    }

    /**
     * Intercept used to resample data into output range
     */
    private double intercept = 0.0;
    public double slope = 1.0;


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ModalityLut)) {
            return false;
        }
        ModalityLut modalityLUT;
        modalityLUT = (ModalityLut) o;
        boolean equals_flag = true;
        // Linear LUTs compare by intercept and slope. Table LUTs compare by firstIndex and table
        // contents. endIndex is derived from these, so it is not compared.
        equals_flag = linear == modalityLUT.getLinear();
        if (equals_flag) {
            if (linear) {
                equals_flag = (intercept == modalityLUT.intercept) && (slope == modalityLUT.slope);
            } else {
                equals_flag = (firstIndex == modalityLUT.firstIndex) && (!(table.length != modalityLUT.table.length));
                for (int i = 0; equals_flag && (i < table.length); ++i) {
                    if (table[i] != modalityLUT.table[i]) {
                        equals_flag = false;
                    }
                }
            }
        }
        return equals_flag;
    }

    @Override
    public int hashCode() {
        if (linear)
            return Double.valueOf(intercept + 0d).hashCode() * 31 + Double.valueOf(slope + 0d).hashCode();
        return firstIndex * 31 + java.util.Arrays.hashCode(table);
    }


    /**
     * Is identity, i.e. no change
     */

    public boolean isIdentity() {
        // A table LUT never counts as identity, even if every entry maps to its own index.
        return ((linear) && (intercept == 0.0) && (slope == 1.0));
    }

    /**
     * The linear result is truncated toward zero by the int cast, e.g. slope 2, intercept -1024, i
     * 600 gives 176.
     */
    public final int mapIndex(final int i) {
        if (linear) {
            if (slope == 1.0D) // fast path for unit slope
                return (int) (i + intercept);
            else
                return (int) ((i * slope) + intercept);

        } else { // nonlinear LUT
            // Inputs below the range clamp to the first entry, and inputs at or past the end clamp
            // to the last.
            if (i < firstIndex)
                return table[0];

            else if (i >= endIndex)
                return table[table.length - 1];
            else
                return table[i - firstIndex];
        }
    }

    public final double mapIndexToDouble(final int i) {
        if (linear) {
            if (slope == 1.0D)            // fast path for unit slope
                return i + intercept;
            else
                return (i * slope) + intercept;
        } else { // nonlinear LUT
            if (i < firstIndex)
                return table[0];

            else if (i >= endIndex)
                return table[table.length - 1];
            else
                return table[i - firstIndex];
        }

    }

    /**
     * Map each element of a table in place
     */

    public void rescaleShorts(short[] srcshort) {
        int i;
        if (linear) {
            for (i = 0; i < srcshort.length; ++i) {
                // The input is read as unsigned 0..65535, scaled by the slope, the intercept is
                // added, then only the low 16 bits are kept. For example, 100 with intercept 10
                // and slope 2 gives 210.
                srcshort[i] = (short) ((int) (((srcshort[i]) & 0xFFFF) * slope + intercept) & 0xFFFF);
            }

        } else {
            int sval;

            for (i = 0; i < srcshort.length; ++i) {
                // Read as unsigned, so negative stored shorts become 32768..65535 before they meet
                // the bounds.
                sval = ((srcshort[i]) & 0xFFFF);
                if (sval < firstIndex)
                    srcshort[i] = (short) table[0];
                else if (sval >= endIndex)
                    srcshort[i] = (short) table[table.length - 1];
                else
                    srcshort[i] = (short) table[sval - firstIndex];
            }
        }
    }

    // probably should implement for the table mode
    public void inverseRescaleShorts(short[] srcshort) {
        // Computes (value - intercept) / slope in double, truncated and kept to 16 bits. A zero
        // slope gives no exception.
        for (int i = 0; i < srcshort.length; ++i) {
            srcshort[i] = (short) ((int) (((srcshort[i] & 0xFFFF) - intercept) / slope) & 0xFFFF);
        }
    }

    /**
     * Short descriptive string of object, useful for debug
     */

    @Override
    public String toString() {
        if (linear) {
            return ("Modality LUT Rescale Intercept/Slope " + intercept + "/" + slope);
        } else {
            String s = new String();
            // Prints the first five entries and the last one, so the table must hold at least
            // five.
            for (int i = 0; i < 5; i += 1) {
                s = s + table[i] + ", ";
            }
            s = s + "..., " + table[table.length - 1];
            return ("Modality LUT Table " + s);
        }
    }


    /**
     * Narrows the first index of a table LUT to a signed short and recomputes the end index
     *
     * @param changeSMINsSMAXs if false nothing changes
     */
    public void clampRange(boolean changeSMINsSMAXs) {

        if (changeSMINsSMAXs) {
            if (table != null) {
                // Keeps the low 16 bits as a signed value, e.g. 65535 becomes -1 and endIndex
                // becomes -1 + length.
                firstIndex = (short) firstIndex;  // preserve sign
                endIndex = (short) firstIndex + table.length;
            }
        }
    }


}
