package com.fenvonor.jiveX.tools.swing.treetable;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A {@code TreeTableNode} is a node in a tree. Though a node may have more columns, it is the responsibility for the {@code TreeTableModel} to return the appropriate
 * information.
 */
public interface TreeTableNode extends TreeNode {
    /**
     * Returns an {@code Enumeration} of the receivers children.
     * 
     * @return an {@code Enumeration} of the receivers children
     */
    @Override
    Enumeration<? extends TreeTableNode> children();

    /**
     * Returns the value contained in column {@code column}.
     * 
     * @param column the column
     * @return an {@code Object} instance.
     */
    Object getValueAt(int column);

    /**
     * Returns the child TreeTableNode at index {@code index}.
     * 
     * @param index the index
     * @return the child at a given index
     */
    @Override
    TreeTableNode getChildAt(int index);

    /**
     * Returns the number of columns.
     * 
     * @return the number of columns.
     */
    int getColumnCount();

    /**
     * Returns the parent node of the receiver.
     * 
     * @return the parent of the receiver
     */
    @Override
    TreeTableNode getParent();

    /**
     * Returns a {@code boolean} indicating whether or not the specifed column is considered editable.
     * 
     * @param column the column
     * @return {@code true} if the column is editable
     */
    boolean isEditable(int column);

    /**
     * Stores aValue in the given column. Callers should check isEditable first, since
     * ObjectArrayTreeTableNode writes regardless of it.
     */
    void setValueAt(Object aValue, int column);

    /**
     * The object backing this node's columns. Implementations may narrow the return type, as
     * ObjectArrayTreeTableNode does with Object[].
     */
    public Object getUserObject();

    /**
     * Implementations may refuse unsuitable objects with IllegalArgumentException, as
     * ObjectArrayTreeTableNode does.
     */
    public void setUserObject(Object object);
}
