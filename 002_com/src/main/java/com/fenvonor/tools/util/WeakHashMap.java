package com.fenvonor.tools.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WeakHashMap<K,V> extends CacheMap<K,V> {
   private static final long serialVersionUID = 1L;
   /**
    * Holds the System.nanoTime() of the latest put for each key. put and remove keep it in step
    * with the entries of the map.
    */
   private final transient HashMap<K,Long> timestamps;
   // time to live
   private final long ttl;

   /**
    * Constructs a cache map of the provided size that cleans x times during
    * the time to die provided.
    * 
    * @param ttlValue
    *           the amount of time items are valid in the cache.
    * @param ttlUnit
    *           the unit of measure of the first argument.
    * @param maxSize
    *           the maximum number of elements in the map.
    */
   public WeakHashMap(long ttlValue, TimeUnit ttlUnit, int maxSize) {
      super(maxSize);
      timestamps = new HashMap<K,Long>();
      // Stored in nanoseconds so it can be compared directly with nanoTime differences. For
      // example, 10 SECONDS gives 10,000,000,000.
      ttl = ttlUnit.toNanos(ttlValue);
      initialize(ttlValue, ttlUnit);
   }

   private void initialize(long ttlValue, TimeUnit ttlUnit) {
      ScheduledExecutorService executorService =
         Executors.newSingleThreadScheduledExecutor();
      // The first clean runs after a quarter of the ttl and then every half ttl, so an entry can
      // live up to about 1.5 ttl. Integer division means a ttlValue below 2 gives a period of 0,
      // which scheduleAtFixedRate rejects.
      executorService.scheduleAtFixedRate(new CacheCleaner(), ttlValue / 4,
         ttlValue / 2, ttlUnit);
   }

   @Override
   public V put(K key, V value) {
      // Every put refreshes the timestamp, so putting an existing key again restarts its lifetime.
      synchronized (timestamps) {
         timestamps.put(key, System.nanoTime());
         return super.put(key, value);
      }
   }

   @Override
   public void putAll(Map<? extends K,? extends V> m) {
      for (Map.Entry<? extends K,? extends V> e : m.entrySet()) {
         put(e.getKey(), e.getValue());
      }
   }

   @Override
   public V putIfAbsent(K key, V value) {
      // An existing key keeps its old timestamp here.
      if (!containsKey(key))
         return put(key, value);
      else
         return get(key);
   }

   @Override
   public V remove(Object key) {
      synchronized (timestamps) {
         timestamps.remove(key);
         return super.remove(key);
      }
   }

   private class CacheCleaner implements Runnable {
      public void run() {
         clearExpired();
      }

      private void clearExpired() {
         // iterate over a copy, since remove() modifies timestamps
         synchronized (timestamps) {
            for (K key : new ArrayList<K>(timestamps.keySet())) {
               if (expired(key))
                  remove(key);
            }
         }
      }

      @SuppressWarnings("unchecked")
      private boolean expired(Object key) {
         // Subtracting the two nanoTime values, rather than comparing them, stays correct when the
         // counter wraps.
         return System.nanoTime() - timestamps.get(key) > ttl;
      }
   }
}
