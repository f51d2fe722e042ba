/*
 * Picks the merge by layout shape. Column layouts merge top-level cells with mergeWithPrevious,
 * and every other layout merges inside the first section with mergeWithNext.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.shrink;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;

public class PreviousMergeLayout extends MergeShrinkLayout
{

    public PreviousMergeLayout(ImageViewerPanel canvas)
    {
        super(canvas);
    }

    @Override
    protected Layout arrange(Layout parent)
    {
        // This is the opposite pairing to NextMergeLayout.
        if (LayoutIndexFinder.isColumnLayout(parent)) {
            return mergeWithPrevious(parent);
        } else {
            return mergeWithNext(parent);
        }
    }
}
