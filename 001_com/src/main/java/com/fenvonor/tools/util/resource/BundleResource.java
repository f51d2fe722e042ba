package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.io.PathNormalizer;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Encapsulates a {@link LocalizedProperties} used to load resources.
 * <p> Uses the {@link LocaleSelector} to find the most appropriate {@link LocalizedProperties};
 */
@Deprecated
public class BundleResource implements ResourceInterface {
    private static Logger logger = LoggerFactory.getInstance("jx.gui.resource.bundle");

    /** String to be returned by {@link BundleResource#getResourceString(String)} if a key is unknown. */
    public static final String UNDEFINED_VALUE = "UNDEFINED";

    /** Name of the bundle */
    private String baseName;
    /**
     * The loaded bundle.
     * <p> Access it by using {@link #loadBundle()}
     * @see #loadBundle()
     */
    private LocalizedProperties bundle;
    /** Used to determine appropriate bundle */
    private LocaleSelector localeSelector = null;

    Locale currentLocale = null;

    public BundleResource(String baseName) {
        this(baseName, null);
    }

    public BundleResource(Class clazz, String baseName) {
        // The name is resolved against the class before it is stored.
        this(resolveBaseName(clazz, baseName));
    }

    public BundleResource(String baseName, LocaleSelector selector) {
        // Set first; a null selector is replaced by LocaleSelector.getLocaleSelector().
        setLocaleSelector(selector);
        setBaseName(baseName);
    }

    /**
     * uses the first part of the classname to resolve the package the base name
     * <p> e.g.:   <code>com.fenvonor.AComponent</code> and <code>test</code> will result in <code>com.fenvonor.test</code>
     * @param clazz class from which the base resolved
     * @param name name of the bundle; Pattern Description
     * <ul>
     * <li> <b>null</b>:classname of clazz
     * <li> <i>name</i>: Starts with <b>'/'</b> ( package) ...<i>name</i> only
     * <li> <i>name</i>: other...<i>name</i>	resolved against clazz.getPackageName() only
     * <li> <i>name</i>: Starts with <b>'.'</b> ( package only)<i>name</i>	resolved against clazz.getPackageName() only
     * </ul>
     * @return base
     */
    public static String resolveBaseName(Class clazz, String name) {
        // Without a class the name is returned unchanged.
        if (clazz == null) {
            return name;
        }

        //use class path
        String base = clazz.getName();

        // A null name yields the full class name, e.g. "com.fenvonor.AComponent".
        if (name == null)//use class name
        {
            name = base;
            //based on baseName starts with `/`
        } else if (name.startsWith("/")) {
            // An absolute name ignores the class: "/x/y/msg" gives "x.y.msg".
            base = name.substring(1).replace('/', '.');
        } else {
            //based on baseName starts with `.`
            if (name.startsWith("./")) {
                // A leading "./" is dropped; the rest is resolved against the class package.
                name = name.substring(2);
            }

            String packagePath = "";

            //based on packageName
            int i = base.lastIndexOf('.');
            if (i > -1) {
                // Class "com.fenvonor.AComponent" gives "com/fenvonor/"; name "test" then yields
                // "com.fenvonor.test". A class in the default package leaves the name unchanged.
                packagePath = base.substring(0, i + 1).replace('.', '/');
            }
            //concatenate path and clean
            base = PathNormalizer.normalizePath(packagePath + name, '/').replace('/', '.');
        }

        return base;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        // The bundle is dropped only when the name actually changes, so the next loadBundle
        // reloads it.
        if (!objectsEqual(baseName, this.baseName)) {
            bundle = null;
            this.baseName = baseName;
        }
    }

    public LocaleSelector getLocaleSelector() {
        return localeSelector;
    }

    public void setLocaleSelector(LocaleSelector localeSelector) {
        if (localeSelector == null) {
            localeSelector = LocaleSelector.getLocaleSelector();
        }
        this.localeSelector = localeSelector;
    }

    private static boolean objectsEqual(Object object1, Object object2) {
        // Null-safe equality: two nulls are equal.
        return ((object1 == object2) || ((object1 != null) && object1.equals(object2)));
    }

    /**
     * Loads the right bundle file
     * @return resource bundle, or null if none was found
     */
    public synchronized LocalizedProperties loadBundle() {
        Locale selectedLocale = null;
        if (getLocaleSelector() != null) {
            selectedLocale = getLocaleSelector().getSelectedLocale();
        }
        if (selectedLocale == null) {
            selectedLocale = Locale.getDefault();
        }
        // Reload when no bundle is held or the selected locale differs from the one the held
        // bundle was chosen for.
        if ((bundle == null) || !objectsEqual(selectedLocale, currentLocale)) {
            currentLocale = selectedLocale;
            //fake a language file - needs to be supported by localeselector
            Locale to_load = new Locale(selectedLocale.getLanguage(), "", "");
            bundle = LocalizedProperties.load(getBaseName(), to_load);
            if (bundle != null) {
                Locale res = bundle.getLocale();
                // A null or different locale means the language file was missing and the generic
                // instance came back, so the generic bundle is used.
                if ((res == null) || !objectsEqual(res.getLanguage(), selectedLocale.getLanguage())) {
                    //generic
                    bundle = LocalizedProperties.load(getBaseName(), null);
                }
            }
            // bundle stays null, so every later call retries the load and logs again.
            if (bundle == null) {
                Exception ex = new Exception("Resource not found:" + getBaseName());
                logger.warn(ex.toString(), ex);
            }
        }
        return bundle;
    }

    @Override
    public URL getResourceURL(String resource) {
        if (resource == null) {
            return null;
        }
        String s = getResourceString(resource);

        if (s != null && s.trim().length() != 0) {
            //relative path: resolve against the package of the bundle
            if (!s.startsWith("/")) {
                //cut off relative path
                s = StringTool.replaceString(s, "./", "");
                // With baseName "com.fenvonor.test" and value "img/a.png", this gives
                // "/com/fenvonor/img/a.png". A base name without dots gives "/img/a.png".
                String _class = baseName.replace('.', '/');
                int i = _class.lastIndexOf('/');
                if (i != -1) {
                    _class = _class.substring(0, i + 1);
                    s = _class + s;
                }
                s = "/" + s;
            }
            URL url = null;
            // The custom jar variant is tried first, with the plain path as fallback.
            if (CustomFileAccess.isUseCustomJar()) {
                url = getClass().getResource(CustomFileAccess.getCustomString(s));
            }
            if (url == null) {
                url = getClass().getResource(s);
            }
            return url;
        }
        return null;
    }

    @Override
    public String getResourceString(String resource) {
        try {
            LocalizedProperties rb = loadBundle();
            if (rb == null) {
                return null;
            }
            String res = rb.getString(resource);
            // The value "UNDEFINED", in any letter case, is treated as absent.
            if (res != null && UNDEFINED_VALUE.equalsIgnoreCase(res)) {
                res = null;
            }
            return res;
        } catch (MissingResourceException x) {
        }
        return null;
    }

    /**
     * Resets the bundle. {@link LocalizedProperties#clear()}.
     */
    public void reset() {
        // This clears the shared LocalizedProperties cache for every bundle, not just this one.
        loadBundle().clear();
        bundle = null;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + baseName + ")";

    }

    @Override
    public Locale getCurrentLocale() {
        return currentLocale;
    }
}
