/*
 * Extension filter that also carries an image format name, optional JAI encode parameters and an
 * accessory component for the chooser; these extra values are set once in the constructor and read
 * through getters.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.ImageEncodeParam;

import javax.swing.JComponent;

public class ImageFormatFilter extends ExtensionFileFilter {
    String formatName;
    ImageEncodeParam encodeParam;
    JComponent accessory;

    public ImageFormatFilter(String extensions, String description,
            String formatName, ImageEncodeParam encodeParam,
            JComponent accessory) {
        super(extensions, description);
        this.encodeParam = encodeParam;
        this.formatName = formatName;
        this.accessory = accessory;
    }

    public ImageEncodeParam getEncodeParam() {
        return encodeParam;
    }

    public JComponent getAccessory() {
        return accessory;
    }

    public String getFormatName() {
        return formatName;
    }

    /**
     * Shows the description in chooser lists.
     */
    public String toString() {
        return super.getDescription();
    }
}
