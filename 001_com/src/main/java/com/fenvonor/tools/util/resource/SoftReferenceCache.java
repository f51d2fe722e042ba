package com.fenvonor.tools.util.resource;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>One simple hashtable for storing SoftReferences for keys.
 */
public class SoftReferenceCache {

	/** One Soft Reference cached objects
	 */
	private static Map cache = new HashMap();
	
	/** Returns a cached object.
	 * 
	 * @param key
	 * @return	cached object, if it still existed - null else
	 */
	public static synchronized Object get(Object key){
		// A null key is never cached, so it always misses.
		if(key == null)
			return null;
		Object res = null;
		// Entries whose object was collected stay in the map; get returns null for them until the
		// key is overwritten.
		SoftReference ref = (SoftReference)cache.get(key);
		if(ref != null)
			res = ref.get();
		return res;		
	}
	
	/** Caches an Object for a key (e.g. a String). A null object removes the key.
	 * 
	 * @param object	object to cache
	 * @param key		key to use for caching. If null, nothing is cached
	 */
	public static synchronized void put(Object key, Object object){
		if(key == null)
			return;
		// A null object removes the key instead of storing it.
		if(object != null){
			SoftReference ref = new SoftReference(object);
			cache.put(key, ref);
		} else {
			cache.remove(key);
		}
	}
}
