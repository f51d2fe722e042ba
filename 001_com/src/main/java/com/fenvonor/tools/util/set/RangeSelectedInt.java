/*
 * Holds an int range with inclusive bounds and an optional selected value that must lie within it.
 * The bounds start at the full int range, so any non-null value is accepted until setMinValue or
 * setMaxValue narrows them. Set the bounds before the value: setSelectedValue checks against the
 * bounds in force at that call, and changing a bound later does not re-check a value already
 * stored.
 */
package com.fenvonor.tools.util.set;

import java.io.Serializable;

public class RangeSelectedInt implements Serializable, Cloneable {
    static final long serialVersionUID = -5399392163214073902L;

    private int maxValue = Integer.MAX_VALUE;

    private int minValue = Integer.MIN_VALUE;

    /**
     * Null means nothing is selected.
     */
    private Integer selectedValue;

    public RangeSelectedInt() {
        super();
    }

    /**
     * @return Returns the maxValue
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * @param maxValue The maxValue to set.
     */
    public void setMaxValue(int maxValue) {
        // No check against minValue or the stored selection; a max below min makes every later
        // non-null selection fail.
        this.maxValue = maxValue;
    }

    /**
     * @return Returns the minValue
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * @param minValue The minValue to set.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "min: " + minValue + ", max: " + maxValue + " selected value: "
                + selectedValue;
    }

    /**
     * @return Returns the selectedValue
     */
    public Integer getSelectedValue() {
        return selectedValue;
    }

    /**
     * @param selectedValue The selectedValue to set.
     * @throws IllegalArgumentException if the value lies outside the range
     */
    public void setSelectedValue(Integer selectedValue)
            throws IllegalArgumentException {
        try {
            // Null clears the selection and skips the range check.
            if (selectedValue == null) {
                this.selectedValue = selectedValue;
            } else {
                try {
                    // Both bounds are inclusive: with min 0 and max 10, both 0 and 10 are stored,
                    // while 11 throws and leaves the previous selection in place.
                    if (selectedValue.intValue() < minValue
                            || selectedValue.intValue() > maxValue) {
                        try {
                            throw new IllegalArgumentException(
                                    "Invalid Value:  Value is : "
                                            + selectedValue + " but must be < "
                                            + minValue + " and > " + maxValue);
                        } catch (IllegalArgumentException e1) {
                            throw e1;
                        }
                    } else {
                        this.selectedValue = selectedValue;
                    }
                } catch (IllegalArgumentException e1) {
                    throw e1;
                }
            }
        } catch (IllegalArgumentException e1) {
            throw e1;
        }

    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy, so the copy holds the same Integer, which is immutable.
        return super.clone();
    }

}
