package com.fenvonor.jiveX.tools.swing.treetable;

import java.util.Enumeration;

/** A {@code MutableTreeTableNode} is a {@link TreeTableNode} which allows changing of its
 * parent and children. 
 *
 */
public interface MutableTreeTableNode extends TreeTableNode
{
	/**
	 * Returns an {@code Enumeration} of the receivers children.
	 * 
	 * @return an {@code Enumeration} of the receivers children
	 */
	@Override
	Enumeration<? extends MutableTreeTableNode> children();

	/**
	 * Adds {@code child} to the receiver at {@code index}. {@code child} will be messaged with {@code setParent}.
	 * If the child is already in the tree; it is first removed from the tree using {@link #remove(MutableTreeTableNode)}.
	 * 
	 * @param child the TreeTableNode to insert under the receiver
	 * @param index where to insert the child
	 * @throws IllegalArgumentException If child has an invalid type or index is invalid.
	 */
	void insert(MutableTreeTableNode child, int index);

	/** Removes the child at {@code index} from the receiver. */
	void remove(int index);

	/**
	 * Removes {@code node} from the receiver. {@code setParent} will be messaged on node.
	 * 
	 * @param node the {@code TreeTableNode} to remove
	 * @throws IllegalArgumentException If node has an invalid type.
	 */
	void remove(MutableTreeTableNode node);

	/** Removes the receiver from its parent. */
	void removeFromParent();

	/** Resets the receivers parent to be {@code newParent}. */
	void setParent(MutableTreeTableNode newParent);
}
