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

import net.minidev.json.JSONObject;

/**
 * A class for managing external language resources (i.e. Strings displayed in dialogs that have to be translated),
 * stored in *.properties files.
 */
public class PropertyFileResources
{

    // The Cache stores all Resources for faster reloading.
    // The Strings are stored in form of 'resourceName + '_' + language + '.properties''.
    private static Map cache = new HashMap();

    // The applications logger.
    private static Logger logger = LoggerFactory.getInstance("jx.gui.res");

    // Marker Object stored in the cache for resources that could not be fetched.
    // This Object identifies not found resources as such.
    private static Object nullObject = "NONE";

    // The Locale used for loading the resources.
    // Important: If a Locale has been given and the correct resource file cannot be found,
    // the default Locale will be loaded and added to the Cache under the given Locale's name.
    private Locale locale = null;

    // The Property object representing the Resources for the given Locale.
    private Properties properties = null;

    // The parent resources, that is the resources for the default locale.
    // Will be null, if this resource represents the default Locale
    private PropertyFileResources parent = null;


    /**
     * An empty private constructor. Use the static {@link #getResources} method for receiving
     * a PropertyResources for a certain resourceBase.
     */
    private PropertyFileResources()
    {
        // noop
    }


    /**
     * Returns the resources for a given set of parameters in the form of a JSONObject.
     * <p/>
     * If there is no resource bundle for the requested locale then the default locale resource bundle's strings will be used.
     *
     * @param resourceBase The base name of the bundle.
     * @param locale       The Locale for which the strings should be used.
     * @return A JSONObject containing the resources.
     */
	@SuppressWarnings("deprecation")
	public synchronized static JSONObject getPropertyFileResourcesAsJson(String resourceBase, Locale locale)
    {
        // Missing resources produce an empty object rather than null.
        PropertyFileResources res = getResources(resourceBase, locale);
        JSONObject json = new JSONObject();
        if (res == null) {
            return json;
        }
        // Only this resource's own keys are copied. Keys that getString would find only in the
        // parent are not included.
        Properties props = res.getProperties();
        for(Object k : props.keySet())
        {
            String key = k.toString();
            json.appendField(key, props.getProperty(key));
        }
        return json;
    }


    /**
     * Returns the PropertyResources for a given set of parameters.
     * <p/>
     * If there is no resource bundle for the requested locale then the default locale resource bundle's strings will be used.
     *
     * @param resourceBase The base name of the bundle.
     * @param locale       The Locale for which the strings should be used.
     * @return The PropertyResources representing the resources for this bundle or null, if none could be
     * found.
     */
    public synchronized static PropertyFileResources getResources(String resourceBase, Locale locale)
    {
        PropertyFileResources result = null;
        String resName = resourceBase;

        // Ermittlung der einzulesenden Resource.
        if (locale != null)
        {
            // The language suffix picks the translated file. For example, base "a.b.Res" with
            // German gives "a/b/Res_de.properties", and with no locale gives "a/b/Res.properties".
            resName += "_" + locale.getLanguage();
        }
        resName = resName.replace('.', '/') + ".properties";

        // Cache-Prüfung
        Object cachedObject = cache.get(resName);
        // nullObject marks a resource already found to be missing. Repeated requests return null
        // without another file lookup until the cache is cleared.
        if (cachedObject != null)
        {
            if (cachedObject == nullObject)
            {
                return null;
            }
            return (PropertyFileResources)cachedObject;
        }

        // Fetchen der Resource
        result = new PropertyFileResources();
        try
        {
            InputStream is = FileAccess.getStream(resName);
            try
            {
                result.locale = locale;
                result.properties = new Properties();
                result.properties.load(is);
            }

            catch (IOException e)
            {
                logger.error("getResources()/Properties.load failed:" + e +
                        "\n\tresourceName: " + resName +
                        "\n\tbaseName: " + resourceBase +
                        "\n\tlocale: " + locale +
                        "\n\tInputStream: " + is, e);
                // A file that exists but cannot be parsed is remembered as missing, like an absent
                // one.
                cache.put(resName, nullObject);
                return null;
            }

            finally
            {
                try
                {
                    // Runs after both a successful and a failed load. A close failure is only
                    // logged and does not discard loaded properties.
                    is.close();
                }
                catch (Exception e)
                {
                    logger.error("getResources()/close failed:" + e +
                            "\n\tresourceName: " + resName, e);
                }
            }
        }
        catch (FileNotFoundException ex)
        {
            // Without a locale there is nothing to fall back to, so an absent default file is
            // cached as missing.
            if (locale == null)
            {
                cache.put(resName, nullObject);
                return null;
            }
            else
            {
                // Falls back to the default resources. The object returned is then also cached
                // under this locale's name, so later requests for this locale skip the file
                // lookup.
                result = getResources(resourceBase, null);
            }
        }
        catch (IOException e)
        {
            logger.error(e + "\nresourceName: " + resName + "\nbaseName: " + resourceBase + "\nlocale: " + locale, e);
            cache.put(resName, nullObject);
            return null;
        }

        if (result != null)
        {
            cache.put(resName, result);
            if (locale != null)
            {
                // The locale resources get the default ones as parent. getString consults the
                // parent for keys missing here.
                result.parent = getResources(resourceBase, null);
            }
        }
        else
        {
            cache.put(resName, nullObject);
        }
        
        return result;
    }


    /**
     * This method is used for fetching Strings from the resources. If the given resourceKey could not be found
     * in this resource, the parent resource is searched.
     * @param resourceKey The key for the requested resource.
     * @return The requested resource as string or null, if no resource was found.
     */
    public String getString(String resourceKey)
    {
        // The lookup goes one level only. The parent's own parent is never consulted, because its
        // properties are read directly.
        String result = properties.getProperty(resourceKey);
        if (result == null)
        {
            if (parent == null)
            {
                return null; // no more resources available so 'null' is returned.
            }
            else
            {
                result = parent.properties.getProperty(resourceKey);
            }
        }
        return result;
    }


    /**
     * Returns the locale used for loading the resources.
     *
     * @return The locale used by this resource.
     */
    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Removes all resources from cache.
     */
    protected void clearCache()
    {
        // Although an instance method, this empties the static cache shared by every instance.
        // Later requests reload from file.
        synchronized (PropertyFileResources.class)
        {
            cache.clear();
        }
    }

	public Properties getProperties() {
		return properties;
	}

	/**
	 * Replaces what getString and getPropertyFileResourcesAsJson read for this object. The cache
	 * keeps the same object, so every holder sees the change.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
