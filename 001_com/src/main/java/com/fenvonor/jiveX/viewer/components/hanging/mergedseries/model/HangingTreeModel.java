/*
 * Supplies a two-column tree-table model whose rows are TreeTableNode objects: cell values and
 * children are read straight from each node, column 0 is typed as the tree column and column 1 as
 * an ActionButton column, and neither column gets a header name.
 */
package com.fenvonor.jiveX.viewer.components.hanging.mergedseries.model;

import com.fenvonor.jiveX.tools.swing.treetable.AbstractTreeTableModel;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel2;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableNode;
import com.fenvonor.jiveX.tools.swing.views.ActionButton;

public class HangingTreeModel extends AbstractTreeTableModel {

    protected static Class[] COLUMN_CLASSES = new Class[] { TreeTableModel2.class, ActionButton.class };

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
        TreeTableNode ttNode = (TreeTableNode) node;

        return ttNode.getValueAt(column);

    }

    @Override
    public Class getColumnClass(int column) {
        // Columns 0 and 1 index COLUMN_CLASSES; any negative column gets Object.
        if (column > -1) {
            return COLUMN_CLASSES[column];
        }
        return Object.class;
    }

    @Override
    public Object getChild(Object parent, int index) {
        TreeTableNode node = (TreeTableNode) parent;
        return node.getChildAt(index);
    }
}
