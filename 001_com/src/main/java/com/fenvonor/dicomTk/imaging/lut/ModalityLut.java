package com.fenvonor.dicomTk.imaging.lut;

import java.util.Arrays;

/**
 * Transform a block of pixel values according to the DICOM Modality LUT Attributes.<br>
 * These may be Rescale Slope/Intercept or a Modality LUT table.<br>
 */


public final class ModalityLut {
    private boolean linear = true; // true for Rescale Slope/Intercept
    private double intercept = 0d;
    /**
     * Public and not final, so callers can change the slope after construction; isIdentity, equals
     * and every map method read the current value.
     */
    public double slope = 1;
    private int firstValue = 0;
    private int lastValue = 0;
    private int[] table = null;
    /**
     * Rescale Slope/Intercept that maps 0 to 0 and 1 to 1.
     */
    public static ModalityLut IDENTITY = new ModalityLut(0D, 1D);

    /**
     * Create an empty ModalityLut.
     */
    public ModalityLut() {
        //empty
    }

    /**
     * Create a LUT for Rescale Slope/Intercept.  All input values of type pixel data
     * are mapped.  No internal rescaling of input pixel values is performed.
     *
     * @param int_Intercept Value to add to the output.
     * @param int_Slope     Value to multiply the result.
     */
    public ModalityLut(double int_Intercept, double int_Slope) {
        linear = true;
        intercept = int_Intercept;
        slope = int_Slope;
    }

    /**
     * Create a LUT for a table of integer values.
     *
     * @param int_Table      Look up table.
     * @param int_FirstValue Input value of the first table entry (only unsigned short inputs are mapped).
     */
    public ModalityLut(int[] int_Table, int int_FirstValue) {
        // The table is kept by reference, not copied, so later writes to the caller's array change
        // the mapping. A null table throws NullPointerException when lastValue is computed.
        linear = false;
        table = int_Table;
        firstValue = int_FirstValue;
        // lastValue is one past the last mapped input. For example, 4096 entries starting at 0
        // give lastValue 4096, so inputs 0..4095 index the table.
        lastValue = firstValue + table.length;
    }

    /**
     * Check type of Modality LUT transform defined for this object.
     *
     * @return True if a Rescale or False if a Modality LUT Module.
     */
    public boolean isLinear() {
        return linear;
    }

    /**
     * Getter method.
     *
     * @return The input mapping table.  Null if Rescale operation was requested.
     */
    public int[] getTable() {
        return table;
    }

    /**
     * Getter method.
     *
     * @return First input value that's mapped by the lookup table.
     */
    public int getFirstValue() {
        return firstValue;
    }

    /**
     * Getter method.
     *
     * @return Last input value that's mapped by the lookup table.
     */
    public int getLastValue() {
        return lastValue;
    }

    /**
     * Set the first value mapped by the table. For correct operation, specify the value as an unsigned short.
     *
     * @param int_FirstValue Entry of the first look up table value.
     */
    public void setFirstValue(int int_FirstValue) {
        firstValue = int_FirstValue;
        // A linear LUT has no table, so lastValue keeps its old value.
        if (table != null)
            lastValue = firstValue + table.length;
    }

    /**
     * Getter method.
     *
     * @return Rescale intercept Text attribute.  Zero if table driven LUT.
     */
    public double getIntercept() {
        return intercept;
    }

    /**
     * Getter method.
     *
     * @return Rescale slope Text attribute.  One if LUT driven operation.
     */
    public double getSlope() {
        return slope;
    }

    /**
     * Implement Object.equals().
     *
     * @param obj The item to compare against.
     * @return True if equal, false otherwise.
     */
    public boolean equals(Object obj) {

        // Also rejects null, because instanceof is false for null.
        if (!(obj instanceof ModalityLut)) return false;
        ModalityLut mlutX = (ModalityLut) obj;

        boolean ok = (linear == mlutX.isLinear());
        if (ok) {
            // Linear LUTs compare only slope and intercept. Table LUTs compare the first value,
            // the length and then each entry, stopping at the first mismatch.
            if (linear) {
                ok = (intercept == mlutX.intercept) && (slope == mlutX.slope);
            } else {
                ok = (firstValue == mlutX.firstValue) && (table.length == mlutX.table.length);
                for (int n = 0; ok && n < table.length; n++)
                    if (table[n] != mlutX.table[n])
                        ok = false;
            }
        }
        return ok;
    }

    /**
     * Implement Object.hashCode(), consistent with equals().
     *
     * @return The hash code.
     */
    public int hashCode() {
        if (linear)
            return Double.valueOf(intercept + 0d).hashCode() * 31 + Double.valueOf(slope + 0d).hashCode();
        return firstValue * 31 + Arrays.hashCode(table);
    }

