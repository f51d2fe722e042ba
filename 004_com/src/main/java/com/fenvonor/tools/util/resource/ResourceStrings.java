package com.fenvonor.tools.util.resource;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The texts, icons and other resources of one resource bundle in one locale. The bundle is named
 * by a path such as "/com.fenvonor.resources.jiveX.viewer.ViewerBeanResources". A resource key
 * "X" has its parts under suffixed keys: "X.NAME" (label), "X.TOOLTIP", "X.LONGTEXT"
 * (description), "X.ICON", "X.SMALLICON", "X.LARGEICON", "X.ACCELERATOR". Icon and URL values are
 * paths on the class path, relative to the bundle's package unless they start with '/'. A bundle
 * that cannot be found counts as empty. Values set with putProperty or load take precedence over
 * the bundle.
 */
public class ResourceStrings implements ResourceInterface {

	private final String baseName;

	private final Locale locale;

	private final ResourceBundle bundle;

	/** Values added at run time (putProperty, load); they hide the bundle's values. */
	private final Map<String, Object> overrides = new HashMap<String, Object>();

	/** All keys, created on the first getKeys call. */
	private List<String> keys;

	private ResourceFormatter formatter;

	/**
	 * The bundle of the path in the default locale.
	 */
	public ResourceStrings(String path) {
		this(path, Locale.getDefault());
	}

	/**
	 * The bundle of the path in the given locale.
	 */
	public ResourceStrings(String path, Locale locale) {
		this.baseName = toBaseName(path);
		this.locale = locale;
		this.bundle = loadBundle(baseName, locale);
	}

	/**
	 * "/com.x.Res" and "com/x/Res" both give "com.x.Res".
	 */
	static String toBaseName(String path) {
		String name = path.trim();
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		if (name.endsWith(".properties")) {
			name = name.substring(0, name.length() - ".properties".length());
		}
		return name.replace('/', '.');
	}

	private static ResourceBundle loadBundle(String baseName, Locale locale) {
		try {
			return ResourceBundle.getBundle(baseName, locale, ResourceStrings.class.getClassLoader());
		}
		catch (MissingResourceException e) {
			return null;
		}
	}

	@Override
	public Locale getCurrentLocale() {
		return locale;
	}

	// ------------------------------------------------------------------ plain values

	/**
	 * True if the key has a value.
	 */
	public boolean containsKey(String key) {
		if (key == null) {
			return false;
		}
		if (overrides.containsKey(key)) {
			return true;
		}
		return (bundle != null) && bundle.containsKey(key);
	}

	/**
	 * The value of the key as an object (a value set by putProperty as it was set), or null.
	 */
	public Object getObject(String key) {
		if (key == null) {
			return null;
		}
		if (overrides.containsKey(key)) {
			return overrides.get(key);
		}
		if ((bundle != null) && bundle.containsKey(key)) {
			return bundle.getObject(key);
		}
		return null;
	}

	/**
	 * Like getObject, but a text value that names an image file (.gif, .png, .jpg) gives that
	 * image as ImageIcon.
	 */
	public Object getResource(String key) {
		Object value = getObject(key);
		if ((value instanceof String) && isImagePath((String) value)) {
			URL url = resolveUrl((String) value);
			return (url == null) ? null : new ImageIcon(url);
		}
		return value;
	}

	private static boolean isImagePath(String value) {
		String v = value.toLowerCase(Locale.ROOT);
		return v.endsWith(".gif") || v.endsWith(".png") || v.endsWith(".jpg") || v.endsWith(".jpeg");
	}

	/**
	 * The text of the key, or null.
	 */
	@Override
	public String getResourceString(String key) {
		Object value = getObject(key);
		return (value == null) ? null : value.toString();
	}

	/**
	 * Same as getResourceString.
	 */
	public String getString(String key) {
		return getResourceString(key);
	}

	/**
	 * The text of the key with {0}, {1}, ... filled in (MessageFormat rules), or null.
	 */
	public String formatString(String key, Object[] args) {
		String text = getResourceString(key);
		if (text == null) {
			return null;
		}
		return new MessageFormat(text, locale).format(args);
	}

	/**
	 * The formatter for texts with markers such as {0}.
	 */
	public synchronized ResourceFormatter getFormatter() {
		if (formatter == null) {
			formatter = new ResourceFormatter();
		}
		return formatter;
	}

