package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.awt.scale.ImageScaler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

@Deprecated
public class ResourceIcons {

    /**
     * Logger
     */
    private static Logger logger = LoggerFactory.getInstance("jx.util.resource.cache");

    /**
     * if large icons are to be used
     */
    private static boolean largeIconsEnabled = false;

    /**
     * enables large icons if the biggest monitor has 5 megapixels or more, unless disabled by system property.
     */
    static {
        Monitor firstHighRes = ScreenProperties.getBiggestMonitor();
        // Decided once at class load; later monitor changes are not seen.
        largeIconsEnabled = firstHighRes.is5MegaPixelOrHigher();
        // The default is "true", so the property can only turn large icons off, never force them
        // on.
        String override = System.getProperty("largeicons.enabled", "true");
        if (StringTool.isFalse(override)) {

            largeIconsEnabled = false;
        }
    }

    public static boolean isLargeIconsEnabled() {
        return largeIconsEnabled;
    }

    /**
     * Used to resolve relative paths, passed to {@link #loadIcon(String)}.
     */
    private ResourceInterface resources;

    public ResourceIcons() {
        this(null);
    }

    public ResourceIcons(ResourceInterface resources) {
        setResources(resources);
    }

    /**
     * @return Returns the resources.
     */
    public ResourceInterface getResources() {
        return resources;
    }

    /**
     * @param resources The resources to set.
     */
    public void setResources(ResourceInterface resources) {
        this.resources = resources;
    }

    public static Icon getIcon(String file) {
        return getIconMaybeScaled(file, false);
    }

    public static Icon getIconMaybeScaled(String file, boolean noScaling) {
        Icon aIcon = null;
        // A missing file yields null before any loading or scaling.
        if (!FileAccess.fileExists(file)) {
            return null;
        }
        aIcon = FileAccess.getIcon(file);
        // noScaling skips scaling even when large icons are enabled.
        if (largeIconsEnabled && !noScaling) {
            aIcon = scaleIcon((ImageIcon) aIcon);
        }
        return aIcon;
    }

    public static Image getImage3(String icon) {
        Icon buf = getIcon(icon);
        if (buf == null) {
            return null;
        }
        return ((ImageIcon) buf).getImage();
    }

    /**
     * Resolves an Icon using {@link #getResources()}.{@link ResourceInterface#getResourceURL(String)}.
     * <br><b>! Does not use the the {@link SoftReferenceCache} !</b>
     * @param resourceName name of the resource passed to {@link ResourceInterface#getResourceURL(String)}
     * @return ImageIcon, or null if the resource could not be resolved
     */
    public Icon loadIcon(String resourceName) {
        if (!StringTool.isDefined(resourceName)) {
            return null;
        }

        URL url = resolveUrl(resourceName);
        if (url == null) {
            return null;
        }

        ImageIcon newIcon = null;

        // Loading is serialized on the class object, the same lock readText uses, so all instances
        // share one lock.
        synchronized (getClass()) {
            newIcon = FileAccess.getIcon(url);

            // warn about images without a usable size
            if ((newIcon != null) && ((newIcon.getIconHeight() < 1) || (newIcon.getIconWidth() < 1))) {
                logger.warn("failed to load displayable image '" + resourceName + "' - unknown width/height");
            }
        }
        return newIcon;
    }

    /**
     * Used for scaling large icons.
     * @param ii icon
     * @return scaled icon
     */
    private static ImageIcon scaleIcon(ImageIcon ii) {
        // Icons without a positive size are returned unscaled.
        if ((ii == null) || (ii.getIconWidth() < 1) || (ii.getIconHeight() < 1)) {
            return ii;
        }
        Image i = ii.getImage();
        i = ImageScaler.scale2x(i);
        ii = new ImageIcon(i);
        return ii;
    }

    /**
     * Get {@link Image} from {@link URL}. {@link #resolveUrl(String)}
     * @param resourceName name of resource
     * @return Loaded Image
     * @see #loadIcon(String)
     */
    public Image getLoadedImage(String resourceName) {
        // Icons from loadIcon are never scaled, unlike those from getIcon.
        Icon buf = loadIcon(resourceName);
        if (buf == null) {
            return null;
        }
        return ((ImageIcon) buf).getImage();
    }

    /**
     * Read Text from url, if not null.
     * @param resourceName name of resource
     * @return text read from URL file
     * @throws IOException upon read errors
     * @see UrlContents#readText(URL)
     */
    public String readText(String resourceName) throws IOException {
        URL url = resolveUrl(resourceName);
        if (url == null) {
            return null;
        }
        synchronized (getClass()) {
			//Text caching is using the url as key, since it should be unique for the actual requested resource
            String res = (String) SoftReferenceCache.get(url);
            if (res == null) {
                res = UrlContents.readText(url);
                SoftReferenceCache.put(url, res);
            }
            return res;
        }
    }

    /**
     * Resolve url for resourceName.
     * @param resourceName name of resource
     * @return Url of resource
     * @see BundleResource#getResourceURL(String)
     */
    private URL resolveUrl(String resourceName) {
        ResourceInterface res = resources;
        // Without resources nothing resolves, so loadIcon and readText return null.
        if (res == null) {
            return null;
        }
        return res.getResourceURL(resourceName);
    }

}
