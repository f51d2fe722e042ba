/*
 * Supplies a file chooser with display names, type descriptions and doubled-size icons, taking
 * each from the chooser's FileSystemView. getIcon first looks in a per-file Hashtable. On a miss
 * it asks the system view, falls back to the default FileView, scales the result with ImageScale2x
 * and stores it. destroy drops both the chooser and the cache. After destroy, any method that
 * reaches parent or iconCache throws a NullPointerException, so destroy must be the last call.
 */
package com.fenvonor.jiveX.tools.swing.filechooser.fileview;

import com.fenvonor.tools.swing.util.uimanager.UIUtil;
import com.fenvonor.tools.awt.image.ImageScale2x;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;

/**
 * FileView that shows scaled-up system icons of the file chooser's
 * file system view and caches them per file.
 */
public class IconResizableFileView extends FileView {
    private Hashtable iconCache;
    private JFileChooser parent;

    
    /**
     * The cache is created before any lookup can happen.
     */
    public IconResizableFileView(JFileChooser jfc) {             
        clearIconCache();    
        parent = jfc;
    }
    
    @Override
    public Icon getIcon(File f) {
        // Keys are File objects, so two File instances with the same path share one cache entry.
        Icon icon = getCachedIcon(f);
        if (icon == null) {
            icon=parent.getFileSystemView().getSystemIcon(f);
            if (icon == null) {
                icon = super.getIcon(f);
            }
            // A null icon is never cached, so a file without any icon is looked up again on every
            // call.
            if (icon != null) {
            	icon=new ImageIcon(ImageScale2x.getScaledImage(UIUtil.iconToImage2(icon,parent)));
                cacheIcon(f, icon);
            }
        }
        return icon;
    }
    
    public void clearIconCache() {
        iconCache = new Hashtable();
    }

    @Override
    public String getName(File f) {
        String filename = null;
        if (f != null) {
            filename =parent.getFileSystemView().getSystemDisplayName(f);
        }
        return filename;
    }

    @Override
    public String getDescription(File f) {
        return f.getName();
    }
    
    @Override
    public String getTypeDescription(File f) {
        String type = parent.getFileSystemView().getSystemTypeDescription(f);
        // When the system view gives no type, the look and feel's generic directory or file text
        // is used in the chooser's locale.
        if (type == null) {
            Locale l = parent.getLocale();
            if (f.isDirectory()) {
                type = UIManager.getString("FileChooser.directoryDescriptionText", l);
            } else {
                   type = UIManager.getString("FileChooser.fileDescriptionText", l);
            }
        }
        return type;
    }
    
    public Icon getCachedIcon(File f) {
        return (Icon) iconCache.get(f);
    }

    public void cacheIcon(File f, Icon i) {
        // Hashtable rejects null keys and values, so such pairs are silently ignored here instead
        // of throwing.
        if (f == null || i == null) {
            return;
        }
        iconCache.put(f, i);
    }
    /**
     * destroy caches
     * avoid memory leaking
     */
    public void destroy() {
    	parent=null;
    	iconCache.clear();
    	iconCache=null;
    }
}