    /**
     * Determine if a ModalityLut would make no change to an input pixel value.
     *
     * @return True if this is an identity transform.
     */
    public boolean isIdentity() {
        // As a double, -0D == 0D, and is not an issue
        return linear && intercept == 0D && slope == 1D;
    }

    /**
     * Map an input value through the rescale slope/intercept or the table.
     *
     * @param i Input value.
     * @return The rescaled result (signal * slope + intercept) or the table entry.
     */
    public final int mapInt(int i) {

        if (linear) {
            // Skips the multiply when slope is 1. The int cast truncates toward zero, so 10 +
            // (-0.5) gives 9.
            if (slope == 1D)
                return (int) (i + intercept);
            else
                return (int) (i * slope + intercept);
        } else {
            // Inputs outside the table clamp to the first or last entry.
            if (i < firstValue)
                return table[0];
            else if (i >= lastValue)
                return table[table.length - 1];
            else
                return table[i - firstValue];
        }
    }

    /**
     * Apply rescale slope intercept on an unsigned signal value.
     *
     * @param i The value to transform. Input values are limited to unsigned shorts from 0..65535.
     * @return Rescale slope intercept transformed result of type double.
     */
    public final double mapDouble(int i) {

        // Same mapping as mapInt, but the linear result keeps its fraction.
        if (linear) {
            if (slope == 1.0D)
                return (i + intercept);
            else
                return (i * slope + intercept);
        } else {
            if (i < firstValue)
                return table[0];
            else if (i >= lastValue)
                return table[table.length - 1];
            else
                return table[i - firstValue];
        }
    }

    /**
     * Transform array of unsigned short pixel values in place.
     * Input values are limited to unsigned shorts. Intermediate results are performed
     * with int precision.
     *
     * @param uPixel The short array of unsigned values of the input signal.
     */
    public void applyToShorts(short[] uPixel) {

        int i;
        if (linear) {
            // The input is read unsigned, scaled, the intercept is added, the result is truncated
            // to int and masked back to 16 bits. Negative results wrap: with slope 1,
            // 100 + (-1124) = -1024 is stored as 64512, which is short -1024.
            for (i = 0; i < uPixel.length; i++)
                uPixel[i] = (short) (0xFFFF & (int) ((uPixel[i] & 0xFFFF) * slope + intercept));
        } else {
            for (i = 0; i < uPixel.length; i++) {
                // Masking gives the unsigned value 0..65535, so 0xFFFF reads as 65535, not -1. A
                // table starting below 0 (signed pixels) reads the value signed.
                int p = (firstValue < 0) ? uPixel[i] : (uPixel[i] & 0xFFFF);

                if (p < firstValue) // resolve unsigned number ranges
                    uPixel[i] = (short) table[0];
                else if (p >= lastValue)
                    uPixel[i] = (short) table[table.length - 1];
                else
                    uPixel[i] = (short) table[p - firstValue];
            }
        }
    }

    /**
     * For linear modality LUT rescale slope/intercept only.
     * Invert the input values in place.
     *
     * @param uPixel signed short[] of unsigned pixel values.
     */
    public void invertShorts(short[] uPixel) {

        // Applies (value - intercept) / slope and masks to 16 bits. With intercept -1024 and slope
        // 1, stored 64512 gives 65536, which wraps to 0. A zero slope gives infinity or NaN, which
        // the int cast turns into Integer.MAX_VALUE, MIN_VALUE or 0 before masking.
        for (int i = 0; i < uPixel.length; i++)
            uPixel[i] = (short) (0xFFFF & (int) (((uPixel[i] & 0xFFFF) - intercept) / slope));
    }

    /**
     * Stringify a LutObject.
     *
     * @return The string with selected attributes.
     */
    public String toString() {

        if (linear) {
            return "Modality LUT Rescale Intercept/Slope " + intercept + "/" + slope;
        } else {
            String tab = new String();
            // Reads entries 0..4, so a table shorter than five entries throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 5; i++)
                tab += table[i] + ", ";
            tab += "..., " + table[table.length - 1];
            return "Modality LUT Table " + tab;
        }
    }

    /**
     * Reinterpret the first mapped value as a signed short and recompute the last mapped value.
     *
     * @param bShow True if the adjustment is to be applied.
     */
    public void normalizeOffsets(boolean bShow) {

        if (bShow && (table != null)) {
            // Brings firstValue into the signed short range. For example, 65535 becomes -1 and
            // lastValue becomes -1 + table.length.
            firstValue = (short) firstValue;
            lastValue = ((short) firstValue) + table.length;
        }
    }
}
