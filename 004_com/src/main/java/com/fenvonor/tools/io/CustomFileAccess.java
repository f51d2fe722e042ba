package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.ResourceUrls;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.ResourceBundle.Control;

/**
 * Class which provides access to the files inside the custom jar.
 */
public class CustomFileAccess {

  /** The logger */
  private static final Logger logger = LoggerFactory.getInstance("jx.util.resource");

  /**
   * Configuration file inside custom/com/fenvonor/resources/custom/customize.properties
   */
  protected final static String CUSTOM_PROPERTIES = "custom/com/fenvonor/resources/custom/customize";

  protected final static String REPLACE_PRODUCT_NAME_KEY = "replace.product.name";
  protected final static String REMOVE_FDA_LOGO_KEY = "remove.fda.logo";
  protected final static String CUSTOMER_NAME_KEY = "customer.name";
  protected final static String PRODUCT_NAME_KEY = ".PRODUCT.NAME";

  /**
   * The logger is declared above so it is already set when this constructor runs during class
   * initialization.
   */
  private static CustomFileAccess instance = new CustomFileAccess();

  /**
   * This field must stay without an initializer. It is declared after the instance, so an
   * initializer would run after the constructor and overwrite its result.
   */
  private static boolean useCustomJar;
  
  /**
   * Customized resources.
   */
  private ResourceBundle customResources;

  /**
   * Detects the custom jar and loads its configuration.
   */
  protected CustomFileAccess() {
    try {
      useCustomJar = false;
      
      // The custom jar counts as present only if the properties file is found on the class path.
      URL customPropertiesURL = getCustomPropertiesURL();
      
      if (customPropertiesURL != null) {
        useCustomJar = true;
      }

      if (isUseCustomJar()) {
        // jx.useCustom only matters when the file exists. If set to anything but "true" it
        // switches the jar off, and it can never switch it on.
        if (System.getProperty("jx.useCustom", null) != null) {
          useCustomJar = Boolean.getBoolean("jx.useCustom");
        }
      }
      
      if (isUseCustomJar()) {
        // The no-fallback control stops the lookup from falling back to the default locale's
        // bundle.
        customResources = getCustomResourceBundle(Control.getNoFallbackControl(Control.FORMAT_PROPERTIES));
        
        // This must follow the bundle assignment because it reads getCustomResources().
        applySystemProperties();
        
        logger.info("Initialized custom.jar file");
      }
    }
    catch (Throwable t) {
      // Any failure turns the jar off. customResources may already be set, and
      // getCustomerProductNameKey and removeFDALogo read it without checking this flag.
      useCustomJar = false;
      logger.warn("Failed to initialize custom.jar file!", t);
    }

  }

  /**
   * Returns an URL for a file inside custom.jar.
   * 
   * @param s the file name
   * @return the URL to the file
   * @throws IOException if something goes wrong
   * @throws FileNotFoundException if the desired resource cannot be found 
   */
  @SuppressWarnings({ "nls" })
  public static URL getCustomResource(String s) throws IOException, FileNotFoundException {
    ClassLoader classLoader = CustomFileAccess.class.getClassLoader();
    String custom = null;
    URL result = null;

    // Lookup order: the prefixed name on the class path, then the plain name, then a file on disk.
    // When the jar is off, the message reports the custom name as null.
    if (isUseCustomJar()) {
      custom = getCustomString(s);
      result = ResourceUrls.ensureUrl(classLoader.getResource(custom.startsWith("/") ? custom.substring(1) : custom));
    }

    if (result == null) {
      result = ResourceUrls.ensureUrl(classLoader.getResource(s.startsWith("/") ? s.substring(1) : s));
    }

    if (result == null) {
      File f = new File(s);

      if (f.exists()) {
        result = f.toURL();
      }
    }

    if (result == null) {
      throw new FileNotFoundException("resource " + custom + " or " + s);
    }

    return result;
  }

  /**
   * Returns an InputStream for a file inside custom.jar.
   * 
   * @param s the file name
   * @return the InputStream from the file
   * @throws IOException if something goes wrong
   * @throws FileNotFoundException if the desired resource cannot be found 
   */
  public static InputStream getCustomStream(String s) throws IOException, FileNotFoundException {
    // Uses the class loader of the current instance, which setInstance may have replaced with a
    // subclass.
    ClassLoader classLoader = instance.getClass().getClassLoader();
    InputStream stream = null;

    if (isUseCustomJar()) {
      String custom = getCustomString(s);
      stream = classLoader.getResourceAsStream(custom.startsWith("/") ? custom.substring(1) : custom);
    }

    if (stream == null) {
      stream = FileAccess.getStream(s);
    }

    return stream;
  }

