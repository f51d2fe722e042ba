/*
 * Renders column 1 of the merged-series tree table as an icon-only edit button on merged-series
 * rows, and as the default label on plain series rows and in all other columns.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.ui;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.treetable.ListTreeTable;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EditButtonCellRenderer extends DefaultTableCellRenderer
{

	@Override
	public Component getTableCellRendererComponent (JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// This is the view column index, so moving the columns changes which column shows the
		// button.
		if (column == 1)
		{
			// check the node type
			SeriesTreeNode node = ((SeriesTreeNode)((ListTreeTable)table).getTree().getPathForRow(row).getLastPathComponent());
			// The table must be a ListTreeTable whose tree has a path for this row, or the cast or
			// the lookup fails.
			if (! node.isSeries())
			{
				// only show an "edit merged series" button
				JButton button = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL).createButton("HP_MERGE_SERIES_EDIT");
				// A new button is made on each paint; as a renderer it is only drawn, never
				// clicked.
				button.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
				cell = button;
				// Sized exactly to the icon, so the HP_MERGE_SERIES_EDIT button must have an icon.
				button.setPreferredSize(new Dimension(button.getIcon().getIconWidth(), button.getIcon().getIconHeight()));
			}
		}
		return cell;
	}
}
