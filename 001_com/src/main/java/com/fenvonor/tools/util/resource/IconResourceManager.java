/*
 * Looks up strings, URLs and Swing icons for keys of a properties bundle, where each entry's
 * values sit under derived keys such as key + ".ICON" or key + ".TOOLTIP". The lookup method
 * checks the overrides map first and the bundle second, so values set through putOverride or
 * loadOverrides hide bundle entries. The constructor wires three DynamicIconFactory instances to
 * icon sources that call back into getResolutions and getScaledIconURL, which turn a value like
 * "save.png" into sized file names under the icons folder. Keys listed in dynamicIconKeys are
 * served instead by the factory registered under ".DYNAMIC_ICON". setLocale swaps only the bundle,
 * so the overrides stay.
 */
package com.fenvonor.tools.util.resource;

import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.PathNormalizer;
import com.fenvonor.tools.lang.StringTool;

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

public class IconResourceManager implements ResourceInterface {
	private static final String ICONS_PATH = "/com/fenvonor/resources/icons";
	public static final String NAME_SUFFIX = ".NAME";
	public static final String TOOLTIP_SUFFIX = ".TOOLTIP";

	public static final String ICON_SUFFIX = ".ICON";
	public static final String SMALLICON_SUFFIX = ".SMALLICON";
	public static final String PRESSED_ICON_SUFFIX = ".PRESSED_ICON";
	public static final String SELECTED_ICON_SUFFIX = ".SELECTED_ICON";
	public static final String DYNAMIC_ICON_SUFFIX = ".DYNAMIC_ICON";

	public static final String CURSOR_SUFFIX = ".CURSOR";

	public static final String ACCELERATOR_SUFFIX = ".ACCELERATOR";
	public static final String RESOLUTION_SUFFIX = ".RESOLUTION";

	private final Class baseClass;

	private ResourceBundle bundle;
	private final DynamicIconFactory bundleIcons;
	private DynamicIconFactory smallIcons;
	private DynamicIconFactory mediumIcons;

	private Locale currentLocale;

	/**
	 * Factories by prefix; every icon method here fetches only the entry under ".DYNAMIC_ICON", so
	 * that entry must be registered before a dynamic key is requested.
	 */
	private Map<String, DynamicIconFactory> dynamicIconFactories = new HashMap<>();

	private ResourceFormatter formatter;

	String bundleName;

	public String getBundleName()
	{
	    return bundleName;
	}

	/**
	 * Keys that isDynamicIcon reports as dynamic; this class never adds to it, so entries arrive
	 * through the list getDynamicIconKeys returns, which is this same instance.
	 */
	private List<String> dynamicIconKeys = new ArrayList<>();

	/**
	 * Values that lookup and hasKey check before the bundle; they outlive setLocale because only
	 * the bundle is replaced.
	 */
	private HashMap<String, String> overrides;

	public IconResourceManager(String bundleName)
	{
		this(bundleName, Locale.getDefault());
	}

	public IconResourceManager(String bundleName, Locale locale)
	{
	    // Only .properties files are searched and the default locale is not tried as a fallback;
	    // if no bundle is found, getBundle throws MissingResourceException.
	    ResourceBundle.Control loadControl =
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	    baseClass = null;
		this.bundleName = bundleName;
		currentLocale = locale;
		// loadBundle runs during construction, so a subclass override of it runs before that
		// subclass's own fields are initialized.
		bundle = loadBundle(bundleName, locale, loadControl);

	    // Each source keeps this manager and queries it on every call, so later overrides are
	    // visible to the factories.
	    bundleIcons = new DynamicIconFactory(new LargeBundleIconSource(this), "");
	    smallIcons = new DynamicIconFactory(new SmallIconSource(this), "");
	    mediumIcons = new DynamicIconFactory(new MediumLocaleIconSource(this), "");

		overrides = new HashMap<String, String>();
		formatter = new ResourceFormatter();
	}

	protected ResourceBundle loadBundle(String bundleName, Locale locale, ResourceBundle.Control noFallbackControl) {
		return ResourceBundle.getBundle(resolveName("", bundleName), locale, noFallbackControl);
	}

	@Override
	public Locale getCurrentLocale() {
		return currentLocale;
	}

	public void setLocale(Locale l)
	{
		// Optimization to avoid creation of unnecessary new ResourceBundles.
		if (!bundle.getLocale().equals(l))
		{
	    ResourceBundle.Control loadControl =
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
			// Reloads through ResourceBundle.getBundle directly, not loadBundle, so a subclass
			// override of loadBundle affects only the bundle loaded in the constructor.
			String nameCanonical = resolveName("", bundleName);
			currentLocale = l;
			bundle = ResourceBundle.getBundle(nameCanonical, l, loadControl);
		}
	}

