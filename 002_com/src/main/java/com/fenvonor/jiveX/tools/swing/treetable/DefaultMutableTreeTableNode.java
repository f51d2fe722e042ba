/*
 * Builds a tree by keeping each parent link in both directions. insert detaches the child from any
 * former parent, puts it in this node's list and points it back here, while both remove methods
 * take it out of the list and clear its parent. add and removeFromParent are built on insert and
 * remove. Column access goes to the user object, and children() hands out a copy of the list.
 */
package com.fenvonor.jiveX.tools.swing.treetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Node of a tree table that holds a user object and a list of child nodes. Its single column
 * shows the user object; subclasses with more columns override getValueAt, getColumnCount,
 * isEditable and setValueAt.
 */
public class DefaultMutableTreeTableNode implements MutableTreeTableNode
{
    private Object userObject;

    private boolean allowsChildren;

    private MutableTreeTableNode parent;

    /**
     * Its order gives the indices of getChildAt, getIndex and insert.
     */
    private final List<MutableTreeTableNode> children = new ArrayList<MutableTreeTableNode>();

    public DefaultMutableTreeTableNode()
    {
        this(null);
    }

    public DefaultMutableTreeTableNode(Object userObject)
    {
        this(userObject, true);
    }

    public DefaultMutableTreeTableNode(Object userObject, boolean allowsChildren)
    {
        this.userObject = userObject;
        this.allowsChildren = allowsChildren;
    }

    @Override
    public Object getUserObject()
    {
        return userObject;
    }

    @Override
    public void setUserObject(Object object)
    {
        this.userObject = object;
    }

    @Override
    public Object getValueAt(int column)
    {
        return getUserObject();
    }

    @Override
    public int getColumnCount()
    {
        return 1;
    }

    @Override
    public boolean isEditable(int column)
    {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int column)
    {
        // Only column 0 writes, replacing the user object; isEditable is not consulted here.
        if (column == 0)
        {
            setUserObject(aValue);
        }
    }

    /**
     * Appends the child; it is taken from its former parent first.
     */
    public void add(MutableTreeTableNode child)
    {
        // When the child already belongs here, insert removes it first and the list shrinks by
        // one. With children A, B, C, add(A) inserts at 3 - 1 = 2, the end of [B, C], giving B, C,
        // A.
        insert(child, getChildCount() - (child.getParent() == this ? 1 : 0));
    }

    @Override
    public void insert(MutableTreeTableNode child, int index)
    {
        // allowsChildren is checked only here, so turning it off keeps existing children.
        if (!allowsChildren)
        {
            throw new IllegalStateException("this node cannot accept children");
        }
        // Detaching first keeps the node in one list only; index counts after this removal.
        if (child.getParent() != null)
        {
            ((MutableTreeTableNode) child.getParent()).remove(child);
        }
        children.add(index, child);
        child.setParent(this);
    }

    @Override
    public void remove(int index)
    {
        MutableTreeTableNode child = children.remove(index);
        child.setParent(null);
    }

    @Override
    public void remove(MutableTreeTableNode node)
    {
        // A node that is not a child keeps its parent.
        if (children.remove(node))
        {
            node.setParent(null);
        }
    }

    @Override
    public void removeFromParent()
    {
        if (parent != null)
        {
            parent.remove(this);
        }
    }

    @Override
    public void setParent(MutableTreeTableNode newParent)
    {
        // Sets only this side of the link; insert and remove keep the parent's list in step.
        this.parent = newParent;
    }

    @Override
    public MutableTreeTableNode getParent()
    {
        return parent;
    }

    @Override
    public MutableTreeTableNode getChildAt(int index)
    {
        return children.get(index);
    }

    @Override
    public int getChildCount()
    {
        return children.size();
    }

    @Override
    public int getIndex(TreeNode node)
    {
        return children.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren()
    {
        return allowsChildren;
    }

    @Override
    public boolean isLeaf()
    {
        return children.isEmpty();
    }

    @Override
    public Enumeration<? extends MutableTreeTableNode> children()
    {
        // The copy lets callers add or remove children while walking the enumeration.
        return Collections.enumeration(new ArrayList<MutableTreeTableNode>(children));
    }

    @Override
    public String toString()
    {
        return userObject == null ? "" : userObject.toString();
    }

    public void setAllowsChildren(boolean allowsChildren)
    {
        this.allowsChildren = allowsChildren;
    }
}
