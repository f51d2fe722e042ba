/*
 * Layout handler that uses HeightDivider as its fitter, so applying a layout splits the focused
 * section by height.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.tools.awt.screen.ScreenHelper;

public class HeightDivisionLayout extends DefaultLayoutHandler{
    public HeightDivisionLayout(ImageViewerPanel viewer, ScreenHelper screenHelper) {
        super(viewer, screenHelper);
        this.setFitter(new HeightDivider(viewer));
    }
}
