package com.fenvonor.jiveX.tools.swing.treetable;

import java.util.Enumeration;

/**
 * A tree table node whose children can be inserted and removed.
 */
public interface MutableTreeTableNode extends TreeTableNode {

    /**
     * Narrows the element type, so callers get mutable nodes without casting.
     */
    @Override
    Enumeration<? extends MutableTreeTableNode> children();

    void insert(MutableTreeTableNode child, int index);

    void remove(int index);

    /**
     * Removes by node identity rather than by position.
     */
    void removeNode(MutableTreeTableNode node);

    void removeAllChildren();

    void add(MutableTreeTableNode child);
}
