/*
 * ImageFormatFilter whose description cannot change after construction: setDescription is
 * overridden to do nothing, so the description passed in stays the one shown.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import com.sun.media.jai.codec.ImageEncodeParam;

import javax.swing.JComponent;

public class FixedImageFormatFilter extends ImageFormatFilter {
    public FixedImageFormatFilter(String extensions, String description,
            String formatName, ImageEncodeParam encodeParam,
            JComponent accessory) {
        super(extensions, description, formatName, encodeParam, accessory);
    }

    public void setDescription(String description) {
        // The description is fixed; changes are ignored
    }
}
