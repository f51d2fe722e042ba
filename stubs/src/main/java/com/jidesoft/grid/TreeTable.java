// Stand-in for the JIDE Grids tree table (com.jidesoft.grid), a commercial library no registry serves:
// a JTable over a TreeTableModel; a click into the first column expands or collapses a row, the first
// column is indented by the row's level, and sortColumn sorts rows among their siblings.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class TreeTable extends JTable
{
	private static final long serialVersionUID = 1L;

	private static final int INDENT = 16;

	private final TreeTableModel<?> treeModel;

	public TreeTable(TreeTableModel<?> model)
	{
		super(model);
		this.treeModel = model;
		getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				int modelRow = convertRowIndexToModel(row);
				Row r = treeModel.getRowAt(modelRow);
				String mark = "  ";
				if (r instanceof DefaultExpandableRow && ((DefaultExpandableRow) r).hasChildren())
				{
					mark = ((DefaultExpandableRow) r).isExpanded() ? "- " : "+ ";
				}
				setText(mark + (value == null ? "" : value));
				setBorder(new EmptyBorder(0, INDENT * treeModel.getLevelAt(modelRow), 0, 0));
				return this;
			}
		});
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				if (row >= 0 && columnAtPoint(e.getPoint()) == 0)
				{
					treeModel.toggleExpanded(convertRowIndexToModel(row));
				}
			}
		});
	}

	/**
	 * Sorts the rows by the values of a column, among their siblings.
	 *
	 * @param column model column to sort by
	 * @param reset true: this column replaces any earlier sort order (the stand-in sorts by one column only)
	 * @param ascending direction
	 */
	public void sortColumn(final int column, boolean reset, final boolean ascending)
	{
		Comparator<Row> comparator = new Comparator<Row>()
		{
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(Row a, Row b)
			{
				Object va = a.getValueAt(column);
				Object vb = b.getValueAt(column);
				int result;
				if (va == null || vb == null)
				{
					result = va == null ? (vb == null ? 0 : -1) : 1;
				}
				else if (va instanceof Comparable && va.getClass().isInstance(vb))
				{
					result = ((Comparable) va).compareTo(vb);
				}
				else
				{
					result = String.valueOf(va).compareTo(String.valueOf(vb));
				}
				return ascending ? result : -result;
			}
		};
		treeModel.sortRows(comparator);
	}
}
