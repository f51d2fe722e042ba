package com.fenvonor.jiveX.viewer.components.imageviewer.layout.border.resize;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.tools.awt.screen.ScreenHelper;

/**
 * Layout handler that moves one border of the pending layout to a requested percent size.
 */
public class PercentBorderOperation extends DefaultLayoutHandler {
    /**
     * Creates layout-operation
     *
     * @param v       image viewer panel
     * @param edge    edge of layout to move
     * @param percent new percent size
     * @param s       screen helper
     */
    public PercentBorderOperation(final ImageViewerPanel v, final int edge, final float percent, final ScreenHelper s) {
        super(v, s);
        // The border move itself is done by PercentBorderLayout, installed here as the fitter
        // layout.
        setFitter(new PercentBorderLayout(v, edge, percent));
    }
}
