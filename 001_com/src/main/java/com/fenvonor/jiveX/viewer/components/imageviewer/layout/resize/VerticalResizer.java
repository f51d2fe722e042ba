package com.fenvonor.jiveX.viewer.components.imageviewer.layout.resize;

import com.fenvonor.jiveX.viewer.components.annotation.EdgeFlags;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;

import java.util.List;

/**
 * Mirror of HorizontalResizer that always behaves as the base class does for a row layout. A
 * vertical edge works on the top-level cells at firstIndex, and a horizontal edge on the children
 * of that cell at lastIndex.
 */
public class VerticalResizer extends LayoutResizer {
    /**
     * Constructor with layout, user selected index,
     * selected edge index and margin
     *
     * @param layout layout to be resized
     * @param start  index of first selected element
     * @param edge   index of focused edge
     * @param margin minimum size kept for each element
     */
    public VerticalResizer(Layout layout, int start, int edge, int margin) {
        super(layout, start, edge, margin);
    }

    /**
     * Returns the important layout item for drag process, depending on the layout and cell type
     * and configuration. (Row, Column or single components)
     */
    @Override
    protected LayoutCell getCurrentItem() {
        if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getItems().get(this.getFirstIndex());
        } else if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return this.getLayoutItem().getChildren().get(this.getLastIndex());
        }
        throw new IllegalArgumentException();
    }

    @Override
    public List<LayoutCell> getItems() {
        if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getLayout().getCells();
        } else if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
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
        // Must stay in step with getItems and getCurrentItem, since adjustItems skips the returned
        // index and the current item gets the complement.
        if (EdgeFlags.isVerticalEdge(this.getEdge())) {
            return this.getFirstIndex();
        } else if (EdgeFlags.isHorizontalEdge(this.getEdge())) {
            return this.getLastIndex();
        }
        throw new IllegalArgumentException();
    }


}