	/**
	 * The text of the key in the base bundle (without locale), or null.
	 */
	public String getDefaultText(String key) {
		ResourceBundle root = loadBundle(baseName, Locale.ROOT);
		if ((root != null) && (key != null) && root.containsKey(key)) {
			return root.getString(key);
		}
		return null;
	}

	/**
	 * Stores a value under the key; it hides the bundle's value.
	 */
	public void putProperty(String key, Object value) {
		overrides.put(key, value);
		if ((keys != null) && !keys.contains(key)) {
			keys.add(key);
		}
	}

	/**
	 * Takes over all values of the source whose key starts with prefix (all values for a null
	 * prefix). A null source changes nothing.
	 */
	public void load(ResourceBundle source, String prefix) {
		if (source == null) {
			return;
		}
		for (Enumeration<String> e = source.getKeys(); e.hasMoreElements();) {
			String key = e.nextElement();
			if ((prefix == null) || key.startsWith(prefix)) {
				putProperty(key, source.getObject(key));
			}
		}
	}

	/**
	 * All keys of the bundle and of the values added at run time. The list is kept: keys added to
	 * it stay in it.
	 */
	public synchronized List<String> getKeys() {
		if (keys == null) {
			keys = new ArrayList<String>();
			if (bundle != null) {
				for (Enumeration<String> e = bundle.getKeys(); e.hasMoreElements();) {
					keys.add(e.nextElement());
				}
			}
			for (String key : overrides.keySet()) {
				if (!keys.contains(key)) {
					keys.add(key);
				}
			}
		}
		return keys;
	}

	// ------------------------------------------------------------------ texts of a resource key

	/**
	 * True if there is a label ("key.NAME").
	 */
	public boolean hasName(String key) {
		return containsKey(key + ResourceKeySuffixes.NAME_SUFFIX);
	}

	/**
	 * The label: "key.NAME", else the value of the key itself, else null.
	 */
	public String getLabel(String key) {
		String label = getResourceString(key + ResourceKeySuffixes.NAME_SUFFIX);
		return (label != null) ? label : getResourceString(key);
	}

	/**
	 * True if getLabel gives a text.
	 */
	public boolean hasLabel(String key) {
		return hasName(key) || containsKey(key);
	}

	/**
	 * Same as getLabel.
	 */
	public String getLabelText(String key) {
		return getLabel(key);
	}

	/**
	 * Same as getLabel.
	 */
	public String getText(String key) {
		return getLabel(key);
	}

	/**
	 * True if the key itself has a value.
	 */
	public boolean hasSimpleText(String key) {
		return containsKey(key);
	}

	/**
	 * The value of the key itself.
	 */
	public String getSimpleText(String key) {
		return getResourceString(key);
	}

	/**
	 * True if there is a label ("key.NAME").
	 */
	public boolean hasSpecialText(String key) {
		return hasName(key);
	}

	/**
	 * The label "key.NAME", or null.
	 */
	public String getSpecialText(String key) {
		return getResourceString(key + ResourceKeySuffixes.NAME_SUFFIX);
	}

	/**
	 * The tool tip "key.TOOLTIP", or null.
	 */
	public String getToolTip(String key) {
		return getResourceString(key + ResourceKeySuffixes.TOOLTIP_SUFFIX);
	}

	/**
	 * The long description "key.LONGTEXT", else the tool tip, else null.
	 */
	public String getDescription(String key) {
		String text = getResourceString(key + ResourceKeySuffixes.LONGTEXT_SUFFIX);
		return (text != null) ? text : getToolTip(key);
	}

	/**
	 * True if there is an accelerator ("key.ACCELERATOR").
	 */
	public boolean hasKeyStroke(String key) {
		return containsKey(key + ResourceKeySuffixes.ACCELERATOR_SUFFIX);
	}

	/**
	 * The accelerator text (javax.swing.KeyStroke format, e.g. "ctrl O"), or null.
	 */
	public String getKeyStrokeString(String key) {
		return getResourceString(key + ResourceKeySuffixes.ACCELERATOR_SUFFIX);
	}

	// ------------------------------------------------------------------ urls and icons

	/**
	 * The URL that the value of the key names, or null.
	 */
	@Override
	public URL getResourceURL(String key) {
		String value = getResourceString(key);
		return (value == null) ? null : resolveUrl(value);
	}

