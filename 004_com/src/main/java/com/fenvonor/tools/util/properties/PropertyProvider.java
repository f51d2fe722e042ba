package com.fenvonor.tools.util.properties;

import java.util.Set;

/**
 * Read access to a set of named string properties.
 */
public interface PropertyProvider {

	/**
	 * The value of the property, or null if there is none.
	 */
	public String getProperty(String key);

	/**
	 * The names of all properties; never null.
	 */
	public Set getPropertyKeys();
}
