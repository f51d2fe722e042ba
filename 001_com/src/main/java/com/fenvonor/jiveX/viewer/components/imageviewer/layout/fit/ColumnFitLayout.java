/*
 * Builds a fitted copy of a column-direction layout and leaves the layout passed in untouched.
 * fitLayout copies it and, when the fit mode is non-zero, checks that it has columns, then scales
 * the copy with scaleToDimension. scaleToDimension calls the inherited scaleVertically and
 * scaleHorizontally, and each of those asks createSizer for a HorizontalResizer to do the
 * resizing.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.fit;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.HorizontalResizer;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.LayoutResizer;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.LayoutNotFittableException;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class ColumnFitLayout extends ScaledFitLayout
{

    public ColumnFitLayout(ImageViewerPanel canvas, Rectangle bounds,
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
        // A fit mode of 0 skips every check and scaling step, so the caller gets back an unscaled
        // copy.
        if (fitMode != 0) {
            int border = viewer.getSeriesModel().getMargin();
            // A copy with zero or fewer columns cannot be fitted.
            if (fitLayout.getColumnCount() <= 0) {
                throw new LayoutNotFittableException();
            }
            // minRatio supplies the smallest allowed height and width for the scaled cells.
            scaleToDimension(fitLayout, border, minRatio);
            fitLayout.refresh();
            fitLayout.setLocked(false);
        }
        return fitLayout;
    }

    private void scaleToDimension(
            Layout fitLayout,
            int border, Dimension minDimension)
    {
        // Each axis is scaled only when the anchor is offset on that axis and fitMode flags an
        // edge on it. Both axes can be scaled in one call, and vertical always goes first.
        if (anchorPoint.getY() != 0 && EdgeFlags.isVerticalEdge(fitMode)) {
            scaleVertically(fitLayout, border, minDimension.height);
        }

        if (anchorPoint.getX() != 0 && EdgeFlags.isHorizontalEdge(fitMode)) {
            scaleHorizontally(fitLayout, border, minDimension.width);
        }
    }

    @Override
    protected LayoutResizer createSizer(Layout layout,
            int border, int fitmode, int min)
    {
        // Both axes use a HorizontalResizer here. The direction comes from the mode argument,
        // which the caller passes in.
        return new HorizontalResizer(layout, border, fitmode, min);
    }
}
