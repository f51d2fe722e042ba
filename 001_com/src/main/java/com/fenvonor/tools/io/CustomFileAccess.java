package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.JarResourceFix;
import com.fenvonor.tools.util.property.ConfigStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * <p>
 * This class gets the resources needed for a customized version of Jaxe. The customized resources
 * are general, not user-party dependent, thus can be set for all customized versions of Jaxe.
 * </p>
 *
 */
public class CustomFileAccess {

  /**
   * Logger for this class
   */
  private static final Logger logger = LoggerFactory.getInstance("jx.util.resource");

  /**
   * Only this exact markup is removed. Any change in attributes or spacing leaves the logo in
   * place.
   */
  protected static final String FDA_LOGO_HTML_STRING = "<td align=\"right\" valign=\"middle\" " +
      "width=\"110\"><img src=\"fda_logo.png\" width=\"88\" height=\"37\" alt=\"FDA\"></td>";

  /**
   * Bundle base name. getCustomPropertiesURL also probes it as a file, with a leading "/" and
   * ".properties".
   */
  protected static final String CUSTOM_PROPERTIES = "custom/com/fenvonor/resources/custom/customize";

  protected static final String REPLACE_PRODUCT_NAME_KEY = "replace.product.name";
  protected static final String REMOVE_FDA_LOGO_KEY = "remove.fda.logo";
  protected static final String CUSTOMER_NAME_KEY = "customer.name";
  /**
   * Appended to the customer name: "x" gives "x.PRODUCT.NAME".
   */
  protected static final String PRODUCT_NAME_KEY = ".PRODUCT.NAME";

  /**
   * The one and only object
   */
  private static CustomFileAccess instance = new CustomFileAccess();

  /**
   * Must stay without an initializer. Static initializers run in textual order, so "= false" here
   * would run after the constructor of instance above and overwrite the flag it set.
   */
  private static boolean useCustomJar;

  private ResourceBundle customResources;


