/*
 * Caches one Resources object per access group, keyed by the group constant's name, and also per
 * Locale. The map for the default locale is registered under Locale.getDefault(), so the
 * one-argument getResources shares entries with calls that pass that locale. clear empties both
 * maps and then registers the default map again. Every method synchronizes on the class.
 */
package com.fenvonor.tools.util.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Limited ResourceManager Class, which caches the Resources per access group and Locale.
 */
public class BasicResourceManager 
{	
	private static Map<String, Resources> resourcesMap = new HashMap<String, Resources>();
	private static Map<Locale,Map<String, Resources>> localeResourcesMap = new HashMap<Locale,Map<String,Resources>>();
	static
	{
		localeResourcesMap.put(Locale.getDefault(), resourcesMap);
	}
	
	
	protected BasicResourceManager() { }

	/**
	 * Clears the ResourceCache.
	 */
	public synchronized static void clear() {
		resourcesMap.clear();
		localeResourcesMap.clear();
		localeResourcesMap.put(Locale.getDefault(), resourcesMap);
	}
	
	public synchronized static Resources getResources(ModelViewAccessGroups group) 
	{		
		// The key is group.name(), not the resource file, so groups that share a file still get
		// separate Resources instances.
		Resources resources = resourcesMap.get(group.name());
		if (resources == null) {
			resources = new Resources(group.getResourceFile());
			resourcesMap.put(group.name(), resources);
		}
		return resources;
	}
	
	public synchronized static Resources getResources(ModelViewAccessGroups group, Locale locale) 
	{		
		Map<String, Resources> tmpResourcesMap = localeResourcesMap.get(locale);
		if(tmpResourcesMap == null)
		{
			tmpResourcesMap = new HashMap<String, Resources>();
			localeResourcesMap.put(locale, tmpResourcesMap);
		}
		Resources resources = tmpResourcesMap.get(group.name());
		// A cached entry whose current locale no longer equals the requested locale is replaced by
		// a newly built one under the same key.
		if ((resources == null)||(!resources.getCurrentLocale().equals(locale))) {
			resources = new Resources(group.getResourceFile(),locale);
			tmpResourcesMap.put(group.name(), resources);
		}
		return resources;
	}
}
