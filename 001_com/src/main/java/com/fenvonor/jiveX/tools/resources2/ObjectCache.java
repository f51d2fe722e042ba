package com.fenvonor.jiveX.tools.resources2;

import java.util.HashMap;
import java.util.Map;

/**
 * Static and shared by every caller. All access is synchronized on the class.
 */
public class ObjectCache {

	private static Map cache = new HashMap();

	/**
	 * Because put removes on null, a null lookup always means the key is absent.
	 */
	public synchronized static Object getOrDefault(Object key, Object defaultValue) {
		Object obj = cache.get(key);
		if (obj != null) {
			return obj;
		}
		return defaultValue;
	}

	public synchronized static Object get(Object key) {
		return ObjectCache.getOrDefault(key, null);
	}

	/**
	 * Stores the value under the key; a null value removes the entry.
	 * @return the previous value of the key
	 */
	public synchronized static Object put(Object key, Object value) {
		if (value == null) {
			return cache.remove(key);
		}
		return cache.put(key, value);
	}

}
