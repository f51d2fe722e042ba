/*
 * Lets the user resize columns by dragging the borders between cells in the table body, not only
 * in the header. mouseMoved shows a resize cursor near a border. mousePressed picks the column the
 * border belongs to and marks it as the header's resizing column, and mouseDragged sets its width
 * from the pointer. newInstance registers one adapter as both mouse and motion listener, which it
 * needs because pressing and dragging share mouseXOffset.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableColumnResizeMouseAdapter extends MouseAdapter
{
	private static Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	/**
	 * Half-width of the hit zone around a border, in pixels; because the comparisons are strict, 3
	 * accepts points up to 2 pixels on either side.
	 */
	private final int precision;
	/**
	 * The cursor that was shown before the resize cursor, put back when the pointer leaves a
	 * border.
	 */
	private Cursor cursor;

	private int mouseXOffset;

	public TableColumnResizeMouseAdapter()
	{
		precision = 3;
	}

	public static void newInstance(JTable table)
	{
		TableColumnResizeMouseAdapter l = new TableColumnResizeMouseAdapter();
		table.addMouseListener(l);
		table.addMouseMotionListener(l);
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		if (!(e.getSource() instanceof JTable))
		{
			return;
		}

		JTable table = (JTable) e.getSource();
		JTableHeader header = table.getTableHeader();

		// Follows the header's setting, so body resizing is off whenever header resizing is off.
		if (!header.getResizingAllowed())
		{
			return;
		}

		Point point = e.getPoint();

		TableColumn resizingColumn = getResizingColumn(table, point);

		Cursor currentCursor = table.getCursor();
		Cursor newCursor = currentCursor;

		if (resizingColumn != null)
		{
			if (RESIZE_CURSOR != currentCursor)
			{
				cursor = table.getCursor();
				newCursor = RESIZE_CURSOR;
			}
		}
		else
		{
			newCursor = cursor;
		}

		if (newCursor != currentCursor)
		{
			table.setCursor(newCursor);
		}

	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (!(e.getSource() instanceof JTable))
		{
			return;
		}

		JTable table = (JTable) e.getSource();
		Point point = e.getPoint();
		TableColumn resizingColumn = getResizingColumn(table, point);

		// Clears any header drag state first, so a press away from a border cancels an earlier
		// resize.
		table.getTableHeader().setDraggedColumn(null);
		table.getTableHeader().setResizingColumn(null);
		table.getTableHeader().setDraggedDistance(0);

		if (resizingColumn != null)
		{
			table.getTableHeader().setResizingColumn(resizingColumn);
			// Offset between pointer and width, which keeps the border under the pointer while
			// dragging. Example: width 100 and a press at x 250 give 150; dragging to 270 then
			// sets width 120.
			mouseXOffset = point.x - resizingColumn.getWidth();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if (!(e.getSource() instanceof JTable))
		{
			return;
		}

		JTable table = (JTable) e.getSource();
		JTableHeader header = table.getTableHeader();

		TableColumn resizingColumn = header.getResizingColumn();
		if (resizingColumn != null)
		{
			int mouseX = e.getX();
			int newWidth = mouseX - mouseXOffset;

			resizingColumn.setWidth(newWidth);
		}

	}

	// /////////////////////////////////////////
	// Private
	// /////////////////////////////////////////
	private TableColumn getResizingColumn(JTable table, Point point)
	{
		int column = table.columnAtPoint(point);
		if (column == -1)
		{
			return null;
		}

		int row = table.rowAtPoint(point);
		Rectangle cellRect = table.getCellRect(row, column, true);

		// A left border belongs to the previous column, so the first column's left edge resizes
		// nothing.
		if (isLeftBordder(point, cellRect))
		{
			JTableHeader header = table.getTableHeader();

			if (--column != -1)
			{
				return header.getColumnModel().getColumn(column);
			}
		}
		else if (isRightBorder(point, cellRect))
		{
			JTableHeader header = table.getTableHeader();
			return header.getColumnModel().getColumn(column);
		}

		return null;
	}

	private boolean isLeftBordder(Point point, Rectangle cellRect)
	{
		int x = cellRect.x;
		return (point.x > x - precision && point.x < x + precision);
	}

	private boolean isRightBorder(Point point, Rectangle cellRect)
	{
		int x = cellRect.x + cellRect.width;
		return (point.x > x - precision && point.x < x + precision);
	}

}
