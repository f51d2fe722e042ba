/*
 * Holds the two ways a divider splits a section. Each halves a cell's ratio and inserts a sibling
 * cell with the other half. Subclasses choose which way to use and which direction the new cells
 * get, and decide through isTooSmall when to leave the layout unchanged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.section;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.split.dividing.DividingLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;

public abstract class SectionDivider extends DividingLayout {

    public SectionDivider(final ImageViewerPanel viewer) {
        super(viewer);
    }

    protected abstract Layout divideSection(Layout layout);

    protected abstract boolean isTooSmall(float ratio);


    @Override
    protected Layout divide(final Layout layout) {
        return divideSection(layout);
    }

    /**
     * Splits the child at secondIndex inside the top-level cell at firstIndex. A ratio of 50
     * becomes 50/2 = 25 on the existing child and 25 on a new child inserted right after it.
     */
    protected Layout splitSection(final Layout layout, final LayoutDirection direction) {
        LayoutCell firstSection = getFirstSection(layout);
        float ratio = getSecondSection(layout).getRatio();

        // When the halves would be too small, the layout comes back unchanged, with no split made.
        if (isTooSmall(ratio)) {
            return layout;
        }

        setRatio(getSecondSection(layout), ratio / 2);
        firstSection.insertChild(secondIndex + 1, new LayoutCell(direction, ratio / 2, firstSection, false));
        return layout;
    }

    /**
     * Splits the top-level cell at firstIndex. A ratio of 60 leaves 30 on it, and a new top-level
     * cell of 30 is inserted right after it. The new cell has no parent and holds one child at
     * 100, which fills it.
     */
    protected Layout splitSectionInTwo(
            final Layout layout,
            final LayoutDirection parentDirection,
            final LayoutDirection childDirection) {
        LayoutCell focusedCell = getFirstSection(layout);
        float ratio = focusedCell.getRatio();

        if (isTooSmall(ratio)) {
            return layout;
        }

        setRatio(focusedCell, ratio / 2);

        LayoutCell parentCell = new LayoutCell(parentDirection, ratio / 2, null, false);

        layout.getCells().add(firstIndex + 1, parentCell);

        LayoutCell childcell = new LayoutCell(childDirection, 100, parentCell, false);
        parentCell.addChild(childcell);
        return layout;
    }
}
