package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.treetable.ListTreeTable;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel2;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class CriterionTreeTable extends ListTreeTable {

	public CriterionTreeTable(TreeTableModel2 treeModel) {
		super(treeModel);
		// Passing null removes the header row, so the table shows only its rows.
		setTableHeader(null);
	}

	/**
	 * Returns the tooltip for the row under the mouse.
	 * 
	 * @param event
	 *            MouseEvent;
	 * @return tooltip.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		int rowIndex = rowAtPoint(event.getPoint());
		
		// rowAtPoint returns -1 below the last row, and a null text shows no tooltip there.
		if (rowIndex == -1) return null;
		
		CriteriaNode node = (CriteriaNode) getTree().getPathForRow(
				rowIndex).getLastPathComponent();

		if (node != null) {
			return CriterionSelectionHtml.getInstance().toHtml(node);
		}
		
		
		return null;
	}

	/**
	 * Returns the location at which the tooltip is displayed.
	 * 
	 * @param event
	 *            MouseEvent;
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		Point point = event.getPoint();
		
		if (rowAtPoint(point) == -1) return super.getToolTipLocation(event); 
		
		// The tooltip sits 5 px right of and 15 px below the pointer; a pointer at (100, 40) shows
		// it at (105, 55).
		return new Point(point.x + 5, point.y + 15);
	}
}
