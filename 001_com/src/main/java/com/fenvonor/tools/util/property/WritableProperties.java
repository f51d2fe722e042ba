package com.fenvonor.tools.util.property;

/**
 * Properties which can be modified.
 */
public interface WritableProperties extends PropertySource{

	/**
	 * Sets a key and a new value.
	 *
	 * @param key the key where to set the value
	 * @param value the new value
	 * @return the old value, if present, may be <code>null</code>
	 */
	public Object setProperty(String key, String value);

	/**
	 * Removes the specified entry from this properties.
	 *
	 * @param key the key of the entry to remove
	 * @return ordinarily the old value, but may be <code>null</code>
	 */
	public Object removeProperty(String key);

}
