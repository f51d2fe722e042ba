package com.fenvonor.integration.table.cell;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

/**
 * A color renderer renders a color by setting both background and foreground color to that color. If a table is disabled
 * the background and foreground color is gray.
 *
 */
public class ColorRenderer extends DefaultTableCellRenderer {

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        // A null cell returns the renderer as last configured.
        if (value == null) {
            return this;
        }

        // The super call below gets an empty string and isSelected false, so only the color is
        // drawn, with no text or selection highlight.
        if (table.isEnabled()) {

            // Get the color from the value.
            Color color = XmlUtility.getTextAs(Color.class, (Element) value);

            // A null color keeps the colors left over from the previous cell.
            if (color != null) {
                setBackground(color);
                setForeground(color);
            }
        } else {
            setBackground(Color.GRAY);
            setForeground(Color.GRAY);
        }

        // Render the components from the super class and make sure we don't give an string value to that component.
        return super.getTableCellRendererComponent ( table, "", false, hasFocus, row, column );
    }
}
