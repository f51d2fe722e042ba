/*
 * Holds one column index and one sort direction as a serializable sort entry.
 */
package com.fenvonor.jiveX.tools.swing.table;

import java.io.Serializable;

public class VisusTableViewerSortElement implements Serializable
{
    private static final long serialVersionUID = -844690660021412517L;
    public int                columnIndex;
    public boolean            ascending;

    public VisusTableViewerSortElement(int columnIndex, boolean ascending)
    {
        this.columnIndex = columnIndex;
        this.ascending = ascending;
    }

    /**
     * Hash and equality use only columnIndex, so (2, true) and (2, false) are equal and both hash
     * to 31 + 2 = 33; a hash set keeps at most one entry per column.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + columnIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof VisusTableViewerSortElement))
            return false;
        VisusTableViewerSortElement other = (VisusTableViewerSortElement) obj;
        if (columnIndex != other.columnIndex)
            return false;
        return true;
    }
}
