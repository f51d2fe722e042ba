package com.fenvonor.jiveX.viewer.errorhandling;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map wrapper, which stored and provides separate image counts for each of the series.
 * <p/>
 */
public class ImageCountMap {
    /**
     * Keys are caller-chosen strings; ConcurrentHashMap rejects a null key or value.
     */
    private ConcurrentHashMap<String, Integer> counts;

    public ImageCountMap() {
        counts = new ConcurrentHashMap<String, Integer>();
    }

    /**
     * Puts a specific count to the map. Creates a new key for a new series or updates the count for and existing series.
     *
     * @param key   the key, which shall be added to the map.
     * @param count the number of images stored by the given key.
     */
    public void setCount(String key, int count) {
        counts.put(key, count);
    }

    /**
     * Returns all keys for this map.
     *
     * @return a collection containing all study-series keys.
     */
    public Set<String> getKeys() {
        // Live view; later setCount calls show up in it.
        return counts.keySet();
    }

    /**
     * Returns the number of images, which are related with the given <tt>key</tt>.
     *
     * @param key the key, which shall be searched.
     * @return the number of images for this key.
     */
    public int getCount(String key) {
        // Unboxes the stored value; a key never set yields null and throws NullPointerException,
        // so check getKeys first.
        return counts.get(key);
    }

    public boolean isEmpty() {
        return counts.isEmpty();
    }

    public int size() {
        return counts.size();
    }
}
