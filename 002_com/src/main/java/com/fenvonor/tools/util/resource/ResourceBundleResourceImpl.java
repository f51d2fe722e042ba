package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.io.PathUtil;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Deprecated resource source backed by a PropertyFileResources bundle. The bundle is loaded on
 * first access and reloaded whenever the base name or the selected locale changes.
 */
@Deprecated
public class ResourceBundleResourceImpl implements ResourceInterface {

	/**
	 * Reference to an available logger.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.gui.resource.bundle");

	/**
	 * The UNDEFINED_VALUE static variable is used to indicate that a property in a resource file has not yet been
	 * defined.
	 */
	public final static String UNDEFINED_VALUE = "UNDEFINED";

	/**
	 * the baseName of the resource
	 */
	private String baseName;

	/**
	 * the loaded resource bundle, can be {@code null} if not loaded
	 */
	private PropertyFileResources resourceBundle;

	/**
	 * how to determine the locale
	 */
	private LocaleSelector localeSelector = null;

	/**
	 * the locale currently cached for the resource bundle Used to determine changes locale. If 'locale' changes the
	 * resource bundle may have to be reloaded.
	 */
	Locale currentLocale = null;

	/**
	 * Instantiate a new resource bundle resource for a base name and default locale.
	 * 
	 * @param baseName
	 *            bundle base name
	 */
	public ResourceBundleResourceImpl(final String baseName) {
		// A null selector is replaced by the default selector in setLocaleSelector.
		this(baseName, null);
	}

	/**
	 * Initialising the {@code ResourceInterface} for the given {@code clazz} and {@code basePath}.
	 * {@link #createBaseName(Class, String)}
	 * 
	 * @param clazz
	 * @param basePath
	 */
	public ResourceBundleResourceImpl(Class<?> clazz, String basePath) {
		this(createBaseName(clazz, basePath), null);
	}

	/**
	 * Instantiate a new resource bundle resource for a base name and locale selector.
	 * 
	 * @param baseName
	 *            bundle base name
	 * @param localeSelector
	 *            locale selector
	 */
	public ResourceBundleResourceImpl(final String baseName, final LocaleSelector localeSelector) {
		// The selector is set before the base name. On a new instance the old base name is null,
		// so any non-null base name clears the bundle and the first access loads it.
		setLocaleSelector(localeSelector);
		setBaseName(baseName);
	}

	/**
	 * <p>
	 * Determines a resource base name for the given <code>clazz</code> and the given <code>basePath</code>.
	 * </p>
	 * 
	 * <p>
	 * If {@code clazz} is {@code null}, {@code basePath} is returned unchanged. If {@code basePath} is {@code null},
	 * the class name is returned. A {@code basePath} starting with "/" is treated as a global resource path; otherwise
	 * it is resolved relative to the package of {@code clazz}.
	 * </p>
	 * 
	 * @param clazz
	 *            the clazz
	 * @param basePath
	 *            the base path
	 * 
	 * @return the string
	 */
	public static String createBaseName(Class<?> clazz, String basePath) {
		if (clazz == null) {
			return basePath;
		}
		String className = clazz.getName();
		if (basePath == null) {
			return className;
		}
		// if there is a '/' at the start then just use a global resource...
		if (basePath.startsWith("/")) {
			// Absolute path: the leading '/' is dropped and separators become dots, e.g.
			// "/com/x/Res" gives "com.x.Res".
			return basePath.substring(1).replace('/', '.');
		}
		// discard leading ./
		if (basePath.startsWith("./")) {
			basePath = basePath.substring(2);
		}
		String result = "";
		// Example: class a.b.C and basePath "./sub/Msg" give the prefix "a/b/" plus "sub/Msg".
		// After resolution and dotting, a path without ".." segments becomes "a.b.sub.Msg".
		int dotIndex = className.lastIndexOf('.');
		// A class in the default package has no dot, so basePath is used without a package prefix.
		if (dotIndex > -1) {
			// prepend package path to baseResourcePath
			result = className.substring(0, dotIndex + 1);
			result = result.replace('.', '/');
		}
		result = result + basePath;
		// - resolve relative baseName (like "foo/sub/../bar" to "foo/bar")
		// - replace path separator with bundle separator for baseName
		result = PathUtil.resolvePath(result, '/');
		result = result.replace('/', '.');
		return result;
	}

	/**
	 * Gets the bundle base name.
	 * 
	 * @return the base name
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * Sets the bundle base name. If the the new base name is different from the previous value a resource bundle reload
	 * is initiated (at next access).
	 * 
	 * @param baseName
	 *            the base name
	 */
	public void setBaseName(final String baseName) {
		// check old != new
		if (!areEquals(baseName, this.baseName)) {
			// clear cache (i.e., the resource object) if _baseName changed:
			resourceBundle = null;
			this.baseName = baseName;
		}
	}

	/**
	 * Gets the locale strategy.
	 * 
	 * @return locale strategy
	 */
	public LocaleSelector getLocaleSelector() {
		return localeSelector;
	}

	/**
	 * Sets the locale strategy.
	 * 
	 * @param localeSelector
	 *            locale strategy
	 */
	public void setLocaleSelector(LocaleSelector localeSelector) {
		// After this, the field is never null when set through this method.
		if (localeSelector == null) {
			// default
			localeSelector = LocaleSelector.getLocaleSelector();
		}
		this.localeSelector = localeSelector;
	}