	/**
	 * Turns a bundle path into a dotted base name: "/com/x/Messages" becomes "com.x.Messages"; a
	 * null relative name returns base; "./msg/App" loses its "./", and with the empty base used
	 * here it is passed through PathNormalizer and its slashes become dots.
	 */
	private static String resolveName(String base, String relative) {
		if (relative == null) {
			return base;
		}
		// Canonical absolute path
		else if (relative.startsWith("/")) {
			return relative.substring(1).replace('/', '.');
		} else {
			// Relative path
			String firstSegment = "";
			// Remove leading "./" from relative name
			if (relative.startsWith("./")) {
				relative = relative.substring(2);
			}
			int idx = base.lastIndexOf('.');
			if (idx > -1) {
				firstSegment = base.substring(0, idx + 1).replace('.', '/');
			}
			return PathNormalizer.normalizePath(firstSegment + relative, '/').replace('/', '.');
		}
	}

	public boolean hasKey(String key) {
		// A null key gives false; a key whose override value is null still counts as present.
		return key != null && (bundle.containsKey(key) || overrides.containsKey(key));
	}

	@Override
	public String getResourceString(String key) {
		return lookup(key);
	}

	public final String format(String key, Object... arguments) {
		return formatter.format(getResourceString(key), arguments);
	}

	public final String format(String key, Map<String, Object> arguments) {
		return formatter.format(getResourceString(key), arguments);
	}

	/**
	 * Responsible for looking up a key.
	 * Overrides take precedence over the bundle.
	 * 
	 * @param key the key
	 * @return the lookup value if found, {@code null} otherwise
	 */
	public String lookup(String key) {
		String value = null;
		// containsKey rather than a null check on get, so an override set to null hides the bundle
		// value and lookup returns null.
		if (overrides.containsKey(key)) {
			value = overrides.get(key);
		} else if (bundle.containsKey(key)) {
			value = bundle.getString(key);
		}
		return value;
	}


	public final void putOverride(String key, String value)
	{
		overrides.put(key, value);
	}

	/**
	 * A missing key returns null without formatting, and null args return the raw string.
	 */
	public final String getFormattedString(String key, Object[] args) {
		String rs = lookup(key);
		if (rs != null && args != null) {
			rs = formatter.format(rs, args);
		}
		return rs;
	}

	@Override
	public URL getResourceURL(String key) {
		URL iconURL = null;
		if ((key != null) && this.hasKey(key))
			iconURL = findResource(lookup(key));
		return iconURL;
	}

	// Builds "name-WxH.ext" from the resource value and resolves it
	public URL getScaledIconURL(String key, int w, int h)
	{
		URL iconURL = null;
		if ((key != null) && this.hasKey(key))
		{
			String resourceName = lookup(key);
			// Splits at the first dot, so "icon.v2.png" at 24x24 becomes "icon-24x24.v2.png".
			int iconSuffixPos = resourceName.indexOf(".");
			String iconName = resourceName.substring(0, iconSuffixPos);
			String iconFileExtension = resourceName.substring(resourceName.indexOf("."));
			iconURL = getIconURL(new StringBuilder().append(iconName).append("-").append(w).append("x").append(h).append(iconFileExtension).toString());
		}
		return iconURL;
	}

	private URL getIconURL(String key)
	{
		if (key.startsWith("/"))
			return getClass().getResource(key);
		// Relative names go under ICONS_PATH, e.g. "save-24x24.png" becomes
		// "/com/fenvonor/resources/icons/save-24x24.png".
		return getClass().getResource(new StringBuilder().append(ICONS_PATH).append("/").append(key).toString());
	}

	/**
	 * Relative names are first resolved against the package of clazz, as Class.getResource does
	 * for names without a leading "/".
	 */
	private URL findResource(String key) {
		URL resourceURL = null;
		Class clazz = (baseClass != null) ? baseClass : getClass();
		if (!key.startsWith("/")) {
			resourceURL = clazz.getResource(key);
		} else {
			resourceURL = getClass().getResource(key);
		}
		// Fall back to the directory of the bundle
		if (resourceURL == null) {
			// Fallback example: bundle "com.x.Messages" and key "a.png" give "com/x/a.png"; with
			// no leading "/" this is again resolved relative to this class's package.
			String dirStr = bundleName.replace(".", "/");
			int lastSlash = dirStr.lastIndexOf("/");
			dirStr = (lastSlash > -1 ? dirStr.substring(0, lastSlash) : "") + "/" + key;
			resourceURL = this.getClass().getResource(dirStr);
		}
		return resourceURL;
	}

