/*
 * Renders cells of the merged-series tree table. It shows an edit button in the second column of
 * merged-series group rows and the default label everywhere else.
 */
package com.fenvonor.jiveX.viewer.components.hanging.dragdrop;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTable3;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

public class MergedSeriesCellRenderer
extends DefaultTableCellRenderer {
	/**
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Column 1 is the ButtonCell column of MergedSeriesTreeModel; column 0 keeps the label
		// with the node's title.
		if(column == 1) {
			// The table must be a TreeTable3 and the row must map to a tree path, because the node
			// is read from the tree rather than from value.
			TreePath path = ( (TreeTable3) table ).getTree().getPathForRow(row);
			MergedSeriesNode mNode = (MergedSeriesNode) path.getLastPathComponent();

			// only make a button for the merged series nodes
			if(!mNode.isSeriesItem()) {
				// A new button is created from the resource registry on each render call and
				// returned in place of the label; series item rows keep the default component.
				JButton edit = ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL).createButton("HP_MERGE_SERIES_EDIT");
				edit.setBorder(CezanneBorderFactory.createEmptyBorder(0, 0, 0, 0));
				
				component = edit;
				// The preferred size equals the icon size, so the button takes no more room than
				// its image.
				edit.setPreferredSize(new Dimension(edit.getIcon().getIconWidth(), edit.getIcon().getIconHeight()));
			}
		}

		return component;
	}
}
