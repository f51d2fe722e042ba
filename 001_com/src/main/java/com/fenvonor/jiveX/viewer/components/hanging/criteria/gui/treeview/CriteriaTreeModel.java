/*
 * Tree model that forwards child lookups and cell values to TreeTableNode objects, keeping only
 * the root passed to its constructor. It reports one unnamed column, so the table asks only for
 * column 0, which CriteriaNode.getValueAt answers with the node label.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.treeview;

import com.fenvonor.jiveX.tools.swing.treetable.AbstractTreeTableModel;
import com.fenvonor.jiveX.tools.swing.treetable.DefaultMutableTreeTableNode;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel2;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;

/**
 * Tree model for criteria node trees.
 */
public class CriteriaTreeModel extends AbstractTreeTableModel
{
	/**
	 * Indexed by column number; while getColumnCount returns 1, only index 0 is asked for.
	 */
	protected static Class[] columnClasses = {
		TreeTableModel2.class,
		CriteriaNode.class,
		CriteriaNode.class
	};

	/**
	 * Create the model and set the root.
	 * 
	 * @param root The model root.
	 */
	public CriteriaTreeModel(DefaultMutableTreeTableNode root)
	{
		setRoot(root);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount()
	{
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnName(int column)
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class getColumnClass(int column)
	{
		return columnClasses[column];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(Object node, int column)
	{
		// Every node passed to this model must be a TreeTableNode, or the cast throws
		// ClassCastException.
		return ((TreeTableNode)node).getValueAt(column);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getChild(Object parent, int index)
	{
		return ((TreeTableNode)parent).getChildAt(index);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getChildCount(Object parent)
	{
		return ((TreeTableNode)parent).getChildCount();
	}
}
