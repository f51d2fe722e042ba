package com.fenvonor.dicomTk.waveform.model;

/**
 * Height can be set here but not read back. The getters cover name, label, order, width, spacing
 * and values. clone returns Object and declares no checked exception. Redeclaring equals and
 * hashCode adds nothing the compiler checks, since Object already has both.
 */
public interface GridLayout2 {

    String getName();

    String getLabel();

    /**
     * Gets order.
     *
     * @return the order
     */
    int getOrder();

    /**
     * Gets width.
     *
     * @return the width
     */
    int getWidth();

    /**
     * Gets spacing.
     *
     * @return the spacing
     */
    int getSpacing();

    /**
     * Sets name.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Sets label.
     *
     * @param label the label
     */
    void setLabel(String label);

    /**
     * Sets height.
     *
     * @param height the height
     */
    void setHeight(int height);

    /**
     * Sets width.
     *
     * @param width the width
     */
    void setWidth(int width);

    /**
     * Sets order.
     *
     * @param order the order
     */
    void setOrder(int order);

    /**
     * Configure.
     *
     * @param value the value
     * @param line  the line
     * @param grid  the grid
     */
    void configure(int value, String line, boolean grid);

    /**
     * Sets values.
     *
     * @param values the values
     */
    void setValues(Integer[] values);

    /**
     * Get values integer [ ].
     *
     * @return the integer [ ]
     */
    Integer[] getValues();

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
