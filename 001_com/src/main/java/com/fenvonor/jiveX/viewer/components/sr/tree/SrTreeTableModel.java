/*
 * Presents trees of TreeTableNode objects as five fixed columns matching the rows SrRowBuilder
 * builds. Every node is cast to TreeTableNode, so any other node type causes a ClassCastException.
 * Cell values and children come straight from the node.
 */
package com.fenvonor.jiveX.viewer.components.sr.tree;

import com.fenvonor.jiveX.tools.swing.treetable.AbstractTreeTableModel;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableModel2;
import com.fenvonor.jiveX.tools.swing.treetable.TreeTableNode;

public class SrTreeTableModel extends AbstractTreeTableModel {

    // Names of the columns.
    static protected String[] columnNames = {
            "name",
            "value",
            "details",
            "relationship",
            "value type"
    };

    // Types of the columns.
    static protected Class[] columnClasses = {
            TreeTableModel2.class,
            String.class,
            String.class,
            String.class,
            String.class
    };

    public SrTreeTableModel() {
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return columnNames[column];
    }

    @Override
    public Object getValueAt(Object node, int column) {
        return ((TreeTableNode) node).getValueAt(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    @Override
    public Object getChild(Object node, int index) {
        return ((TreeTableNode) node).getChildAt(index);
    }

    @Override
    public int getChildCount(Object node) {
        return ((TreeTableNode) node).getChildCount();
    }
}
