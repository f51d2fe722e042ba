package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache used to map any form of object related key string
 * to a NodePanel cell entry.
 */
class NodeCache implements Iterable<String> {

   
   /**
    * Holds one panel per key. A later put under the same key replaces the earlier panel. HashMap
    * allows a null key and is not synchronized, and iteration order is unspecified.
    */
   private Map<String, NodePanel> entries = new HashMap<>();

   
   /**
    * Puts a new entry into the cache.
    *
    * @param entryKey : key string identifying the entry
    * @param entry : entry to insert into cache
    */
   public void put(String entryKey, NodePanel entry) {

      // Replaces without notice any panel already cached under this key.
      entries.put(entryKey, entry);
   }

   /**
    * Retrieves entry identified by given key.
    * If no entry exists under the specified entryKey,
    * <b>null</b> will be returned.
    *
    * @param entryKey : identifying cache entry
    * @return entry cached under the specified key string
    */
   public NodePanel get(String entryKey) {

      // Returns null both for an absent key and for a key mapped to null; contains() tells these
      // two cases apart.
      return entries.get(entryKey);
   }

   /**
    * Gets boolean indicating whether entry exists
    * for given key or not.
    * @param entryKey identifying entry
    * @return boolean indicating whether entry was found
    * in cache or not
    */
   public boolean contains(String entryKey) {

      return entries.containsKey(entryKey);
   }

   /**
    * Gets boolean indicating whether cache is empty or not.
    * @return boolean indicating whether cache is empty
    */
   public boolean isEmpty() {

      return entries.isEmpty();
   }

   /**
    * Removes entries from cache. Cache will be empty
    * after method was called.
    */
   public void clear() {

      entries.clear();
   }

   /**
    * Supports iterating thru cached entry keys.
    * @return iterator associated with cache
    */
   @Override
   public Iterator<String> iterator() {
      
      // Iterates the live key set in unspecified order. Calling put or clear during iteration
      // makes the iterator fail fast with ConcurrentModificationException.
      return entries.keySet().iterator();
   }
}
