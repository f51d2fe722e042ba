/*
 * Tree-table model that takes its structure and cell values straight from the nodes. Children,
 * child counts and column values are delegated through TreeTableNode casts, and one unnamed column
 * is reported.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.renderer;

import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel2;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableNode;
import com.fenvonor.jiveX.tools.swing.treetable.DefaultMutableTreeTableNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;

public class CriteriaTreeModel extends TreeTableModel
{
    /**
     * Column classes by index; with one column reported, only the first entry is normally used.
     */
    protected static Class[] nodeTypes = new Class[]{TreeTableModel2.class, CriterionNode.class, CriterionNode.class};

    public CriteriaTreeModel(DefaultMutableTreeTableNode root)
    {
        setRoot(root);
    }

    @Override
    public int getColumnCount()
    {
        // A single column means only getColumnValue(0), the node label, is shown.
        return 1;
    }

    @Override
    public String getColumnName(int column)
    {
        return null;
    }

    @Override
    public Class getColumnClass(int column)
    {
        return nodeTypes[column];
    }

    @Override
    public Object getValueAt(Object node, int column)
    {
        // Every node passed in must implement TreeTableNode, or the cast throws.
        return ((TreeTableNode) node).getColumnValue(column);
    }

    @Override
    public Object getChild(Object parent, int index)
    {
        return ((TreeTableNode) parent).getChildAt(index);
    }

    @Override
    public int getChildCount(Object parent)
    {
        return ((TreeTableNode) parent).getChildCount();
    }
}
