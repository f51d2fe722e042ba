package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Interface to one file of resources.  See java.util.PropertyResourceBundle.
 * Assumes a .properties file located in the classpath. Access by getString.
 */
public class PropertyFileResources {
	/**
	 * Maps the resource path to its resources, or to nullObject for a path known to be missing.
	 * For example, "a.b.Res" with German maps to "a/b/Res_de.properties".
	 */
	private static Map cache = new HashMap();
	private static Logger logger = LoggerFactory.getInstance("jx.gui.res");
	/**
	 * Compared by identity only; a missing path is then not looked up again until clearCache.
	 */
	private static Object nullObject = "NONE";
	private Locale locale = null;
	private Properties properties = null;
	private PropertyFileResources parent = null;

	private PropertyFileResources() {
	}

	/**
	 * Loads (or returns the cached) resources for the base name and the language of the locale.
	 * @param    baseName  the base name of the .properties file
	 * @param    locale  the locale, or null for the base file
	 * @return  PropertyFileResources or null if not found
	 */
	public static synchronized PropertyFileResources getResources(String baseName, Locale locale) {
		String resName = baseName;
		if (locale != null) {
			// Only the language is used; country and variant are ignored.
			resName += "_" + locale.getLanguage();
		}
		resName = resName.replace('.', '/');
		resName += ".properties";

		Object cachedObject = cache.get(resName);
		if (cachedObject != null) {
			if (cachedObject == nullObject) {
				return null;
			} else {
				return (PropertyFileResources) cachedObject;
			}
		}

		PropertyFileResources result = new PropertyFileResources();

		try {
			InputStream is = FileAccess.getStream(resName);
			try {
				result.locale = locale;
				result.properties = new Properties();
				result.properties.load(is);
			} catch (IOException e) {
				logger.error("getResources()/Properties.load failed:" + e +
						"\n\tresourceName: " + resName +
						"\n\tbaseName: " + baseName +
						"\n\tlocale: " + locale +
						"\n\tInputStream: " + is, e);

				cache.put(resName, nullObject);
				return null;
			} finally {
				try {
					is.close();
				} catch (Exception e) {
					logger.error("getResources()/close failed:" + e + "\n\tresourceName: " + resName, e);
				}
			}
		} catch (FileNotFoundException ex) {
			if (locale == null) {
				cache.put(resName, nullObject);
				return null;
			} else {
				// A missing language file falls back to the base file. That object, with locale
				// null, is then also cached under the language path.
				result = getResources(baseName, null);
			}
		} catch (IOException e) {
			logger.error(e + "\nresourceName: " + resName + "\nbaseName: " + baseName + "\nlocale: " + locale, e);
			cache.put(resName, nullObject);
			return null;
		}

		if (result != null) {
			cache.put(resName, result);
			if (locale != null) {
				// The recursion is reentrant under the class lock, and the base file is served
				// from the cache after the first load.
				result.parent = getResources(baseName, null); // recursiv query for base file
			}
		} else {
			cache.put(resName, nullObject);
		}
		return result;
	}

	/**
	 * Returns the value of the key, falling back to the parent resources.
	 * @param     resourceKey  the key
	 * @return  String
	 */
	public String getString(String resourceKey) {
		String result = properties.getProperty(resourceKey);

		if (result == null) {
			if (parent == null) {
				return null;
			} else {
				// Only one level of fallback: the base file has no parent because it is loaded
				// with a null locale.
				result = parent.properties.getProperty(resourceKey);
			}
		}
		return result;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * The cache is static, so this affects every instance.
	 */
	protected void clearCache() {
		synchronized (PropertyFileResources.class) {
			cache.clear();
		}
	}
}
