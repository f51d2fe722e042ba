/*
 * Decides once, while the class initializes, whether a customization properties bundle is on the
 * class path. If it is, the bundle is loaded and its entries are copied into system properties.
 * Static lookups then try a name under a custom/ prefix first, fall back to the plain class-path
 * name and, for URLs, to a file. The same bundle switches product-name replacement and removal of
 * a fixed logo cell from HTML. Protected hooks let a subclass, installed through setInstance,
 * replace class-path, bundle and property access.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.net.JarResourceFix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class CustomFileAccess
{
    private static final Logger logger = LoggerFactory.getInstance("jx.util.resource");
    
    // logo replacing stuff
    protected static final String FDA_LOGO_HTML_STRING = "<td align=\"right\" valign=\"middle\" width=\"110\"><img src=\"fda_logo.png\" width=\"88\" height=\"37\" alt=\"FDA\"></td>";

    // resources stuff
    protected static final String CUSTOM_PROPERTIES = "custom/com/fenvonor/resources/custom/customize";

    protected static final String REPLACE_PRODUCT_NAME_KEY = "replace.product.name";
    protected static final String REMOVE_FDA_LOGO_KEY = "remove.fda.logo";
    protected static final String CUSTOMER_NAME_KEY = "customer.name";
    protected static final String PRODUCT_NAME_KEY = ".PRODUCT.NAME";

    /**
     * Created during class initialization, after the logger, so the constructor can log.
     * useCustomJar below has no initializer, so the value this constructor writes is not reset
     * afterwards.
     */
    private static CustomFileAccess instance = new CustomFileAccess();
    private static boolean useCustomJar;

    private ResourceBundle customResources;

    /**
     * The hooks called here run before a subclass's own field initializers. Any failure, such as a
     * missing bundle, leaves custom mode off.
     */
    protected CustomFileAccess()
    {
        try
        {
            setUseCustomJar(false);

            URL url = getCustomPropertiesURL();
            if (url != null)
            {
                setUseCustomJar(true);
            }

            // jx.useCustom can only switch custom mode off: it is read only once the bundle was
            // found, and Boolean.getBoolean yields true only for the text true in any letter case.
            if (isUseCustomJar() && System.getProperty("jx.useCustom", null) != null)
            {
                setUseCustomJar(Boolean.getBoolean("jx.useCustom"));
            }

            if (isUseCustomJar())
            {
                // Loads only .properties files and does not fall back to the default locale's
                // bundle.
                ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
                setCustomResources(getCustomResourceBundle(control));

                applySystemProperties();
                logger.info("Initialized custom.jar file");

            }
        }
        catch (Throwable t)
        {
            setUseCustomJar(false);
            logger.warn("Failed to initialize custom.jar file!", t);
        }
    }

    /**
     * Example in custom mode: img/a.png is tried as custom/img/a.png, then as img/a.png, then as
     * the file img/a.png. Outside custom mode the first step is skipped, and the exception message
     * shows null for the custom name.
     */
    public static URL getCustomResource(String resourceString) throws IOException
    {
        ClassLoader classLoader = CustomFileAccess.class.getClassLoader();

        URL url = null;
        String customString = null;

        if (isUseCustomJar())
        {
            customString = getCustomString(resourceString);
            url = instance.getResourceFromClassLoader(classLoader, customString);
            url = instance.getFixedURLForJava15And16(url);
        }

        if (url == null)
        {
            url = instance.getResourceFromClassLoader(classLoader, resourceString);
            url = instance.getFixedURLForJava15And16(url);
        }

        if (url == null)
        {
            File f = new File(resourceString);
            if (f.exists())
            {
                url = f.toURL();
            }
        }

        if (url == null)
        {
            throw new FileNotFoundException("resource " + customString + " or "
                + resourceString);
        }

        return url;
    }

    /**
     * The custom/ prefix is added inside getResourceAsStreamFromClassLoader. Outside custom mode,
     * or when that resource is absent, the unprefixed name goes to FileAccess.getStream.
     */
    public static InputStream getCustomStream(String src) throws IOException
    {
        ClassLoader cl = instance.getClass().getClassLoader();
        InputStream is = null;

        if (isUseCustomJar())
        {
            is = instance.getResourceAsStreamFromClassLoader(src, cl);
        }

        if (is == null)
        {
            is = instance.getStreamFromFileAccess(src);
        }

        return is;
    }

    /**
     * Example: /a/b becomes /custom/a/b and a/b becomes custom/a/b; outside custom mode the name
     * comes back unchanged.
     */
    public static String getCustomString(String src)
    {
        if (!isUseCustomJar())
        {
            return src;
        }

        boolean isAbsolute = src.startsWith("/");
        if (isAbsolute)
        {
            return "/custom" + src;
        }
        else
        {
            return "custom/" + src;
        }

    }

    public static boolean isUseCustomJar()
    {
        return useCustomJar;
    }

    // -----customer related stuff---------

    public static ResourceBundle getResourceBundle()
    {
        // Returns null outside custom mode even if a bundle was set.
        if (isUseCustomJar())
        {
            return instance.getCustomResources();
        }

        return null;
    }

    // Observer-Key in der Form <customer.name>.PRODUCT.NAME
    public static String getCustomerProductNameKey()
    {
        // Example: customer.name=xyz yields xyz.PRODUCT.NAME. isReplaceProductName runs first, so
        // a null bundle is never dereferenced here.
        ResourceBundle customResources = instance.getCustomResources();
        if (isReplaceProductName() && customResources.containsKey(CUSTOMER_NAME_KEY)) {
            return customResources.getString(CUSTOMER_NAME_KEY) + PRODUCT_NAME_KEY;
        }
        else {
            return null;
        }
    }

    public static String removeFDALogo(String html)
    {
        if (isRemoveFDALogo())
        {
        	// Only this exact markup is removed; a cell that differs in whitespace or attribute
        	// order stays.
        	html = html.replace(FDA_LOGO_HTML_STRING, "");
        }

        return html;
    }

    public static boolean isReplaceProductName()
    {
        // Reads the bundle directly rather than useCustomJar. The value must be exactly true, so
        // TRUE does not enable it.
        return instance.getCustomResources() != null && instance.getCustomResources().containsKey(REPLACE_PRODUCT_NAME_KEY)
            && instance.getCustomResources().getString(REPLACE_PRODUCT_NAME_KEY).equals("true");
    }

    public static boolean isRemoveFDALogo()
    {
        return instance.getCustomResources() != null && instance.getCustomResources().containsKey(REMOVE_FDA_LOGO_KEY)
            && instance.getCustomResources().getString(REMOVE_FDA_LOGO_KEY).equals("true");
    }

    public static void setInstance(CustomFileAccess instance)
    {
        // Static methods use the new instance's bundle and hooks at once; useCustomJar keeps what
        // the latest constructor run wrote.
        CustomFileAccess.instance = instance;
    }

    protected ResourceBundle getCustomResources()
    {
        return customResources;
    }

    protected ResourceBundle getCustomResourceBundle(ResourceBundle.Control control)
    {
        return ResourceBundle.getBundle(CUSTOM_PROPERTIES, control);
    }

    protected URL getCustomPropertiesURL()
    {
        return CustomFileAccess.class.getResource("/" + CUSTOM_PROPERTIES + ".properties");
    }

    protected void applySystemProperties()
    {
        Enumeration<String> keys = getCustomResources().getKeys();
        while (keys.hasMoreElements())
        {
            String key = keys.nextElement();
            // Keys already known to GlobalProperties are not overridden, and values
            // StringTool.isDefined rejects are not set.
            if (!isPropertyAvailableInGlobalProperties(key))
            {
                String value = getCustomResources().getString(key);
                if (StringTool.isDefined(value))
                {
                    System.setProperty(key, value);
                }
            }
        }
    }

    protected boolean isPropertyAvailableInGlobalProperties(String key)
    {
        return GlobalProperties.getInstance().isPropertyAvailable(key);
    }

    protected void setCustomResources(ResourceBundle customResources)
    {
        this.customResources = customResources;
    }

    protected URL getFixedURLForJava15And16(URL url)
    {
        return JarResourceFix.fixJarUrl(url);
    }

    protected URL getResourceFromClassLoader(ClassLoader classLoader, String resourceString)
    {
        // ClassLoader names take no leading slash, so one is stripped: /x/y becomes x/y.
        return classLoader.getResource(resourceString.startsWith("/") ? resourceString.substring(1) : resourceString);
    }

    protected InputStream getResourceAsStreamFromClassLoader(String resourceString, ClassLoader classLoader)
    {
        String customString = CustomFileAccess.getCustomString(resourceString);
        return classLoader.getResourceAsStream(customString.startsWith("/") ? customString.substring(1) : customString);
    }

    protected InputStream getStreamFromFileAccess(String resourceString) throws IOException
    {
        return FileAccess.getStream(resourceString);
    }

    protected static void setUseCustomJar(boolean useCustomJar)
    {
        CustomFileAccess.useCustomJar = useCustomJar;
    }

}
