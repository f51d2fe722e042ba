/*
 * Sets a window's icon list from one resource key, loading one image per size in
 * VisusIconSource.SIZES. When the key yields no image, the look and feel manager supplies the
 * icons instead.
 */
package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.jiveX.tools.swing.cezannelf.CezanneLookAndFeelManager;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.Resources;
import com.fenvonor.tools.util.resource.VisusIconSource;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class WindowIconUtils {

    private WindowIconUtils() {
        // -- Do nothing --
    }

    /**
     * Sets the window icons from the resource key, or the look and feel's icons if none are found.
     */
    public static void updateWindowIcon(Window window, Resources res, String resourceKey) {
        if (window == null)
            return;
        final Dimension[] sizes = VisusIconSource.SIZES;
        List<Image> icons = new ArrayList<Image>(sizes.length);
        // Lookup happens only with resources, a defined key and an icon entry for that key;
        // otherwise the list stays empty and the fallback below is used.
        if (res != null && StringTool.isDefined(resourceKey) && res.containsIcon(resourceKey)) {
            // containsIcon checks the bare key, but the URLs are read under the key with ".ICON"
            // appended; a size whose URL is null is skipped.
            String iconKey = resourceKey + ".ICON";
            for (Dimension size : sizes) {
                final URL iconURL=res.getIconURL(iconKey, size.width, size.height);
                if (iconURL != null)
                    icons.add(new ImageIcon(iconURL).getImage());
            }
        }
        // An empty list covers both a failed guard and a key with no URL for any size.
        if (!icons.isEmpty()) {
            window.setIconImages(icons);
        } else {
            CezanneLookAndFeelManager.setIconImages(window);
        }
    }
}
