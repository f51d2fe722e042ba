/*
 * Swing tree node that can build the TreePath from the root down to itself.
 */
package com.fenvonor.jiveX.tools.swing.tree;

import java.util.LinkedList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * TreeNode extend by path to root.
 *
 */
public class ExtendedTreeNode extends DefaultMutableTreeNode
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= -5517244821472351921L;

	public ExtendedTreeNode()
	{
		super();
	}

	public ExtendedTreeNode(Object userObject, boolean allowsChildren)
	{
		super(userObject, allowsChildren);
	}

	public ExtendedTreeNode(Object userObject)
	{
		super(userObject);
	}

	/**
	 * Returns path to root
	 * 
	 * @return path to root
	 */
	public TreePath getPathToRoot()
	{
		LinkedList<TreeNode> list = new LinkedList<>();
		TreeNode node = this;
		while (node != null)
		{
			// Climbing parents and inserting at the front leaves the root first and this node
			// last, for example [root, parent, this]; a detached node gives a one-element path.
			list.addFirst(node);
			node = node.getParent();
		}
		return new TreePath(list.toArray(new TreeNode[list.size()]));
	}
}
