/*
 * Shows Long cell values as byte sizes formatted by ByteSize.formatBytes and passes all other
 * values unchanged to the parent renderer. Whenever the parent returns a JLabel, it is
 * right-aligned, whatever the value type.
 */
package com.fenvonor.jiveX.tools.swing.table;

import com.fenvonor.jiveX.tools.swing.VisusJTableRenderer;
import com.fenvonor.tools.bytesize.ByteSize;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ByteNumberConverterTableCellRenderer extends VisusJTableRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{

		Object newValue = value;
		if (value instanceof Long)
		{
			newValue = ByteSize.formatBytes(((Long) value).longValue(), true);
		}

		Component component = super.getTableCellRendererComponent(table, newValue, isSelected, hasFocus, row, column);

		if (component instanceof JLabel)
		{
			((JLabel) component).setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return component;
	}
}
