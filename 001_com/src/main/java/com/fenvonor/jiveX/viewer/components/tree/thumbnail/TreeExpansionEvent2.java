/*
 * Thumbnail-tree event, sent immediately, that expands or collapses a single node or all nodes. It
 * carries a row index and a TreePath, both fixed in the constructor and read-only afterwards. The
 * path is transient, so Java serialization leaves it out. Equality is that of RVEvent.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import javax.swing.tree.TreePath;

public class TreeExpansionEvent2
    extends RVEvent<TreeExpansionEvent2.ExpansionType>
{

    public enum ExpansionType
        implements RVEventType
    {
        EXPAND_NODE, COLLAPSE_NODE, EXPAND_ALL, COLLAPSE_ALL
    };
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int index = -1;
    /**
     * Transient, so after Java deserialization this is null.
     */
    private transient TreePath path = null;

    public TreeExpansionEvent2(ExpansionType type, int index, TreePath path) {
        super(RVEventGroup.VB_ThumbnailTree, type);
        sendImmediately();
        this.index = index;
        this.path = path;
    }

    public TreePath getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
