/*
 * String cell editor whose text field gets a LimitedTextDocument built with the given limit;
 * getComponent must return a JTextField. The document is disabled while the superclass prepares
 * the editor component and re-enabled in a finally block, even if that call throws.
 */
package com.fenvonor.jiveX.tools.swing;

import com.fenvonor.tools.text.LimitedTextDocument;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

public class VisusJTableLimitetTextStringEditor extends
		VisusJTableStringEditor
{

	private final LimitedTextDocument doc;

	public VisusJTableLimitetTextStringEditor(int limit)
	{
		super();
		doc = new LimitedTextDocument(limit);
		JTextField text = (JTextField) getComponent();
		text.setDocument(doc);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column)
	{
		doc.setEnabled(false);
		try
		{
			return super.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}
		finally
		{
			doc.setEnabled(true);
		}
	}

}
