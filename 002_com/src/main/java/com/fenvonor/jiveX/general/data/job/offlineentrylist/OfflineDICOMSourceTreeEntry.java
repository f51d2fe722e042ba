/*
 * Wraps a DICOM source tree as an offline entry whose size is read from the tree rather than
 * stored. Equality adds a tree comparison to the base check of size and directory. The hash is
 * computed once and cached, and cloning clones the tree so the copy does not share it.
 */
package com.fenvonor.jiveX.general.data.job.offlineentrylist;

import com.fenvonor.dicomTk.informationmodel.RootNode;

public class OfflineDICOMSourceTreeEntry extends OfflineEntry
{
    private static final long serialVersionUID = -8872818157819991133L;
    private RootNode          dicomSourceTree;
    private int               hash             = 0;

    public OfflineDICOMSourceTreeEntry (final String description, final String directory, final RootNode dicomSourceTree)
    {
        // The stored size field stays zero. getByteSize below asks the tree instead, but the
        // inherited equals compares this zero field.
        super(description, directory, 0);
        this.dicomSourceTree = dicomSourceTree;
    }

    public RootNode getDICOMSourceTree ()
    {
        return dicomSourceTree;
    }

    @Override
    public long getByteSize ()
    {
        if (dicomSourceTree != null)
        {
            // The size is asked of the tree on every call, so it follows changes made to the tree
            // after construction.
            return dicomSourceTree.getTotalByteSize();
        }
        return 0;
    }

    @Override
    public boolean equals (Object o)
    {
        if (!(o instanceof OfflineDICOMSourceTreeEntry))
        {
            return false;
        }
        OfflineDICOMSourceTreeEntry other = (OfflineDICOMSourceTreeEntry) o;
        return super.equals(o) && areEqual(other.dicomSourceTree, dicomSourceTree);
    }

    @Override
    public int hashCode ()
    {
        // Zero means "not yet computed", so a result that happens to be zero is recomputed on each
        // call.
        if (hash == 0)
        {
            hash = super.hashCode() + (dicomSourceTree == null ? 0 : dicomSourceTree.hashCode()) * 32;
        }

        return hash;
    }

    @Override
    public Object clone () throws CloneNotSupportedException
    {
        // A null tree stays null in the clone.
        RootNode tree = getDICOMSourceTree();
        OfflineDICOMSourceTreeEntry entry = new OfflineDICOMSourceTreeEntry(getDescription(), getDirectory(), tree == null ? null : (RootNode) tree.clone());
        return entry;
    }
}
