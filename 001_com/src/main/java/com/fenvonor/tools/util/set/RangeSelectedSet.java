package com.fenvonor.tools.util.set;

import java.util.Set;

/**
 * Adds min and max to a SelectedSet; they are only stored and printed, never checked against the
 * values or the selection.
 */
public class RangeSelectedSet extends SelectedSet implements Cloneable {
    static final long serialVersionUID = -5399392163214073901L;

    private Object maxValue = null;

    private Object minValue = null;

    public RangeSelectedSet() {
        super();
    }

    /**
     * @param values a set of values
     * @param selectedValue a selected value
     */
    public RangeSelectedSet(Set values, Object selectedValue) {
        super(values, selectedValue);
    }

    /**
     * @return Returns the maxValue
     */
    public Object getMaxValue() {
        return maxValue;
    }
    /**
     * @param maxValue The maxValue to set.
     */
    public void setMaxValue(Object maxValue) {
        this.maxValue = maxValue;
    }
    /**
     * @return Returns the minValue
     */
    public Object getMinValue() {
        return minValue;
    }
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the values set and the bound objects with the original.
        return super.clone();
    }
    /**
     * @param minValue The minValue to set.
     */
    public void setMinValue(Object minValue) {
        this.minValue = minValue;
    }
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "min: " + minValue + ", max: " + maxValue + " " + super.toString();
    }
}
