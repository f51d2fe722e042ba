/*
 * Abstract base for the entries of an offline entry list, carrying a description, a directory and
 * a byte size. Equality and hash use only the size and the directory, so two entries that differ
 * only in description are equal. Subclasses add their own content to both checks and must supply
 * clone.
 */
package com.fenvonor.jiveX.general.data.job.offlineentrylist;

import java.io.Serializable;

public abstract class OfflineEntry implements Serializable, Cloneable
{
    private static final long serialVersionUID = -8872818157819991133L;
    protected String          description;
    protected String          directory;
    protected long            byteSize;
    private int               hash;

    protected OfflineEntry (final String description, final String directory, final long byteSize)
    {
        this.description = description;
        this.directory = directory;
        this.byteSize = byteSize;
        hash = 0;
    }

    protected OfflineEntry ()
    {}

    public long getByteSize ()
    {
        return byteSize;
    }

    public String getDescription ()
    {
        return description;
    }

    public String getDirectory ()
    {
        return directory;
    }

    @Override
    public boolean equals (Object o)
    {
        if (!(o instanceof OfflineEntry))
        {
            return false;
        }
        OfflineEntry other = (OfflineEntry) o;
        // Reads the size field directly, not getByteSize, so a subclass that overrides the getter
        // is compared by its field.
        return other.byteSize == byteSize && areEqual(other.directory, directory);
    }

    @Override
    public int hashCode ()
    {
        // Cached after the first call. For size 10 and a null directory the result is 10.
        if (hash == 0)
        {
            hash = (int) byteSize + (directory == null ? 0 : directory.hashCode());
        }

        return hash;
    }

    protected boolean areEqual (Object o1, Object o2)
    {
        // Null-aware equality in which two nulls count as equal.
        return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
    }

    @Override
    public abstract Object clone () throws CloneNotSupportedException;
}
