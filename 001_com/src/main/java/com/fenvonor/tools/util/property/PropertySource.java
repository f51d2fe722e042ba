package com.fenvonor.tools.util.property;

import java.util.Set;

/**
 * A source of string properties.
 */
public interface PropertySource {


	/**
	 * @return the keys of the property store.
	 */
	public Set getPropertyKeys();

	/**
	 * @param key the key to look up
	 * @return the value for the key, or <code>null</code>
	 */
	public String getProperty(String key);


}
