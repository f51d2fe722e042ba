/*
 * Sorts a SortedTableModel by the header column under a left click, honoring optional per-column
 * sortable flags, and repaints the table after every left click.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class SortedTableMouseListener extends MouseAdapter
{
	/**
	 * Indexed by model column; null makes every column sortable.
	 */
	private boolean[] sortableCols = null;
	private JTable table;
	private SortedTableModel model;

	/**
	 * @param sortableCols
	 *            array with requestable flags for sorting support
	 */
	public SortedTableMouseListener(JTable table, SortedTableModel model, boolean[] sortableCols)
	{
		this.table = table;
		this.model = model;
		this.sortableCols = sortableCols;
	}

	public SortedTableMouseListener(JTable table, SortedTableModel model)
	{
		this.table = table;
		this.model = model;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e))
		{
			TableColumnModel tcm = table.getTableHeader().getColumnModel();
			// Gives a view index, or -1 when the click lies past the last column.
			int index = tcm.getColumnIndexAtX(e.getX());

			if (index >= 0)
			{
				// sortableCols is indexed by model column, after conversion from the view index.
				int modelIndex = table.convertColumnIndexToModel(index);
				if (sortableCols == null || sortableCols[modelIndex] == true)
				{
					// The new direction is the inverse of the current primary key's direction,
					// whichever column that is. On an unsorted model isSortAscending is true, so
					// the first click sorts descending.
					model.setSortColumn(modelIndex, !model.isSortAscending());
				}
			}

			table.repaint();
		}
	}
}
