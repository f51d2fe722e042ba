/*
 * Builds a ValueMap from a configuration element: optional name and defaultValue attributes set
 * those fields, and each child element adds one entry mapping its oldValue to its newValue.
 */
package com.fenvonor.jiveX.tools.result;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Iterator;
import java.util.Vector;

public class ValueMapFactory
{
	private static final String NEW_VALUE = "newValue";
	private static final String CFG_OLD_VALUE = "oldValue";
	private static final String CFG_DEFAULT_VALUE = "defaultValue";
	private static final String CFG_NAME = "name";

public static ValueMap createValueMap(ConfigurationElement cfg)
	throws ConfigurationException
{
	// A missing configuration gives null, not an empty map.
	if (cfg == null)
		return null;
	
	ValueMap result = new ValueMap();
	if (cfg.checkForAttribute(CFG_NAME))
		result.setName(cfg.getStringValue(CFG_NAME));
	
	if (cfg.checkForAttribute(CFG_DEFAULT_VALUE))
		result.setDefaultValue(cfg.getStringValue(CFG_DEFAULT_VALUE));
	Vector childs  = cfg.getAllChildren();
	Iterator iter = childs.iterator();
	while (iter.hasNext())
	{
		ConfigurationElement child = (ConfigurationElement)iter.next();
		// A later child with the same oldValue replaces the earlier entry; a null key or value
		// makes Hashtable.put throw NullPointerException.
		result.put(child.getStringValue(CFG_OLD_VALUE),child.getStringValue(NEW_VALUE));
	}
	return result;
}
}
