package com.fenvonor.jiveX.tools.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table that shows the text of the cell under the mouse as tool tip when the cell's renderer
 * gives none, so that cut off cell contents can be read.
 */
public class JTooltipTable extends JTable
{
	private static final long serialVersionUID = 1L;

	public JTooltipTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
	{
		super(dm, cm, sm);
	}

	public JTooltipTable(Vector rowData, Vector columnNames)
	{
		super(rowData, columnNames);
	}

	public JTooltipTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
	}

	@Override
	public String getToolTipText(MouseEvent event)
	{
		String tip = super.getToolTipText(event);
		if (tip != null)
		{
			return tip;
		}
		Point p = event.getPoint();
		int row = rowAtPoint(p);
		int column = columnAtPoint(p);
		if (row < 0 || column < 0)
		{
			return null;
		}
		TableCellRenderer renderer = getCellRenderer(row, column);
		Component c = prepareRenderer(renderer, row, column);
		if (c instanceof JComponent && ((JComponent) c).getToolTipText() != null)
		{
			return ((JComponent) c).getToolTipText();
		}
		Object value = getValueAt(row, column);
		if (value == null)
		{
			return null;
		}
		String text = value.toString();
		return text.length() == 0 ? null : text;
	}
}
