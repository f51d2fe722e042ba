/*
 * Cell editor that prepares a VisusTableComboBox for each edit. On a cancel, or on a stop without
 * a change, it hands the combo box the cell's original value so that getSelectedItem returns that
 * value as the edit result.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class VisusTableComboEditor extends DefaultCellEditor
{
    private VisusTableComboBox comboBox;
    private Object oldValue = null;

    public VisusTableComboEditor(VisusTableComboBox comboBox) 
    {
        super(comboBox);
        this.comboBox = comboBox;
    }

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
    	oldValue = value;
		// The listener is off while the selection is preset, so the programmatic change does not
		// start a multi-row update; it is switched back on afterwards.
		comboBox.setItemListenerEnabled(false);
		comboBox.setInitialRow(row);
		comboBox.setOldValue(null);
	    if(value != null && comboBox.getValues().contains(value))
	    	comboBox.setSelectedItem(value);
	    else
	    	comboBox.setSelectedIndex(-1);
		comboBox.setItemListenerEnabled(true);
    	return comboBox;
	}
	
	public void cancelCellEditing()
	{
		comboBox.setOldValue(oldValue);
        super.cancelCellEditing();//NOSONAR
	}

	public boolean stopCellEditing()
	{
		if(!comboBox.didItemChange())
		{
			comboBox.setOldValue(oldValue);
		}
			
		return super.stopCellEditing();
	}
}
