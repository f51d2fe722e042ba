package com.fenvonor.tools.control.license.keys;

import java.util.ArrayList;
import java.util.List;

/**
 *  This class is a {@link KeyReader} implementation that reads
 *  licenses from an array of {@link VisusLicenseKey}.
 *
 *
 */
public class ArrayKeyReader implements KeyReader
{
    private List<VisusLicenseKey> keys;
    private int counter;

    /**
     *  Creates a new <code>ArrayKeyReader</code> for the given array of keys.
     *  Null keys will be removed from the array (equals to a normal
     * <code>ArrayKeyReader(List)</code>).
     * @param keyArray - all the keys to be read
     */
    public ArrayKeyReader(VisusLicenseKey[] keyArray)
    {
        this(new ArrayList<VisusLicenseKey>());

        for (int i = 0; i < keyArray.length; i++)
        {
            if (keyArray[i] != null)
            {
                keys.add(keyArray[i]);
            }
        }
    }

    /**
     *  Creates a new <code>ArrayKeyReader</code> for the given list of keys.
     * @param keys - all the keys to be read
     */
    public ArrayKeyReader(List<VisusLicenseKey> keys)
    {
        this.keys = keys;
        counter = -1;
    }

    @Override
    public int getKeyCount()
    {
        return keys.size();
    }

    @Override
    public boolean hasMoreKeys()
    {
        return (counter < (keys.size() - 1));
    }

    @Override
    public VisusLicenseKey readNextKey()
    {
        if (counter < (keys.size() - 1))
        {
            counter++;

            return keys.get(counter);
        }
        else
        {
            return null;
        }
    }
}
