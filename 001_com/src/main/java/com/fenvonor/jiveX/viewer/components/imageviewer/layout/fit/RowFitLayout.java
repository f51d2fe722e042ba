/*
 * Builds a fitted copy of a row-direction layout. It follows the same steps as the column variant,
 * with three differences: it needs more than one row, it uses the inherited depth as the border,
 * and every scaling goes through a VerticalResizer. fitLayout copies the layout and returns early
 * for fit mode 0. Otherwise it scales the copy with scaleToBounds, refreshes it and unlocks it.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.fit;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.LayoutResizer;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.VerticalResizer;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.LayoutNotFittableException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class RowFitLayout extends ScaledFitLayout
{

    public RowFitLayout(ImageViewerPanel canvas, Rectangle bounds,
                        Point anchorPoint, int fitMode)
    {
        super(canvas, bounds, anchorPoint, fitMode);
    }

    @Override
    protected Layout fitLayout(
            Rectangle localView, Layout originalLayout,
            List<Monitor> monitors) throws LayoutNotFittableException
    {
        Layout fitLayout = copyLayout(originalLayout);
        if (fitMode == 0) {
            return fitLayout;
        }
        // A single row is rejected here, while the column variant accepts one column. So a 1-row
        // layout throws even though its column count may be larger.
        if (fitLayout.getRowCount() <= 1) {
            throw new LayoutNotFittableException();
        }

        // depth is passed as the border, and minRatio is split into its width and height limits.
        scaleToBounds(fitLayout, depth, minRatio.width, minRatio.height);
        fitLayout.refresh();
        fitLayout.setLocked(false);
        return fitLayout;
    }

    private void scaleToBounds(Layout layout, int border, int minWidth,
            int minHeight)
    {
        // Only an axis that has both a non-zero anchor offset and a matching edge flag is scaled.
        // Vertical is handled first.
        if (anchorPoint.getY() != 0 && EdgeFlags.isVerticalEdge(fitMode)) {
            scaleVertically(layout, border, minHeight);
        }

        if (anchorPoint.getX() != 0 && EdgeFlags.isHorizontalEdge(fitMode)) {
            scaleHorizontally(layout, border, minWidth);
        }
    }

    @Override
    protected LayoutResizer createSizer(Layout layout,
            int border, int fitmode, int min)
    {
        // Both axes use a VerticalResizer, and the mode argument picks the edge.
        return new VerticalResizer(layout, border, fitmode, min);
    }
}
