package com.fenvonor.tools.collect;

/**
 * This class provides an interface for objects which read attributes
 * (String-based key-value pairs) and can perform lookup tasks.
 * 
 *
 */
public interface AttributeReader
{
	/**
	 * Gets the attribute value which is associated with a given attribute key.
	 * 
	 * @param key The key of the attribute to retrieve.
	 * @return The attribute value associated with the given key.
	 */
    public String getAttributeValue(final String key);
}
