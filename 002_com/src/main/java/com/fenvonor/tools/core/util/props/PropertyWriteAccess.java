package com.fenvonor.tools.core.util.props;

/**
 * Write access to a collection of properties.
 */
public interface PropertyWriteAccess extends PropertyReadAccess {

	/**
	 * Creates or modifies a property. 
	 * 
	 * @param key	the property key.
	 * @param value	the value to be associated with the key.
	 * 
	 * @return The key's previous value, <code>null</code> if a value is not known.
	 */
	public Object setProperty(String key, String value);

	/**
	 * Removes a property. 
	 * 
	 * @param key	the property key.
	 * @return	the removed value
	 */
	public Object removeProperty(String key);

}
