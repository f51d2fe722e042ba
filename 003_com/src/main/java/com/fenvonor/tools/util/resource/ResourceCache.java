package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.awt.image.ImageScale2x;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Cache for icons, images and texts that are located by a ResourceInterface.<br>
 * On large monitors icons are replaced by their large variants or scaled by 2.<br>
 * The static bundle lookup (getBundle, getLocalizedBundle, clear) keeps one bundle per resource path (and locale).
 */
public class ResourceCache {
	private static Logger logger = LoggerFactory.getInstance("jx.util.resource.cache");
	private static boolean useLargeIcons = false;
	private ResourceInterface resourceInterface;

	static {
		boolean is5MegaPixelOrHigher = ScreenProperties.getBiggestMonitor().is5MegaPixelOrHigher();
		boolean is3MegaPixelOrHigher = ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher();

		// Large icons need at least 5 megapixels when 3-megapixel monitors are ignored, otherwise
		// at least 3.
		useLargeIcons = ScreenProperties.ignore3MPMonitor() ? is5MegaPixelOrHigher : is3MegaPixelOrHigher;

		// Setting the system property largeicons.enabled to false turns large icons off; it
		// defaults to "true".
		if (StringTool.isFalse(System.getProperty("largeicons.enabled", "true"))) {
			useLargeIcons = false;
		}
	}

	public static boolean isUseLargeIcons() {
		return useLargeIcons;
	}

	public ResourceCache() {
		this(null);
	}

	public ResourceCache(ResourceInterface resourceInterface) {
		setResourceInterface(resourceInterface);
	}

	public ResourceInterface getResourceInterface() {
		return resourceInterface;
	}

	public void setResourceInterface(ResourceInterface resourceInterface) {
		this.resourceInterface = resourceInterface;
	}

	public static Icon getIconLocal(String fileName) {
		return getIconLocal(fileName, false);
	}

	/**
	 * Loads an icon from a local file.
	 * @param     fileName  the file name
	 * @param     unscaled  true to never scale the icon
	 * @return  Icon or null if the file does not exist
	 */
	public static Icon getIconLocal(String fileName, boolean unscaled) {
		if (!FileAccess.fileExists(fileName)) {
			return null;
		}

		ImageIcon imageIcon = FileAccess.getIcon(fileName);

		if (useLargeIcons && !unscaled) {
			imageIcon = scaleIcon2x(imageIcon);
		}

		return imageIcon;
	}

	public static Image getImageLocal(String fileName) {
		Icon icon = getIconLocal(fileName);

		if (icon == null) {
			return null;
		}

		return ((ImageIcon) icon).getImage();
	}

	public Icon getIcon(String resourceKey) {
		return getIcon(resourceKey, false);
	}

	/**
	 * Returns the icon of the resource key.
	 * @param     resourceKey  the resource key
	 * @param     unscaled  true to get the original icon
	 * @return  Icon or null
	 */
	public Icon getIcon(String resourceKey, boolean unscaled) {
		// get icon from resource cache or create if not done

		if (!StringTool.isDefined(resourceKey)) {
			return null;
		}

		URL resourceURL = null;
		boolean scaleIcon = false;

		if (useLargeIcons && !unscaled) {
			String resourceKeyLarge = null;

			// For example, "open.ICON" becomes "open.LARGEICON", while "open" becomes
			// "open.LARGEICON".
			if (resourceKey.endsWith(ResourceKeynameSuffixes.ICON)) {
				resourceKeyLarge = StringTool.replaceString(resourceKey, ResourceKeynameSuffixes.ICON, ResourceKeynameSuffixes.LARGEICON);
			} else {
				resourceKeyLarge = resourceKey + ResourceKeynameSuffixes.LARGEICON;
			}

			resourceURL = getResourceURL(resourceKeyLarge);

			// Scaling by 2 is used only when no large variant is defined.
			if (resourceURL == null) {
				// there is no large icon, scale original one
				resourceURL = getResourceURL(resourceKey);
				scaleIcon = true;
			}
		} else {
			resourceURL = getResourceURL(resourceKey);
		}

		if (resourceURL == null) {
			return null;
		}

		synchronized (getClass()) {
			Icon icon = null;

			if (unscaled) {
				// Unscaled icons use a separate key, the URL plus "_.ORIGINALICON", so they never
				// collide with the scaled entry stored under the bare URL.
				icon = (Icon) ResourceCacheHelper.getObject(resourceURL + "_" + ResourceKeynameSuffixes.ORIGINALICON);
			} else {
				icon = (Icon) ResourceCacheHelper.getObject(resourceURL);
			}
			if (icon == null) {
				ImageIcon imageIcon = FileAccess.getIcon(resourceURL);

				if (imageIcon != null && (imageIcon.getIconHeight() < 1 || imageIcon.getIconWidth() < 1)) {
					logger.warn("failed to load displayable image '" + resourceKey + "' - unknown width/height");
				}

				if (scaleIcon) {
					icon = scaleIcon2x(imageIcon);
					// scaleIcon2x returns its argument unchanged when the size is invalid, so
					// identity shows that scaling failed.
					if (icon == imageIcon) {
						logger.warn("failed to scale '" + resourceKey + "'");
					}
				} else {
					icon = imageIcon;
				}
				imageIcon = null;
				// A null icon removes the entry, so a failed load is retried on the next call.
				if (unscaled) {
					ResourceCacheHelper.putObject(resourceURL + "_" + ResourceKeynameSuffixes.ORIGINALICON, icon);
				} else {
					ResourceCacheHelper.putObject(resourceURL, icon);
				}
			}
			return icon;
		}
	}

