package com.fenvonor.jiveX.tools.swing.treetable;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A TreeTableNode is a {@link javax.swing.tree.TreeNode} that can conveniently provide
 * data to be displayed in table columns; a TreeTableNode carries an arbitrary
 * number of values for table columns.
 *
 */
public interface TreeTableNode extends TreeNode
{
    /** returns the children */
    @Override
    Enumeration<? extends TreeTableNode> children();

    /** returns the value which is displayed in column with index <code>columnIndex</code> */
    Object getValueAt(int columnIndex);

    /** returns if the cell contents is editable in column number <code>columnIndex</code> */
    boolean isCellEditable(int columnIndex);

    /** sets the value to display in column number <code>columnIndex</code> */
    void setValueAt(Object aValue, int columnIndex);

    /** returns a java.lang.Object as property for the node */
    Object getUserObject();

    /** sets a java.lang.Object as property for the node */
    void setUserObject(Object object);

	/** returns the number of columns. This is often the size of an internal array of values. */
    int getColumnCount();

	/** returns the child located at <code>index</code> */
    @Override
    TreeTableNode getChildAt(int index);

	/** returns the parent node */
    @Override
    TreeTableNode getParent();
}
