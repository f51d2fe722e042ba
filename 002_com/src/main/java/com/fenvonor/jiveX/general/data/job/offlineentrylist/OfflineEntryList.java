/*
 * Ordered collection of offline entries whose backing list is created only on the first add or the
 * first read. The total byte size sums each entry's getByteSize. Equality and hash delegate to the
 * list, so both order and per-entry equality matter. Cloning clones every entry into a fresh list.
 */
package com.fenvonor.jiveX.general.data.job.offlineentrylist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineEntryList implements Serializable, Cloneable
{
    private static final long  serialVersionUID = 3572330420676535330L;
    /**
     * Stays null until needed. Every reader either checks for null or goes through getList.
     */
    protected List<OfflineEntry> list = null;

    public OfflineEntryList ()
    {
    }

    public void addEntry (OfflineEntry e)
    {
        if (list == null)
            list = new ArrayList<OfflineEntry>();
        list.add(e);
    }

    public boolean removeEntry (OfflineEntry e)
    {
        if (list != null)
        {
            // Removes the first entry that is equal by size, directory and subclass content; the
            // description is not compared.
            return list.remove(e);
        }
        return false;
    }

    public boolean isEmpty ()
    {
        // True both for a list that was never filled and for one whose entries were all removed.
        if(list != null && !list.isEmpty())
        {
            return false;
        }
        return true;
    }

    public Iterator<OfflineEntry> getEntries ()
    {
        return getList().iterator();
    }

    private List<OfflineEntry> getList ()
    {
        if(list == null)
        {
            list = new ArrayList<OfflineEntry>();
        }
        return list;
    }

    public long getByteSize ()
    {
        // A 100-byte array entry plus a tree entry reporting 2048 gives 2148, and an empty list
        // gives 0.
        long count = 0;
        Iterator<OfflineEntry> iterator = getEntries();
        while (iterator.hasNext())
        {
            OfflineEntry entry = iterator.next();
            count += entry.getByteSize();
        }
        return count;
    }


    @Override
    public boolean equals (Object o)
    {
        if (!(o instanceof OfflineEntryList))
        {
            return false;
        }
        OfflineEntryList other = (OfflineEntryList) o;
        // getList on both sides turns a null list into an empty one, so a fresh instance equals
        // one whose entries were all removed.
        return areEqual(other.getList(), getList());
    }

    @Override
    public int hashCode ()
    {
        return getList().hashCode();
    }

    protected boolean areEqual (Object o1, Object o2)
    {
        return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
    }

    @Override
    public Object clone () throws CloneNotSupportedException
    {
        OfflineEntryList rList = new OfflineEntryList();
        // If any entry clone throws CloneNotSupportedException, the exception propagates and no
        // partial list is returned.
        Iterator<OfflineEntry> iterator = getList().iterator();
        while (iterator.hasNext())
        {
            OfflineEntry entry = iterator.next();
            rList.addEntry((OfflineEntry) entry.clone());
        }
        return rList;
    }
}
