package com.fenvonor.jiveX.tools.changedata.gui;

import com.fenvonor.dicomTk.DicomObject;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the old or new data of a change (a DICOM set held as byte[]) as the dump of its elements,
 * one element a line.
 */
public class JiveDataChangeTableCellRenderer extends JTextArea implements TableCellRenderer
{
	private static final long		serialVersionUID = 1L;

	//--------------------------------------------------------------------------

	@Override
	public Component getTableCellRendererComponent(JTable table,
									Object value, boolean isSelected,
									boolean hasFocus, int row, int column)
	{
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setFont(table.getFont());
		setText(getDumpText(value));
		return this;
	}

	//--------------------------------------------------------------------------

	static String getDumpText(Object value)
	{
		byte[]	data = (byte[]) value;

		if (data == null || data.length == 0) {
			return "";
		}
		try {
			return new DicomObject(data).dumpToString();
		}
		catch (Exception e) {
			return e.toString();
		}
	}
}
