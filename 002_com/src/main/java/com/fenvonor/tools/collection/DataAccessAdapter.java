package com.fenvonor.tools.collection;

import java.util.Vector;

/**
 * Read access keyed by strings; getValues hands back a Vector of untyped objects.
 */
public interface DataAccessAdapter {

	public boolean hasKey(String key);
	public boolean hasValue(String value);
	
	public Vector<Object> getValues(String key);
}
