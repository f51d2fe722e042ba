package com.fenvonor.jiveX.viewer.components.tree.event;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import javax.swing.tree.TreePath;

/**
 * This event should lead a thumbnail tree to exapnd and/or collapse the corresponding thumbnail.
 */
public class ThumbnailExpandEvent extends RVEvent<ThumbnailExpandEvent.ExpandType>
{
    /**
     * Enumeration for expand types
     */
    public static enum ExpandType implements RVEventType
    {
        EXPAND_NODE, COLLAPSE_NODE, EXPAND_ALL, COLLAPSE_ALL;
    }

    /**
     * Expand/collapse a node with respect to the row.
     */
    private int row = -1;

    /**
     * Expand/collapse node.
     */
    private transient TreePath path = null;

    /**
     * Creates an event to expand/collapse a certain node depending on the type.
     * 
     * @param type type of the expand/collapse action.
     * @param row row of the node in the tree that should be expand/collapsed.
     * @param path path of the node in the tree that should be expand/collapsed.
     */
    public ThumbnailExpandEvent(ExpandType type, int row, TreePath path)
    {
        super(RVEventGroup.VB_ThumbnailTree, type);

        sendImmediately();

        // Row and path are stored unchecked, and the path may be null.
        this.row = row;
        // The path field is transient, so a serialized copy keeps only the row and comes back with
        // a null path.
        this.path = path;
    }

    /**
     * Returns the path to expand/collapse.
     * 
     * @return path to expand/collapse.
     */
    public TreePath getPath()
    {
        return path;
    }

    /**
     * Returns the row to expand/collapse.
     * 
     * @return the row to expand/collapse.
     */
    public int getRow()
    {
        return row;
    }

    /**
     * Equality ignores row and path, so two expand events with different targets compare by
     * superclass state alone.
     */
    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
