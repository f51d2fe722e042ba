/*
 * Splits the focused viewing section top to bottom. In a column layout a new row cell is added
 * beside the focused child. Otherwise the focused top-level cell is split into two, and the new
 * one holds a single column cell. The split is refused if either half would fall below the minimum
 * height percentage.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;

public class HeightDivider extends SectionDivider {
    protected static final String TOO_SMALL_HEIGHT_MESSAGE = "ViewingSection too small to divide (height).";

    public HeightDivider(ImageViewerPanel viewer) {
        super(viewer);
    }

    @Override
    protected Layout divideSection(final Layout layout) {
        if (LayoutIndexFinder.isColumnLayout(layout)) {
            return splitSection(layout, LayoutDirection.ROW);
        } else {
            return splitSectionInTwo(layout, LayoutDirection.ROW, LayoutDirection.COLUMN);
        }
    }

    @Override
    protected boolean isTooSmall(final float ratio) {
        float newRatio = ratio / 2;
        if (newRatio < minRatio.height) {
            layoutLogger.debug(TOO_SMALL_HEIGHT_MESSAGE + "Focused ratio:" + ratio + ", minRatioHeight:" + minRatio.height);
            return true;
        }
        return false;
    }


}
