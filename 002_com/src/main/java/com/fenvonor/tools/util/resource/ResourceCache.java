package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.awt.image.ImageScale2x;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A simple class that can be used to retrieve and cache reference to information needed by all instances of a GUI
 * component
 * 
 * <p>
 * Do <b>not</b> implement an ResourceInterface in here. an ResourceInterface must be handed over to each ResourceCache
 * instance. : So it is possible to implement different resource like e.g bundles/files, and change it easily to read
 * different information.
 * </p>
 */

@Deprecated
public class ResourceCache {

	/**
	 * the logger instance
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.util.resource.cache");

	/**
	 * The flag for using large icons based on if we have a 5 MP screen or higher.
	 */
	private static boolean useLargeIcons = false;

	// Initialize 'useLargeIcons'
	static {
		// Evaluated once when the class loads. Later screen changes are not picked up.
		useLargeIcons = ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher();
		// allow command line override
		String flagStr = System.getProperty("largeicons.enabled", "true");
		// The property defaults to "true", so it can only switch large icons off. It never turns
		// them on for a small screen.
		if (StringTool.isFalse(flagStr)) {
			useLargeIcons = false;
		}
	}

	/**
	 * Check whether large icons should be used everywhere.
	 * 
	 * @return true / false.
	 */
	public static boolean isUseLargeIcons() {
		return useLargeIcons;
	}

	/**
	 * the resource interface that is to be used by the component to access resources
	 */
	private ResourceInterface resourceInterface;

	/**
	 * default constructor
	 */
	public ResourceCache() {
		// Without a resource interface, getIcon, getImage and getText return null.
		this(null);
	}

	/**
	 * constructor that takes the resource interface as a parameter
	 * 
	 * @param resourceInterface
	 */
	public ResourceCache(ResourceInterface resourceInterface) {
		setResourceInterface(resourceInterface);
	}

	/**
	 * return resourceInterface for this object
	 * 
	 * @return
	 */
	public ResourceInterface getResourceInterface() {
		return resourceInterface;
	}

	/**
	 * set resourceInterface for this object
	 * 
	 * @param resourceInterface
	 */
	public void setResourceInterface(ResourceInterface resourceInterface) {
		this.resourceInterface = resourceInterface;
	}

	/**
	 * Returns an icon for a given file, scaled to 200% (2x) if large icons are in use.
	 * 
	 * @param fileName
	 *            The file name within the file system.
	 * @return The icon for the requested file, or {@code null} if the file does not exist.
	 */
	public static Icon getIconLocal(String fileName) {
		return getIconLocal(fileName, false);
	}

	/**
	 * Returns an icon for a given file, scaled to 200% (2x) if large icons are in use.
	 * 
	 * @param fileName
	 *            The file name within the file system.
	 * @param unscaled
	 *            If true, this method avoids the normally applied standard scaling.
	 * @return The icon for the requested file, or {@code null} if the file does not exist.
	 */
	public static Icon getIconLocal(String fileName, boolean unscaled) {
		// Nonexistent files give null before any load is attempted.
		if (!FileAccess.fileExists(fileName)) {
			return null;
		}
		ImageIcon imageIcon = FileAccess.getIcon(fileName);
		// Only local files are scaled. getIcon does not scale icons loaded by key.
		if (useLargeIcons && !unscaled) {
			imageIcon = scaleIcon2x(imageIcon);
		}
		return imageIcon;
	}

	/**
	 * Returns an image for a given file, scaled to 200% (2x) if large icons are in use.
	 * 
	 * @param fileName
	 *            The file name within the file system.
	 * @return The image for the requested file, or {@code null} if the file does not exist.
	 */
	public static Image getImageLocal(String fileName) {
		Icon icon = getIconLocal(fileName);
		if (icon == null) {
			return null;
		}
		// The cast holds because getIconLocal only yields ImageIcon instances.
		return ((ImageIcon) icon).getImage();
	}

	/**
	 * get the icon from the bundle with the specified name
	 * 
	 * @param resourceKey
	 * @return
	 */
	public Icon getIcon(String resourceKey) {
		// check whether we have a key defined
		if (!StringTool.isDefined(resourceKey)) {
			return null;
		}
		// locate the URL
		URL resourceURL = null;
		resourceURL = getResourceURL(resourceKey);
		// anything to do?
		if (resourceURL == null) {
			return null;
		}
		// Locks on the runtime class, so instances of different subclasses do not exclude each
		// other.
		synchronized (getClass()) {
			Icon loadedIcon = null;
			ImageIcon imageIcon = FileAccess.getIcon(resourceURL);
			// if it is invalid, log a warning
			if (imageIcon != null && (imageIcon.getIconHeight() < 1 || imageIcon.getIconWidth() < 1)) {
				logger.warn("failed to load displayable image '" + resourceKey + "' - unknown width/height");
			}
			loadedIcon = imageIcon;
			imageIcon = null;
			return loadedIcon;
		}
	}

	/**
	 * Scales an icon to 200% (2x).
	 * 
	 * @param imageIcon
	 *            A given image icon.
	 * @return The new scaled icon, or the original icon if it is {@code null} or has no valid size.
	 */
	private static ImageIcon scaleIcon2x(ImageIcon imageIcon) {
		if (imageIcon == null) {
			return null;
		}
		// An image without a valid size is returned as is, because there is nothing to scale.
		if (imageIcon.getIconWidth() < 1 || imageIcon.getIconHeight() < 1) {
			return imageIcon;
		}
		Image image = imageIcon.getImage();
		return new ImageIcon(ImageScale2x.getScaledImage(image));
	}

	/**
	 * get the image of the icon with the associated key
	 * 
	 * @param resourceKey
	 * @return
	 */
	public Image getImage(String resourceKey) {
		Icon icon = getIcon(resourceKey);
		if (icon == null) {
			return null;
		}
		// The cast holds because getIcon returns only ImageIcon instances or null.
		return ((ImageIcon) icon).getImage();
	}

	/**
	 * Retrieve the (cached) content of the text resource with the associated key
	 * 
	 * @param resourceKey
	 * @return the text content of the resource
	 */
	public String getText(String resourceKey) throws IOException {
		// locate the URL
		URL resourceURL = getResourceURL(resourceKey);
		// anything to do?
		if (resourceURL == null) {
			return null;
		}
		// The lookup and the put happen under one lock, so concurrent callers load each URL's text
		// only once.
		synchronized (getClass()) {
			// load the object
			String theObject = (String) ResourceCacheHelper.getObject(resourceURL);
			// check if the object was in the cache or not
			if (theObject == null) {
				// load the text content
				theObject = ResourceLoader.loadText(resourceURL);
				ResourceCacheHelper.putObject(resourceURL, theObject);
			}
			return theObject;
		}
	}

	/**
	 * This methods tries to get a resource URL by the given key from the resource interface
	 * 
	 * @param resourceKey
	 *            the key to the URL
	 * @return the URL, or {@code null} if no resource interface is set
	 */
	private URL getResourceURL(String resourceKey) {
		// A local copy keeps the null check and the call on the same interface if
		// setResourceInterface runs concurrently.
		ResourceInterface resourceInterface = this.resourceInterface;
		if (resourceInterface == null) {
			return null;
		}
		return resourceInterface.getResourceURL(resourceKey);
	}
}
