/*
 * Renders Color values as solid swatches in both lists and tables. It delegates to one default
 * renderer of each kind and then, when the value is a Color, fills the label's background with it
 * and clears its text. Other values keep the default text rendering.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.render;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer implements ListCellRenderer, TableCellRenderer {

    DefaultListCellRenderer listRenderer = new DefaultListCellRenderer();
    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();

    private void applyColor(JLabel label, Object value) {
        if ((value != null) && (value instanceof Color)) {
            label.setBackground((Color) value);
            label.setText("");
        }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // DefaultListCellRenderer returns itself, so this reassignment keeps the same instance,
        // and one renderer object serves every cell.
        listRenderer = (DefaultListCellRenderer) listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        applyColor((JLabel) listRenderer, value);
        return listRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        tableRenderer = (DefaultTableCellRenderer) tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        applyColor((JLabel) tableRenderer, value);
        return tableRenderer;
    }
}
