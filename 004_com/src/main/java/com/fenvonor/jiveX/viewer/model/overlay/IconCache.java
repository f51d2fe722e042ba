/*
 * Serves scaled icon images for names ending in ".DYNAMIC_ICON" by registering itself with the
 * viewer's icon resources when getInstance first creates it. getIconImage strips that suffix,
 * loads a name and size not yet seen through IconLoader, and keeps the result in a map of names to
 * per-size icons until clearCache empties it. The remaining DynamicIconSource methods return fixed
 * answers.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import de.centigrade.cezanne.lib.icon.DynamicIconFactory;
import de.centigrade.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class IconCache implements DynamicIconSource {

    private static IconCache instance = null;
    /**
     * Keys are icon names without the suffix; inner keys compare by width and height, so equal
     * Dimension values share one entry.
     */
    private Map<Object, HashMap<Dimension, Icon>> iconCache = new HashMap<Object, HashMap<Dimension, Icon>>();

    private IconResourceManager resources = ResourceManager.getResources(ResourceKey.VB_JIVEX_RV);


    private IconCache() {
        final DynamicIconFactory iconFactory = new DynamicIconFactory(this, "");
        // Registration happens in the constructor, so only when the single instance is first
        // built.
        resources.registerDynamicIconFactory(".DYNAMIC_ICON", iconFactory);
    }

    public static IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    public Object getSpecifier() {
        return null;
    }

    private HashMap<Dimension, Icon> loadIcons(final String iconName,
                                               Dimension iconSize) {
        HashMap<Dimension, Icon> iconSizes = iconCache.get(iconName);
        if (iconSizes == null) {
            iconSizes = new HashMap<Dimension, Icon>();
            iconCache.put(iconName, iconSizes);
        }
        iconSizes.put(iconSize, IconLoader.loadIcon(resources, iconName, iconSize.width, iconSize.height));
        return iconSizes;
    }

    public Image getIconImage(Object name, int scaledSizeX, int scaledSizeY) {
        Dimension newDim = new Dimension(scaledSizeX, scaledSizeY);
        String iconName = (String) name;
        if (iconName.endsWith(".DYNAMIC_ICON")) {
            // Cuts at the first occurrence of the suffix, so "lock.DYNAMIC_ICON" becomes "lock".
            iconName = iconName.substring(0, iconName.indexOf(".DYNAMIC_ICON"));
        }
        // A new name is loaded at the requested size here, so the size check below finds it and
        // does not load again.
        if (!iconCache.containsKey(iconName)) {
            loadIcons(iconName, newDim);
        }
        HashMap<Dimension, Icon> iconSizes = iconCache.get(iconName);
        if (!iconSizes.containsKey(newDim)) {
            loadIcons(iconName, newDim);
        }
        ImageIcon newIcon = (ImageIcon) iconSizes.get(newDim);
        return newIcon.getImage();
    }

    public Iterable<URL> getIconLocations(Object object) {
        return null;
    }

    public Dimension adjustScaledSize(Object object, float f, Dimension dimension,
                                      Dimension dimension1) {
        // Returns the last size argument unchanged, so no size adjustment is applied.
        return dimension1;
    }

    public ScaleMode adjustScaleMode(Object object, float f, Dimension dimension,
                                     Dimension dimension1, ScaleMode scaleMode) {
        return scaleMode;
    }

    public void clearCache() {
        iconCache.clear();
    }
}
