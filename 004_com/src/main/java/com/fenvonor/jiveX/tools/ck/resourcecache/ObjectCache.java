package com.fenvonor.jiveX.tools.ck.resourcecache;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache
{
	private static Map cache = new HashMap();

	public synchronized static Object getOrDefault(Object key, Object defaultObject)
	{
		Object result = cache.get(key);
		return result != null ? result : defaultObject;
	}

	public synchronized static Object get(Object key)
	{
		return getOrDefault(key, null);
	}

	/**
	 * Stores the value under the given key. A null value removes the key.
	 */
	public synchronized static Object put(Object key, Object value)
	{
		// A null value is never stored, so a missing key and an explicit default look the same to
		// getOrDefault.
		if (value == null)
		{
			return cache.remove(key);
		}
		else
		{
			return cache.put(key, value);
		}
	}
}