	protected ImageIcon getDefaultIcon(String key) {
		// Checked before hasKey, so a dynamic key needs no bundle entry.
		if (key.endsWith(".DYNAMIC_ICON"))
		    return dynamicIconFactories.get(".DYNAMIC_ICON").getImageIcon(key, 24, 24);
		if (hasKey(key)) {
			// ".SMALLICON" keys go through the small source at 16x16; every other bundle key uses
			// the large source at 24x24.
			if (key.endsWith(".SMALLICON")) {
				return smallIcons.getImageIcon(key, 16, 16);
			}
			return bundleIcons.getImageIcon(key, 24, 24);
		} else {
			return null;
		}
	}

	public ImageIcon getScaledIcon(String key, int width, int height) {
			if (isDynamicIcon(key))
			    return dynamicIconFactories.get(".DYNAMIC_ICON").getImageIcon(key, width, height);
			// For "foo.ICON" where "foo" is dynamic, the request is redirected to
			// "foo.DYNAMIC_ICON" at the requested size.
			if (key != null && key.endsWith(ICON_SUFFIX)
					&& isDynamicIcon(key.substring(0, key.length() - ICON_SUFFIX.length())))
			    return dynamicIconFactories.get(".DYNAMIC_ICON").getImageIcon(
			            key.substring(0, key.length() - ICON_SUFFIX.length()) + DYNAMIC_ICON_SUFFIX, width, height);
			if (hasKey(key))
				return bundleIcons.getImageIcon(key, width, height);
		return null;
	}

	protected ImageIcon getCursorIcon(String key)
	{
		// Cursors use the medium source, which tries 24x24 and 32x32 files when no resolutions are
		// listed.
		if (hasKey(key))
			return mediumIcons.getImageIcon(key, 24, 24);
		return null;
	}

	protected ImageIcon getCursorIcon(String key, int w, int h) {
		if (hasKey(key))
			return mediumIcons.getImageIcon(key, w, h);
		return null;
	}

	public boolean hasName(String key) {
		return hasKey(key + NAME_SUFFIX);
	}

	public String getName(String key) {
		return lookup(key + NAME_SUFFIX);
	}

	public void setName(String key, String name)
	{
		putOverride(key + NAME_SUFFIX, name);
	}

	public boolean hasIcon(String key) {
		return hasKey(key + ICON_SUFFIX);
	}

	public boolean isDynamicIcon(String key) {
	    return dynamicIconKeys.contains(key);
	}

	public boolean hasCursor(String key) {
		return hasKey(key + CURSOR_SUFFIX);
	}

	public Icon getIcon(String key) {
		String suffix = null;
		// Precedence: dynamic, then ".ICON", then ".SMALLICON"; with none of them the result is
		// null.
		if (isDynamicIcon(key))
		    suffix = DYNAMIC_ICON_SUFFIX;
		else if (hasIcon(key))
			suffix = ICON_SUFFIX;
		else if (hasSmallIcon(key))
			suffix = SMALLICON_SUFFIX;
		if (suffix != null) {
			return getDefaultIcon(key + suffix);
		}
		return null;
	}

	public Icon getIcon(String key, int width, int height)
	{
		// Dynamic keys get ".DYNAMIC_ICON" appended here; others go to getScaledIcon as key +
		// ".ICON", which can still redirect to the dynamic factory.
		if (isDynamicIcon(key))
		    return dynamicIconFactories.get(".DYNAMIC_ICON").getImageIcon(key + DYNAMIC_ICON_SUFFIX, width, height);
		return getScaledIcon(key + ICON_SUFFIX, width, height);
	}

	public ImageIcon getCursor(String key) {
		return getCursorIcon(key + CURSOR_SUFFIX);
	}

	public ImageIcon getCursor(String key, int width, int height)
	{
		if ((key != null) && hasKey(key + CURSOR_SUFFIX))
			return getCursorIcon(key + CURSOR_SUFFIX, width, height);
		return null;
	}

	public boolean hasSmallIcon(String key) {
		return hasKey(key + SMALLICON_SUFFIX);
	}

	public ImageIcon getSmallIcon(String key) {
		return getDefaultIcon(key + SMALLICON_SUFFIX);
	}

	public Icon getPressedIcon(String key) {
		// When a small icon exists, the pressed variant is fetched at 16x16 to match it; otherwise
		// getDefaultIcon serves it at 24x24.
		return !hasSmallIcon(key) ? getDefaultIcon(key + PRESSED_ICON_SUFFIX)
				: getScaledIcon(key + PRESSED_ICON_SUFFIX, 16, 16);
	}

