package com.fenvonor.dicomTk.data;

import java.util.Hashtable;

/**
 * Base class for implementing description table that translates numeric and
 * other values into readable values.
 *
 */
abstract public class DescriptionTable {

	/**
	 * Hashtable rejects null keys, which is why lookup() guards against null.
	 */
	protected final Hashtable<Object, String> descriptions = new Hashtable<Object, String>();

	protected String descriptionHeader = "Description";
	protected String valueHeader = "Value";

	public DescriptionTable() {
		
	}
	
	/**
	 * Look up the description of a key
	 * 
	 * @param key
	 * @return the description of the key, or null if there's no description
	 *   found
	 */
	public String lookup(Object key) {
		String result = null;
		
		// Hashtable.get(null) would throw NullPointerException, so a null key yields null instead.
		if (key != null) {
			result = descriptions.get(key);
		}
		
		return result;
	}
	
	/**
	 * Same as lookup() but always returns a string (possibly "UNKNOWN")
	 * @param key
	 * @return the description of the key, or the string "UNKNOWN" if there's
   *   no description found for the key
	 */
	public String lookupOrUnknown(Object key) {
		String result = lookup(key);
		
		if (result == null)  {
			result = "UNKNOWN";
		}
		
		return result;
	}
	
	public String getDescriptionHeader() {
		return descriptionHeader;
	}

	public void setDescriptionHeader(String descriptionHeader) {
		this.descriptionHeader = descriptionHeader;
	}
	
	public String getValueHeader() {
		return valueHeader;
	}

	public void setValueHeader(String valueHeader) {
		this.valueHeader = valueHeader;
	}
	
	public String format(Object key) {
		// With the default headers and no entry for the key, format(5) gives "[Value: 5]
		// [Description: UNKNOWN]".
		return "[" + valueHeader + ": " + key + "]"
				+ " [" + descriptionHeader + ": " + lookupOrUnknown(key) + "]";
	}
}
