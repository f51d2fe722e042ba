/*
 * Keeps a size-bounded LRU map whose entries also expire a fixed time after their last put. Each
 * put records a System.nanoTime stamp per key, and a daemon thread periodically removes every key
 * older than the expiry. The cleanup thread locks on the cache, as put, get, remove and clear do,
 * so eviction and the access-order relinking that get does never overlap. The thread holds the
 * cache only through a weak reference and shuts itself down once the cache has been collected.
 */
package com.fenvonor.tools.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * An lru cache with expiring entries and a maximum size bound.
 *
 * @param <K>
 * @param <V>
 */
public class ExpiringLruCache<K,V> extends LruCache<K,V>{

    private static final long serialVersionUID = 1L;

    /**
     * Maps each key to the nanoTime of its latest put; transient, so it is not serialized with the
     * map.
     */
    private final transient HashMap<K, Long> insertTimes;
    private final long expireNanos;

    /**
     * Creates a new ExpiringLruCache with the given expiry timeouts and the
     * given maximum size.
     */
    public ExpiringLruCache(long expireTime, TimeUnit unit, int maxSize){
        super(maxSize);
        insertTimes = new HashMap<K, Long>();
        expireNanos = unit.toNanos(expireTime);
        // Cleanup runs on the same interval as the expiry time.
        scheduleCleanup(expireTime, unit);
    }

    @SuppressWarnings("serial")
    private void scheduleCleanup(final long interval,final TimeUnit unit){
        final long intervalNanos = unit.toNanos(interval);
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(daemonThreads());
        // First run after a quarter of the interval, then every half interval; with a 10 s expiry,
        // checks come at 2.5 s, 7.5 s, 12.5 s, and so on, so an entry leaves between 10 s and 15 s
        // after its put.
        executor.scheduleAtFixedRate(
                cleanupTask(new WeakReference<ExpiringLruCache<K, V>>(this), executor),
                intervalNanos /4,
                intervalNanos /2,
                TimeUnit.NANOSECONDS);
    }

    /**
     * Daemon threads keep the scheduler from holding the JVM open.
     */
    private static ThreadFactory daemonThreads() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * Only a weak reference is captured, so the scheduled task does not keep the cache reachable;
     * after collection the next run shuts the executor down.
     */
    private static <K, V> Runnable cleanupTask(final WeakReference<ExpiringLruCache<K, V>> ref,
                                               final ScheduledExecutorService executor) {
        return new Runnable() {
            @Override
            public void run() {
                ExpiringLruCache<K, V> cache = ref.get();
                if (cache == null) {
                    executor.shutdown();
                    return;
                }
                cache.new ExpiryTask().run();
            }
        };
    }

    @Override
    public synchronized V put(K key, V value) {
        insertTimes.put(key, System.nanoTime()); //Store the time we queued the item.
        return super.put(key, value);
    }

    @Override
    public synchronized V get(Object key) {
        // In access order get relinks the entry, so it must not overlap the cleanup thread.
        return super.get(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        for(Map.Entry<? extends K, ? extends V> entry : m.entrySet()){
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V putIfAbsent(K key, V value) {
        if(!containsKey(key)){
            return put(key, value);
        }
        return get(key);
    }

    @Override
    public synchronized V remove(Object key) {
        insertTimes.remove(key);
        return super.remove(key);
    }

    private class ExpiryTask implements Runnable {
        @Override
        public void run() {
            evictExpired();
        }

        private void evictExpired() {
            // Locks on the cache itself, the same monitor as the synchronized put, get and remove.
            synchronized (ExpiringLruCache.this) {
                // iterate over a copy, since remove() modifies insertTimes
                for(Object key : insertTimes.keySet().toArray()) {
                    if(isExpired(key)){
                        // Goes through the overridden remove, dropping the key from both the map
                        // and insertTimes, which is why a copy of the key set is iterated.
                        remove(key);
                    }
                }
            }
        }

        private boolean isExpired(Object key) {
            // Subtracting nanoTime values rather than comparing them directly keeps the result
            // correct even if the counter wraps.
            return System.nanoTime() - insertTimes.get(key) > expireNanos;
        }
    }
}
