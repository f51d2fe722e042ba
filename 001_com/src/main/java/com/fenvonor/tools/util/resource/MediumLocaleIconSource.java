/*
 * Gives a DynamicIconFactory candidate image URLs for a bundle key at cursor-sized dimensions, for
 * the manager's cursor lookups. It uses the key's ".RESOLUTION" entry when present and otherwise
 * tries 24x24 and 32x32, keeping only URLs that getScaledIconURL resolves. The source reports the
 * manager's current locale as its specifier, so the value it reports follows setLocale, and it
 * always picks PAD scaling.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediumLocaleIconSource implements DynamicIconSource {

    protected static final Dimension DEFAULT_SIZE = new Dimension(24, 24);

    protected static final Dimension[] SIZES = new Dimension[] {new Dimension(24,24), new Dimension(32,32)};

    private IconResourceManager manager;

    public MediumLocaleIconSource(IconResourceManager manager)
    {
        this.manager = manager;
    }

    @Override
    public Image getIconImage(Object key, int width, int height)
    {
        // No image is built for any key; icon data comes only from the URLs returned by
        // getIconLocations.
        return null;
    }

    @Override
    public Iterable<URL> getIconLocations(Object key)
    {
        List<URL> iconURLS = new ArrayList<URL>(0);
        if (key instanceof String)
        {
            String strKey = (String) key;
            if (manager.hasKey(strKey))
            {
                // For "hand.CURSOR" this reads "hand.CURSOR.RESOLUTION"; a value like "24x24"
                // means only that size's file is tried.
                List<Dimension> resolutions = manager.getResolutions(strKey);
                if (resolutions == null)
                {
                   for (Dimension res : SIZES)
                    {
                        URL iconURL = manager.getScaledIconURL(strKey, res.width, res.height);
                        // Only resolved URLs are kept, so a missing file just shortens the list.
                        if (iconURL != null)
                            iconURLS.add(iconURL);
                    }
                }
                else // load resolutions defined in bundles
                {
                    for (Dimension res : resolutions)
                    {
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
    public Object getSpecifier()
    {
        return manager.getCurrentLocale();
    }

    @Override
    public Dimension adjustScaledSize(Object key, float scale, Dimension basicSize, Dimension scaledSize)
    {
        // The scaled size passes through unchanged.
        return scaledSize;
    }

    @Override
    public ScaleMode adjustScaleMode(Object key, float scale, Dimension basicSize, Dimension scaledSize,
            ScaleMode mode)
    {
        return DynamicIconSource.ScaleMode.PAD;
    }

}
