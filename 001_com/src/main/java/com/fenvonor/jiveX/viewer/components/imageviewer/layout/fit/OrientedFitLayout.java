/*
 * Picks the fitter that matches the direction of the canvas's current layout. Column layouts get a
 * ColumnFitLayout and row layouts get a RowFitLayout, and both receive the same bounds, anchor and
 * fit mode.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.fit;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.base.DefaultLayoutHandler;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.tools.awt.screen.ScreenHelper;

import java.awt.Point;
import java.awt.Rectangle;

public class OrientedFitLayout extends DefaultLayoutHandler
{

    public OrientedFitLayout(
            ImageViewerPanel canvas,
            ScreenHelper screenHelper,
            Rectangle bounds, Point anchorPoint, int fitMode)
    {
        super(canvas, screenHelper);
        // The direction is read once, here, so the fitter chosen now stays in place even if the
        // layout's direction changes later.
        LayoutDirection direction = canvas.getLayoutManager().getLayout().getDirection();


        boolean isColumn = direction.equals(LayoutDirection.COLUMN);
        boolean isRow = direction.equals(LayoutDirection.ROW);
        if (isColumn) {
            setFitter(new ColumnFitLayout(canvas, bounds, anchorPoint, fitMode));
        } else if (isRow) {
            setFitter(new RowFitLayout(canvas, bounds, anchorPoint, fitMode));
        }

    }
}