  /**
   * The constructor calls the overridable hooks below, so in a subclass they run before the
   * subclass's own fields are initialized. Each construction also resets the static flag.
   */
  protected CustomFileAccess() {
    try {
      setUseCustomJar(false);
      final URL customResourceUrl = getCustomPropertiesURL();
      if(customResourceUrl != null) {
        setUseCustomJar(true);
      }
      /*
       * The system property jx.useCustom decides whether custom.jar is used, if set.
       */
      if((isUseCustomJar()) && (System.getProperty("jx.useCustom", null) != null)) {
        setUseCustomJar(Boolean.getBoolean("jx.useCustom"));
      }
      if(isUseCustomJar()) {
        // no fallback to the default locale's bundle
        setCustomResources(getCustomResourceBundle(ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)));
        applySystemProperties();
        logger.info("Initialized custom.jar file");
      }
    }
    catch(final Throwable e) {
      setUseCustomJar(false);
      logger.warn("Failed to initialize custom.jar file!", e);
    }
  }

  /**
   * <p>
   * Returns the URL of the given resource. If there is no custom.jar,
   * or the resource is not available in it, the resource is searched for
   * without the "custom" directory and then in the file system. If then the file is still not found,
   * a FileNotFoundException is thrown.
   * </p>
   *
   * @param resourceName the name of the resource. Has to begin with a separator, or has to be a relative file path.
   *
   * @return the URL of the resource
   *
   * @throws IOException if the resource could not be found
   */
  public static URL getCustomResource(final String resourceName) throws IOException {
    // Lookup order is the custom path, then the plain path on the class path, then a plain file
    // relative to the working directory.
    final ClassLoader classloader = CustomFileAccess.class.getClassLoader();

    // try to use resource from custom.jar
    URL url = null;
    String customString = null;
    if(CustomFileAccess.isUseCustomJar()) {
      customString = CustomFileAccess.getCustomString(resourceName);
      final URL initialURL = instance.getResourceFromClassLoader(classloader, customString);
      url = instance.getFixedURLForJava15And16(initialURL);
    }

    // resource was not found - try again without using custom.jar or no custom.jar was used
    if(url == null) {
      final URL initialURL = instance.getResourceFromClassLoader(classloader, resourceName);
      url = instance.getFixedURLForJava15And16(initialURL);
    }

    // as a last resort, try the file system
    if(url == null) {
      final File file = new File(resourceName);
      if(file.exists()) {
        url = file.toURL();
      }
    }

    if(url == null) {
      throw new FileNotFoundException("resource " + customString + " or " + resourceName);
    }
    return url;
  }

  /**
   * <p>
   * Returns an input stream of the given resource. If there is no custom.jar,
   * or the resource is not available in it, the stream is taken from {@link FileAccess}.
   * </p>
   *
   * @param resourceName the name of the resource. Has to begin with a separator, or has to be a relative file path.
   *
   * @return the input stream of the resource.
   *
   * @throws IOException if the stream could not be generated
   */
  public static InputStream getCustomStream(final String resourceName) throws IOException {

    final ClassLoader classloader = instance.getClass().getClassLoader();

    // try to use resource from custom.jar
    InputStream stream = null;
    if(CustomFileAccess.isUseCustomJar()) {
      // Passes the raw name, because getResourceAsStreamFromClassLoader adds the custom prefix
      // itself.
      stream = instance.getResourceAsStreamFromClassLoader(resourceName, classloader);
    }

    // resource was not found in custom.jar or no custom.jar was used
    if(stream == null) {
      stream = instance.getStreamFromFileAccess(resourceName);

    }

    return stream;
  }

  /**
   * Adds the "custom" directory to the given Jaxe path.
   *
   * @param jaxePath the given Jaxe path
   * @return the given path, extended by "custom" directory
   */
  public static String getCustomString(final String jaxePath) {
    if(!(CustomFileAccess.isUseCustomJar())) {
      return jaxePath;
    }
    String customPath = "";
    // "/img/a.png" becomes "/custom/img/a.png" and "img/a.png" becomes "custom/img/a.png".
    if(jaxePath.startsWith("/")) {
      customPath = "/custom" + jaxePath;
    }
    else {
      customPath = "custom/" + jaxePath;
    }
    return customPath;
  }

  /**
   *
   * @return true, if a custom.jar was found and works, false otherwise
   */
  public static boolean isUseCustomJar() {
    return useCustomJar;
  }

  /**
   * @return the custom resource bundle, or null if no custom.jar is used
   */
  public static ResourceBundle getResourceBundle() {
    if(CustomFileAccess.isUseCustomJar()) {
      return instance.getCustomResources();
    }
    return null;
  }

  /**
   *
   * @return the custom customer related key for product names
   */
  public static String getCustomerProductNameKey() {
    // Safe when customResources is null: isReplaceProductName returns false first, and && stops
    // before containsKey.
    final ResourceBundle customResources = instance.getCustomResources();
    if(CustomFileAccess.isReplaceProductName() && customResources.containsKey(CustomFileAccess.CUSTOMER_NAME_KEY)) {
      return customResources.getString(CustomFileAccess.CUSTOMER_NAME_KEY) + CustomFileAccess.PRODUCT_NAME_KEY;
    }
    return null;
  }

  /**
   * This method removes a certain HTML string that points to the FDA logo.
   *
   * @param htmlString the string to check.
   * @return the string without the FDA logo.
   */
  public static String removeFDALogo(String htmlString) {
    // htmlString must not be null while logo removal is on.
    if(CustomFileAccess.isRemoveFDALogo()) {
      final String toRemove = CustomFileAccess.FDA_LOGO_HTML_STRING;
      htmlString = htmlString.replace(toRemove, "");
    }
    return htmlString;
  }

  /**
   *
   * @return true, if custom product name for a certain customer has been set.
   */
  public static boolean isReplaceProductName() {
    // The value must be exactly "true", case-sensitive.
    return ((instance.getCustomResources() != null) &&
        (instance.getCustomResources().containsKey(CustomFileAccess.REPLACE_PRODUCT_NAME_KEY)) &&
        (instance.getCustomResources().getString(CustomFileAccess.REPLACE_PRODUCT_NAME_KEY).equals("true")));
  }

  /**
   *
   * @return true, if an FDA Logo should not be used
   */
  public static boolean isRemoveFDALogo() {
    return ((instance.getCustomResources() != null) &&
        (instance.getCustomResources().containsKey(CustomFileAccess.REMOVE_FDA_LOGO_KEY)) &&
        (instance.getCustomResources().getString(CustomFileAccess.REMOVE_FDA_LOGO_KEY).equals("true")));
  }

  /**
   * Setter method for the instance.
   *
   * @param instance the sole instance field of this class.
   */
  public static void setInstance(final CustomFileAccess instance) {
    // useCustomJar is static and reflects whichever instance was constructed last, which need not
    // be the one installed here.
    CustomFileAccess.instance = instance;
  }

  /**
   *
   * @return the resource bundle
   */
  protected ResourceBundle getCustomResources() {
    return customResources;
  }

  protected ResourceBundle getCustomResourceBundle(final ResourceBundle.Control control) {
    return ResourceBundle.getBundle(CustomFileAccess.CUSTOM_PROPERTIES, control);
  }

  protected URL getCustomPropertiesURL() {
    return CustomFileAccess.class.getResource("/" + CustomFileAccess.CUSTOM_PROPERTIES + ".properties");
  }

  /**
   * Applies properties of customize.properties as system properties if not already set by user.
   */
  protected void applySystemProperties() {
    // Values the user already set in ConfigStore are kept, and empty custom values are skipped.
    final Enumeration<String> customKeys = getCustomResources().getKeys();
    while(customKeys.hasMoreElements()) {
      final String customKey = customKeys.nextElement();
      // do not overwrite properties set by user
      if(!isPropertyAvailableInGlobalProperties(customKey)) {
        final String property = getCustomResources().getString(customKey);
        if(StringTool.isDefined(property)) {
          System.setProperty(customKey, property);
        }
      }
    }
  }

  protected boolean isPropertyAvailableInGlobalProperties(final String propertyName) {
    return ConfigStore.instance().isDefined(propertyName);
  }

  /**
   * Set the resource bundle
   * @param value the corresponding resource bundle
   */
  protected void setCustomResources(final ResourceBundle value) {
    customResources = value;
  }

  /**
   * Fix the given URL of a resource.
   *
   * @param aURL Probably false URL of resource
   * @return Correct URL of resource
   */
  protected URL getFixedURLForJava15And16(final URL aURL) {
    return JarResourceFix.fixJarUrl(aURL);
  }

  /**
   * Get the resource of the given path for the given classloader.
   *
   * @param classloader the given classloader
   * @param resourceName the path of the resource
   * @return the resource
   */
  protected URL getResourceFromClassLoader(final ClassLoader classloader, final String resourceName) {
    return classloader.getResource(resourceName.startsWith("/") ? resourceName.substring(1) : resourceName);
  }

  /**
   * For the given classloader get the resource of the given path and adapt the path with the "custom" directory.
   *
   * @param resourceName the path of the resource
   * @param classloader the given classloader
   * @return the resource
   */
  protected InputStream getResourceAsStreamFromClassLoader(final String resourceName, final ClassLoader classloader) {
    final String customName = CustomFileAccess.getCustomString(resourceName);
    return classloader.getResourceAsStream(customName.startsWith("/") ? customName.substring(1) : customName);
  }

  /**
   * Get the stream from the file system of the given Jaxe path.
   *
   * @param resourceName the path of the resource
   * @return a stream from the file system
   * @throws IOException
   */
  protected InputStream getStreamFromFileAccess(final String resourceName) throws IOException {
    return FileAccess.getStream(resourceName);
  }

  /**
   * Set if to use a custom.jar or not.
   *
   * @param useCustomJar flag if to use custom.jar or not
   */
  protected static void setUseCustomJar(final boolean useCustomJar) {
    CustomFileAccess.useCustomJar = useCustomJar;
  }

}
