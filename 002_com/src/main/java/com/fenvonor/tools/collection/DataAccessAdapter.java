package com.fenvonor.tools.collection;

import com.fenvonor.tools.collect.Lookup;

import java.util.Vector;

/**
 * Read access keyed by strings; getValues hands back a Vector of untyped objects. The same access
 * as a Lookup (contains = hasKey, isValid = hasValue), so criteria evaluate against it directly.
 */
public interface DataAccessAdapter extends Lookup {

	public boolean hasKey(String key);
	public boolean hasValue(String value);
	
	public Vector<Object> getValues(String key);

	@Override
	default boolean contains(String lookup) {
		return hasKey(lookup);
	}

	@Override
	default boolean isValid(String lookup) {
		return hasValue(lookup);
	}
}
