package com.fenvonor.tools.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The Class ExpiringEntryMap does expire an entry when accessed and a specific time has elapsedd since the last
 * update, causing the entry to be replaced by a new one.
 *
 */
public class ExpiringEntryMap<K, V>
{

    /** The expire time in millis. */
    private long expireTimeInMillis;

    /** The map. */
    private Map<K, V> map;

    /** The map for the last update time per entry. */
    private Map<K, Long> mapLastUpdateTime;

    /**
     * Instantiates a new expiring entry map.
     *
     * @param expireTimeInMillis
     *            The time before it is expired.
     */
    public ExpiringEntryMap(long expireTimeInMillis)
    {
        this.expireTimeInMillis = expireTimeInMillis;
        map = new ConcurrentHashMap<K, V>();
        mapLastUpdateTime = new ConcurrentHashMap<K, Long>();
    }

    /**
     * Returns the value associated with {@code key}. If there is no value or it has expired, the mapping function is
     * called and its result is stored with the current time.
     *
     * @param key
     *            The key to look up.
     * @param command
     *            The mapping function calculating the value for the specified key if the value is null or expired.
     * @return The existing value or the value calculated by the mapping function.
     */
    public V computeIfAbsentOrExpired(K key, Supplier<V> command)
    {
        V value = map.get(key);
        long currentTime = System.currentTimeMillis();
        // A key with no recorded update counts as updated at time 0, so it is treated as expired.
        Long lastUpdateTime = mapLastUpdateTime.getOrDefault(key, 0L);
        // Expiry is measured from the last update, not the last read, so reads never extend an
        // entry. Math.abs also expires an entry when the clock moves back by more than the expire
        // time.
        if (value == null || (Math.abs(currentTime - lastUpdateTime) > expireTimeInMillis))
        {
            // A null result makes ConcurrentHashMap.put throw NullPointerException. Reading and
            // storing are separate steps, so concurrent callers may each run the supplier for the
            // same key, and the later put is kept.
            value = command.get();
            // Store the new entry and update the usage time.
            map.put(key, value);
            mapLastUpdateTime.put(key, currentTime);
        }

        return value;
    }

    /**
     * Removes the {@code key} and its value.
     * @param key The key to remove and its value to get returned.
     * @return The value.
     */
    public V remove(K key)
    {
        mapLastUpdateTime.remove(key);
        return map.remove(key);
    }
}
