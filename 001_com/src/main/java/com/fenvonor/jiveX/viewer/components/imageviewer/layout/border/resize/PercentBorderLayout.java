package com.fenvonor.jiveX.viewer.components.imageviewer.layout.border.resize;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.SplitLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;

import java.awt.Rectangle;
import java.util.List;

/**
 * Adjust border of layout by percent size
 */
public class PercentBorderLayout extends SplitLayout {

    private int gridSize = 0;
    private int edge;
    private float percent;

    /**
     * Creates operation
     *
     * @param v         image viewer panel
     * @param edge      edge of layout to move
     * @param percent   new percent size
     */
    public PercentBorderLayout(final ImageViewerPanel v, final int edge, final float percent) {
        super(v);
        this.edge = edge;
        this.percent = percent;
        // The grid size is read once here, so later changes to the series model do not reach this
        // operation.
        this.gridSize = v.getSeriesModel().getGridSize();
    }

    /**
     * Moves edge to match row or dim size
     *
     * @param rectangle ignored
     * @param layout    input layout
     * @param ignored   ignored
     * @return modified layout
     */
    @Override
    protected Layout fitLayout(Rectangle rectangle, Layout layout, List<Monitor> ignored) {
        // All changes go to the layout returned by copyLayout, and that layout is what gets
        // returned.
        final Layout result = copyLayout(layout);

        // An edge of 0 means no border was chosen, and the layout is returned without refresh or
        // unlock.
        if (edge != 0) {
            // Vertical edges are resized against the area height and horizontal ones against the
            // width. An edge that counts as both is resized twice.
            if (EdgeFlags.isVerticalEdge(edge)) {
                new BorderResizer(result, gridSize, edge, getBounds().height).resize(percent);
            }
            if (EdgeFlags.isHorizontalEdge(edge)) {
                new BorderResizer(result, gridSize, edge, getBounds().width).resize(percent);
            }
            // Refresh and unlock happen only after every resize step.
            result.refresh();
            result.setLocked(false);
        }
        return result;
    }

}
