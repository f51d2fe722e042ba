/*
 * Splits one cell of a copied layout; subclasses decide how. fitLayout copies the model, uses
 * LayoutIndexFinder at the slider-default depth to find the cell, and stores the top-level index
 * and the child index in fields. It then calls divide, which reads them through getFirstSection
 * and getSecondSection. The model passed in is never divided, only its copy.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.autofitlayout.LayoutNotFittableException;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutIndexCalculationException;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.SplitLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.util.Pair;

import java.awt.Rectangle;
import java.util.List;

public abstract class DividingLayout extends SplitLayout {
    /**
     * Taken from the series model's slider default in the constructor.
     */
    protected int splitDepth = 0;
    /**
     * Set by fitLayout before divide runs. firstIndex selects a top-level cell, and secondIndex
     * selects a child of that cell.
     */
    protected int firstIndex = 0;
    protected int secondIndex = 0;

    public DividingLayout(ImageViewerPanel viewer) {
        super(viewer);
        splitDepth = viewer.getSeriesModel().getSliderDefault();
    }

    protected abstract Layout divide(Layout layout);

    @Override
    protected Layout fitLayout(Rectangle bounds, Layout model, List<Monitor> monitors) throws LayoutNotFittableException {
        // Only the copy is divided, so the caller's model keeps its cells.
        Layout copy  = copyLayout(model);

        try {
            LayoutIndexFinder layoutIndexFinder = new LayoutIndexFinder();
            Pair pair =  layoutIndexFinder.findIndex(copy, splitDepth);
            firstIndex = (int) pair.getFirst();
            secondIndex = (int) pair.getSecond();
        } catch (LayoutIndexCalculationException e) {
            // If the indexes can't be worked out, the copy is returned undivided instead of the
            // exception being thrown.
            layoutLogger.error("Error calculating first and second layer indexes");
            return copy;
        }

        Layout dividedLayout = divide(copy);
        dividedLayout.refresh();
        // The divided copy is unlocked after refresh, as copyLayoutSettings also does for copies.
        dividedLayout.setLocked(false);
        return dividedLayout;
    }

    protected LayoutCell getFirstSection(final Layout layout) {
        return layout.getCells().get(firstIndex);
    }

    protected LayoutCell getSecondSection(final Layout layout) {
        return getFirstSection(layout).getChildren().get(secondIndex);
    }

    /**
     * Set both the ratio and the base ratio of the cell
     */
    protected void setRatio(LayoutCell cell, float ratio) {
        // Both values are set to the same number so that the displayed ratio and the base ratio
        // agree after a split.
        cell.setRatio(ratio);
        cell.setBaseRatio(ratio);
    }
}
