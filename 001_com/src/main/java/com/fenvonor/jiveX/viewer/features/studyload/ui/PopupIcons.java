/*
 * Supplies the icons for the notify toggle and popup rows by looking up DauCommands keys in a
 * resource bundle, plus a throbber image resized to match a given icon.
 */
package com.fenvonor.jiveX.viewer.features.studyload.ui;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.features.studyload.actions.DauCommands;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class PopupIcons {

    private PopupIcons() {
    }

    static ImageIcon getNotifyIcon() {
        // The lookup result is cast to ImageIcon, so the bundle entry must be an ImageIcon.
        return (ImageIcon) ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV).getIcon(DauCommands.NOTIFY);
    }

    static ImageIcon getLoadIcon() {
        return (ImageIcon) ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV).getIcon(DauCommands.LOAD);
    }

    /**
     * The throbber is fetched at 48 by 48 and then rescaled to the given icon's dimensions, e.g. a
     * 24 by 24 icon yields a 24 by 24 throbber.
     */
    static ImageIcon getThrobberIcon(Icon icon) {
        URL throbberURL = ResourceManager.getRegistry(ResourcePath.SWING_GENERAL_RESOURCES, false)
                .getResourceManager().getScaledIconURL("LABEL.THROBBER.ICON", 48, 48);
        ImageIcon throbberIcon = new ImageIcon(throbberURL);
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();
        Image image = throbberIcon.getImage().getScaledInstance(
                iconWidth, iconHeight, Image.SCALE_DEFAULT);
        return new ImageIcon(image);
    }

    static ImageIcon getPostLoadIcon() {
        return (ImageIcon) ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV).getIcon(DauCommands.POST_LOAD);
    }
}
