/*
 * Picks the merge by layout shape. Column layouts merge inside the first section with
 * mergeWithNext, and every other layout merges top-level cells with mergeWithPrevious.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

public class NextMergeLayout extends MergeShrinkLayout
{

    public NextMergeLayout(ImageViewerPanel canvas)
    {
        super(canvas);
    }

    @Override
    protected Layout arrange(Layout parent)
    {
        // This is the opposite pairing to PreviousMergeLayout.
        if (LayoutIndexFinder.isColumnLayout(parent)) {
            return mergeWithNext(parent);
        } else {
            return mergeWithPrevious(parent);
        }
    }
}
