package com.fenvonor.integration.table.cell;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Calculates row heights
 *
 */
public class RowHeights {

    /**
     * Padding (height) around a row.
     */
    private static final int PADDING = 4;

    /**
     * Calculates the preferred row height for the given table. The row height is derived by using the table font metrics and applying padding,
     * but is never lower than the table's current row height.
     *
     * @param table
     *            The table to calculate the row heights for.
     * @return The preferred row height.
     */
    public static int preferredRowHeight(JTable table) {
        // Example: a font height of 16 gives 20. If the table's row height is already 24, then 24
        // is kept.
        int rowHeight = table.getFontMetrics(table.getFont()).getHeight() + PADDING;
        return Math.max(rowHeight, table.getRowHeight());
    }

    /**
     * Calculates the row height for the specified table and component.
     *
     * @param table
     *            The table for which the row height is calculated.
     * @param component
     *            The component for which the row height is calculated.
     * @return The row height.
     */
    public static int rowHeightFor(JTable table, Component component) {
        // A component that has not been laid out yet has height 0, so the table row height is used
        // instead.
        return Math.max(component.getHeight(), table.getRowHeight());
    }
}
