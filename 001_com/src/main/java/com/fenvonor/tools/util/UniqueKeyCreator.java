/*
 * Hands out long keys from the current millisecond time, strictly increasing within each instance.
 * One shared default instance and one instance per name each keep separate counters, so keys are
 * unique per instance only.
 */
package com.fenvonor.tools.util;

import java.util.HashMap;

/**
 * class to create a unique key. The key is generated based on the current time
 */
public final class UniqueKeyCreator {
    private static UniqueKeyCreator instance;
    private static HashMap<String, UniqueKeyCreator> namedInstances =
        new HashMap<>();

    private long lastKey;

    private UniqueKeyCreator() { this.lastKey = 0; }

    public static synchronized UniqueKeyCreator getInstance() {
        if (instance == null)
            instance = new UniqueKeyCreator();
        return instance;
    }

    public static synchronized UniqueKeyCreator getInstance(String name) {
        UniqueKeyCreator instance = namedInstances.get(name);
        if (instance == null) {
            instance = new UniqueKeyCreator();
            namedInstances.put(name, instance);
        }
        return instance;
    }

    public synchronized long createKey() {
        long key = System.currentTimeMillis();
        // When the clock has not moved past the last key, it counts up instead: lastKey 1000 with
        // a clock reading of 1000 gives 1001, and a second call still at 1000 gives 1002.
        if (this.lastKey >= key) {
            key = ++lastKey;
        }
        this.lastKey = key;
        return key;
    }

    public long getLastKey() { return lastKey; }
}
