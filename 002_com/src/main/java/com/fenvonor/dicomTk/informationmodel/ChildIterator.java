/*
 * Walks an information-model subtree depth-first at construction and collects the nodes selected
 * by a level bit mask into a list that then backs the iteration, so later changes to the tree are
 * not seen.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChildIterator implements Iterator<AbstractNode> {

    private int matchMask;
    private boolean leafsOnly;
    private Iterator<AbstractNode> iterator;
    private int size;

    public ChildIterator(AbstractNode node, int matchMask, boolean leafsOnly) {
        this.matchMask = matchMask;
        this.leafsOnly = leafsOnly;
        List<AbstractNode> nodes = new ArrayList<>();
        node2List(node, nodes);
        size = nodes.size();
        iterator = nodes.iterator();
    }

    /**
     * Pre-order walk: a node whose level exceedsMask is dropped with its whole subtree; one whose
     * level containsMask is kept if leafsOnly is off or it is a leaf; descent stops at a level
     * that matchesMask or at a leaf.
     */
    private void node2List(AbstractNode node, List<AbstractNode> nodes) {
        final Level level = node.getLevel();

        if (level.exceedsMask(matchMask)) {
            return;
        }
        if (level.containsMask(matchMask) && (!leafsOnly || node.isLeaf()))  {
            nodes.add(node);
        }
        if (level.matchesMask(matchMask)) return;
        if (node.isLeaf()) return;

        Iterator<AbstractNode> iterator = node.getChilds();
        while (iterator.hasNext()) {
            AbstractNode new_node = iterator.next();
            node2List(new_node, nodes);
        }

    }

    /* (non-Javadoc)
      * @see java.util.Iterator#hasNext()
      */
    public boolean hasNext() {
        return iterator.hasNext();
    }

    /* (non-Javadoc)
      * @see java.util.Iterator#next()
      */

    public AbstractNode next() {
        return iterator.next();
    }

    /* (non-Javadoc)
      * @see java.util.Iterator#remove()
      */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Count taken at construction; it does not shrink as next is called.
     */
    public int size() {
        return size;
    }
}
