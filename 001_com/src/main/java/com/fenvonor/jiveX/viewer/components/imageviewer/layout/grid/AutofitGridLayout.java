/*
 * Computes the area and the conditions for autofitting a grid of viewing sections. The bounds
 * exclude a visible scroll bar, and autofit applies only to column layouts with several major
 * cells.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.grid;

import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollBarPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.AutofitLayoutFitter;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;

import java.awt.Rectangle;

public class AutofitGridLayout extends AutofitLayoutFitter {

    private ScrollableViewingSection viewer;

    public AutofitGridLayout(ScrollableViewingSection viewer) {
        super(viewer);
        this.viewer = viewer;
    }

    /**
     * While the scroll bar is showing, its width is taken off the viewer's bounds, so a
     * 1000-pixel-wide viewer with a 16-pixel bar yields 984. Otherwise the parent's bounds are
     * used.
     */
    @Override
    protected Rectangle getBounds() {
        ScrollBarPanel scrollBar = viewer.getScrollBar();
        if (scrollBar != null && scrollBar.isShowing()) {
            int width = scrollBar.getWidth();
            Rectangle bounds = viewer.getBounds();
            bounds.width = bounds.width - width;
            return bounds;
        } else {
            return super.getBounds();
        }
    }

    /**
     * All three conditions must hold: the layout asks for monitor autofit, has more than one major
     * cell, and runs in the column direction.
     */
    @Override
    protected boolean isAutofitApplicable(final Layout layout) {
        return layout.isAutoFitMonitor() && (layout.getMajorCount() > 1) && LayoutDirection.COLUMN.equals(layout.getDirection());
    }
}
