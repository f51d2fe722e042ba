/*
 * Gives a DynamicIconFactory candidate image URLs for a bundle key at large sizes. It asks the
 * IconResourceManager for the key's listed resolutions and turns each one into a sized file URL
 * through getScaledIconURL. The source reports the manager's bundle name as its specifier, passes
 * sizes through unchanged and always picks PAD scaling.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LargeBundleIconSource implements DynamicIconSource {

    public static final Dimension DEFAULT_SIZE = new Dimension(24, 24);
    public static final Dimension[] SIZES =
            new Dimension[] {new Dimension(24, 24), new Dimension(36, 36), new Dimension(48, 48), new Dimension(72, 72),
                    new Dimension(96, 96)};

    private IconResourceManager manager;

    public LargeBundleIconSource(IconResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public Image getIconImage(Object key, int width, int height) {
        // Returns no image for any key or size; the only icon data this source offers is the URL
        // list from getIconLocations.
        return null;
    }

    @Override
    public Iterable<URL> getIconLocations(Object key) {
        List<URL> iconURLS = new ArrayList<URL>(0);
        if (key instanceof String) {
            String strKey = (String) key;
            if (manager.hasKey(strKey)) {
                // Looks up key + ".RESOLUTION", e.g. "save.ICON.RESOLUTION"; when that entry is
                // absent, all five SIZES from 24 to 96 are tried.
                List<Dimension> resolutions = manager.getResolutions(strKey);
                if (resolutions == null) {
                    for (Dimension res : SIZES) {
                        URL iconURL = manager.getScaledIconURL(strKey, res.width, res.height);
                        // Sizes with no matching file are skipped, so the list can be empty; keys
                        // that are not strings or not in the manager also give an empty list.
                        if (iconURL != null)
                            iconURLS.add(iconURL);
                    }
                } else // load resolutions defined in bundles
                {
                    for (Dimension res : resolutions) {
                        URL iconURL = manager.getScaledIconURL(strKey, res.width, res.height);
                        if (iconURL != null)
                            iconURLS.add(iconURL);
                    }
                }
            }
        }
        return iconURLS;
    }

    @Override
    public Object getSpecifier() {
        return manager.getBundleName();
    }

    @Override
    public Dimension adjustScaledSize(Object key, float scale, Dimension basicSize, Dimension scaledSize) {
        return scaledSize;
    }

    @Override
    public ScaleMode adjustScaleMode(Object key, float scale, Dimension basicSize, Dimension scaledSize,
            ScaleMode mode) {
        // Ignores the requested mode and always returns PAD.
        return DynamicIconSource.ScaleMode.PAD;
    }

}
