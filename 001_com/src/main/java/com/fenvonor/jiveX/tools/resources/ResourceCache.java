package com.fenvonor.jiveX.tools.resources;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The ResourceCache is responsible for managing all bundles of resources.<br>
 * It is implemented as an extension of com.fenvonor.tools.util.resource.ResourceCache.<br>
 * Additionally each bundle is stored in a hash map with its file name as key.
 *
 */
public class ResourceCache extends com.fenvonor.tools.util.resource.ResourceCache {

    /**
     * This is keyed by ResourcePath.name(), so two paths with the same name share one entry. It
     * holds only bundles loaded through loadCached with caching on.
     */
    private static Map<String, ActionManager> cache = new HashMap<String, ActionManager>();

    /**
     * Protected constructor provided only for inheritance purposes.
     */
    protected ResourceCache() {

    }

    /**
     * Reset the cache (i.e. <b>empty</b> the cache).
     */
    public synchronized static void clearCache() {
        // This empties the inherited cache first, then this class's map, so neither keeps a stale
        // bundle.
        clear();
        cache.clear();
    }

    /**
     * Load components from given bundle file.
     * @param bundlePath Path to resource bundle
     * @return Bundle instance with data from the given file or {@code null}.
     *
     * @see #loadCached(ResourcePath, boolean)
     */
    public synchronized static ActionManager getCachedBundle(ResourcePath bundlePath) {
        return loadCached(bundlePath, true);
    }

    /**
     * Load components from given bundle file. The bundle will only be load if a bundle with that name hasn't load yet.
     * @param bundlePath Path to resource bundle
     * @param useCache Use caching {@code true} or not {@code false}.
     * @return Bundle instance with data from the given file or {@code null}.
     */
    public synchronized static ActionManager loadCached(ResourcePath bundlePath, boolean useCache) {
        ActionManager result = null;

        // When caching is off, this neither reads nor stores, and a new ActionManager is built on
        // every call.
        if (useCache) {
            result = cache.get(bundlePath.name());
        }

        if (result == null) {
            IconResourceManager bun = getBundle(bundlePath);
            if (bun != null) {
                result = createBundle(bun);
                // A null result is not stored, so a missing bundle is looked up again on the next
                // call.
                if (result != null && useCache) {
                    cache.put(bundlePath.name(), result);
                }
            }
        }
        return result;
    }

    /**
     * Returns the bundle's filename or null if it can't be found.
     * @param bundle Bundle.
     * @return Bundle's filename or {@code null} if it can't be found.
     */
    public synchronized static String nameOf(ActionManager bundle) {
        // This is a linear scan using equals. It returns null for a bundle that was never cached,
        // including ones from loadBundle.
        for (Map.Entry<String, ActionManager> elem : cache.entrySet())
            if (elem.getValue().equals(bundle))
                return elem.getKey();
        return null;
    }

    /**
     Find a bundle that contains an action with the given name.<br>
     If exactly one bundle can be found which contains the given action it is returned.<br>
     Otherwise {@code null} is returned.
     @param actionName Name of the action to lookup in the cache
     @return Bundle with the action with the given name.
     */
    @Deprecated
    public synchronized static ActionManager findBundle(final String actionName) {
        // This only searches cached bundles and is synchronized like the methods above. Names
        // that StringTool.isDefined rejects give null.
        if (StringTool.isDefined(actionName)) {
            List<String> results = new ArrayList<String>();
            for (String name : cache.keySet()) {
                ActionManager bundle = cache.get(name);
                if (bundle.hasAction(actionName)) {
                    results.add(name);
                }
            }
            // This returns null both for no match and for several matches.
            if (results.size() == 1) {
                String name = results.get(0);
                return cache.get(name);
            } else if (results.size() > 1) {
            	// XXX Hier fehlt die Fehleraussage
            }
        }
        return null;
    }

    /**
    Find an action with the given name. If the action can be found exactly once it is returned.<br>
    Otherwise {@code null} is returned.<br>
    @param actionName Name of the action to lookup in the cache
    @return Action with the given name.
    */
    @Deprecated
    public synchronized static BaseAction findAction(final String actionName) {
        // This follows the same rules as findBundle. The action is looked up only in the single
        // bundle that has it.
        if (StringTool.isDefined(actionName)) {
            List<String> results = new ArrayList<String>();
            for (String name : cache.keySet()) {
                ActionManager bundle = cache.get(name);
                if (bundle.hasAction(actionName)) {
                    results.add(name);
                }
            }
            if (results.size() == 1) {
                String name = results.get(0);
                ActionManager bundle = cache.get(name);
                return bundle.getAction(actionName);
            }
            else if (results.size() > 1) {
            	// XXX Hier fehlt die Fehleraussage
            }
        }
        return null;
    }

    /**
     * Create a ActionManager from the given IconResourceManager
     *
     * @param resourceManager IconResourceManager
     * @return Bundle or {@code null} if the resourceManager is {@code null}.
     */
    public static ActionManager createBundle(IconResourceManager resourceManager) {
        ActionManager result = null;

        // A null manager yields null rather than an exception.
        if (resourceManager != null) {
            result = new ActionManager(resourceManager);
        }
        return result;
    }

    /**
     * Loads bundle from given file and locale. If no locale is given default locale is used.
     * @param name Name of the bundle to load from the class path.
     * @param locale Locale defining which resources to load:<br>
     *              {@code null}: Use default locale.<br>
     *
     * @return Bundle with the given name for the given locale.
     *
     * @throws IllegalArgumentException if {@code name} is {@code null}.
     */
    public static ActionManager loadBundle(String name, Locale locale) {
        Locale useLocale;

        if (name == null) {
            throw new IllegalArgumentException("File name cannot be null!");
        }
        // The default locale is read on each call. The result is never put in the cache.
        useLocale = (locale == null) ? Locale.getDefault() : locale;

        return createBundle(new IconResourceManager(name, useLocale));
    }
}
