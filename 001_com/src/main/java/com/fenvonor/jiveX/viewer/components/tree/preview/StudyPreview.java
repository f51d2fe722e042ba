/*
 * Lays out every series of one study as a single row of equal cells and paints them, left to right
 * or, for a right-bound anchor, from the last cell leftward. It shares the static attribute cache
 * and renderer with the series preview, so it sets the cache width again before each build. The
 * layout is computed once in the constructor; index lookups and cell bounds drop each cell's
 * trailing padding.
 */
package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.TertiaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.SingleImageCell;
import com.fenvonor.jiveX.viewer.components.tree.node.model.TextNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Objects;

/**
 * Panel that renders a complete study hierarchy in all details.
 */
public class StudyPreview
    extends PreviewPanel
{
    /** Thumbnail pipeline. */
    private static transient TertiaryNodeBuilder studyRenderer =
        new SingleImageCell(cache, renderer);
    /** Associated study instance. */
    private transient Study study = null;
    /** Padding between series. */
    private static final int padding = 10;

    /**
     * Constructor.
     * @param tree Reference to the tree view.
     * @param anchor Positioning anchor.
     * @param study Study reference.
     */
    public StudyPreview(
        final ThumbnailTreeView tree,
        final Anchor anchor,
        final Study study)
    {
        super(tree, anchor);
        this.study = Objects.requireNonNull(
            study, "Study reference may not be null");
        // Runs only after the study is set, since the layout reads its series.
        layoutItems();
    }

    /**
     * @see PreviewPanel#layoutItems()
     */
    @Override
    protected void layoutItems()
    {
        // Cells hold 1.5 thumbnails; a thumbnail size of 100 gives a cache width of 150.
        cache.setWidth((3 * tree.getTreeModel().getThumbnailSize()) / 2);
        TextNodeModel node = new TextNodeModel();
        int num = ThumbnailTreeUtils.getSeriesCount(tree.getTreeModel(), study);
        for (int i = 0; i < num; i++)
        {
            Series series = getSeriesAt(i);
            cache.buildAttributes(node, series, tree);
            // Raises the shared line count to the most note lines of any series, so every cell is
            // tall enough; it never lowers it here.
            if (node.getNotes().getValue().length > cache.getLineCount())
                cache.setLineCount(node.getNotes().getValue().length);
        }
        // The first series' panel sets one height for all cells.
        NodePanel panel = studyRenderer.buildNode3(tree, getSeriesAt(0));
        // Each cell adds padding; thumbnail size 100 gives cells 160 wide, so 4 series span 640.
        layout = new NodeGrid(num, 1,
            (3 * tree.getTreeModel().getThumbnailSize()) / 2 + padding,
                panel.getHeight());
        setPreferredSize(
            new Dimension(layout.getTotalWidth(), layout.getTotalHeight()));
     }

    /**
     * Reset whatever state and metrics have accumulated during rendering.
     */
    public static void clearCache()
    {
        // The renderer is static, so this resets it for every study preview at once.
        studyRenderer.reset();
    }

    /**
     * @see PreviewPanel#indexAt(int, int)
     */
    @Override
    public int indexAt(
        final int x,
        final int y)
    {
        int index = super.indexAt(x, y);
        Rectangle bounds = getCellBounds(index);
        // Clicks in the padding gap return -1; with 160-pixel cells, x of 155 in cell 0 lies past
        // its 150-pixel width.
        if (x >= bounds.x + bounds.width)
            return -1;
        return index;
    }

    /**
     * @see PreviewPanel#getCellBounds(int)
     */
     @Override
    public Rectangle getCellBounds(final int index)
    {
        Rectangle bounds = super.getCellBounds(index);
        // Removes the gap so bounds cover only the drawn thumbnail.
        bounds.width = bounds.width - padding;
        return bounds;
    }

    /**
     * @see PreviewPanel#getNodeComponent(int)
     */
    @Override
    public Component getNodeComponent(final int index)
    {
        NodePanel panel = studyRenderer.buildNode3(tree, getSeriesAt(index));
        return panel;
    }

    /**
     * @see PreviewPanel#getItem(int)
     */
    @Override
    public Object getItem(final int index)
    {
        return getSeriesAt(index);
    }

    /**
     * @see PreviewPanel#getItemCount()
     */
    @Override
    public int getItemCount()
    {
        // Serves as the scroll increment, one whole cell.
        return layout.getCellWidth();
    }

    /**
     * Render the preview panel.
     * @param graphics Graphics context.
     */
    @Override
    protected void paintComponent(final Graphics graphics)
    {
        super.paintComponent(graphics);
        // A series preview may have changed the shared cache width, so it is restored to the drawn
        // width.
        cache.setWidth(layout.getCellWidth() - padding);
        int x = 0;
        // Right-bound painting starts in the last cell, x 480 for four 160-pixel cells, matching
        // the reversed index in the inherited cell bounds.
        if (Anchor.RIGHT_BOUND.equals(anchor))
            x = layout.getTotalWidth() - layout.getCellWidth();
        int num = ThumbnailTreeUtils.getSeriesCount(tree.getTreeModel(), study);
        for (int i = 0; i < num; i++)
        {
            NodePanel panel = studyRenderer.buildNode3(tree, getSeriesAt(i));
            panel.paintAt(graphics, x, 0);
            if (Anchor.RIGHT_BOUND.equals(anchor))
                x -= layout.getCellWidth();
            else
                x += layout.getCellWidth();
        }
    }

    /**
     * Utility method that returns a series instance for a given index.
     * @param index Series index.
     * @return The requested series.
     */
    private Series getSeriesAt(final int index)
    {
        return ThumbnailTreeUtils.getSeries(tree.getTreeModel(), study, index);
    }
}
