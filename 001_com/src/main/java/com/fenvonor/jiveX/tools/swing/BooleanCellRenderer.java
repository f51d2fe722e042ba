/*
 * Renders a table cell as a centered check box. A Boolean value sets the tick directly and a
 * String is parsed; anything else, null included, leaves it unticked. Colours and font are copied
 * from a standard renderer called with the same arguments, so selection and focus look like the
 * other cells. The same check box instance is returned for every cell.
 */
package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to render Boolean DataTypes in a swing table.
 * 
 */
public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {

    /**
     * The Serial UID
     */
    private static final long serialVersionUID = 7494401930333119645L;

    /**
     * Used only to work out the colours and font for each cell; the component it returns is never
     * shown.
     */
    private final DefaultTableCellRenderer defaultRenderer;

    /**
     * Just the default Constructor.
     */
    public BooleanCellRenderer() {
        this.defaultRenderer = new DefaultTableCellRenderer();
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        // Without opacity the copied background colour would not be painted.
        setOpaque(true);
        setBorderPainted(true);
        setEnabled(true);
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        if (value instanceof Boolean) {
            setSelected((Boolean) value);
        } else if (value instanceof String) {
            // Only "true" in any letter case ticks the box; "yes" or "1" leave it unticked.
            setSelected(Boolean.parseBoolean((String) value));
        } else
            setSelected(false);

        Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        this.setForeground(c.getForeground());
        this.setBackground(c.getBackground());
        this.setFont(c.getFont());
        return this;
    }
}
