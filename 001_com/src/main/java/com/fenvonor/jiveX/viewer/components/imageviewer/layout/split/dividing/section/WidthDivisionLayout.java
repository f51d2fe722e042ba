/*
 * Layout handler that uses WidthDivider as its fitter, so applying a layout splits the focused
 * section by width.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.tools.awt.screen.ScreenHelper;

public class WidthDivisionLayout extends DefaultLayoutHandler {
    public WidthDivisionLayout(ImageViewerPanel viewer, ScreenHelper screenHelper) {
        super(viewer, screenHelper);
        this.setFitter(new WidthDivider(viewer));
    }

}
