package com.fenvonor.jiveX.viewer.errorhandling;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that can be used to map counted information to keys.
 */
public class CountMap {
    /**
     * put replaces an earlier count for the same key; it does not add to it.
     */
    private ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

    /**
     * Put a counted attribute into the count map.
     *
     * @param key   key that maps to the attribute.
     * @param count number of occurrences of the attribute.
     * @see #get(String)
     * @see #keys()
     */
    public void put(final String key, final int count) {
        this.counts.put(key, count);
    }

    /**
     * All added keys.
     *
     * @return all added keys.
     * @see #put(String, int)
     * @see #get(String)
     */
    public Set<String> keys() {
        // Live key view; keys put later appear in it.
        return this.counts.keySet();
    }

    /**
     * Counted number of an attribute that is mapped to a specified key.
     *
     * @param key key of the attribute.
     * @return counted number of an attribute that is mapped to a specified key.
     * @see #put(String, int)
     * @see #keys()
     */
    public int get(final String key) {
        // Unboxing: a key that was never put throws NullPointerException. Check keys() first.
        return this.counts.get(key).intValue();
    }

    /**
     * Checks if any attribute count was added.
     *
     * @return true, if no attribute count was added.
     * @see #put(String, int)
     * @see #size()
     */
    public boolean isEmpty() {
        return this.counts.isEmpty();
    }

    /**
     * @return number of different attributes that were added to the map.
     * @see #put(String, int)
     * @see #isEmpty()
     */
    public int size() {
        return this.counts.size();
    }
}
