/*
 * Supplies scaled icon images to a DynamicIconFactory, which it registers under ".DYNAMIC_ICON"
 * with the VB_JIVEX_RV bundle when the lazily created singleton is built. getIconImage strips that
 * suffix from the specifier. On first request for a name and size, it loads the icon through
 * IconLoader. It keeps the result in a cache keyed by name, then by size, until clearCache is
 * called. The other DynamicIconSource methods hand back sizes and scale modes unchanged.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import de.pixopia.cezanne.lib.icon.DynamicIconFactory;
import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

public class DynamicIconProvider implements DynamicIconSource {

	private static DynamicIconProvider instance = null;
	private Map<Object, HashMap<Dimension, Icon>> iconCache = new HashMap<Object, HashMap<Dimension, Icon>>();
	private IconResourceManager resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

	private DynamicIconProvider() {
		final DynamicIconFactory factory = new DynamicIconFactory(this, "");
		resources.registerDynamicIconFactory(".DYNAMIC_ICON", factory);
	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static DynamicIconProvider getInstance() {
		if (instance == null)
			instance = new DynamicIconProvider();
		return instance;
	}

	@Override
	public Object getSpecifier() {
		return null;
	}

	private HashMap<Dimension, Icon> loadIcons(String name, Dimension size) {
		// Creates the per-name map when absent, then loads the icon for this size and overwrites
		// any entry already held for it.
		HashMap<Dimension, Icon> result = iconCache.get(name);
		if (result == null) {
			result = new HashMap<Dimension, Icon>();
			iconCache.put(name, result);
		}

		// IconLoader can return null; that null is stored, so later requests for the same size
		// find the key and return null without reloading.
		result.put(size, IconLoader.loadIcon(resources, name, size.width, size.height));

		return result;
	}

	@Override
	public Image getIconImage(Object specifier, int width, int height) {
		Dimension size = new Dimension(width, height);
		// The specifier must be a String, or the cast fails.
		String name = (String) specifier;
		if (name.endsWith(".DYNAMIC_ICON")) {
			// Cuts at the first occurrence of the suffix, e.g. "ARROW.DYNAMIC_ICON" becomes
			// "ARROW".
			name = name.substring(0, name.indexOf(".DYNAMIC_ICON"));
		}

		if (!iconCache.containsKey(name))
			loadIcons(name, size);

		HashMap<Dimension, Icon> icons = iconCache.get(name);
		// Dimension equality compares width and height, so each distinct size gets its own cached
		// entry.
		if (!icons.containsKey(size))
			loadIcons(name, size);

		Icon icon = icons.get(size);
		return icon == null ? null : ((ImageIcon) icon).getImage();
	}

	@Override
	public Iterable<URL> getIconLocations(Object specifier) {
		return null;
	}

	@Override
	public Dimension adjustScaledSize(Object specifier, float zoom, Dimension requestedSize, Dimension scaledSize) {
		return scaledSize;
	}

	@Override
	public ScaleMode adjustScaleMode(Object specifier, float zoom, Dimension requestedSize, Dimension scaledSize, ScaleMode request) {
		return request;
	}

	public void clearCache() {
		iconCache.clear();
	}
}
