/*
 * Pools int[], byte[] and short[] arrays by element type and exact length. recycle stores an array
 * while the total count is below the capacity, and a get for the same type and length hands back
 * the most recently stored one, zero-filled if clearing is on. A miss allocates a new array and,
 * when the pool is full, first evicts one stored array. All public methods synchronize on the
 * instance, and a capacity of zero turns pooling off.
 */
package com.fenvonor.tools.arraycache;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A Cache for some frequently used array types.<br>
 * To keep things simple this memory pool is only used for primitive types like<br>
 * byte[], short[], int[]<br>
 */
public class ArrayCache
{
    /**
     * Whether arrays taken from the cache are filled with zeros before they are
     * handed out. Read from the system property
     * "jx.vb.ArrayCreatorFactory.clearCachedArrays" (default: true).
     */
    public static boolean clearCachedArrays;

    /**
     * Type prefixes are joined with the array length to form map keys, so a 16-element int array
     * is filed under "int16".
     */
    private static final String shortKey = "short";

    private static final String byteKey = "byte";

    private static final String intKey = "int";

    private static Logger logger;

    /**
     * Upper bound on the number of arrays held across all groups. The initial value of zero means
     * every get allocates and every recycle is dropped.
     */
    private int capacity;
    /**
     * Total arrays stored across all lists in cache, kept equal to the sum of the list sizes by
     * each add, remove and clear.
     */
    private int cachedCount;

    /** Contains as key the array-types an as value an Collection with the recycled elements */
    private Map cache;



    /**
     * Runs once per class load, so the zero-fill switch and the logger are shared by every
     * instance. Any property value other than "true" (case ignored) turns clearing off.
     */
    static
    {
        ArrayCache.clearCachedArrays = System.getProperty(
                "jx.vb.ArrayCreatorFactory.clearCachedArrays",
                "true").equalsIgnoreCase("true"); // default: clear memory on release
        ArrayCache.logger = LoggerFactory.getInstance("jx.vb.ArrayCreatorFactory");
    }

    {
        this.capacity = 0;
        this.cachedCount = 0;

        // Each value is a list used as a stack, and a key is removed as soon as its list empties,
        // so a present key always holds at least one array.
        this.cache = new HashMap();
    }



    /**
     * Constructs a new ArrayCache
     *
     */
    public ArrayCache()
    {
        super();
    }



    /**
     * Removes all of the elements of this memory pool.<br>
     * <br>
     *
     */
    public synchronized void clear()
    {
        this.cache.clear();
        this.cachedCount = 0;
    }



    public synchronized int[] getIntArray(int size)
    {
        // Recycle refuses everything at this capacity, so the map is empty here and the lookup is
        // skipped.
        if (capacity == 0)
        {
            return new int[size];
        }

        String arrayType = intKey + size;

        ArrayList l = (ArrayList) this.cache.get(arrayType);

        if (l != null)
        {
            // Taking the last element returns the array recycled most recently under this key and
            // shifts nothing in the list.
            int[] array = (int[]) l.remove(l.size() - 1);
            this.cachedCount--;

            if (l.isEmpty())
            {
                this.cache.remove(arrayType);
            }

            // A reused array still holds its previous contents unless clearCachedArrays lets
            // zeroFill clear it.
            zeroFill(array);
            logDebug("getInt() returns array from cache with size: "
                        + size);

            return array;
        }
        else
        {
            logDebug("getInt() create new int array with size: "
                        + size);

            // A miss on a full pool drops one stored array, so a later recycle of the new array
            // still fits. With a positive capacity, reaching it means at least one array is
            // stored, so next() finds a key.
            if (this.cachedCount >= this.capacity)
            {
                logDebug("getInt() removed one element");

                // The victim group is whichever key HashMap iteration yields first, which depends
                // on hashing, not on age or size.
                String elementType = (String) this.cache.keySet().iterator()
                                                        .next();
                ArrayList cachedElements = (ArrayList) this.cache.get(elementType);
                cachedElements.remove(cachedElements.size() - 1);

                if (cachedElements.isEmpty())
                {
                    this.cache.remove(elementType);
                }

                this.cachedCount--;
            }

            // The new array is not tracked; it joins the pool only if the caller later passes it
            // to recycle.
            return new int[size];
        }
    }



