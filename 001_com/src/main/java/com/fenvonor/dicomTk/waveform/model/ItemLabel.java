package com.fenvonor.dicomTk.waveform.model;

/**
 * Text, spacing and label of a displayed item. clone returns Object, so callers cast the result.
 */
public interface ItemLabel {

    String getText();

    /**
     * Spacing is an int; MeasureSettingImpl handles a negative value as a separate case.
     */
    int getSpacing();

    String getLabel();

    /**
     * Sets text.
     * 
     * @param text
     *            the text
     */
    void setText(String text);

    /**
     * Sets spacing.
     * 
     * @param spacing
     *            the spacing
     */
    void setSpacing(int spacing);

    /**
     * Sets label.
     * 
     * @param label
     *            the label
     */
    void setLabel(String label);

    /**
     * Sets spacing and label.
     * 
     * @param spacing
     *            the spacing
     * @param label
     *            the label
     */
    void setSpacingAndLabel(int spacing, String label);

    /**
     * Clone object.
     * 
     * @return the object
     */
    public Object clone();

    /**
     * Hash code
     * 
     * @return hashcode
     */

    int hashCode();

    /**
     * Object equality.
     * 
     * @return true, if equal
     */
    boolean equals(Object obj);

}
