package com.fenvonor.jiveX.tools.resources;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The ResourceManager maintains access to {@link ModelViewAccess}es, which are cached in a map to be globally accessible.
 * The {@link ModelViewAccessGroups} defines access functionalities to the {@link ModelViewAccess}es.
 * 
 */
public class ResourceManager extends BasicResourceManager {

	/**
	 * Keyed by ModelViewAccessGroups.name(). Only getModelViewAccess with caching on writes to it.
	 */
	private static Map<String, ModelViewAccess> modelViewAccessMap = new HashMap<String, ModelViewAccess>();

	/**
	 * Keyed by ResourceKey.name(). Only getRegistry with caching on writes to it.
	 */
	private static Map<String, ResourceActionRegistry> registryMap = new HashMap<String, ResourceActionRegistry>();


	protected ResourceManager() {
		// not to be used
	}


	/**
	 * Clears all resources.
	 */
	public static synchronized void clear() {
		// The base resources and the cached views are cleared together, so the next lookup builds
		// views from freshly loaded resources.
		BasicResourceManager.clear();
		modelViewAccessMap.clear();
		registryMap.clear();
	}


	/**
	 * The strings of the resource bundle of the given key, cached by ResourceRegistry.
	 */
	public static IconResourceManager getResourceStrings(ResourceKey key) {
		return ResourceRegistry.getBundle(key);
	}

	public static IconResourceManager getResources(ResourceKey key) {
		return getResourceStrings(key);
	}

	public static synchronized ResourceActionRegistry getRegistry(ResourceKey key) {
		return getRegistry(key, true);
	}

	/**
	 * With useCache false the map is neither read nor written, so every call builds a new
	 * registry on the bundle of the key.
	 */
	public static synchronized ResourceActionRegistry getRegistry(ResourceKey key, boolean useCache) {
		ResourceActionRegistry registry = null;

		if (useCache) {
			registry = registryMap.get(key.name());
		}

		if (registry == null) {
			registry = new ResourceActionRegistry(getResourceStrings(key));

			if (useCache) {
				registryMap.put(key.name(), registry);
			}
		}

		return registry;
	}

	public static ResourceActionRegistry getRegistry(ResourcePath path) {
		return getRegistry(path, true);
	}

	/**
	 * The registry of the bundle of the given path, cached under the path's name like the
	 * registries of the ResourceKey of that name (both name the same bundle).
	 */
	public static synchronized ResourceActionRegistry getRegistry(ResourcePath path, boolean useCache) {
		ResourceActionRegistry registry = useCache ? registryMap.get(path.name()) : null;
		if (registry == null) {
			registry = new ResourceActionRegistry(new IconResourceManager(path.getPath()));
			if (useCache) {
				registryMap.put(path.name(), registry);
			}
		}
		return registry;
	}

