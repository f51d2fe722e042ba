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
 * Wrapper for a {@link Properties} object. Used to create a Bundle of
 * language-specific Properties.
 *
 */
public class LocalizedProperties
{
  /**
   * A {@link Map} containing all loaded {@link LocalizedProperties} - with the
   * propertyname as key. Missing files are set be contained in it with value
   * missingMarker.
   */
  private static Map cache = new HashMap();

  /**
   * Logger.
   */
  private static Logger logger = LoggerFactory.getInstance("jx.gui.res");

  /**
   * Marker for missing files in cache.
   */
  private static Object missingMarker = "NONE";

  /**
   * Current locale of this property.
   */
  private Locale locale = null;

  /**
   * The loaded Properties.
   */
  private Properties properties = null;

  /**
   * Parent, if this is a language-specific set of Properties.
   */
  private LocalizedProperties parent = null;

  /**
   * Private constructor.
   */
  private LocalizedProperties()
  {
  }

  /**
   * Loads language-specific resources <code>baseName + "_" + locale.getLanguage() + ".properties</code>
   * and the generic resources <code>baseName + ".properties"</code>.
   * Resolves the instances correctly through class-wide caching using
   * {@link #cache}
   *
   * @param baseName  name of the file (without Extension, No leading `.`, or `_`)
   * @param locale    Locale to be used
   * @return  new instance or instance from chache
   */
  public static synchronized LocalizedProperties load(String baseName, Locale locale)
  {
    String resourceName;
    LocalizedProperties res = null;
    InputStream is;

    // resolve resource name and check cache
    resourceName = baseName;
    if (locale != null)
    {
      // Only the language enters the name: baseName "a.b.msg" with language "de" becomes
      // "a/b/msg_de.properties".
      resourceName += "_" + locale.getLanguage();
    }
    resourceName = resourceName.replace('.', '/') + ".properties";
    // The cache holds an instance, missingMarker for a name known to be absent, or nothing for a
    // name not yet tried.
    Object foo = cache.get(resourceName);
    if (foo != null)
    {
      // res is in cache
      if (foo != missingMarker)
      {
        res = (LocalizedProperties) foo;
      }
      else
      {
        // file is known to be missing
        res = null;
      }
    }
    else
    {
      res = new LocalizedProperties();
      try
      {
        is = FileAccess.getStream(resourceName);
        try
        {
          res.locale = locale;
          res.properties = new Properties();
          res.properties.load(is);
        }
        catch (IOException e)
        {
          // A failed read marks the name missing; the marker is written again after the try.
          logger.error(
            "getResources()/Properties.load failed:"
            + e
            + "\n\tresourceName: "
            + resourceName
            + "\n\tbaseName: "
            + baseName
            + "\n\tlocale: "
            + locale
            + "\n\tInputStream: "
            + is,
            e);

          // add missing marker to cache
          cache.put(resourceName, missingMarker);
          res = null;
        }
        finally
        {
          try
          {
            // The stream is closed even when Properties.load failed.
            is.close();
          }
          catch (Exception e)
          {
            logger.error(
              "getResources()/close failed:" + e + "\n\tresourceName: " + resourceName,
              e);
          }
        }
      }
      catch (FileNotFoundException e)
      {
        // fallback to non-localized property
        if (locale == null)
        {
          // no locale - no file - use missing marker
          cache.put(resourceName, missingMarker);
          res = null;
        }
        else
        {
          // A missing language file falls back to the generic file. The generic instance is then
          // cached under the language name too, and its locale stays null, which BundleResource
          // uses to detect the fallback.
          res = load(baseName, null);
        }
      }
      catch (IOException e1)
      {
        // Other I/O errors while opening the stream also mark the name missing.
        logger.error(e1 + "\nresourceName: " + resourceName + "\nbaseName: " + baseName + "\nlocale: " + locale, e1);

        cache.put(resourceName, missingMarker);

        res = null;
      }
      if (res == null)
      {
        cache.put(resourceName, missingMarker);
      }
      else
      {
        cache.put(resourceName, res);

        // try fallback into parent - yet only in generic locale
        if (locale != null)
        {
          // The parent is always loaded with a null locale, so the chain is at most one level
          // deep.
          res.parent = load(baseName, null);
        }
      }
    }
    return res;
  }

  /**
   * Get string from this object of underlying {@link Properties}.
   * @param key
   *          String key to object.
   * @return String of object. Returns null if key is unknown.
   */
  public String getString(String key)
  {
    String res = properties.getProperty(key);
    if (res == null)
    {
      if (parent == null)
      {
        res = null;
      }
      else
      {
        // Only the parent's own properties are searched, never a further parent.
        res = parent.properties.getProperty(key);
      }
    }
    return res;
  }

  /**
   * Retrieve the locale of this file.
   * @return locale
   */
  public Locale getLocale()
  {
    return locale;
  }

  /**
   * Clears the internal cache.
   * After this has been called, all resources must be created again in order to be direcly available.
   */
  protected void clear()
  {
    // Although an instance method, this empties the class-wide cache for every base name and
    // locale.
    cache.clear();
  }



}
