package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer of the VisusJTable: the look of the table header's own renderer, with the
 * arrow of the sort direction in the column the table is sorted by.
 */
public class VisusJTableHeaderRenderer implements TableCellRenderer
{
	/** The look's own header renderer; the header's default renderer is this one, so it is not asked. */
	private TableCellRenderer delegate;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		if (delegate == null)
		{
			delegate = new JTableHeader().getDefaultRenderer();
		}
		Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JLabel && table instanceof VisusJTable)
		{
			VisusJTable visusTable = (VisusJTable) table;
			VisusJTableArrowIcon.DIRECTION direction = VisusJTableArrowIcon.DIRECTION.NONE;
			if (column >= 0 && table.convertColumnIndexToModel(column) == visusTable.getSortedColumnIndex())
			{
				direction = visusTable.isSortedColumnAscending() ? VisusJTableArrowIcon.DIRECTION.ASCENDING
						: VisusJTableArrowIcon.DIRECTION.DESCENDING;
			}
			JLabel label = (JLabel) c;
			label.setIcon(new VisusJTableArrowIcon(direction).getIcon());
			label.setHorizontalTextPosition(JLabel.LEADING);
		}
		return c;
	}
}
