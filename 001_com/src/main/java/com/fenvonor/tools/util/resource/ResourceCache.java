/*
 * Caches IconResourceManager objects by the name of their ResourcePath. There is one map per
 * locale, and getBundle always reads the map first registered for the default locale.
 * getLocalizedBundle creates a locale's map the first time that locale is asked for. It also
 * replaces a cached manager whose current locale no longer equals the requested one. All access
 * goes through static synchronized methods.
 */
package com.fenvonor.tools.util.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourceCache {

    private static Map<String, IconResourceManager> bundles = new HashMap<String, IconResourceManager>();
    private static Map<Locale, Map<String, IconResourceManager>> bundlesByLocale = new HashMap<>();

    static {
        // The default-locale entry is the same map object as bundles, so getLocalizedBundle with
        // the default locale shares its managers with getBundle.
        bundlesByLocale.put(Locale.getDefault(),  bundles);
    }

    protected ResourceCache() {
    }

    public synchronized static void clear() {
        bundles.clear();
        bundlesByLocale.clear();
        // After clearing, bundles is registered again under the default locale as it is now, which
        // keeps that sharing in place.
        bundlesByLocale.put(Locale.getDefault(),  bundles);
    }

    public synchronized static IconResourceManager getBundle(ResourcePath resourcePath) {
        IconResourceManager manager = bundles.get(resourcePath.name());
        if (manager == null) {
            manager = new IconResourceManager(resourcePath.getPath());
            bundles.put(resourcePath.name(), manager);
        }
        return manager;
    }

    public synchronized static IconResourceManager getLocalizedBundle(ResourcePath resourcePath, Locale locale) {
        Map<String, IconResourceManager> locmap = bundlesByLocale.get(locale);

        if (locmap == null) {
            locmap = new HashMap<String, IconResourceManager>();
            bundlesByLocale.put(locale,  locmap);
        }

        IconResourceManager manager = locmap.get(resourcePath.name());
        // A manager stored by getBundle in the shared map is rebuilt here for the given locale
        // when its current locale differs.
        if (manager == null || !manager.getCurrentLocale().equals(locale)) {
            manager = new IconResourceManager(resourcePath.getPath(), locale);
            locmap.put(resourcePath.name(), manager);
        }
        return manager;
    }

}