	/**
	 * Scales the icon by 2; returns the icon unchanged if it has no valid size.
	 * @param     imageIcon  the icon
	 * @return  ImageIcon
	 */
	private static ImageIcon scaleIcon2x(ImageIcon imageIcon) {
		// A width or height below 1 means the image is not usable for scaling.
		if (imageIcon == null || imageIcon.getIconWidth() < 1 || imageIcon.getIconHeight() < 1) {
			return imageIcon;
		}
		Image image = imageIcon.getImage();
		return new ImageIcon(ImageScale2x.getScaledImage(image));
	}

	public Image getImage(String resourceKey) {
		// get image from resource cache

		Icon icon = getIcon(resourceKey);

		if (icon == null) {
			return null;
		}

		// The cast holds because icons are created only as ImageIcon, by FileAccess.getIcon or by
		// scaleIcon2x.
		return ((ImageIcon) icon).getImage();
	}

	/**
	 * Returns the text of the resource key.
	 * @param     resourceKey  the resource key
	 * @return  String or null
	 * @throws IOException Problem while reading the text.
	 */
	public String getText(String resourceKey) throws IOException {
		// Get text from resource cache

		URL resourceURL = getResourceURL(resourceKey);
		if (resourceURL == null) {
			return null;
		}

		synchronized (getClass()) {
			String text = (String) ResourceCacheHelper.getObject(resourceURL);

			if (text == null) {
				text = ResourceLoader.loadText(resourceURL);
				ResourceCacheHelper.putObject(resourceURL, text);
			}
			return text;
		}
	}

	private URL getResourceURL(String resourceKey) {
		// Read once into a local, so a concurrent setResourceInterface cannot change the field
		// between the check and the use.
		ResourceInterface resourceInterface = this.resourceInterface;
		if (resourceInterface == null) {
			return null;
		}
		return resourceInterface.getResourceURL(resourceKey);
	}

	/**
	 * Map for the default locale: getBundle fills it, and the static block and clear() register
	 * this same map in bundlesByLocale, so the two lookups share managers for that locale.
	 */
	private static Map<String, IconResourceManager> bundles = new HashMap<String, IconResourceManager>();
	private static Map<Locale, Map<String, IconResourceManager>> bundlesByLocale = new HashMap<>();

	static {
		bundlesByLocale.put(Locale.getDefault(), bundles);
	}

	public synchronized static void clear() {
		bundles.clear();
		bundlesByLocale.clear();
		// Re-register after clearing so the default locale again maps to the bundles map.
		bundlesByLocale.put(Locale.getDefault(), bundles);
	}

	public synchronized static IconResourceManager getBundle(ResourcePath resourcePath) {
		IconResourceManager manager = bundles.get(resourcePath.name());
		if (manager == null) {
			manager = new IconResourceManager(resourcePath.getPath());
			bundles.put(resourcePath.name(), manager);
		}
		return manager;
	}

	public synchronized static IconResourceManager getLocalizedBundle(ResourcePath resourcePath, Locale locale) {
		Map<String, IconResourceManager> locmap = bundlesByLocale.get(locale);

		if (locmap == null) {
			locmap = new HashMap<String, IconResourceManager>();
			bundlesByLocale.put(locale, locmap);
		}

		IconResourceManager manager = locmap.get(resourcePath.name());
		// A cached manager is replaced when its current locale differs from the requested one.
		if (manager == null || !manager.getCurrentLocale().equals(locale)) {
			manager = new IconResourceManager(resourcePath.getPath(), locale);
			locmap.put(resourcePath.name(), manager);
		}
		return manager;
	}
}
