package com.fenvonor.jiveX.tools.swing.views.range;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

/**
 * Wraps a {@link BoundedRangeModel} and mirrors its value between minimum and maximum.
 */
public class InvertedRangeModel implements BoundedRangeModel {

    //~ Instance fields ----------------------------------------------------------------------------------------------

    BoundedRangeModel model;

    //~ Constructors -------------------------------------------------------------------------------------------------

    public InvertedRangeModel(final BoundedRangeModel model) {
        this.model = model;
    }

    //~ Methods ------------------------------------------------------------------------------------------------------

    /**
     * Getter for property value.
     *
     * @return  Value of property value.
     */
    public int getValue() {
        // Mirrors the raw value. For example, with min 0, max 100 and raw 30 this returns 70.
        return reflect(getMaximum(), getMinimum(), model.getValue());
    }

    /**
     * Setter for property value.
     *
     * @param  value  New value of property value.
     */
    public void setValue(final int value) {
        model.setValue(reflect(getMaximum(), getMinimum(), value));
    }

    /**
     * Reflection is its own inverse, so setValue and getValue round-trip. For example, with min 10
     * and max 50, 20 maps to 40 and 40 maps back to 20.
     */
    private static int reflect(final int max, final int min, final int value) {
        return max + min - value;
    }

    /**
     * Adds a <code>ChangeListener</code> to the model.
     *
     * @param  l  the <code>ChangeListener</code> to add
     */
    public void addChangeListener(final ChangeListener l) {
        // Listeners attach to the wrapped model, so events come from it.
        model.addChangeListener(l);
    }

    /**
     * Returns the extent of the wrapped model.
     *
     * @return  the extent
     */
    public int getExtent() {
        return model.getExtent();
    }

    public int getMaximum() {
        return model.getMaximum();
    }

    public int getMinimum() {
        return model.getMinimum();
    }

    public boolean getValueIsAdjusting() {
        return model.getValueIsAdjusting();
    }

    public void removeChangeListener(final ChangeListener l) {
        model.removeChangeListener(l);
    }

    public void setExtent(final int n) {
        model.setExtent(n);
    }

    /**
     * Only the value is mirrored. Extent, minimum and maximum pass through unchanged.
     */
    public void setMaximum(final int n) {
        model.setMaximum(n);
    }

    public void setMinimum(final int n) {
        model.setMinimum(n);
    }

    public void setRangeProperties(final int value,
            final int extent,
            final int min,
            final int max,
            final boolean adjusting) {
        // As in setValue, the value is mirrored within the new bounds.
        model.setRangeProperties(reflect(max, min, value), extent, min, max, adjusting);
    }

    public void setValueIsAdjusting(final boolean b) {
        model.setValueIsAdjusting(b);
    }
}
