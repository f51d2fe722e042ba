/*
 * Splits the focused viewing section left to right, the mirror of HeightDivider. In a column
 * layout the focused top-level cell is split into two, and the new one holds a single row cell.
 * Otherwise a column cell is added beside the focused child. The split is refused if either half
 * would fall below the minimum width percentage.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutIndexFinder;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;

public class WidthDivider extends SectionDivider {
    protected static final String TOO_SMALL_WIDTH_MESSAGE = "ViewingSection too small to divide (width). ";

    public WidthDivider(final ImageViewerPanel viewer) {
        super(viewer);
    }

    @Override
    protected Layout divideSection(final Layout layout) {
        if (LayoutIndexFinder.isColumnLayout(layout)) {
            return splitSectionInTwo(layout, LayoutDirection.COLUMN, LayoutDirection.ROW);
        } else {
            return splitSection(layout, LayoutDirection.COLUMN);
        }
    }

    @Override
    protected boolean isTooSmall(final float ratio) {
        float newRatio = ratio / 2;
        if (newRatio < minRatio.width) {
            layoutLogger.debug(TOO_SMALL_WIDTH_MESSAGE + "Focused ratio:" + ratio + ", minRatioWidth:" + minRatio.width);
            return true;
        }
        return false;
    }
}
