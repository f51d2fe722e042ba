/*
 * Tree-table model for the merged-series tree with two unnamed columns: the tree column and an
 * edit-button column. Values and children come straight from the TreeTableNode objects, so the
 * nodes decide what each column shows.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries;

import com.fenvonor.jiveX.tools.swing.treetable.AbstractTreeTableModel;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel2;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableNode;
import com.fenvonor.jiveX.tools.swing.views.ButtonCell;

public class MergedSeriesTreeModel 
extends AbstractTreeTableModel {
	
	// column types: the tree column and the edit button column
	protected static Class[] columnClasses = 
		new Class[] {TreeTableModel2.class, ButtonCell.class};
	
	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return null;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		TreeTableNode fcn = (TreeTableNode)node; 
		return fcn.getValueAt(column);
	}

	@Override
	public Class getColumnClass(int column) {
		// The valid columns are 0 and 1, matching getColumnCount; a negative index falls back to
		// Object.class.
		if (column > -1) {
			return columnClasses[column];
		}
		return Object.class;
	}

	@Override
	public Object getChild(Object node, int index) {
		return ((TreeTableNode) node).getChildAt(index);
	}
}
