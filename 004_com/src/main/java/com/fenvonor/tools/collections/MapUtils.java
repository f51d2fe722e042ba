/*
 * Static factories for hash, linked and tree maps, plus null-tolerant helpers that check emptiness
 * and find a key by its value; the private constructor blocks instantiation.
 */
package com.fenvonor.tools.collections;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Provides utility methods for the java collection framework - maps
 *
 */
public final class MapUtils
{
    private MapUtils()
    { super();}

    public static final <K, V> HashMap<K, V> newHashMap()
    { return new HashMap<K, V>();}

    public static <K, V> HashMap<K, V> newHashMap(int initialCapacity, float loadFactor)
    { return new HashMap<K, V>(initialCapacity, loadFactor);}

    /**
     * Returns a LinkedHashMap, so iteration follows insertion order even though the declared type
     * is HashMap.
     */
    public static final <K, V> HashMap<K, V> newLinkedHashMap()
    { return new LinkedHashMap<K, V>();}

    public static final <K extends Comparable<K>, V> TreeMap<K, V> newTreeMap()
    { return new TreeMap<K, V>();}

    public static final <K extends Comparable<K>, V> TreeMap<K, V> newTreeMap(Comparator<? super K> comparator)
    { return new TreeMap<K, V>(comparator);}

    public static <V, K> boolean isNullOrEmpty(Map<V, K> m)
    { return (m == null) || m.isEmpty();}

    /**
     * Scans entries in the map's iteration order and returns the first matching key;
     * Objects.equals lets a null value match a null entry, and null is returned for a null map or
     * no match.
     */
    public static <K, V> K findKeyByValue(Map<K, V> map, V value)
    {
        K key=null;

        if (map != null)
        {
            for (Map.Entry<K, V> entry : map.entrySet())
            {
                if (Objects.equals(value, entry.getValue()))
                { key=entry.getKey(); break;}
            }
        }

        return key;
    }

}
