/*
 * Shrinks a layout by one cell, adding the ratio of the removed cell to a neighbour so the total
 * ratio stays the same. divide hands the work to the subclass's arrange, which picks one of two
 * merges. mergeWithPrevious works on the top-level cells at firstIndex. mergeWithNext works on the
 * children of the first section at secondIndex. Both change parent in place and return it, and a
 * parent with one element or none comes back unchanged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.DividingLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

public abstract class MergeShrinkLayout extends DividingLayout
{

    protected final static String removeErrorMessage = "Cannot remove element, nr of elements is <=1 ";

    protected MergeShrinkLayout(ImageViewerPanel canvas)
    {
        super(canvas);
    }

    protected abstract Layout arrange(Layout parent);

    @Override
    protected Layout divide(Layout parent)
    {
        return arrange(parent);
    }

    protected Layout mergeWithPrevious(Layout parent)
    {
        if (parent.getCells().size() <= 1) {
            layoutLogger.debug(removeErrorMessage);
            return parent;
        }

        int index = firstIndex;
        if (isFocusAtEnd(parent)) {
            // When the focus is on the last cell, the pair used becomes the last two cells.
            index = parent.getCells().size() - 2;
        }

        // the surviving cell takes over the ratio of the removed one
        float newscale = parent.getCells().get(index + 1).getRatio()
                + parent.getCells().get(index).getRatio();
        // For example, with 3 cells and firstIndex 0, cell 1 takes r0+r1 and cell 0 is removed.
        // With firstIndex 2, index becomes 1, so cell 1 takes r1+r2 and cell 2 is removed.
        if (isFocusAtEnd(parent)) {
            setRatio(parent.getCells().get(index), newscale);
            parent.getCells().remove(index + 1);
        } else {
            setRatio(parent.getCells().get(index + 1), newscale);
            parent.getCells().remove(index);
        }
        return parent;
    }

    private boolean isFocusAtEnd(Layout parent)
    {
        return firstIndex >= parent.getCells().size() - 1;
    }

    protected Layout mergeWithNext(Layout parent)
    {
        if (getFirstSection(parent).getChildren().size() <= 1) {
            layoutLogger.debug(removeErrorMessage);
            return parent;
        }

        // This local copy shadows the field, so the end adjustment below never changes
        // this.secondIndex.
        int secondIndex = this.secondIndex;
        int mergetoIndex = secondIndex + 1;
        // For example, with 3 children and secondIndex 2, mergetoIndex becomes 1 and child 2 is
        // removed. With secondIndex 0, child 1 takes r0+r1 and child 0 is removed.
        if (isCursorAtEnd(parent)) {
            mergetoIndex = getFirstSection(parent).getChildren().size() - 2;
            secondIndex = mergetoIndex + 1;
        }

        float newscale = getFirstSection(parent).getChildren().get(mergetoIndex).getRatio()
                + getFirstSection(parent).getChildren().get(secondIndex).getRatio();
        setRatio(getFirstSection(parent).getChildren().get(mergetoIndex), newscale);
        getFirstSection(parent).removeChild(secondIndex);
        return parent;
    }

    private boolean isCursorAtEnd(Layout parent)
    {
        return secondIndex >= getFirstSection(parent).getChildren().size() - 1;
    }
}
