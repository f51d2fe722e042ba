/*
 * Groups values into lists by a key that a subclass computes in getSplitKey. Each key maps to an
 * ArrayList of its values in the order they were added.
 */
package com.fenvonor.tools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class SplitKeyMap {
	private Map map = new HashMap();
	
	public SplitKeyMap() {
		this(null);
	}
	
	/**
	 * Calls the abstract getSplitKey while the subclass is still being constructed; a null
	 * collection leaves the map empty.
	 */
	public SplitKeyMap(Collection collection) {
		addCollection(collection);
	}
	
	private void addCollection(Collection collection) {
		if (collection == null)
			return;
		
		Iterator iterator = collection.iterator();
		while (iterator.hasNext()) {
			addValue(iterator.next());
		}
	}
	
	/**
	 * The first value for a key creates its list, and duplicates are kept.
	 */
	public void addValue(Object value) {
		Object key = getSplitKey(value);
		
		Collection coll = (Collection)map.get(key);
		if (coll == null) {
			coll = new ArrayList();
			map.put(key, coll);
		}
		
		coll.add(value);
	}
	
	public abstract Object getSplitKey(Object value);

	public Set keySet() {
		return map.keySet();
	}
	
	/**
	 * Returns the stored list itself, or null for an unknown key.
	 */
	public Collection getValues(Object key) {
		return (Collection)map.get(key);
	}
}
