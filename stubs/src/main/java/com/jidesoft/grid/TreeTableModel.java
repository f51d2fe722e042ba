// Stand-in for the JIDE Grids tree table model (com.jidesoft.grid), a commercial library no registry serves:
// shows the original rows and, below each expanded DefaultExpandableRow, its children, indented by level.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends Row> extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private final List<T> originalRows = new ArrayList<T>();

	/** the rows shown, in order */
	private final List<Row> shownRows = new ArrayList<Row>();

	private final List<Integer> levels = new ArrayList<Integer>();

	public TreeTableModel()
	{
	}

	public void setOriginalRows(List<? extends T> rows)
	{
		originalRows.clear();
		if (rows != null)
		{
			originalRows.addAll(rows);
		}
		refresh();
	}

	/**
	 * Builds the shown rows again from the original rows and the expanded state.
	 */
	private void refresh()
	{
		shownRows.clear();
		levels.clear();
		for (T row : originalRows)
		{
			add(row, 0);
		}
		fireTableDataChanged();
	}

	private void add(Row row, int level)
	{
		shownRows.add(row);
		levels.add(level);
		if (row instanceof DefaultExpandableRow && ((DefaultExpandableRow) row).isExpanded())
		{
			for (Row child : ((DefaultExpandableRow) row).getChildren())
			{
				add(child, level + 1);
			}
		}
	}

	public Row getRowAt(int rowIndex)
	{
		return shownRows.get(rowIndex);
	}

	public int getLevelAt(int rowIndex)
	{
		return levels.get(rowIndex);
	}

	@Override
	public int getRowCount()
	{
		return shownRows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return shownRows.get(rowIndex).getValueAt(columnIndex);
	}

	/**
	 * Expands a collapsed row with children or collapses an expanded one.
	 */
	public void toggleExpanded(int rowIndex)
	{
		Row row = shownRows.get(rowIndex);
		if (row instanceof DefaultExpandableRow && ((DefaultExpandableRow) row).hasChildren())
		{
			DefaultExpandableRow expandable = (DefaultExpandableRow) row;
			expandable.setExpanded(!expandable.isExpanded());
			refresh();
		}
	}

	/**
	 * Sorts the original rows and, within each row, its children.
	 */
	void sortRows(Comparator<Row> comparator)
	{
		originalRows.sort(comparator);
		for (T row : originalRows)
		{
			if (row instanceof DefaultExpandableRow)
			{
				((DefaultExpandableRow) row).sortChildren(comparator);
			}
		}
		refresh();
	}
}
