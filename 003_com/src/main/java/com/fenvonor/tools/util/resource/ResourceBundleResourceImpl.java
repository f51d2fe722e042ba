package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.io.PathUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.util.locale.DefaultLocaleFix;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Access to a .properties file with support of localization files.<br>
 * This class should be used as facade for the actual resource bundle.<br>
 * The class can deal with a selected LocaleSelector
 * to support more than the default locale.
 */
public class ResourceBundleResourceImpl implements ResourceInterface {
	private static Logger logger = LoggerFactory.getInstance("jx.gui.resource.bundle");
	/**
	 * Assigned in the static block, after the default locale correction has run.
	 */
	public static String UNDEFINED_VALUE;
	private String baseName;
	private PropertyFileResources resourceBundle;
	private LocaleSelector localeSelector = null;
	Locale currentLocale = null;

	static {
		try {
			// Runs once at class load, before any bundle lookup. A failure is logged and the class
			// still loads.
			DefaultLocaleFix.correctDefaultLocale();
		} catch (Exception e) {
			logger.error("correctDefaultLocale failed:" + e);
		}

		UNDEFINED_VALUE = "UNDEFINED";
	}

	/**
	 * ResourceBundleResourceImpl
	 * @param baseName - the absolute  base name
	 */
	public ResourceBundleResourceImpl(String baseName) {
		this(baseName, null);
	}
	/**
	 * ResourceBundleResourceImpl
	 * @param baseClass the base class used to specify the absolute base name
	 * @param relativeBasePath the relative base name
	 */
	public ResourceBundleResourceImpl(final Class baseClass, final String relativeBasePath) {
		this(createBaseName(baseClass, relativeBasePath), null);
	}

	/**
	 * ResourceBundleResourceImpl
	 * @param baseName - the absolute  base name
	 * @param localeSelector local selector to select the current locale used for
	 *         the language
	 */
	public ResourceBundleResourceImpl(String baseName, LocaleSelector localeSelector) {
		// The selector is set first; null is replaced by the default selector.
		setLocaleSelector(localeSelector);
		setBaseName(baseName);
	}

	/**
	 * Creates an absolute base name to be used to load a resource bundle.
	 *
	 * @param baseClass a unique class of the java package that contains the
	 *           resource bundle
	 * @param relativeBasePath The base name of a resource bundle. It is used
	 *           to load the &lt;resource-basename&gt;.properties file.<br>
	 *           If the base name starts with '/' then the '/' is removed and the
	 *           '/' are replaced by '.' to build the java package.<br>
	 *           If the base name starts with "./" then this is removed
	 *           and the class package name of the baseClass is used to build
	 *           the java package relating to the baseClass.<br>
	 *           Else the path is resolved relative to the package of the baseClass.
	 * @return a java package name that defines the resource bundle.
	 */
	public static String createBaseName(final Class baseClass, final String relativeBasePath) {
		if (baseClass == null) {
			return relativeBasePath;
		}
		String className = baseClass.getName();
		if (relativeBasePath == null) {
			// With no relative path, the fully qualified class name itself is the base name.
			return className;
		}
		
		// For example, "/a/b/Res" gives "a.b.Res" whatever the class.
		if (relativeBasePath.startsWith("/")) {
			return relativeBasePath.substring(1).replace('/', '.');
		} else {
			String relPath = relativeBasePath;
			// For example, class com.x.Foo with "./res/Res" gives "com/x/res/Res" before
			// resolution, and "com.x.res.Res" after it.
			if (relativeBasePath.startsWith("./")) {
				relPath = relativeBasePath.substring(2);
			}
			String result = "";
			int n = className.lastIndexOf('.');
			// A class in the default package has no prefix, so the path is used as given.
			if (n > -1) {
				result = className.substring(0, n + 1);
				result = result.replace('.', '/');
			}
			result += relPath;
			result = PathUtil.resolvePath(result, '/');
			result = result.replace('/', '.');
			return result;
		}
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		if (!areEquals(baseName, this.baseName)) {
			// Dropping the bundle forces a reload on the next getResourceBundle call.
			resourceBundle = null;
			this.baseName = baseName;
		}
	}

	public LocaleSelector getLocaleSelector() {
		return localeSelector;
	}

