/*
 * Draws window preset menu icons on demand and caches them by key and pixel size. The constructor
 * registers the instance with the windowing string resources as handler for keys ending in
 * .DYNAMIC_ICON. getIconImage strips that suffix and, on a cache miss, calls loadIcon. loadIcon
 * finds the matching window preset action and has renderMenuIcon paint the base window icon with a
 * modality and index label. getInstance shares one lazily created instance, and clearCache forces
 * every icon to be rendered again.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowPresetAction;
import com.fenvonor.jiveX.viewer.model.overlay.IconLoader;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.icon.DynamicIconFactory;
import de.centigrade.cezanne.lib.icon.DynamicIconSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon source for the dynamic window preset icons.
 */
public class MenuIconSource implements DynamicIconSource {

	/**
	 * Created on the first getInstance call. Each further direct construction registers one more
	 * factory with the resources.
	 */
	private static MenuIconSource instance = null;

	private IconResourceManager resourceBundle = ResourceManager
			.getStrings(ResourceKey.VB_WINDOWING);
	private ResourceActionRegistry resourceLookup = ResourceManager
			.getRegistry(ResourceKey.VB_WINDOWING);

	// cache to hold sized icons, each keyed by resource identifier
	// and value by size
	private Map<Object, HashMap<Dimension, Icon>> iconCache = new HashMap<Object, HashMap<Dimension, Icon>>();

	/**
	 * Registering here means icon requests for the .DYNAMIC_ICON suffix reach this source as soon
	 * as the object exists.
	 */
	public MenuIconSource() {
		DynamicIconFactory factory = new DynamicIconFactory(this, "");
		// register this source as handler for icon requests
		resourceBundle.registerDynamicIconFactory(".DYNAMIC_ICON", factory);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MenuIconSource getInstance() {
		if (instance == null) {
			instance = new MenuIconSource();
		}
		return instance;
	}

	
	/**
	 * Returns a width by height ARGB image. If the base icon image is null, the image stays fully
	 * transparent and no label is drawn.
	 */
	private Image renderMenuIcon(int width, int height, int windowIndex,
			WindowPreset windowPreset) {
		Image roundWindowIcon = IconLoader.loadIcon(resourceBundle,
				"CMD_MENULMBWINDOW", width, height).getImage();
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHints(TextRenderer.qualityHints);
		if (roundWindowIcon != null) {
			// Scales the whole base icon into the full target rectangle.
			g.drawImage(roundWindowIcon, 0, 0, width, height, 0, 0,
					roundWindowIcon.getWidth(null),
					roundWindowIcon.getHeight(null), null);
			g.setFont(Palette.LIST_FONT);
			// The label is the modality, a space and the index. For example, modality CT with
			// index 3 gives "CT 3".
			String windowName = windowPreset.getModality() + " " + windowIndex;
			int nameWidth = g.getFontMetrics().stringWidth(windowName);
			// Centres the label horizontally and puts its baseline 2 pixels above the bottom edge.
			// For width 32 and a text width of 20, x = (32 - 20) / 2 = 6 and y = height - 2.
			TextRenderer.drawTextWithOptions(g, Color.BLACK, Palette.SELECTION_FILL_2,
					windowName, (width - nameWidth) / 2, height - 2, true, true);
		}
		return image;
	}

	/**
	 * Always renders a fresh icon for the given size and stores it, replacing any cached one. It
	 * creates the per-key size map on first use and returns that map. The key must resolve in the
	 * windowing registry to a WindowPresetAction, or the cast fails.
	 */
	private HashMap<Dimension, Icon> loadIcon(String iconID,
			Dimension size) {
		HashMap<Dimension, Icon> sizeMap = iconCache.get(iconID);
		if (sizeMap == null) {
			sizeMap = new HashMap<Dimension, Icon>();
			iconCache.put(iconID, sizeMap);
		}
		WindowPresetAction windowInfo = (WindowPresetAction) resourceLookup
				.getAction(iconID);
		int index = windowInfo.getIndex();
		WindowPreset windowPreset = windowInfo.getWindow();
		sizeMap.put(size, new ImageIcon(renderMenuIcon(size.width, size.height,
				index, windowPreset)));
		return sizeMap;
	}

	/**
	 * @see DynamicIconSource#getSpecifier()
	 */
	public Object getSpecifier() {
		// Returns null; this source supplies its images only through getIconImage.
		return null;
	}

	/**
	 * @see DynamicIconSource#getIconLocations(Object)
	 */
	public Iterable<URL> getIconLocations(Object iconKey) {
		// Returns null; no icon locations are offered, since images are painted in getIconImage.
		return null;
	}

	/**
	 * @see DynamicIconSource#adjustScaledSize(Object, float, Dimension,
	 *      Dimension)
	 */
	public Dimension adjustScaledSize(Object iconKey, float scale, Dimension originalSize,
			Dimension scaledSize) {
		// Keeps the proposed scaled size unchanged, so icons are painted at exactly the requested
		// pixel size.
		return scaledSize;
	}

	/**
	 * @see DynamicIconSource#adjustScaleMode(Object, float, Dimension,
	 *      Dimension, ScaleMode)
	 */
	public ScaleMode adjustScaleMode(Object iconKey, float scale, Dimension originalSize,
			Dimension scaledSize, ScaleMode scaleMode) {
		// Passes the proposed scale mode through untouched.
		return scaleMode;
	}

	/**
	 * @see DynamicIconSource#getIconImage(Object, int, int)
	 */
	public Image getIconImage(Object object, int width, int height) {
		Dimension size = new Dimension(width, height);
		String imageString = (String) object;
		// Keys arrive carrying the registration suffix. For example, "W1.DYNAMIC_ICON" becomes
		// "W1", which is then used for both the registry lookup and the cache.
		if (imageString.endsWith(".DYNAMIC_ICON")) {
			imageString = imageString.substring(0, imageString
					.indexOf(".DYNAMIC_ICON"));
		}
		// The first request for a key renders the requested size, so the size check below finds it
		// and does not render a second time.
		if (!iconCache.containsKey(imageString)) {
			loadIcon(imageString, size);
		}
		HashMap<Dimension, Icon> iconMap = iconCache.get(imageString);
		// Dimension compares by width and height, so a later request for the same size reuses the
		// cached icon.
		if (!iconMap.containsKey(size)) {
			loadIcon(imageString, size);
		}
		// The cast holds because loadIcon stores only ImageIcon values in the cache.
		return ((ImageIcon) iconMap.get(size)).getImage();
	}
	
	/**
	 * Clears the internal icon cache.
	 */	
	public void clearCache() {
		// Drops every rendered icon, so the next getIconImage call for any key paints it again.
		iconCache.clear();
	}

}
