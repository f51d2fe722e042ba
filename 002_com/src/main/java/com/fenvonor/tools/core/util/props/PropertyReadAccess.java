package com.fenvonor.tools.core.util.props;

import java.util.Set;

/**
 * Read access to a collection of properties.
 */
public interface PropertyReadAccess {

	/**
	 * Retrieves a property from this collection.
	 * 
	 * @param key	the property key.
	 * 
	 * @return The value that is associated with the given key, or 
	 * 		<code>null</code> if a value is not known.
	 */
	public String getProperty(String key);

	/**
	 * Retrieves all keys of this collection.
	 * 
	 * @return The set of known property keys.
	 */
	public Set getPropertyKeys();

}
