package com.fenvonor.jiveX.tools.result;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps an old value to its new value. Hashtable allows neither null keys nor null values.
 */
public class ValueMap extends Hashtable<String,String>
{
	private String defaultValue;
	private String name;

public String getDefaultValue() {
	return defaultValue;
}

public void setDefaultValue(String defaultValue) {
	this.defaultValue = defaultValue;
}
/**
 * Return a mapped string of <code>key</code> if exists, otherwise the map's default value if set,
 * otherwise <code>key</code> itself.
 */
public String getValue(
	String key)
{
	// A null key skips the lookup and falls through to the map default, or null.
	if (key != null && containsKey(key))
	{
		return get(key);
	}
	else if (defaultValue != null)
	{
		return defaultValue;
	}
	return key;
}
/**
 * Return a mapped string of <code>key</code> if exists. if the lookup yields null, return the specified defaultValue
 *
 * @param key java.lang.String
 * @param defaultValue java.lang.String
 */
public String getValue(
	String key,
	String defaultValue)
{
	// Null only when key is null and the map has no default, because Hashtable holds no null
	// values. The map's own default therefore wins over this parameter.
	String returnValue = getValue(key);
	if (returnValue == null)
	{
		if (defaultValue != null)
			returnValue = defaultValue;
		else
			returnValue = key;
	}
	return returnValue;
}

public String toString()
{
	StringBuffer sb = new StringBuffer("name: "+name+", defaultValue: "+defaultValue);
	Enumeration e = keys();
	while (e.hasMoreElements())
	{
		Object key = e.nextElement();
		sb.append("\n    oldValue: "+key+" - newValue: "+get(key));
	}
	return sb.toString();
}

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}
}
