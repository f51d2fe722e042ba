package com.fenvonor.jiveX.viewer.components.imageviewer.layout.border.resize;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.BorderLimits;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.IllegalBorderDragException;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.LayoutResizer;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;

/**
 * Resizes layout via {@link #edge}
 */
public class BorderResizer extends LayoutResizer {


    /**
     * Creates resizer
     *
     * @param layout input-layout
     * @param gridSize grid-size of the viewer
     * @param edge       edge of layout to resize. See {@link EdgeFlags}
     * @param size       size of the layout area
     */
    public BorderResizer(final Layout layout, final int gridSize, final int edge, final int size) {
        super(layout, gridSize, edge, size);
    }

    /**
     * @param percent requested size of the current item
     */
    public void resize(final float percent) {


        // With zero or one item there is no neighbour to take up the size change.
        if (getItems().size() <= 1) {
            return;
        }
        // The cell and its ratio are read before the edge is reassigned below.
        final LayoutCell cell = getCurrentItem();

        // This must run before BorderLimits is built, because BorderLimits reads getEdge() to
        // choose which side absorbs the change.
        resizeAlongBorder();

        /*  ratio of current item(by layoutIndex) leads to direction of resize */
        final float ratio = cell.getRatio();

        // reverse is true when the cell shrinks, meaning its ratio is above the requested percent.
        final BorderLimits limits = new BorderLimits(this, ratio > percent);

        // A request below margin is raised to margin. For example, margin 5 and percent 2 give
        // newRatio 5.
        float newRatio = percent < margin ? margin : percent;

        try {
            // The delta is split evenly over the items on the absorbing side. For example, ratio
            // 30 going to 50 with 4 such items gives -5 each.
            setComplementSize(cell, adjustItems(limits.computeFactor(newRatio - ratio), getIndex()));
        } catch (IllegalBorderDragException e) {
            // Thrown when no item is on the absorbing side. The resize is then skipped and only
            // logged.
            logger.debug("This border " + edge + " cannot be resized");
        }

    }

    /**
     * Chooses the edge to move, depending on the border orientation
     * and on whether the current item is the last one.
     */
    private void resizeAlongBorder() {
        if (EdgeFlags.isVerticalEdge(edge)) {
            resizeTowardEnd();
        } else if (EdgeFlags.isHorizontalEdge(edge)) {
            resizeTowardStart();
        }
    }

    /**
     * For horizontal edges, edge 8 is used when the index is the last one, otherwise edge 2.
     * Column layouts compare the first index with the layout items, and row layouts compare the
     * last index with the alternate items.
     */
    private void resizeTowardStart() {
        if (LayoutIndexFinder.isColumnLayout(getLayout())) {
            if (getFirstIndex() == getLayoutItems().size() - 1) {
                setEdge(8);
            } else {
                setEdge(2);
            }
            return;
        }
        if (getLastIndex() == getAlternateItems().size() - 1) {
            setEdge(8);
        } else {
            setEdge(2);
        }
    }

    /**
     * This mirrors resizeTowardStart for vertical edges, using edges 1 and 4 with the index checks
     * swapped.
     */
    private void resizeTowardEnd() {
        if (LayoutIndexFinder.isColumnLayout(getLayout())) {
            if (getLastIndex() == getAlternateItems().size() - 1) {
                setEdge(1);
            } else {
                setEdge(4);
            }
            return;
        }
        if (getFirstIndex() == getLayoutItems().size() - 1) {
            setEdge(1);
        } else {
            setEdge(4);
        }
    }

}
