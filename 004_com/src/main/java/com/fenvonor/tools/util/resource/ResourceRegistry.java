package com.fenvonor.tools.util.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Registry provides String resources for all different modules and plugins
 * in JiveX. The registry holds all resources once and provides them as
 * IconResourceManager. If the same bundles are needed quite frequently, it is a
 * good idea to store a IconResourceManager in a member and don't access the
 * registry each time bundles are used.
 */
public class ResourceRegistry {

    /**
     * Cache used by getBundle without a locale, keyed by constant name. The static block also
     * registers it in localBundles under the default locale at class load.
     */
    private static Map<String, IconResourceManager> bundles = new HashMap<>();

    private static Map<Locale, Map<String, IconResourceManager>> localBundles = new HashMap<>();

    static {
        localBundles.put(Locale.getDefault(), bundles);
    }

    protected ResourceRegistry() {
        // nixtun
    }


    /**
     * Clear all cached resource data.
     */
    public static synchronized void clear() {
        bundles.clear();
        localBundles.clear();
        // Re-registers the emptied map under whichever locale is the default now, so both lookups
        // keep sharing it.
        localBundles.put(Locale.getDefault(), bundles);
    }

    public static synchronized IconResourceManager getBundle(ResourceKey key) {
        IconResourceManager resources = bundles.get(key.name());
        if (resources == null) {
            resources = new IconResourceManager(key.getPath());
            bundles.put(key.name(), resources);
        }
        return resources;
    }

    public static synchronized IconResourceManager getBundle(ResourceKey key, Locale locale) {
        Map infoBundles = localBundles.get(locale);

        if (infoBundles == null) {
            infoBundles = new HashMap();
            localBundles.put(locale, infoBundles);
        }

        IconResourceManager resource = (IconResourceManager) infoBundles.get(key.name());

        // The entry is rebuilt whenever getCurrentLocale differs from the requested locale.
        // getBundle(key) without a locale never makes this check.
        if ((resource == null) || (!resource.getCurrentLocale().equals(locale))) {
            resource = new IconResourceManager(key.getPath(), locale);
            infoBundles.put(key.name(), resource);
        }
        return resource;
    }
}
