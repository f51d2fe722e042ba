package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.PrimaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.ImageGridCell;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Objects;

/**
 * Panel that previews a single series.
 */
public class SeriesPreview
    extends PreviewPanel
{
    /** Thumbnail pipeline. */
    private static transient PrimaryNodeBuilder seriesRenderer =
        new ImageGridCell(cache, renderer);
    /** Associated series instance. */
    private transient Series series = null;

    /**
     * Constructor.
     * @param tree Reference to the tree view.
     * @param anchor Positioning anchor used for the popup panel.
     * @param series Series reference.
     */
    public SeriesPreview(
        final ThumbnailTreeView tree,
        final Anchor anchor,
        final Series series)
    {
        // The parent constructor sets tree first, and series must be set before layoutItems reads
        // it.
        super(tree, anchor);
        this.series = Objects.requireNonNull(
            series, "Series reference may not be null");
        layoutItems();
    }

    /**
     * @see PreviewPanel#layoutItems()
     */
    @Override
    protected void layoutItems()
    {
        // The cell cache is static and shared with StudyPreview, so its width and line count are
        // set before each build. Example: 10 images of width 64 give 704.
        cache.setWidth((series.getNumberOfDicomImages() + 1) * tree.getTreeModel().getThumbnailSize());
        cache.setLineCount(1);
        NodePanel panel = seriesRenderer.buildNode2(tree, series);
        setPreferredSize(new Dimension(panel.getWidth(), panel.getHeight()));
        // One cell covers the whole panel, so indexAt returns 0 for either anchor.
        layout = new NodeGrid(1, 1, panel.getWidth(), panel.getHeight());
    }

    /**
     * Reset whatever state and metrics have accumulated during rendering.
     */
    public static void clearCache()
    {
        seriesRenderer.reset();
    }

    /**
     * @see PreviewPanel#getNodeComponent(int)
     */
    @Override
    public Component getNodeComponent(final int index)
    {
        // The index is ignored; the single node is rebuilt on each call.
        NodePanel panel = seriesRenderer.buildNode2(tree, series);
        return panel;
    }

    /**
     * @see PreviewPanel#getItem(int)
     */
    @Override
    public Object getItem(final int index)
    {
        return series;
    }

    /**
     * @see PreviewPanel#getItemCount()
     */
    @Override
    public int getItemCount()
    {
        // At least one image is counted, so an empty series does not divide by zero. Example: total
        // width 704 with 10 images gives 70.
        return layout.getTotalWidth() / Math.max(1, series.getNumberOfDicomImages());
    }

    /**
     * Render the preview panel.
     * @param graphics Graphics context.
     */
    @Override
    protected void paintComponent(final Graphics graphics)
    {
        super.paintComponent(graphics);
        // Width is set again because another preview may have changed the shared cache. The new
        // preferred height only takes effect on a later layout.
        cache.setWidth(getPreferredSize().width);
        NodePanel panel = seriesRenderer.buildNode2(tree, series);
        panel.paintAt(graphics, 0, 0);
        final Dimension pref = getPreferredSize();
        setPreferredSize(new Dimension(pref.width, panel.getHeight()));
    }
}