	/**
	 * The URL of a value path: absolute on the class path if it starts with '/', else relative to
	 * the bundle's package; a full URL ("file:", "jar:", "http:") is taken as it is.
	 */
	URL resolveUrl(String value) {
		String v = value.trim();
		if (v.indexOf(':') > 1) {
			try {
				return new URL(v);
			}
			catch (java.net.MalformedURLException e) {
				// no URL: a class path name
			}
		}
		ClassLoader loader = ResourceStrings.class.getClassLoader();
		if (v.startsWith("/")) {
			return loader.getResource(v.substring(1));
		}
		int dot = baseName.lastIndexOf('.');
		String dir = (dot < 0) ? "" : baseName.substring(0, dot).replace('.', '/') + "/";
		URL url = loader.getResource(dir + v);
		return (url != null) ? url : loader.getResource(v);
	}

	/**
	 * The URL of the image of the key in the size width x height: the value "dir/name.png" is
	 * looked for as "dir/name-WxH.png", then as it is. Null if neither exists.
	 */
	public URL getResourceUrl(String key, int width, int height) {
		String value = getResourceString(key);
		if (value == null) {
			return null;
		}
		int dot = value.lastIndexOf('.');
		if (dot > 0) {
			URL sized = resolveUrl(value.substring(0, dot) + "-" + width + "x" + height + value.substring(dot));
			if (sized != null) {
				return sized;
			}
		}
		return resolveUrl(value);
	}

	/**
	 * Same as getResourceUrl(key, width, height).
	 */
	public URL getImageUrl(String key, int width, int height) {
		return getResourceUrl(key, width, height);
	}

	private ImageIcon loadIcon(String key) {
		Object value = getObject(key);
		if (value instanceof ImageIcon) {
			return (ImageIcon) value;
		}
		if (value == null) {
			return null;
		}
		URL url = resolveUrl(value.toString());
		return (url == null) ? null : new ImageIcon(url);
	}

	/**
	 * True if there is an icon: "key.ICON" or an image named by the key itself.
	 */
	public boolean hasIcon(String key) {
		return containsKey(key + ResourceKeySuffixes.ICON_SUFFIX) || (getResource(key) instanceof Icon);
	}

	/**
	 * The icon "key.ICON", else the image the key itself names, else null.
	 */
	public Icon getIcon(String key) {
		ImageIcon icon = loadIcon(key + ResourceKeySuffixes.ICON_SUFFIX);
		if (icon != null) {
			return icon;
		}
		Object value = getResource(key);
		return (value instanceof Icon) ? (Icon) value : null;
	}

	/**
	 * True if there is a small icon ("key.SMALLICON").
	 */
	public boolean hasSmallIcon(String key) {
		return containsKey(key + ResourceKeySuffixes.SMALLICON_SUFFIX);
	}

	/**
	 * The small icon "key.SMALLICON", or null.
	 */
	public ImageIcon getSmallIcon(String key) {
		return loadIcon(key + ResourceKeySuffixes.SMALLICON_SUFFIX);
	}

	/**
	 * The large icon "key.LARGEICON", or null.
	 */
	public ImageIcon getLargeIcon(String key) {
		return loadIcon(key + ResourceKeySuffixes.LARGEICON_SUFFIX);
	}

	/**
	 * The icon of the key in the size width x height: the image of that size if there is one
	 * (see getResourceUrl), else the image scaled to that size; null if there is none.
	 */
	public ImageIcon getScaledIcon(String key, int width, int height) {
		Icon icon = getIcon(key);
		String iconKey = (icon != null) && containsKey(key + ResourceKeySuffixes.ICON_SUFFIX)
				? key + ResourceKeySuffixes.ICON_SUFFIX : key;
		URL url = getResourceUrl(iconKey, width, height);
		ImageIcon image = (url != null) ? new ImageIcon(url) : ((icon instanceof ImageIcon) ? (ImageIcon) icon : null);
		if (image == null) {
			return null;
		}
		if ((image.getIconWidth() == width) && (image.getIconHeight() == height)) {
			return image;
		}
		return new ImageIcon(image.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	@Override
	public String toString() {
		return "ResourceStrings[" + baseName + ", " + locale + "]";
	}
}
