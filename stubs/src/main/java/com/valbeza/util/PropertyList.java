// Stand-in for the installer framework's property list (com.valbeza.util.PropertyList), which no registry
// serves: a Properties whose lookups fall back to the lists added to it (in the order added).
package com.valbeza.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PropertyList extends Properties
{
	private final List<Properties> added = new ArrayList<Properties>();

	public PropertyList()
	{
	}

	/**
	 * A list on top of the given one: own values first, then the given list's (read live).
	 */
	public PropertyList(Properties properties)
	{
		addProperties(properties);
	}

	/**
	 * Adds a list to look in for names this list does not hold itself. Its get() is asked, so a list
	 * that works out values on demand answers too.
	 */
	public void addProperties(Properties properties)
	{
		if (properties != null && properties != this)
		{
			added.add(properties);
		}
	}

	/**
	 * Adds a property list to look in, as addProperties does.
	 */
	public void addPropertyList(PropertyList list)
	{
		addProperties(list);
	}

	@Override
	public String getProperty(String name)
	{
		Object value = super.get(name);
		if (value instanceof String)
		{
			return (String) value;
		}
		for (Properties p : added)
		{
			Object v = p.get(name);
			if (!(v instanceof String))
			{
				v = p.getProperty(name);
			}
			if (v instanceof String)
			{
				return (String) v;
			}
		}
		return null;
	}

	@Override
	public String getProperty(String name, String defaultValue)
	{
		String value = getProperty(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * Like getProperty for names: the added lists answer too.
	 */
	@Override
	public synchronized Object get(Object key)
	{
		Object value = super.get(key);
		if (value == null && key instanceof String)
		{
			value = getProperty((String) key);
		}
		return value;
	}

	@Override
	public synchronized boolean containsKey(Object key)
	{
		return key instanceof String ? getProperty((String) key) != null : super.containsKey(key);
	}

	/**
	 * "true", "yes", "on" and "1" (any case, trimmed) are true; anything else is false.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue)
	{
		String value = getProperty(name);
		if (value == null)
		{
			return defaultValue;
		}
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1");
	}

	public boolean getBooleanProperty(String name)
	{
		return getBooleanProperty(name, false);
	}

	public void setBooleanProperty(String name, boolean value)
	{
		setProperty(name, String.valueOf(value));
	}

	public void removeProperty(String name)
	{
		remove(name);
	}

	/**
	 * This list itself (its lookups include the added lists).
	 */
	public PropertyList getPropertyList()
	{
		return this;
	}

	/**
	 * All names and values as one flat Properties (own values win).
	 */
	public Properties getProperties()
	{
		Properties all = new Properties();
		for (int i = added.size() - 1; i >= 0; i--)
		{
			Properties p = added.get(i);
			for (String name : p.stringPropertyNames())
			{
				all.setProperty(name, p.getProperty(name));
			}
		}
		for (String name : super.stringPropertyNames())
		{
			all.setProperty(name, super.getProperty(name));
		}
		return all;
	}
}
