/*
 * Pools primitive int, byte and short arrays for reuse, keyed by element type and length. insert
 * stores a returned array while fewer than maxSize arrays are held. The get methods hand back a
 * pooled array of the exact length, zeroed unless the clear flag is off, or allocate a new one.
 * The size field counts pooled arrays across all keys, and each public method is synchronized on
 * the instance. With maxSize 0, the default, pooling is off: gets always allocate and inserts are
 * ignored.
 */
package com.fenvonor.tools.memory;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


public class ArrayCreatorFactory
{
    /**
     * Read once from a system property that defaults to true; public and non-final, so it can be
     * changed at runtime. When true, reused arrays are zero-filled before being returned.
     */
    public static boolean nonfinalCLEAR_CACHED_ARRAYS = "true".equalsIgnoreCase(System.getProperty("jx.vb.ArrayCreatorFactory.clearCachedArrays", "true"));

    private static final String TYPE_SHORT_ARRAY = "short";
    private static final String TYPE_BYTE_ARRAY = "byte";
    private static final String TYPE_INT_ARRAY = "int";
    private static Logger logger = LoggerFactory.getInstance("jx.vb.ArrayCreatorFactory");
    /**
     * Upper bound on the total number of pooled arrays over all keys; 0 disables the pool.
     */
    private int maxSize = 0;
    /**
     * Number of arrays currently held, kept equal to the sum of all list sizes in the cache.
     */
    private int size = 0;
    /**
     * Maps a key such as "int1024" (type prefix plus length) to a list of pooled arrays of exactly
     * that type and length. Empty lists are removed, so each key present holds at least one array.
     */
    private Map cache = new HashMap();


    public synchronized void reset()
    {
        this.cache.clear();
        this.size = 0;
    }

    public synchronized int[] getInt(int size)
    {
        if (this.maxSize == 0)
        {
            return new int[size];
        }

        // getInt(256) looks up "int256"; the prefix keeps it apart from "byte256" and "short256".
        String key = TYPE_INT_ARRAY + size;
        ArrayList list = (ArrayList) this.cache.get(key);

        if (list != null)
        {
            // Takes the last element so the ArrayList does not shift the remaining entries.
            int[] result = (int[]) list.remove(list.size() - 1);
            this.size--;

            if (list.isEmpty())
            {
                this.cache.remove(key);
            }

            // Clearing here means a caller never sees data left by the array's previous user.
            emptyCachedArray(result);

            logDebugMessage("getInt() returns array from cache with size: " + size);
            return result;
        }
        else
        {
            logDebugMessage("getInt() create new int array with size: " + size);

            // cache is full: evict one arbitrary cached array
            if (this.size >= this.maxSize)
            {
                logDebugMessage("getInt() removed one element");

                // On a miss with a full pool, one array is dropped from whichever key the HashMap
                // iterator yields first. The cache is never empty here, since size is at least
                // maxSize, which is above 0. For example, with maxSize 2 and pool {int8, byte8},
                // getInt(16) drops one entry, size becomes 1, and a new int[16] is returned.
                key = (String) this.cache.keySet().iterator().next();
                list = (ArrayList) this.cache.get(key);

                list.remove(list.size() - 1);

                if (list.isEmpty())
                {
                    this.cache.remove(key);
                }

                this.size--;
            }

            // The new array is not counted; it enters the pool only if the caller later inserts
            // it.
            return new int[size];
        }
    }

    public synchronized byte[] getByte(int size)
    {
        if (this.maxSize == 0)
        {
            return new byte[size];
        }

        // Same lookup, reuse and eviction as getInt, with the "byte" prefix.
        String key = TYPE_BYTE_ARRAY + size;
        ArrayList list = (ArrayList) this.cache.get(key);

        if (list != null)
        {
            byte[] result = (byte[]) list.remove(list.size() - 1);
            this.size--;

            if (list.isEmpty())
            {
                this.cache.remove(key);
            }

            emptyCachedArray(result);

            logDebugMessage("getByte() returns array from cache with size: " + size);
            return result;
        }
        else
        {
            logDebugMessage("getByte() creates new byte array with size: " + size);

            // cache is full: evict one arbitrary cached array
            if (this.size >= this.maxSize)
            {
                logDebugMessage("getByte() removed one element");

                key = (String) this.cache.keySet().iterator().next();
                list = (ArrayList) this.cache.get(key);

                list.remove(list.size() - 1);

                if (list.isEmpty())
                {
                    this.cache.remove(key);
                }

                this.size--;
            }

            return new byte[size];
        }
    }

