/*
 * Swing file-chooser filter that matches files against a whitespace-separated list of extensions
 * and shows a description; the first token is remembered as the primary extension.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

/**
 * extension filter for JFileChooser.
 */
public class ExtensionFileFilter extends FileFilter {

    String extensions;
    String primaryExtension;
    String description;

    public ExtensionFileFilter(String extensions, String description) {
        this.extensions = extensions;
        this.description = description;
        StringTokenizer st = new StringTokenizer(extensions);
        if (st.hasMoreElements())
            primaryExtension = st.nextToken();
        else
            primaryExtension = "";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrimaryExtension() {
        return primaryExtension;
    }

    /**
     * Directories are always accepted so the chooser can still navigate. A file matches when the
     * list is empty or when its lower-cased name ends with any lower-cased token, so "Scan.DCM"
     * matches "dcm". Tokens are compared without a dot, so a name like "xdcm" also matches.
     */
    public boolean accept(File file) {
        if (file.isFile()) {
            String name = file.getName();

            if (extensions.length() == 0)
                return true;
            String ext = name.toLowerCase();
            StringTokenizer st = new StringTokenizer(extensions.toLowerCase());
            while (st.hasMoreElements()) {
                if (ext.endsWith(st.nextToken()))
                    return true;
            }
            return false;
        }
        return file.isDirectory();
    }

    public String toString() {
        return getDescription();
    }
}