	/**
	 * Check that two objects are equal with consideration of <code>null</code> values
	 * 
	 * @param o1
	 * @param o2
	 * @return
	 */
	private static boolean areEquals(final Object o1, final Object o2) {
		// Null-safe equality: two nulls are equal, and a null never equals a non-null value.
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/**
	 * Gets the {@link PropertyFileResources} entry for the bundle. The bundle is not loaded as long as the resources is
	 * not accessed by the application for a first time. If the bundle is already loaded, the current loaded bundle is
	 * returned. If the bundle base name or locale settings change, the resources previously loaded are cleared and the
	 * {@link PropertyFileResources} entry reloaded.
	 * 
	 * @return the resource object.
	 */
	public synchronized PropertyFileResources getResourceBundle() {
		Locale locale = null;
		// determine locate using strategy
		if (getLocaleSelector() != null) {
			locale = getLocaleSelector().getSelectedLocale();
		}
		if (locale == null) {
			// get VM default
			locale = Locale.getDefault();
		}
		// do we need to reload the bundle?
		if (resourceBundle == null || !areEquals(locale, currentLocale)) {
			// The locale is recorded before loading. If loading fails, resourceBundle stays null,
			// so the next call retries even with the same locale.
			currentLocale = locale;
			// load bundles independent from region locale
			Locale reducedLocale = new Locale(locale.getLanguage(), "", "");
			// Country and variant are dropped, so de_CH and de_DE both load the "de" bundle.
			resourceBundle = PropertyFileResources.getResources(getBaseName(), reducedLocale);
			// does the loaded bundle match the requested language?
			if (resourceBundle != null) {
				Locale resBundleLocale = resourceBundle.getLocale();
				// A bundle without a locale, or with a different language, means the lookup fell
				// back. The bundle is then requested with a null locale, so no other language's
				// texts are served.
				if (resBundleLocale == null || !areEquals(resBundleLocale.getLanguage(), locale.getLanguage())) {
					// we probably asked the default resource (with null-locale) since there is no resource for the
					// requested locale
					// -> ensure no locale specific resources are returned
					resourceBundle = PropertyFileResources.getResources(getBaseName(), null);
				}
			}
			// A missing bundle is only logged, and null is returned. The warning repeats on every
			// access until a bundle loads.
			if (resourceBundle == null) {
				Exception e = new Exception("Resource not found:" + getBaseName());
				logger.warn(e.toString(), e);
			}
		}
		return resourceBundle;
	}

	/**
	 * Gets the URL resource by its resource key.
	 * 
	 * @param resourceKey
	 *            the resource key
	 * 
	 * @return the resource URL
	 */
	@Override
	public URL getResourceURL(final String resourceKey) {
		if (resourceKey == null) {
			return null;
		}
		// get URL as string
		String resourceName = getResourceString(resourceKey);
		// Missing, undefined and blank values all give no URL.
		if (resourceName == null || resourceName.trim().length() == 0) {
			return null;
		}
		// relative or absolute path name?
		if (!resourceName.startsWith("/")) {
			// Cut away every './'
			resourceName = StringTool.replaceString(resourceName, "./", "");
			// relative path: prepend base name
			String resourcePath = baseName.replace('.', '/');
			// Relative values resolve against the bundle's package. Example: baseName "a.b.Msg"
			// and value "img/x.png" give "/a/b/img/x.png".
			int sepIdx = resourcePath.lastIndexOf('/');
			// A base name without dots adds no directory, so the result is just "/" plus the
			// value.
			if (sepIdx != -1) {
				resourceName = resourcePath.substring(0, sepIdx + 1) + resourceName;
			}
			resourceName = "/" + resourceName;
		}
		URL result = null;
		// The custom variant of the path is tried first, and the plain path is only the fallback.
		if (CustomFileAccess.isUseCustomJar()) {
			result = getClass().getResource(CustomFileAccess.getCustomString(resourceName));
		}
		if (result == null) {
			result = getClass().getResource(resourceName);
		}
		return result;
	}

	/**
	 * Get Resource-String-content.
	 * 
	 * @param resourceKey
	 *            key
	 * 
	 * @return value for key in bundle <code>null</code> in case of missing resource key
	 */
	@Override
	public String getResourceString(final String resourceKey) {
		try {
			PropertyFileResources bundle = getResourceBundle();
			if (bundle == null) {
				return null;
			}
			String result = bundle.getString(resourceKey);
			// normalize result
			if (result == null || !UNDEFINED_VALUE.equalsIgnoreCase(result)) {
				return result;
			} else {
				return null;
			}
		} catch (MissingResourceException mre) {
			return null;
		}
	}

	/**
	 * Clear cache, i.e., releases the internal resource object.
	 */
	public void clearCache() {
		// If no bundle is held yet, this first loads one, then clears it. Dropping the reference
		// forces a reload on the next access.
		PropertyFileResources bundle = getResourceBundle();
		if (bundle != null) {
			bundle.clearCache();
		}
		resourceBundle = null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName());
		sb.append("(");
		sb.append(baseName);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Access the internal state: Last Locale used. This method allows to determine if output depends on internal state
	 * of a resource interface instance.
	 * 
	 * @return the current locale the instance uses to load bundles
	 */
	@Override
	public Locale getCurrentLocale() {
		// Null until getResourceBundle has run once.
		return currentLocale;
	}
}
