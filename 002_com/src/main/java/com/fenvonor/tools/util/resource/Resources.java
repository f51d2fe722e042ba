/*
 * Loads a properties ResourceBundle for one locale and serves strings, URLs, icons and cursors by
 * key, where each item's parts sit under suffixed keys such as "file.open.NAME" or
 * "file.open.ICON". String lookups check an in-memory override map before the bundle; setString
 * and overwriteResources fill that map. Icon and cursor requests go to DynamicIconFactory
 * instances built on VisusIconSource, VisusSmallIconSource and VisusCursorIconSource, which call
 * back into containsKey, getImageResolutions and getIconURL to list candidate files named like
 * "open-24x24.png". Keys added to registeredIconList are instead served by the factory stored
 * under DYNAMIC_ICON through registerIconSource, which must be registered before such a key is
 * requested.
 */
package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.PathUtil;

import de.pixopia.cezanne.lib.icon.DynamicIconFactory;

import java.awt.Dimension;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Resources implements ResourceInterface {

	// -----------------------------------------------------------------------
	private static final String ICONS_BASEPATH = "/com/fenvonor/resources/icons";

	// Resource key suffixes.
	public static final String NAME = ".NAME";
	public static final String TOOLTIP = ".TOOLTIP";
	public static final String ICON = ".ICON";
	public static final String SMALLICON = ".SMALLICON";
	public static final String PRESSED_ICON = ".PRESSED_ICON";
	public static final String SELECTED_ICON = ".SELECTED_ICON";
	public static final String DYNAMIC_ICON = ".DYNAMIC_ICON";
	public static final String CURSOR = ".CURSOR";
	public static final String ACCELERATOR = ".ACCELERATOR";
	/**
	 * Appended after a full image key, e.g. "file.open.ICON.RESOLUTION", with a value such as
	 * "24x24;48x48" that parseResolutionValue reads.
	 */
	public static final String RESOLUTION = ".RESOLUTION";

	// -----------------------------------------------------------------------
	private final Class baseClass;
	// -----------------------------------------------------------------------
	private ResourceBundle resources;

	// -----------------------------------------------------------------------
	private final DynamicIconFactory resourceCache;
	// -----------------------------------------------------------------------
	private DynamicIconFactory smallIconCache;
	// -----------------------------------------------------------------------
	private DynamicIconFactory cursorCache;
	// -----------------------------------------------------------------------
	private ResourceFormatter resourceFormatter;

	// -----------------------------------------------------------------------
	private Locale locale;

	// -----------------------------------------------------------------------
	private Map<String, DynamicIconFactory> factoryMap = new HashMap<String, DynamicIconFactory>();
	/**
	 * Bundle base name as given. It is reused by resolveURL's package fallback and returned as
	 * VisusIconSource's specifier.
	 */
	String fileName;

	public String getFileName() {
		return fileName;
	}

	// -----------------------------------------------------------------------
	private List<String> registeredIconList = new ArrayList<String>();

	// -----------------------------------------------------------------------
	private HashMap<String, String> overrideMap;

	// -----------------------------------------------------------------------
	/**
	 * Constructs a <code>Resources</code> by the relative filename using the
	 * default {@code Locale} as defined by {@code Locale.getDefault()}.
	 * 
	 * @param fileName
	 *            the filename of the properties resource
	 */
	public Resources(String fileName) {
		this(fileName, Locale.getDefault());
	}

	// -----------------------------------------------------------------------
	/**
	 * Constructs a <code>Resources</code> by the relative filename and
	 * {@code Locale}.
	 * 
	 * @param fileName
	 *            the filename of the properties resource
	 * @param locale
	 *            the locale, for which the resources are load
	 */
	public Resources(String fileName, Locale locale) {
		super();
		// A no-fallback control means a locale without its own bundle resolves to the base bundle,
		// never to the bundle of the JVM default locale.
		ResourceBundle.Control control = ResourceBundle.Control
				.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
		// Both constructors set this to null, so resolveURL always resolves against getClass().
		this.baseClass = null;
		this.fileName = fileName;
		this.locale = locale;
		// Loaded through the overridable getResourceBundle; createBaseName turns "/x/y/messages"
		// into "x.y.messages".
		this.resources = getResourceBundle(fileName, locale, control);
		// Each source keeps this instance and reads keys back through it, so the factories need
		// the bundle loaded first.
		resourceCache = new DynamicIconFactory(new VisusIconSource(this), "");
		smallIconCache = new DynamicIconFactory(new VisusSmallIconSource(this), "");
		cursorCache = new DynamicIconFactory(new VisusCursorIconSource(this), "");
		overrideMap = new HashMap<String, String>();
		resourceFormatter = new ResourceFormatter();
	}

	/**
	 * Only the constructor calls this hook; setCurrentLocale calls ResourceBundle.getBundle
	 * directly, so an override here does not affect reloads.
	 */
	protected ResourceBundle getResourceBundle(String fileName, Locale locale, ResourceBundle.Control control) {
		return ResourceBundle.getBundle(createBaseName("", fileName), locale, control);
	}

	// -----------------------------------------------------------------------
	/**
	 * Return the current {@code Locale}.
	 * 
	 * @return the current {@code Locale}
	 */
	@Override
	public Locale getCurrentLocale() {
		return locale;
	}

	// -----------------------------------------------------------------------
	/**
	 * Set a {@code Locale}.
	 * 
	 * @param locale
	 *            the {@code Locale}
	 */
	public void setCurrentLocale(Locale locale) {
		// Compares against the loaded bundle's locale, not the field. If only the base bundle
		// exists, its locale is Locale.ROOT, so every call with a non-root locale reloads. The
		// locale field changes only when a reload happens.
		if (!resources.getLocale().equals(locale)) {
			final String baseName = createBaseName("", fileName);
			ResourceBundle.Control control = ResourceBundle.Control
					.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
			this.locale = locale;
			resources = ResourceBundle.getBundle(baseName, locale, control);
		}
	}

	// -----------------------------------------------------------------------
	private static String createBaseName(String className,
			String relativeBasePath) {
		// Both callers pass "" as className, so a null path yields "".
		if (relativeBasePath == null) {
			return className;
		}

		// If relative base path is absolute, use that instead.
		if (relativeBasePath.startsWith("/")) {
			// Absolute paths skip the class prefix: "/x/y/messages" becomes "x.y.messages".
			return (relativeBasePath.substring(1).replace('/', '.'));
		}

		// "./x/messages" is treated like "x/messages".
		if (relativeBasePath.startsWith("./")) {
			relativeBasePath = relativeBasePath.substring(2);
		}

		String result = "";
		// The package part of className, turned into a path prefix. With the "" both callers pass,
		// n is -1 and no prefix is added.
		int n = className.lastIndexOf('.');

		if (n > -1) {
			result = className.substring(0, n + 1);

			// Translate '.' to '/'
			result = result.replace('.', '/');
		}

		result += relativeBasePath;
		// The joined path goes through PathUtil.resolvePath with '/' as the separator before the
		// slashes become bundle-name dots.
		result = com.fenvonor.tools.io.PathUtil.resolvePath(result, '/');
		result = result.replace('/', '.');

		return result;
	}

	public boolean containsKey(String resourceKey) {
		// The null guard comes first because ResourceBundle.containsKey throws
		// NullPointerException for a null key.
		return (resourceKey != null)
				&& (resources.containsKey(resourceKey) || overrideMap
						.containsKey(resourceKey));
	}

	@Override
	public String getResourceString(String resourceKey) {
		return getString(resourceKey);
	}

	public final String getResourceString(String resourceKey,
			Object... replacements) {
		// Goes through the non-final single-argument overload, so a subclass that changes lookup
		// changes both formatted variants too.
		String message = getResourceString(resourceKey);
		return resourceFormatter.format(message, replacements);
	}
	
	public final String getResourceString(String resourceKey,
			Map<String,Object> replacements) {
		String message = getResourceString(resourceKey);
		return resourceFormatter.format(message, replacements);
	}
	
	public String getString(String resourceKey) {
		// Overrides shadow bundle values, including ones set after loading or after a locale
		// switch.
		if (overrideMap.containsKey(resourceKey)) {
			return overrideMap.get(resourceKey);
		}
		if (resources.containsKey(resourceKey)) {
			return resources.getString(resourceKey);
		}
		// A missing key gives null rather than the MissingResourceException that
		// ResourceBundle.getString would throw.
		return null;
	}

	public final void setString(String resourceKey, String newString) {
		overrideMap.put(resourceKey, newString);
	}

	public final String getFormatedString(String resourceKey,
			Object[] arguments) {
		String value = getString(resourceKey);
		// A missing value or a null argument array returns the raw value unformatted.
		if (value != null && arguments != null) {
			return resourceFormatter.format(value, arguments);
		}
		return value;
	}

	@Override
	public URL getResourceURL(String resourceKey) {
		URL result = null;
		if ((resourceKey != null) && containsKey(resourceKey)) {
			String value = getString(resourceKey);
			// The key's value is a resource path, not the key itself.
			result = resolveURL(value);
		}
		return result;
	}

	public URL getIconURL(String resourceKey, int width, int height) {
		URL result = null;
		if ((resourceKey != null) && containsKey(resourceKey)) {
			String path = getString(resourceKey);
			// The value must contain a dot, or indexOf returns -1 and substring throws. It splits
			// at the first dot: "open.png" at 24x24 becomes "open-24x24.png", and "a.b/open.png"
			// becomes "a-24x24.b/open.png".
			String prefix = path.substring(0, path.indexOf("."));
			String suffix = path.substring(path.indexOf("."));

			StringBuilder fullName = new StringBuilder();
			fullName.append(prefix);
			fullName.append("-");
			fullName.append(width);
			fullName.append("x");
			fullName.append(height);
			fullName.append(suffix);

			result = resolveIconURL(fullName.toString());
		}
		return result;
	}

	private URL resolveIconURL(String value) {
		// A leading slash means classpath-absolute. Other values are looked up under
		// ICONS_BASEPATH, e.g. "/com/fenvonor/resources/icons/open-24x24.png".
		if (value.startsWith("/")) {
			return getClass().getResource(value);
		} else {
			StringBuilder path = new StringBuilder();
			path.append(ICONS_BASEPATH);
			path.append("/");
			path.append(value);
			return getClass().getResource(path.toString());
		}
	}

	private URL resolveURL(String value) {
		URL result = null;
		// getClass() is the runtime class, so in a subclass a relative value resolves against the
		// subclass's package.
		Class c = baseClass != null ? baseClass : getClass();
		if (!value.startsWith("/")) {
			result = c.getResource(value);
		} else {
			result = getClass().getResource(value);
		}
		if (result == null) {
			// Falls back to the bundle's own folder. fileName "x.y.messages" with value "img.png"
			// gives "x/y/img.png", which has no leading slash and so is still resolved relative to
			// getClass()'s package.
			String path = fileName.replace(".", "/");
			int lastIndexOf = path.lastIndexOf("/");
			path = lastIndexOf > -1 ? path.substring(0, lastIndexOf) : "";
			path = path + "/" + value;
			result = getClass().getResource(path);
		}
		return result;
	}

	protected ImageIcon getIconResource(String resourceKey) {
		// Dynamic keys are checked before containsKey, so they need no bundle entry but do need a
		// DYNAMIC_ICON factory. Without one, get returns null and the call throws.
		if (resourceKey.endsWith(DYNAMIC_ICON)) {
			// Dynamic icons are served by the factory registered for DYNAMIC_ICON.
			return factoryMap.get(DYNAMIC_ICON).getImageIcon(resourceKey, 24, 24);
		} else if (containsKey(resourceKey)) {
			if (resourceKey.endsWith(SMALLICON)) {
				// SMALLICON keys use the small factory at 16x16; every other key uses the regular
				// factory at 24x24.
				return smallIconCache.getImageIcon(resourceKey, 16, 16);
			}
			return resourceCache.getImageIcon(resourceKey, 24, 24);
		}
		return null;
	}

	public ImageIcon getIconResource(String resourceKey, int width, int height) {
		// The registered list holds bare keys, so an ICON key is also checked without its suffix.
		// SMALLICON keys go to the regular cache, not the small one.
		if (containsDynmaicIcon(resourceKey)) {
			return factoryMap.get(DYNAMIC_ICON).getImageIcon(resourceKey, width, height);
		} else if (resourceKey != null && resourceKey.endsWith(ICON)
				&& containsDynmaicIcon(resourceKey.substring(0, resourceKey.length() - ICON.length()))) {
			// "file.open.ICON" with "file.open" registered is requested as
			// "file.open.DYNAMIC_ICON" at the given size.
			return factoryMap.get(DYNAMIC_ICON).getImageIcon(
					resourceKey.substring(0, resourceKey.length() - ICON.length()) + DYNAMIC_ICON, width, height);
		} else if (containsKey(resourceKey)) {
			return resourceCache.getImageIcon(resourceKey, width, height);
		}
		return null;
	}

	protected ImageIcon getCursorResource(String resourceKey) {
		if (containsKey(resourceKey)) {
			// Same factory and rules as the sized overload, at a fixed 24x24.
			return cursorCache.getImageIcon(resourceKey, 24, 24);
		}
		return null;
	}

	protected ImageIcon getCursorResource(String resourceKey, int width, int height) {
		if (containsKey(resourceKey)) {
			return cursorCache.getImageIcon(resourceKey, width, height);
		}
		return null;
	}

	public boolean containsName(String resourceKey) {
		return containsKey(resourceKey + NAME);
	}

	public String getName(String resourceKey) {
		return getString(resourceKey + NAME);
	}

	public void setName(String resourceKey, String translation) {
		setString(resourceKey + NAME, translation);
	}

	public boolean containsIcon(String resourceKey) {
		return containsKey(resourceKey + ICON);
	}

	public boolean containsDynmaicIcon(String resourceKey) {
		// Exact match against the registered list, which holds bare keys like "file.open", not
		// suffixed ones.
		return registeredIconList.contains(resourceKey);
	}

	public boolean containsCursorIcon(String resourceKey) {
		return containsKey(resourceKey + CURSOR);
	}

	public Icon getIcon(String resourceKey) {
		String iconType = null;
		// Precedence is dynamic, then ICON, then SMALLICON; the first match decides the key suffix
		// and, through getIconResource, the factory and size.
		if (containsDynmaicIcon(resourceKey)) {
			iconType = DYNAMIC_ICON;
		} else if (containsIcon(resourceKey)) {
			iconType = ICON;
		} else if (containsSmallIcon(resourceKey)) {
			iconType = SMALLICON;
		}
		if (iconType != null) {
			return getIconResource(resourceKey + iconType);
		}
		return null;
	}

	public Icon getIcon(String resourceKey, int width, int height) {
		if (containsDynmaicIcon(resourceKey)) {
			// Without a dynamic registration only the ICON key is tried; unlike the unsized
			// getIcon, there is no SMALLICON fallback.
			return factoryMap.get(DYNAMIC_ICON).getImageIcon(resourceKey + DYNAMIC_ICON, width, height);
		}
		return getIconResource(resourceKey + ICON, width, height);
	}

	public ImageIcon getCursorIcon(String resourceKey) {
		return getCursorResource(resourceKey + CURSOR);
	}

	public ImageIcon getCursorIcon(String resourceKey, int width, int height) {
		if ((resourceKey != null) && containsKey(resourceKey + CURSOR)) {
			return getCursorResource(resourceKey + CURSOR, width, height);
		}
		return null;
	}

	public boolean containsSmallIcon(String resourceKey) {
		return containsKey(resourceKey + SMALLICON);
	}

	public ImageIcon getSmallIcon(String resourceKey) {
		return getIconResource(resourceKey + SMALLICON);
	}

	public Icon getPressedIcon(String resourceKey) {
		// PRESSED_ICON keys never end in SMALLICON, so the unsized path uses the regular factory
		// at 24x24. An item with a small icon gets its pressed icon at 16x16 instead.
		if (!containsSmallIcon(resourceKey)) {
			return getIconResource(resourceKey + PRESSED_ICON);
		} else {
			return getIconResource(resourceKey + PRESSED_ICON, 16, 16);
		}
	}

	public Icon getSelectedIcon(String resourceKey) {
		if (!containsSmallIcon(resourceKey)) {
			return getIconResource(resourceKey + SELECTED_ICON);
		} else {
			return getIconResource(resourceKey + SELECTED_ICON, 16, 16);
		}
	}

	public ImageIcon getImage(String resourceKey) {
		if (resourceKey != null) {
			// The literal equals ICON.
			final String imageKey = resourceKey + ".ICON";
			String reference = getString(imageKey);
			if (StringTool.isDefined(reference)) {
				// The icon is only built when a RESOLUTION entry exists; with
				// "file.open.ICON.RESOLUTION=48x48;24x24" it is requested at 48x48, the first
				// listed size.
				List<Dimension> resolutions = getImageResolutions(imageKey);
				if (resolutions != null) {
					Dimension dimension = resolutions.get(0);
					return resourceCache.getImageIcon(imageKey, dimension.width, dimension.height);
				}
			}
		}
		return null;
	}

	public URL getImageURL(String resourceKey) {
		if (resourceKey != null) {
			final String imageKey = resourceKey + ".ICON";
			String reference = getString(imageKey);
			if (StringTool.isDefined(reference)) {
				List<Dimension> resolutions = getImageResolutions(imageKey);
				if (resolutions != null) {
					Dimension dimension = resolutions.get(0);
					// Uses the same first-resolution rule as getImage, but returns the resolved
					// file URL instead of an icon.
					return getIconURL(imageKey, dimension.width, dimension.height);
				}
			}
		}
		return null;
	}

	public boolean containsTooltip(String resourceKey) {
		return containsKey(resourceKey + TOOLTIP);
	}

	public String getTooltip(String resourceKey) {
		return getString(resourceKey + TOOLTIP);
	}

	public boolean containsAccelerator(String resourceKey) {
		return containsKey(resourceKey + ACCELERATOR);
	}

	public String getAccelerator(String resourceKey) {
		return getString(resourceKey + ACCELERATOR);
	}

	public List<Dimension> getImageResolutions(String resourceKey) {
		// The caller passes the full image key, e.g. "file.open.ICON", and
		// "file.open.ICON.RESOLUTION" is read.
		final String value = getString(resourceKey + RESOLUTION);
		return parseResolutionValue(value);
	}

	public static List<Dimension> parseResolutionValue(String value) {
		if (value != null) {
			// "24x24;48x48" yields [24x24, 48x48] in order.
			String[] sizes = value.split(";");
			List<Dimension> dim = new ArrayList<>(
					sizes.length);
			for (String resolution : sizes) {
				String[] split = resolution.split("x");
				// Malformed input throws. An empty value or " 48x48" gives NumberFormatException,
				// and an entry without "x" gives ArrayIndexOutOfBoundsException.
				int width = Integer.parseInt(split[0]);
				int height = Integer.parseInt(split[1]);
				dim.add(new Dimension(width, height));
			}
			return dim;
		}
		return null;
	}

	public Enumeration<String> getResourceKeys() {
		// Lists bundle keys, including those of parent bundles, but not keys that exist only in
		// the override map.
		return resources.getKeys();
	}

	public static Icon getIconLocal(String fileName) {
		// A missing file gives null before any load is attempted.
		if (!FileAccess.fileExists(fileName)) {
			return null;
		}
		ImageIcon imageIcon = FileAccess.getIcon(fileName);
		return imageIcon;
	}

	public void registerIconSource(String sourceType, DynamicIconFactory factory) {
		// Stored by type, but only the DYNAMIC_ICON entry is read by this class.
		factoryMap.put(sourceType, factory);
	}

	public List<String> getRegisteredIconList() {
		// Returns the list itself, not a copy. Adding bare keys to it is how keys become dynamic
		// for containsDynmaicIcon.
		return registeredIconList;
	}

	public ResourceFormatter getResourceFormatter() {
		return resourceFormatter;
	}

	public void overwriteResources(ResourceBundle source, String resourceKey) {
		if (source != null) {
			// Copies the bare key plus seven suffixed variants; pressed, selected, cursor and
			// dynamic keys are not copied.
			updateOverwriteMap(source, resourceKey);
			updateOverwriteMap(source, resourceKey + NAME);
			updateOverwriteMap(source, resourceKey + TOOLTIP);
			updateOverwriteMap(source, resourceKey + ICON);
			updateOverwriteMap(source, resourceKey + ICON + RESOLUTION);
			updateOverwriteMap(source, resourceKey + SMALLICON);
			updateOverwriteMap(source, resourceKey + SMALLICON + RESOLUTION);
			updateOverwriteMap(source, resourceKey + ACCELERATOR);
		}
	}

	private void updateOverwriteMap(ResourceBundle source, String resourceKey) {
		// Keys absent from the source leave any earlier override or bundle value in place.
		if (source.containsKey(resourceKey)) {
			String custom = source.getString(resourceKey);
			if (custom != null) {
				setString(resourceKey, custom);
			}
		}
	}
}
