/*
 * Gives a DynamicIconFactory candidate image URLs for small icon keys at five fixed sizes from
 * 16x16 to 64x64. Unlike the other sources, it never reads a ".RESOLUTION" entry. It reports the
 * manager's current locale as its specifier and always picks SCALE rather than PAD.
 */
package com.fenvonor.tools.util.resource;

import de.pixopia.cezanne.lib.icon.DynamicIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SmallIconSource implements DynamicIconSource {

        protected static final Dimension DEFAULT_SIZE = new Dimension(16, 16);
        protected static final Dimension[] SIZES = new Dimension[] {new Dimension(16,16),new Dimension(24,24),
                new Dimension(32,32), new Dimension(48,48), new Dimension(64,64)};

    private IconResourceManager manager;

    public SmallIconSource(IconResourceManager manager)
    {
        this.manager = manager;
    }

    @Override
    public Image getIconImage(Object key, int width, int height)
    {
        // Returns no image for any key or size, leaving getIconLocations as the only source of
        // icon data.
        return null;
    }

    @Override
    public Iterable<URL> getIconLocations(Object key)
    {
        List<URL> iconURLS = new ArrayList<URL>(0);
        if (key instanceof String)
        {
            String strKey = (String) key;
            // For "save.SMALLICON" with value "save.png", this tries "save-16x16.png" through
            // "save-64x64.png" under the icons folder and keeps those that resolve.
            if (manager.hasKey(strKey))
                for (Dimension res : SIZES)
                {
                    URL iconURL = manager.getScaledIconURL(strKey, res.width, res.height);
                    if (iconURL != null)
                        iconURLS.add(iconURL);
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
        return scaledSize;
    }

    @Override
    public ScaleMode adjustScaleMode(Object key, float scale, Dimension basicSize, Dimension scaledSize,
            ScaleMode mode)
    {
        // Always SCALE, whatever mode is passed in.
        return DynamicIconSource.ScaleMode.SCALE;
    }

}
