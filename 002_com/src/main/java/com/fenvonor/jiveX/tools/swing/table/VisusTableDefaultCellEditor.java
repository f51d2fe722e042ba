/*
 * Table cell editor that edits text values in a shared text field. When the cell value is itself a
 * JComponent, it returns that component as both the editor and the edited value.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.tools.swing.views.VisusTextField;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class VisusTableDefaultCellEditor extends AbstractCellEditor implements TableCellEditor 
{
	private static final long serialVersionUID = 1L;
	
	protected final VisusTextField defaultEditorComponent;
	
	protected JComponent editor = null;
	
	public VisusTableDefaultCellEditor()
	{
		defaultEditorComponent = new VisusTextField();
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		if(value instanceof JComponent)
		{
			editor = (JComponent) value;
			return editor;
		}
		else
		{
			// Any value that is neither a JComponent nor a String makes this cast throw
			// ClassCastException.
			defaultEditorComponent.setText((String) value);
			editor = defaultEditorComponent;
			return editor;
		}
	}

	
	public Object getCellEditorValue()
	{
		// An identity check against the last component returned tells which kind of edit is in
		// progress.
		if(editor == defaultEditorComponent)
			return defaultEditorComponent.getText();
		else
			return editor;
	}
}
