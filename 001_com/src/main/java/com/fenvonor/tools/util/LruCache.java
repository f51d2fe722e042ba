/*
 * A LinkedHashMap in access order, so reads refresh recency, that drops its least recently used
 * entry once a put pushes size past maxSize.
 */
package com.fenvonor.tools.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = -8205354400796636205L;
    private final int maxSize;

    public LruCache(int maxSize) {
        super(maxSize, 0.5f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