	/**
	 * The name the given registry is cached under, or null if it is not cached.
	 */
	public static synchronized String nameOf(ResourceActionRegistry registry) {
		for (Map.Entry<String, ResourceActionRegistry> entry : registryMap.entrySet()) {
			if (entry.getValue().equals(registry)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The one cached registry that holds an action of the given name; null if none or several do.
	 */
	@Deprecated
	public static synchronized ResourceActionRegistry findBundle(String actionName) {
		ResourceActionRegistry found = null;
		if (StringTool.isDefined(actionName)) {
			for (ResourceActionRegistry registry : registryMap.values()) {
				if (registry.hasAction(actionName)) {
					if (found != null) {
						return null;
					}
					found = registry;
				}
			}
		}
		return found;
	}

	/**
	 * The action of the given name from the one cached registry that holds it; null if none or
	 * several do.
	 */
	@Deprecated
	public static BaseAction findAction(String actionName) {
		ResourceActionRegistry registry = findBundle(actionName);
		return (registry == null) ? null : registry.getAction(actionName);
	}

	public static ResourceActionRegistry getActionRegistry(ResourceKey key) {
		return getRegistry(key);
	}

	public static ResourceActionRegistry getActionRegistry(ResourceKey key, boolean useCache) {
		return getRegistry(key, useCache);
	}

	public static IconResourceManager getStrings(ResourceKey key) {
		return getResourceStrings(key);
	}

	public static ResourceActionRegistry getBundle(ResourceKey key) {
		return getRegistry(key);
	}

	public static ResourceActionRegistry getActionProvider(ResourceKey key) {
		return getRegistry(key);
	}

	public static ResourceActionRegistry load(ResourceKey key, boolean useCache) {
		return getRegistry(key, useCache);
	}

	public static ResourceActionRegistry loadRegistry(ResourceKey key, boolean useCache) {
		return getRegistry(key, useCache);
	}

	public static ResourceActionRegistry createRegistry(ResourceKey key, boolean useCache) {
		return getRegistry(key, useCache);
	}


	public static synchronized ModelViewAccess getModelViewAccess(ModelViewAccessGroups group) {
		return getModelViewAccess(group, true);
	}

	/**
	 * With cacheMVA false the map is neither read nor written, so every call builds a new
	 * ModelViewAccess. Returns null when the group has no resources.
	 */
	public static synchronized ModelViewAccess getModelViewAccess(ModelViewAccessGroups group,
			boolean cacheMVA) {
		ModelViewAccess modelViewAccess = null;

		if (cacheMVA) {
			modelViewAccess = modelViewAccessMap.get(group.name());
		}

		if (modelViewAccess == null) {
			Resources resource = getResources(group);

			if (resource != null) {
				modelViewAccess = createModelViewAccess(resource);

				// A group without resources is not cached, so it is looked up again on every call.
				if ((modelViewAccess != null) && (cacheMVA)) {
					modelViewAccessMap.put(group.name(), modelViewAccess);
				}
			}
		}

		return modelViewAccess;
	}


	/**
	 * Returns the <code>ModelViewAccessGroups</code> for the
	 * {@link ModelViewAccess} (= the key in the map).
	 *
	 * @param modelViewAccess
	 * @return the <code>ModelViewAccessGroups</code> for the given <code>ModelViewAccess</code>
	 */
    public static synchronized String getModelViewAccessGroup(ModelViewAccess modelViewAccess){
        // Linear scan comparing with equals; returns null for a view that was never cached, such
        // as one built with cacheMVA false.
        Set<Map.Entry<String, ModelViewAccess>> entrySet = modelViewAccessMap.entrySet();
        for(Map.Entry<String, ModelViewAccess> entry : entrySet){
            if(entry.getValue().equals(modelViewAccess)){
                return entry.getKey();
            }
        }
        return null;
    }
	/**
	 * This method will check all modelViewAccesses and return one which contains this action.
	 * For the case that more then one or no groups contain the action, it will return null.
	 *
	 * @param commandKey
	 * @return the ModelViewAccess containing the action or null
	 * @deprecated this method often does not do what is expected!
	 */
	@Deprecated
	public static synchronized ModelViewAccess getModelViewAccess(String commandKey) {
		// Only cached views are searched. No match and several matches both end in null.
		if (StringTool.isDefined(commandKey)) {
			List<String> mvaGroupNamesContainingCmdKey = new ArrayList<String>();

			Set<String> mvaGroupNames = modelViewAccessMap.keySet();
			for (String mvaGroupName : mvaGroupNames) {
				ModelViewAccess modelViewAccess = modelViewAccessMap.get(mvaGroupName);
				if (modelViewAccess.containsAction(commandKey)) {
					mvaGroupNamesContainingCmdKey.add(mvaGroupName);
				}
			}

			if (mvaGroupNamesContainingCmdKey.size() == 1) {
				String mvaGroupName = mvaGroupNamesContainingCmdKey.get(0);
				return modelViewAccessMap.get(mvaGroupName);
			} else if (mvaGroupNamesContainingCmdKey.size() > 1) {
			}
		}

		// multiple values are not allowed, or the commandKey is not defined
		return null;
	}


	/**
	 * This method will check all modelViewAccesses and return the action if found only once.
	 * For the case that the action does not exist in any resource or if the mca was found in multiple groups, it will
	 * return null.
	 *
	 * @param commandKey
	 * @return the action for the command key or null
	 * @deprecated this method often does not do what is expected!
	 */
	@Deprecated
	public static synchronized VisusAction getAction(String commandKey) {
		// Same search as getModelViewAccess(String). The action is returned only when exactly one
		// cached group contains the key.
		if (StringTool.isDefined(commandKey)) {
			List<String> mvaGroupNamesContainingCmdKey = new ArrayList<String>();

			Set<String> mvaGroupNames = modelViewAccessMap.keySet();
			for (String mvaGroupName : mvaGroupNames) {
				ModelViewAccess modelViewAccess = modelViewAccessMap.get(mvaGroupName);
				if (modelViewAccess.containsAction(commandKey)) {
					mvaGroupNamesContainingCmdKey.add(mvaGroupName);
				}
			}

			if (mvaGroupNamesContainingCmdKey.size() == 1) {
				String mvaGroupName = mvaGroupNamesContainingCmdKey.get(0);
				return modelViewAccessMap.get(mvaGroupName).getAction(commandKey);
			} else if (mvaGroupNamesContainingCmdKey.size() > 1) {
			}
		}

		// multiple values are not allowed, or the commandKey is not defined
		return null;
	}


	/**
	 * Creates a new ModelViewAccess from a Resources object.
	 * 
	 * @param resource
	 * @return a new ModelViewAccess from the specified Resources object
	 */
	public static ModelViewAccess createModelViewAccess(Resources resource) {
		if (resource != null) {
			return new ModelViewAccess(resource);
		}

		return null;
	}


	/**
	 * Creates a new ModelViewAccess.
	 * 
	 * @param fileName
	 *            the file name of the resources
	 * @param locale
	 *            the locale of the resources, or <code>null</code> for the default locale
	 * @return a new ModelViewAccess for the resources with the specified file name
	 */
	public static ModelViewAccess createModelViewAccess(String fileName, Locale locale) {
		// A null locale is allowed and becomes the JVM default when the Resources object is
		// created.
		if (fileName == null) {
			throw new IllegalArgumentException("File name cannot be null!");
		}

		Resources resource = new Resources(fileName, ((locale == null) ? Locale.getDefault() : locale));
		return createModelViewAccess(resource);
	}

}
