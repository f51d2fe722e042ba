package com.fenvonor.tools.util.resource;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used by ResourceCache to store objects.<br>
 * The object is stored by it's resource URL.
 * Objects assigned to null values are automatically removed from the cache.
 */
public class ResourceCacheHelper {
	/**
	 * Values are SoftReferences, so the collector may clear them under memory pressure. getObject
	 * then returns null and the caller reloads.
	 */
	private static Map resourceCache = new HashMap();

	public static synchronized Object getObject(Object resourceURL) {
		if (resourceURL == null) {
			return null;
		}

		Object result = null;

		SoftReference sr = (SoftReference) resourceCache.get(resourceURL);
		if (sr != null) {
			result = sr.get();
		}
		return result;
	}

	public static synchronized void putObject(Object resourceURL, Object object) {
		if (resourceURL == null) {
			return;
		}

		// A null value removes the key instead of storing an empty reference.
		if (object != null) {
			SoftReference sr = new SoftReference(object);
			resourceCache.put(resourceURL, sr);
		} else {
			resourceCache.remove(resourceURL);
		}
	}

}
