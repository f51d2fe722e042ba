/*
 * Holds an in-memory byte array as one entry of an offline entry list. It keeps the inherited byte
 * size equal to the array length, so list totals include it. Equality adds an element-by-element
 * array check to the base check of size and directory. The hash adds a sum over at most the first
 * 64 bytes, and cloning copies the array so the clone shares no buffer with the original.
 */
package com.fenvonor.jiveX.general.data.job.offlineentrylist;

public class OfflineByteArrayEntry extends OfflineEntry
{
    private static final long  serialVersionUID = 4688456690454066225L;
    private byte[]             byteArray;

    public OfflineByteArrayEntry (String description, String directory, byte[] byteArray)
    {
        // The size starts at zero here and is then set from the array by setByteArray on the next
        // line.
        super(description, directory, 0);
        setByteArray(byteArray);
    }

    public byte[] getByteArray ()
    {
        return byteArray;
    }

    public void setByteArray (byte[] byteArray)
    {
        this.byteArray = byteArray;
        // A null array counts as zero bytes, so it adds nothing to OfflineEntryList.getByteSize.
        if (byteArray != null)
        {
            byteSize = byteArray.length;
        }
        else
        {
            byteSize = 0;
        }
    }

    @Override
    public boolean equals (Object o)
    {
        if (!(o instanceof OfflineByteArrayEntry))
        {
            return false;
        }
        OfflineByteArrayEntry other = (OfflineByteArrayEntry) o;
        return super.equals(o) && areEqualArrays(other.byteArray, byteArray);
    }

    private boolean areEqualArrays (byte[] array1, byte[] array2)
    {
        // The same reference, including both being null, counts as equal; one null or different
        // lengths does not.
        if (array1 == array2)
        {
            return true;
        }
        if (array1 == null || array2 == null || array1.length != array2.length)
        {
            return false;
        }
        for (int i = 0; i < array1.length; i++)
        {
            if (array1[i] != array2[i])
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode ()
    {
        return super.hashCode() + getArrayHash();
    }

    private int getArrayHash ()
    {
        byte[] array = byteArray;
        if (array == null)
        {
            return 0;
        }
        // Sums signed byte values starting from 1: for {1, 2, 3} the loop visits 3, 2, 1 and
        // returns 7, and a byte of -1 lowers the sum. Arrays that differ only after byte 64 hash
        // alike, and equals still tells them apart.
        int hash = 1;
        int i = Math.min(64, array.length);
        while (i-- > 0)
        {
            hash += array[i];
        }
        return hash;
    }

    @Override
    public Object clone () throws CloneNotSupportedException
    {
        // A null array stays null in the clone.
        byte[] tempArray = (byteArray == null) ? null : byteArray.clone();
        OfflineByteArrayEntry tempOfflineByteArrayEntry = new OfflineByteArrayEntry(getDescription(), getDirectory(), tempArray);
        return tempOfflineByteArrayEntry;
    }
}