    public synchronized byte[] getByteArray(int size)
    {
        if (capacity == 0)
        {
            return new byte[size];
        }

        // Same key scheme and steps as getIntArray, applied to byte arrays.
        String arrayType = byteKey + size;
        ArrayList l = (ArrayList) this.cache.get(arrayType);

        if (l != null)
        {
            byte[] array = (byte[]) l.remove(l.size() - 1);
            this.cachedCount--;

            if (l.isEmpty())
            {
                this.cache.remove(arrayType);
            }

            zeroFill(array);
            logDebug("getByte() returns array from cache with size: "
                        + size);

            return array;
        }
        else
        {
            logDebug("getByte() creates new byte array with size: "
                        + size);

            if (this.cachedCount >= this.capacity)
            {
                logDebug("getByte() removed one element");

                String elementType = (String) this.cache.keySet().iterator()
                                                        .next();
                ArrayList cachedElements = (ArrayList) this.cache.get(elementType);
                cachedElements.remove(cachedElements.size() - 1);

                if (cachedElements.isEmpty())
                {
                    this.cache.remove(elementType);
                }

                this.cachedCount--;
            }

            return new byte[size];
        }
    }



    public synchronized short[] getShortArray(int size)
    {
        if (capacity == 0)
        {
            return new short[size];
        }

        String arrayType = shortKey + size;

        ArrayList l = (ArrayList) this.cache.get(arrayType);

        if (l != null)
        {
            short[] array = (short[]) l.remove(l.size() - 1);
            this.cachedCount--;

            if (l.isEmpty())
            {
                this.cache.remove(arrayType);
            }

            zeroFill(array);
            logDebug("get short with size: " + size);

            return array;
        }
        else
        {
            logDebug("create short with size: " + size);

            if (this.cachedCount >= this.capacity)
            {
                logDebug("removed one element");

                String elementType = (String) this.cache.keySet().iterator()
                                                        .next();
                ArrayList cachedElements = (ArrayList) this.cache.get(elementType);
                cachedElements.remove(cachedElements.size() - 1);

                if (cachedElements.isEmpty())
                {
                    this.cache.remove(elementType);
                }

                this.cachedCount--;
            }

            return new short[size];
        }
    }



    public synchronized void setCapacity(int capacity)
    {
        // Lowering the capacity discards every stored array instead of trimming to the new limit.
        // Raising it keeps the contents.
        if (capacity < this.capacity)
        {
            //Clear cache on Capacity come down!
            logDebug("clearing cache");
            this.cache.clear();
            this.cachedCount = 0;
        }

        this.capacity = capacity;
    }



    public synchronized int getCapacity()
    {
        return capacity;
    }



    public synchronized void recycle(final Object object)
    {
        if (object == null)
        {
            return;
        }

        // add it to the free list unless the cache is full
        if (this.cachedCount >= this.capacity)
        {
            // A full pool leaves the array to the garbage collector.
            return;
        }

        logDebug("insert");

        String arrayType;

        // The key must match what the get methods build, so an int[] of length 8 goes under "int8"
        // and is found by getIntArray(8). Other types throw before the map or count changes.
        if (object instanceof int[])
        {
            arrayType = intKey + ((int[]) object).length;
        }
        else
        {
            if (object instanceof byte[])
            {
                arrayType = byteKey + ((byte[]) object).length;
            }
            else
            {
                if (object instanceof short[])
                {
                    arrayType = shortKey + ((short[]) object).length;
                }
                else
                {
                    throw new IllegalArgumentException("object must be instance of int[], byte[], or short[]");
                }
            }
        }

        ArrayList l = (ArrayList) this.cache.get(arrayType);

        if (l == null)
        {
            l = new ArrayList();
            this.cache.put(arrayType, l);
        }

        l.add(object);
        // Nothing checks whether this array is already stored, so recycling it twice adds two
        // entries.
        this.cachedCount++;
    }



    /**
     *         Fill up a primitive array with zero (0)
     *
     * @param object the int[], byte[] or short[] to clear
     */
    private void zeroFill(Object object)
    {
        if (!clearCachedArrays)
        {
            return;
        }

        logDebug("empty cached array");

        if (object instanceof int[])
        {
            Arrays.fill((int[]) object, 0);

            return;
        }

        if (object instanceof byte[])
        {
            Arrays.fill((byte[]) object, ((byte) 0));

            return;
        }

        if (object instanceof short[])
        {
            Arrays.fill((short[]) object, ((short) 0));

            return;
        }

        // Reached only for types other than the three pooled ones.
        throw new IllegalArgumentException(
            "parameter must be instance of int[], byte[], or short[]");
    }




    private void logDebug(String msg)
    {
        // Forwards to the shared logger only when debug is enabled.
        if (ArrayCache.logger.debugIsEnabled())
        {
            ArrayCache.logger.debug(msg);
        }
    }

}
