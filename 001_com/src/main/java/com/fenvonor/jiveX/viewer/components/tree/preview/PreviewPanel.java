package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.LimitedNodeAttributeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.ThumbnailPainter;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * Panel that implements common preview behavior.
 *
 * @see StudyPreview
 * @see SeriesPreview
 */
public abstract class PreviewPanel
    extends JPanel
{
    /** Internal cell model cache. */
    protected static transient LimitedNodeAttributeBuilder cache =
        new LimitedNodeAttributeBuilder(120);
    /** Study name renderer, same as for actual study nodes. */
    protected static transient ThumbnailPainter renderer =
        new ThumbnailPainter();

    /** Tree reference for perf settings and metrics. */
    protected ThumbnailTreeView tree = null;
    /** Layout dimensions and properties. */
    protected transient NodeGrid layout = null;
    /** Overview positioning. */
    protected Anchor anchor = Anchor.LEFT_BOUND;

    /**
     * Constructor.
     * @param tree Reference to the tree view.
     * @param anchor Positioning anchor used for the popup panel.
     */
    public PreviewPanel(
        final ThumbnailTreeView tree,
        final Anchor anchor)
    {
        super();
        // Checked before setTransferHandler uses the tree.
        this.tree = Objects.requireNonNull(
            tree, "Tree reference may not be null");
        this.anchor = Objects.requireNonNull(
            anchor, "Anchor type reference may not be null");
        setBackground(Color.BLACK);
        // A zero minimum and a very large maximum let the scroll pane size the panel freely.
        setMinimumSize(new Dimension(0, 0));
        setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        // Transfers started on the preview go through the tree's own transfer handler.
        setTransferHandler(tree.getTransferHandler());
        ComponentNames.nameComponent((Component)this, "TnTOverview");
    }

    /**
     * Obtain a reference to the tree view.
     * @return A tree reference.
     */
    public ThumbnailTreeView getTree()
    {
        return tree;
    }

    /**
     * Utility method that returns the positioning type used for the popup.
     * @return The positioning type reference.
     */
    public Anchor getAnchor()
    {
        return anchor;
    }

    /**
     * Utility method that returns an index based on a coordinate.
     * @param x X position.
     * @param y Y position.
     * @return The corresponding cell index.
     */
    public int indexAt(
        final int x,
        final int y)
    {
        // Needs layout, which subclasses build in their constructors. A right-bound panel mirrors
        // the grid index. Example: in a 5 by 1 grid, grid index 0 becomes 4.
        if (Anchor.RIGHT_BOUND.equals(anchor))
            return (layout.getLayoutWidth() * layout.getLayoutHeight()) -
                layout.indexAt(x, y) - 1;
        return layout.indexAt(x, y);
    }

    /**
     * Utility method that returns the cell bounds for a given index.
     * @param index Cell index.
     * @return The matching bounds of a cell.
     */
    public Rectangle getCellBounds(final int index)
    {
        Rectangle bounds = null;
        if (Anchor.RIGHT_BOUND.equals(anchor))
        {
            // Cells are laid out along a single row, so y stays 0. Example with 5 cells of width
            // 60: right-bound index 1 starts at (5 - 1 - 1) * 60 = 180.
            bounds = new Rectangle(0, 0, 0, layout.getCellHeight());
            bounds.x = ((layout.getLayoutWidth() * layout.getLayoutHeight()) -
                index - 1) * layout.getCellWidth();
            bounds.width = layout.getCellWidth();
            return bounds;
        }
        bounds = new Rectangle(0, 0, 0, layout.getCellHeight());
        bounds.x = index * layout.getCellWidth();
        bounds.width = layout.getCellWidth();
        return bounds;
    }

    /**
     * Obtain an item's relative node component, which is useful for querying
     * the item specifics such as assets.
     * @param index Node component index.
     * @return The corresponding node component.
     */
    public abstract Component getNodeComponent(int index);

    /**
     * Obtain a pointer to a preview item.
     * @param index Item index.
     * @return The requested item.
     */
    public abstract Object getItem(int index);

    /**
     * Utility method that returns the width of a single item, which is used
     * as the scroll increment.
     * @return The item width.
     */
    public abstract int getItemCount();

     /**
     * Internal natural layout method; instantiates a grid that represents the
     * preview content. Should utilize the internal node model cache and update
     * it with the appropriate content properties.
     */
    protected abstract void layoutItems();
}
