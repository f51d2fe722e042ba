/*
 * Holds a loaded icon with its resource path; both public fields start as null.
 */
package com.fenvonor.jiveX.tools.resources2;

import javax.swing.ImageIcon;

public class IconEntry {
    public ImageIcon icon = null;
    public String path = null;
    
    public IconEntry(){}
    
    public IconEntry(ImageIcon i, String p){
        this.icon = i;
        this.path = p;
    }
}