	public Icon getSelectedIcon(String key) {
		return !hasSmallIcon(key) ? getDefaultIcon(key + SELECTED_ICON_SUFFIX)
				: getScaledIcon(key + SELECTED_ICON_SUFFIX, 16, 16);
	}

	public ImageIcon getPrimaryIcon(String key)
	{
		if (key != null)
		{
			String fullKey = key + ICON_SUFFIX;
			if (StringTool.isDefined(lookup(fullKey)))
			{
				// Reads "key.ICON.RESOLUTION" and uses only its first entry; with no resolution
				// entry the result is null even though the icon value exists.
				List<Dimension> dimension = getResolutions(fullKey);
				if (dimension != null)
					return bundleIcons.getImageIcon(fullKey, dimension.get(0).width, dimension.get(0).height);
			}
		}
		return null;
	}

	public URL getPrimaryIconURL(String key)
	{
		if (key != null)
		{
			String fullKey = key + ICON_SUFFIX;
			if (StringTool.isDefined(lookup(fullKey)))
			{
				List<Dimension> dimension = getResolutions(fullKey);
				// Same rule as getPrimaryIcon: the first listed resolution picks the file, e.g.
				// "save.png" with "32x32" gives "save-32x32.png".
				if (dimension != null)
					return getScaledIconURL(fullKey, dimension.get(0).width, dimension.get(0).height);
			}
		}
		return null;
	}

	public boolean hasTooltip(String key) {
		return hasKey(key + TOOLTIP_SUFFIX);
	}

	public String getTooltip(String key) {
		return lookup(key + TOOLTIP_SUFFIX);
	}

	public boolean hasAccelerator(String key) {
		return hasKey(key + ACCELERATOR_SUFFIX);
	}

	public String getAccelerator(String key) {
		return lookup(key + ACCELERATOR_SUFFIX);
	}

	public List<Dimension> getResolutions(String key)
	{
		return parseResolutions(lookup(key + RESOLUTION_SUFFIX));
	}

	public static List<Dimension> parseResolutions(String resolutions)
	{
		if (resolutions != null)
		{
			// "24x24;48x48" yields [24x24, 48x48]; an entry without "x" throws
			// ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
			String [] strArray = resolutions.split(";");
			List<Dimension> dimArray = new ArrayList<Dimension>(strArray.length);
			for (String res : strArray)
			{
				String [] widthHeight = res.split("x");
				int width = Integer.parseInt(widthHeight[0]);
				int height = Integer.parseInt(widthHeight[1]);
				dimArray.add(new Dimension(width, height));
			}
			return dimArray;
		}
		return null;
	}

	public Enumeration<String> getKeys() {
		// Lists bundle keys only; keys that exist only as overrides are not included.
		return bundle.getKeys();
	}

	public static Icon loadFileIcon(String fileName) {
		// A missing file gives null rather than a call to FileAccess.getIcon.
		if (!FileAccess.fileExists(fileName)) {
			return null;
		} else {
			return FileAccess.getIcon(fileName);
		}
	}

	public void registerDynamicIconFactory(String prefix, DynamicIconFactory factory) {
		dynamicIconFactories.put(prefix, factory);
	}

	public List<String> getDynamicIconKeys()
	{
		return dynamicIconKeys;
	}

	public ResourceFormatter getFormatter() {
		return formatter;
	}

	public void loadOverrides(ResourceBundle overrides, String resourceKey) {
		// Copies only the bare key and seven derived keys; cursor, pressed, selected and dynamic
		// icon keys are not taken from the source bundle.
		if (overrides != null) {
			copyString(overrides, resourceKey);
			copyString(overrides, resourceKey + NAME_SUFFIX);
			copyString(overrides, resourceKey + TOOLTIP_SUFFIX);
			copyString(overrides, resourceKey + ICON_SUFFIX);
			copyString(overrides, resourceKey + ICON_SUFFIX + RESOLUTION_SUFFIX);
			copyString(overrides, resourceKey + SMALLICON_SUFFIX);
			copyString(overrides, resourceKey + SMALLICON_SUFFIX + RESOLUTION_SUFFIX);
			copyString(overrides, resourceKey + ACCELERATOR_SUFFIX);
		}
	}

	/**
	 * The overrides parameter is the source bundle; putOverride writes into the field of the same
	 * name.
	 */
	private void copyString(ResourceBundle overrides, String objectName) {
		if (overrides.containsKey(objectName)) {
			String value = overrides.getString(objectName);
			if (value != null) {
				putOverride(objectName, value);
			}
		}
	}

}