    public synchronized short[] getShort(int size)
    {
        if (this.maxSize == 0)
        {
            return new short[size];
        }

        // Same lookup, reuse and eviction as getInt, with the "short" prefix.
        String key = TYPE_SHORT_ARRAY + size;
        ArrayList list = (ArrayList) this.cache.get(key);

        if (list != null)
        {
            short[] result = (short[]) list.remove(list.size() - 1);
            this.size--;

            if (list.isEmpty())
            {
                this.cache.remove(key);
            }

            emptyCachedArray(result);

            logDebugMessage("get short with size: " + size);
            return result;
        }
        else
        {
            logDebugMessage("create short with size: " + size);

            // cache is full: evict one arbitrary cached array
            if (this.size >= this.maxSize)
            {
                logDebugMessage("removed one element");

                key = (String) this.cache.keySet().iterator().next();
                list = (ArrayList) this.cache.get(key);

                list.remove(list.size() - 1);

                if (list.isEmpty())
                {
                    this.cache.remove(key);
                }

                this.size--;
            }

            return new short[size];
        }
    }

    /**
     * Lowering the limit clears the whole pool instead of trimming it, while raising or keeping it
     * leaves pooled arrays in place. Setting 0 clears the pool and turns pooling off.
     */
    public synchronized void setMaxSize(int maxSize)
    {
        if (maxSize < this.maxSize)
        {
            logDebugMessage("clearing cache");
            this.cache.clear();
            this.size = 0;
        }

        this.maxSize = maxSize;
    }

    public synchronized int getMaxSize()
    {
        return this.maxSize;
    }

    /**
     * Null is ignored, and so is any array when the pool is full. When there is room, a type other
     * than int[], byte[] or short[] raises IllegalArgumentException.
     */
    public synchronized void insert(Object someArray)
    {
        if (someArray == null)
        {
            return;
        }

        if (this.size < this.maxSize)
        {
            logDebugMessage("insert");
            String key;
            if (someArray instanceof int[])
            {
                int l = ((int[]) someArray).length;
                key = TYPE_INT_ARRAY + l;
            }
            else if (someArray instanceof byte[])
            {
                int l = ((byte[]) someArray).length;
                key = TYPE_BYTE_ARRAY + l;
            }
            else if (someArray instanceof short[])
            {
                int l = ((short[]) someArray).length;
                key = TYPE_SHORT_ARRAY + l;
            }
            else
            {
                throw new IllegalArgumentException("object must be instance of int[], byte[], or short[]");
            }
            ArrayList list = (ArrayList) this.cache.get(key);

            if (list == null)
            {
                list = new ArrayList();
                this.cache.put(key, list);
            }

            list.add(someArray);
            this.size++;
        }
    }

    /**
     * Zero-fills by runtime type. Callers pass only arrays taken from the typed lists, which all
     * have one of the three handled types.
     */
    private void emptyCachedArray(Object array)
    {
        if (nonfinalCLEAR_CACHED_ARRAYS)
        {
            logDebugMessage("empty cached array");
            if (array instanceof int[])
            {
                Arrays.fill((int[]) array, 0);
            }
            else if (array instanceof byte[])
            {
                Arrays.fill((byte[]) array, (byte) 0);
            }
            else if (array instanceof short[])
            {
                Arrays.fill((short[]) array, (short) 0);
            }
            else
            {
                throw new IllegalArgumentException("parameter must be instance of int[], byte[], or short[]");
            }
        }
    }

    private void logDebugMessage(String msg)
    {
        if (logger.debugIsEnabled())
        {
            logger.debug(msg);
        }
    }
}
