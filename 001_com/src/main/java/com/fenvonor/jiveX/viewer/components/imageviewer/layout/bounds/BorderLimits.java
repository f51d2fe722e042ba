/*
 * Bounds how far the current item of a LayoutResizer may move along a border, on a 0 to 100
 * percent scale. The constructor reads the items once and keeps a summed ratio and two item
 * counts, chosen by edge side and direction, so the resizer's index and edge must already be set.
 * computeFactor and computeDelta work only from these stored values. BorderResizer passes reverse
 * as true when the item shrinks.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.IllegalBorderDragException;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize.LayoutResizer;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;

import java.util.List;

public class BorderLimits {

    protected LayoutResizer border;

    private float total;
    private int count;
    private int limit;
    /**
     * True when the current item shrinks; it selects which stored count divides the change and
     * which clamp applies.
     */
    private boolean reverse;

    public BorderLimits(final LayoutResizer border, boolean reverse) {
        this.border = border;
        this.reverse = reverse;
        computeLimits();
    }

    public float computeDelta(final float width, double factor, final int margin) {
        var delta = (float) (width * factor);
        float result = reverse ? (width - delta) : (width + delta);

        if (result > (100 - margin) && !this.reverse) {
            result = 100 - margin;
            delta = result - width;
        }

        if (result < margin && this.reverse) {
            result = margin;
            delta = width - result;
        }

        // Growth is also capped so the other items keep at least margin each: width 30, factor
        // 0.5, margin 5, total 50 and count 2 give result 45 but allowed 40, so delta becomes 10.
        if (!reverse) {
            final float allowed = 100 - total - count * margin;

            if (allowed < result) {
                delta = allowed - width;
            }
        }

        return reverse ? -delta : delta;
    }

    /**
     * @param delta size change of the current item
     * @return share of the change for each following item
     * @throws IllegalBorderDragException if no next border is present
     */
    public float computeFactor(final float delta) throws IllegalBorderDragException {
        // Example: delta 10 spread over 2 items returns -5 for each, with the opposite sign.
        int dist = reverse ? limit : count;
        if (dist == 0) {
            throw new IllegalBorderDragException();
        }
        return -delta / dist;
    }

    protected void computeLimits() {
        final List<LayoutCell> items = border.getItems();
        float total = 0;

        float totalAlternate = 0;

        int layoutIndex = border.getIndex();

        int limit = items.size() - layoutIndex - 1;
        for (int a = 0; a < items.size(); a++) {
            if (a < layoutIndex) {
                total += items.get(a).getRatio();
            } else if (a > layoutIndex) {
                totalAlternate += items.get(a).getRatio();
            }
        }
        // An edge on neither side leaves every field at zero, so computeFactor then throws.
        if (EdgeFlags.isTopOrLeft(border.getEdge())) {
            if (this.reverse) {
                setLimits(total, layoutIndex, limit);
            } else {
                setLimits(totalAlternate, limit, layoutIndex);
            }
        } else if (EdgeFlags.isRightOrBottom(border.getEdge())) {
            if (this.reverse) {
                setLimits(totalAlternate, limit, layoutIndex);
            } else {
                setLimits(total, layoutIndex, limit);
            }
        }

    }

    private void setLimits(final float total, final int distToLast, final int count) {
        this.total = total;
        this.count = count;
        this.limit = distToLast;
    }

}
