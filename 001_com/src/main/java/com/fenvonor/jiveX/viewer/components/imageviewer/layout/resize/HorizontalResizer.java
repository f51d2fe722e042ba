package com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;

import java.util.List;

/**
 * Resizer that skips the layout-type check of the base class and always behaves as for a column
 * layout. A horizontal edge works on the top-level cells at firstIndex, and a vertical edge on the
 * children of that cell at lastIndex.
 */
public class HorizontalResizer extends LayoutResizer {

    /**
     * Constructor with layout, user selected index,
     * selected edge index and margin
     *
     * @param layout layout to be resized
     * @param start  index of first selected element
     * @param edge   index of focused edge
     * @param margin minimum size kept for each element
     */
    public HorizontalResizer(Layout layout, int start, int edge, int margin) {
        super(layout, start, edge, margin);
    }

    /**
     * Returns the important layout item for drag process, depending on the layout and cell type
     * and configuration. (Row, Column or single components)
     */
    @Override
    protected LayoutCell getCurrentItem() {
        if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return this.getItems().get(this.getFirstIndex());
        } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getAlternateCurrentItem();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public List<LayoutCell> getItems() {
        if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return this.getLayout().getCells();
        } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getLayoutItem().getChildren();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Method returning the corresponding layout component index
     * applicable to the edge that was selected
     *
     * @return index of the layout component
     */
    @Override
    public int getIndex() {
        // Unlike the base class, no layout type can make this throw; only an edge with neither
        // flag does.
        if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return this.getFirstIndex();
        } else if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getLastIndex();
        }
        throw new IllegalArgumentException();
    }
}
