/*
 * Exposes JVM system properties as a read-only property source; a lookup that throws, for instance
 * on a null key, returns null.
 */
package com.fenvonor.tools.util.props;

import com.fenvonor.tools.core.util.props.PropertyReadAccess;

import java.util.Set;

public class ReadSystemProperties implements PropertyReadAccess
{
	public ReadSystemProperties()
	{
		super();
	}

	public String getProperty(String key)
	{
		try
		{
			return System.getProperty(key);
		}
		catch (Exception e)
		{
			// Ignore
		}
		return null;
	}

	public Set getPropertyKeys()
	{
		return System.getProperties().keySet();
	}
}
