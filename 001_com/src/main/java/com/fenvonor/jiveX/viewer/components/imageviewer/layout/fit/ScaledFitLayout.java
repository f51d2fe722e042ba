/*
 * Base for the fitters that scale a copied layout toward an anchor point taken relative to a
 * bounds rectangle. Subclasses copy the layout with copyLayout and then call scaleVertically or
 * scaleHorizontally. Each of those turns the anchor offset into a ratio of the bounds, maps
 * fitMode to a mode flag through getVerticalMode or getHorizontalMode, and passes the work to the
 * resizer that the subclass returns from createSizer. The three fields are set once by the
 * constructor and read by every scaling call.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.fit;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.SplitLayout;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.LayoutResizer;
import com.fenvonor.jiveX.viewer.model.layouts.CustomLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class ScaledFitLayout extends SplitLayout
{

    protected Rectangle bounds;
    protected Point anchorPoint;
    protected int fitMode;

    public ScaledFitLayout(ImageViewerPanel canvas, Rectangle bounds,
                             Point anchorPoint, int fitMode)
    {
        super(canvas);
        this.bounds = bounds;
        this.anchorPoint = anchorPoint;
        this.fitMode = fitMode;
    }

    protected  abstract LayoutResizer createSizer(Layout layout,
            int border, int fitMode, int min);

    protected void scaleVertically(Layout layout, int border, int min)
    {
        double y = anchorPoint.getY();
        // The ratio is the anchor offset as a share of the bounds height, with the sign dropped.
        // For example, y = -50 and height 200 give 0.25. The signed y is still passed to resize. A
        // zero height gives an infinite or NaN ratio because double division does not throw.
        double scaleRatio = Math.abs(y / bounds.getHeight());
        // getVerticalMode throws if fitMode sets neither the top nor the bottom flag.
        createSizer(layout, border, getVerticalMode(), min).resize(y, scaleRatio);
    }

    protected void scaleHorizontally(Layout layout, int border, int min)
    {
        double x = anchorPoint.getX();
        // For example, x = 30 with width 120 gives 0.25, calculated the same way as the vertical
        // case.
        double scaleRatio = Math.abs(x / bounds.getWidth());
        createSizer(layout, border, getHorizontalMode(), min).resize(x, scaleRatio);
    }

    /**
     * Weights are set aside while the layout is serialised, so the copy gets the shown ratios and
     * the layout passed in keeps its weights.
     */
    @Override
    protected Layout copyLayout(Layout layout)
    {
        float[] weights = zeroWeights(layout);
        Layout newLayout = new CustomLayout(layout.createXML());
        restoreWeights(layout, weights);
        // The settings are copied from the original after its weights are restored.
        copyLayoutSettings(layout, newLayout);
        return newLayout;
    }

    // resize mode flag for the sizer, taken from the opposite edge
    protected int getVerticalMode()
    {
        // Top is checked first, so if both flags are set the result is 1.
        if (EdgeFlags.isTop(fitMode)) {
            return 1;
        } else if (EdgeFlags.isBottom(fitMode)) {
            return 4;
        } else {
            throw new IllegalArgumentException();
        }
    }

    // resize mode flag for the sizer, taken from the opposite edge
    protected int getHorizontalMode()
    {
        // Right is checked first, so if both flags are set the result is 2.
        if (EdgeFlags.isRight(fitMode)) {
            return 2;
        } else if (EdgeFlags.isLeft(fitMode)) {
            return 8;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    protected boolean isAutofitApplicable(Layout layout)
    {
        // A single 1x1 layout has no second cell to resize against, so autofit is not applied.
        return layout.getColumnCount() > 1 || layout.getRowCount() > 1;
    }

}
