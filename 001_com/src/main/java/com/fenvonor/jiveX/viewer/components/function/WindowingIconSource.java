/*
 * Renders icons for window level actions on demand. Each icon is the base windowing icon scaled to
 * the requested size, with the preset's modality and the action's index drawn along its bottom
 * edge. The constructor registers the instance with the windowing resource bundle as the dynamic
 * icon factory for the .DYNAMIC_ICON suffix. getIconImage then strips that suffix from each
 * specifier to get an action key. It serves images from a cache keyed by action and size,
 * rendering only on a miss, and clearCache empties that cache.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowLevelAction;
import com.fenvonor.jiveX.viewer.model.overlay.IconLoader;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.icon.DynamicIconFactory;
import de.pixopia.cezanne.lib.icon.DynamicIconSource;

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

public class WindowingIconSource implements DynamicIconSource {
    private static WindowingIconSource instance = null;
    /**
     * Initialized at declaration, so it is already set when the constructor registers the factory
     * with it.
     */
    private IconResourceManager bundle = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING).getResourceManager();
    private ResourceActionRegistry resourceManager;
    /**
     * Maps an action key, with the suffix removed, to the icons rendered for it per width and
     * height.
     */
    private Map<Object, HashMap<Dimension, Icon>> cache;

    public static WindowingIconSource getInstance() {
        if (instance == null)
            instance = new WindowingIconSource();
        return instance;
    }

    public WindowingIconSource() {
        resourceManager = ResourceManager.getRegistry(ResourcePath.VB_WINDOWING);
        cache = new HashMap<Object, HashMap<Dimension, Icon>>();
        DynamicIconFactory factory = new DynamicIconFactory(this, "");
        bundle.registerDynamicIconFactory(".DYNAMIC_ICON", factory);
    }

    /**
     * If the base icon yields no image, the result is a transparent image of the requested size
     * with no text.
     */
    private Image renderIcon(int width, int height, int number, WindowPreset preset) {
        Image sourceImg = IconLoader.loadIcon(bundle, "CMD_MENULMBWINDOW", width, height).getImage();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        /* Set graphical hints */

        graphics.setRenderingHints(TextRenderer.qualityHints);
        if (sourceImg != null) {
            graphics.drawImage(sourceImg, 0, 0, width, height, 0, 0, sourceImg.getWidth(null), sourceImg.getHeight(null),
                    null);
            /* Draw text numbering */
            graphics.setFont(Palette.LIST_FONT);

            // Example: a preset with modality CT and index 3 gives the label "CT 3", centred
            // horizontally with its baseline two pixels above the bottom edge.
            String text = preset.getModality() + " " + number;
            int textWidth = graphics.getFontMetrics().stringWidth(text);

            TextRenderer.drawTextWithOptions(graphics, Color.BLACK, Palette.SELECTION_FILL_2, text, (width - textWidth) / 2,
                    height - 2, true, true);
        }
        return image;
    }

    /**
     * The action stored under the key must be a WindowLevelAction, or the cast fails.
     */
    private HashMap<Dimension, Icon> cacheIcon(String key, Dimension dimension) {
        HashMap<Dimension, Icon> iconMap = cache.get(key);
        if (iconMap == null) {
            iconMap = new HashMap<Dimension, Icon>();
            cache.put(key, iconMap);
        }
        // number must correspond to the default window list
        WindowLevelAction levelAction = (WindowLevelAction) resourceManager.getAction(key);
        int number = levelAction.getIndex();
        WindowPreset preset = levelAction.getWindow();

        iconMap.put(dimension,
                new ImageIcon(renderIcon(dimension.width, dimension.height, number, preset)));
        return iconMap;
    }

    public Object getSpecifier() {
        return null;
    }

    public Iterable<URL> getIconLocations(Object arg0) {
        return null;
    }

    /**
     * The requested size is kept as is, so each size asked for gets its own cache entry.
     */
    public Dimension adjustScaledSize(Object arg0, float arg1, Dimension specifierSize, Dimension expectedSize) {
        return expectedSize;
    }

    public ScaleMode adjustScaleMode(Object arg0, float arg1, Dimension arg2, Dimension arg3, ScaleMode mode) {
        return mode;
    }

    public Image getIconImage(Object specifier, int width, int height) {
        Dimension dimension = new Dimension(width, height);
        String key = (String) specifier;

        if (key.endsWith(".DYNAMIC_ICON"))
            key = key.substring(0, key.indexOf(".DYNAMIC_ICON"));
        // A new key is rendered here at the requested size, so the size check below finds it and
        // does not render again; a known key asked for a new size renders only that size.
        if (!cache.containsKey(key)) {
            cacheIcon(key, dimension);
        }
        HashMap<Dimension, Icon> iconMap = cache.get(key);
        if (!iconMap.containsKey(dimension)) {
            cacheIcon(key, dimension);
        }
        ImageIcon icon = (ImageIcon) iconMap.get(dimension);
        Image image = icon.getImage();

        return image;
    }

    /**
     * After selection of a new image the DICOM Windows have changed and the icons
     * have to be re-rendered
     */
    public void clearCache() {
        // The next getIconImage call renders again from the action's current index and preset.
        cache.clear();
    }

}