	/**
	 * Sets the locale selector; null selects the default LocaleSelector.
	 * @param   localeSelector the locale selector
	 */
	public void setLocaleSelector(LocaleSelector localeSelector) {
		if (localeSelector == null) {
			localeSelector = LocaleSelector.getLocaleSelector();
		}
		this.localeSelector = localeSelector;
	}

	/**
	 * Null-safe equality check.
	 * @param o1 first object
	 * @param o2 second object
	 * @return true if both are null or equal
	 */
	private static boolean areEquals(final Object o1, final Object o2) {
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	/**
	 * Returns the resources for the currently selected locale.
	 * @return  PropertyFileResources
	 */
	public synchronized PropertyFileResources getResourceBundle() {
		Locale locale = null;
		if (getLocaleSelector() != null) {
			locale = getLocaleSelector().getSelectedLocale();
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}

		// If localeSelector was changed then create a new resourceBundle.
		if (resourceBundle == null || !areEquals(locale, currentLocale)) {
			currentLocale = locale;
			// For example, de_CH becomes de, matching the "_de" file naming.
			Locale bundleLocale = new Locale(locale.getLanguage(), "", "");
			resourceBundle = PropertyFileResources.getResources(getBaseName(), bundleLocale);
			
			// now we have a language or null
			if (resourceBundle != null) {
				Locale resBundleLocale = resourceBundle.getLocale();
				// A missing language file yields the base file, whose locale is null. The base
				// file is then requested explicitly under a null locale.
				if (resBundleLocale == null || !areEquals(resBundleLocale.getLanguage(), locale.getLanguage())) {
					resourceBundle = PropertyFileResources.getResources(getBaseName(), null);
				}
			}
			
			if (resourceBundle == null) {
				Exception e = new Exception("Resource not found:" + getBaseName());
				logger.warn(e.toString(), e);
			}
		}
		return resourceBundle;
	}

	/*
	 * @see ResourceInterface#getResourceURL(java.lang.String)
	 */
	public URL getResourceURL(String resourceKey) {
		if (resourceKey == null) {
			// Let the resource interface be nullable. So return a null value.
			// Do not use an assertion here.
			return null;
		}
		String resourceName = getResourceString(resourceKey);
		if (resourceName == null || resourceName.trim().length() == 0) {
			return null;
		}
		// Relative values resolve against the package of the base name, with "./" stripped. For
		// example, baseName "com.x.Res" and "./img/a.png" give "/com/x/img/a.png".
		if (!resourceName.startsWith("/")) {
			resourceName = StringTool.replaceString(resourceName, "./", "");
			String resourcePath = baseName.replace('.', '/');
			int sepIdx = resourcePath.lastIndexOf('/');
			if (sepIdx != -1) {
				resourceName = resourcePath.substring(0, sepIdx + 1) + resourceName;
			}
			resourceName = "/" + resourceName;
		}
		
		URL result = null;
		
		// The custom jar variant is tried first; the plain path is the fallback.
		if (CustomFileAccess.isUseCustomJar()) {
			result = getClass().getResource(CustomFileAccess.getCustomString(resourceName));
		}
		if (result == null) {
			result = getClass().getResource(resourceName);
		}
		return result;
	}

	/**
	 * Returns the value of the key, or null if it is missing or UNDEFINED.
	 * @param     resourceKey  the key
	 * @return  String
	 */
	public String getResourceString(String resourceKey) {
		try {
			PropertyFileResources bundle = getResourceBundle();
			if (bundle == null) {
				return null;
			}
			String result = bundle.getString(resourceKey);
			// The value UNDEFINED in any letter case, for example "undefined", counts as absent.
			if (result != null && UNDEFINED_VALUE.equalsIgnoreCase(result)) {
				// Specified resource value is UNDEFINED
				return null;
			}
			return result;
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * hook to support clearing of ResourceBundleCache
	 * to get a new ResourceBundle with new locale of LocaleSelector
	 */
	public void clearCache() {
		// The cache cleared here is shared by all bundles of all instances.
		PropertyFileResources bundle = getResourceBundle();
		if (bundle != null) {
			bundle.clearCache();
		}
		resourceBundle = null;
	}

	public String toString() {
		return this.getClass().getName() + "(" + baseName + ")";
	}

	public Locale getCurrentLocale() {
		return currentLocale;
	}

}
