package com.fenvonor.tools.util.property;

import java.util.Set;

/**
 * A PropertySource for the default system properties
 */
public class DefaultPropertySource implements PropertySource {

	/**
	 * Return the property for the given key
	 *
	 * @param key the property key.
	 */
	@Override
	public String getProperty(String key) {
		// Any exception, such as one for a null or empty key or a denied access, results in null.
		try {
			return System.getProperty(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Return a list of keys present in the property store
	 *
	 */
    @Override
    public Set getPropertyKeys() {
        // A live view of the system properties, not a copy.
        return System.getProperties().keySet();
    }
}
