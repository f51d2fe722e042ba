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

    /**
     * Sets rows and columns from the layout name, or from the lead count when no name is given.
     *
     * @param leadCount        the lead count
     * @param layout           the layout name, "rows x columns" with an optional " + additional"
     * @param orderByStandards whether a missing name falls back to the standard 12 or 15 lead grid
     */
    void applyLayout(int leadCount, String layout, boolean orderByStandards);

    /**
     * Gets rows.
     *
     * @return the rows
     */
    int getRows();

    /**
     * Gets columns.
     *
     * @return the columns
     */
    int getColumns();

    /**
     * Gets the number of additional (rhythm) leads.
     *
     * @return the additional count
     */
    int getAdditional();

    /**
     * Sets rows.
     *
     * @param rows the rows
     */
    void setRows(int rows);

    /**
     * Sets columns.
     *
     * @param columns the columns
     */
    void setColumns(int columns);

    /**
     * Sets the number of additional (rhythm) leads.
     *
     * @param additional the additional count
     */
    void setAdditional(int additional);

    /**
     * Sets the lead order.
     *
     * @param leadIndices the lead indices
     */
    void setLeadIndices(Integer[] leadIndices);

    /**
     * Gets the lead order.
     *
     * @return the lead indices
     */
    Integer[] getLeadIndices();
}
