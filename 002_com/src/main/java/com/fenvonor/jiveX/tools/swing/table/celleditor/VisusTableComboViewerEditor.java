/*
 * Uses a VisusTableComboViewer as a table cell editor and keeps the cell's original value unless
 * the user picks a different item.
 */
package com.fenvonor.jiveX.tools.swing.table.celleditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class VisusTableComboViewerEditor extends DefaultCellEditor
{
    private static final long serialVersionUID = 1L;
    private VisusTableComboViewer comboBox;
    private Object oldValue = null;
    
    public VisusTableComboViewerEditor(VisusTableComboViewer comboBox)
    {
        super(comboBox);
        this.comboBox = comboBox;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        oldValue = value;
        // The listener is off while the selection is set to the cell value, so opening the editor
        // does not write to the model; clearing oldValue makes any non-null selection count as
        // changed.
        comboBox.setItemListenerEnabled(false);
        comboBox.setOldValue(null);
        if (value != null && comboBox.getElementList().contains(value))
        {
            comboBox.setSelectedItem(value);
        }
        else
        {
            comboBox.setSelectedIndex(-1);
        }
        comboBox.setItemListenerEnabled(true);
        return comboBox;
    }

    public void cancelCellEditing()
    {
        // Restoring oldValue makes getSelectedItem fall back to the original cell value.
        comboBox.setOldValue(oldValue);        
        super.cancelCellEditing();
    }    
    
    @Override
    public boolean stopCellEditing()
    {
        // Example: for cell "A" with the selection cleared to index -1, nothing counts as changed,
        // so oldValue becomes "A" and the editor value stays "A".
        if(!comboBox.didItemChange())
            comboBox.setOldValue(oldValue);
        return super.stopCellEditing();
    }    
}
