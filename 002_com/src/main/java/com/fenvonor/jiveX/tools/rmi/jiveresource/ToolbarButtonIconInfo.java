/*
 * A plain mutable holder pairing a toolbar icon with its label text; both public fields start
 * null.
 */
package com.fenvonor.jiveX.tools.rmi.jiveresource;

import javax.swing.ImageIcon;

public class ToolbarButtonIconInfo {
    public ImageIcon icon = null;
    public String text = null;

    public ToolbarButtonIconInfo() {
    }

    public ToolbarButtonIconInfo(ImageIcon icon, String text) {
        this.icon = icon;
        this.text = text;
    }

}
