/*
 * Renders table cells exactly as DefaultTableCellRenderer does: the override hands back the
 * component the superclass configured from value, selection and focus, without changing it.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.options.panels;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class WaveformTableCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return renderer;
    }
}