  /**
   * Returns the resource name for a file inside custom.jar.
   * 
   * @param s the file name
   * @return the resource name
   */
  public static String getCustomString(String s) {
    if (!isUseCustomJar()) {
      return s;
    }

    // If the desired resource start with a leading slash (/) we have 
    // to prepend the custom-path also after the leading slash.
    if (s.startsWith("/")) {
      // For example "/img/a.png" becomes "/custom/img/a.png" and "img/a.png" becomes
      // "custom/img/a.png". A null name fails here while the jar is in use.
      return "/custom" + s;
    }
    else {
      return "custom/" + s;
    }
  }

  /**
   * Returns true if custom.jar is available and should be used.
   * 
   * @return true if custom.jar is available and should be used.
   */
  public static boolean isUseCustomJar() {
    return useCustomJar;
  }
  
  /**
   * Returns the custom resource bundle if custom.jar is used.
   * 
   * @return the custom resource bundle, otherwise <code>null</code>
   */
  public static ResourceBundle getResourceBundle() {
    if (isUseCustomJar()) {
      return instance.getCustomResources();
    }
    else {
      return null;
    }
  }

  /**
   * Returns customer product name key if the requirements are fulfilled,
   * otherwise <code>null</code>.
   * @return the customer product name key or <code>null</code>
   */
  @SuppressWarnings("nls")
  public static String getCustomerProductNameKey() {
    ResourceBundle resourceBundle = instance.getCustomResources();
    
    // The flag must be exactly "true", case-sensitive. For example customer.name=X yields
    // "X.PRODUCT.NAME".
    if ((resourceBundle != null)
           && resourceBundle.containsKey(REPLACE_PRODUCT_NAME_KEY)
           && (resourceBundle.getString(REPLACE_PRODUCT_NAME_KEY).equals("true"))
           && resourceBundle.containsKey(CUSTOMER_NAME_KEY)) {
      String customerName = resourceBundle.getString(CUSTOMER_NAME_KEY);
      return customerName + PRODUCT_NAME_KEY;
    }
    else {
      return null;
    }
  }

  /**
   * Returns input html string without the FDA logo if the requirements are fulfilled,
   * otherwise the input string.
   * @param in the input html string
   * @return the input html string without the FDA logo or the input string
   */
  @SuppressWarnings("nls")
  public static String removeFDALogo(String in) {
    ResourceBundle resourceBundle = instance.getCustomResources();

    // Only an exact match of this cell markup is removed; any difference in attributes or spacing
    // leaves the html unchanged.
    if ((resourceBundle != null)
            && resourceBundle.containsKey(REMOVE_FDA_LOGO_KEY)
            && (resourceBundle.getString(REMOVE_FDA_LOGO_KEY).equals("true"))) {
      in = in.replace("<td align=\"right\" valign=\"middle\" width=\"110\"><img src=\"fda_logo.png\" width=\"88\" height=\"37\" alt=\"FDA\"></td>", "");
    }
    return in;
  }

  /**
   * Returns the customized resources.
   * 
   * @return the customized resources.
   */
  protected ResourceBundle getCustomResources() {
    return customResources;
  }
  
  /**
   * Sets the instance of CustomFileAccess. NOT INTENDED TO BE USED BY CLIENTS.
   * @param access the CustomFileAccess instance
   */
  public static void setInstance(CustomFileAccess access) {
    // The static flag reflects the instance constructed last, which runs detection again, not
    // necessarily the one passed here.
    instance = access;
  }

  /**
   * Constructs the custom properties resource bundle.
   * @param control the control used to load the bundle
   * @return The custom properties resource bundle.
   */
  protected ResourceBundle getCustomResourceBundle(Control control) {
    return ResourceBundle.getBundle(CUSTOM_PROPERTIES, control);
  }

  /**
   * @return the URL of the custom properties file.
   */
  protected URL getCustomPropertiesURL() {
    // This is the same file as CUSTOM_PROPERTIES plus ".properties", made absolute by the leading
    // slash.
    return CustomFileAccess.class.getResource("/custom/com/fenvonor/resources/custom/customize.properties");
  }

  /**
   * Applies all system properties not overriding properties supplied by
   * property configuration.
   */
  protected void applySystemProperties() {
    Enumeration<String> keys = getCustomResources().getKeys();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement();
      
      // Keys already in the global configuration are skipped so that it takes precedence. Other
      // values replace any existing system property.
      if (!isPropertyAvailableInGlobalProperties(key)) {
        String value = getCustomResources().getString(key);
        // Values that StringTool.isDefined rejects are not set.
        if (StringTool.isDefined(value))
          System.setProperty(key, value);
      }      
    }
  }

  /**
   * @param key the key to check
   * @return true if the property key is already available in the global configuration 
   */
  protected boolean isPropertyAvailableInGlobalProperties(String key) {
    return GlobalProperties.getInstance().contains(key);
  }
}
