package com.fenvonor.jiveX.tools.swing.views;

import javax.swing.JScrollBar;

/*
 * A JScrollBar with option to mirror the values of the scrollbar
 * 
 */
public class MirroredScrollBar extends JScrollBar {

    /**
     * Constructor
     * 
     */
    public MirroredScrollBar(int orientation) {
        super(orientation);
    }

    /**
     * Returns the mirrored value
     * 
     */
    public int getMirroredValue() {
        return mirrorValue(getMaximum(), getMinimum(), getValue());
    }

    /**
     * Sets the value mirrored from the given value.
     * 
     */
    public void setMirroredValue(int n) {
        setValue(mirrorValue(getMaximum(), getMinimum(), n));
    }

    /**
     * Sets the values, with the value mirrored from the given one.
     * 
     */
    public void setMirroredValues(int v, int e, int min, int max) {
        // Mirrored against the new min and max before they are applied.
        setValues(mirrorValue(max, min, v), e, min, max);
    }

    /**
     * Mirrors n within the range from min to max.
     * 
     */
    public int mirrorValue(int max, int min, int n) {
        // Example: min 0, max 100, 30 gives 70; min 10, max 50, 20 gives 40. Applying it twice
        // returns n. The extent is not considered.
        return (max + min) - n;
    }

}
