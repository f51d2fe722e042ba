/*
 * Lets a MultiEditComboBox act as a table cell editor. It loads the cell value into the box with
 * propagation switched off, and restores that value as the box's reference value when editing is
 * cancelled, or stopped with no change.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.Component;

import javax.swing.JTable;

@SuppressWarnings("all")
public class ComboCellEditor extends javax.swing.DefaultCellEditor {

    private MultiEditComboBox combo;

    private Object value = null;

    public ComboCellEditor(MultiEditComboBox comboBox) {
        super(comboBox);
        this.combo = comboBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int column) {
        value = obj;

        // Propagation stays off while the selection is preset, so loading the cell's own value
        // does not push it to the other selected rows.
        combo.setPropagate(false);
        combo.setIgnoreRow(row);
        combo.setValue(null);
        if (obj != null && combo.getItems().contains(obj)) {
            combo.setSelectedItem(obj);
        } else
            combo.setSelectedIndex(-1);
        combo.setPropagate(true);
        return combo;
    }

    @Override
    public void cancelCellEditing() {
        combo.setValue(value);
        super.cancelCellEditing();
    }

    @Override
    public boolean stopCellEditing() {
        if (!combo.hasChanged()) {
            combo.setValue(value);
        }
        return super.stopCellEditing();
    }

}
