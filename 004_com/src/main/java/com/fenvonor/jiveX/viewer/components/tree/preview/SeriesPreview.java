/*
 * Renders one series as a single cell: a shared leaf renderer draws the whole series into one
 * panel, and that panel's size becomes the preferred size and the only cell of a 1×1 grid. The
 * image width is set on the static formatter that it shares with study previews, so it is set
 * again before each paint.
 */
package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.node.render.LeafRenderer;
import com.fenvonor.jiveX.viewer.components.tree.format.DefaultLeafRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Objects;

public class SeriesPreview extends PreviewPanel {
	
	/**
	 * Static and shared by every series preview, and built on the formatter and thumbnail cache
	 * that all previews share.
	 */
	private static transient LeafRenderer thumbnailRenderer = new DefaultLeafRenderer(imageCache, sharedRenderer);
	private transient Series series = null;
	
	public SeriesPreview(final ThumbnailTree tree, final Anchor anchor, final Series series) {
		super(tree, anchor);
		this.series = Objects.requireNonNull(series, "Series reference may not be null");
		
		computeLayout();
	}

	@Override
	protected void computeLayout() {
		// Set fixed width for image area
		imageCache.setWidth((this.series.getImageCount() + 1) * tree.getTreeModel().getThumbnailSize());
		imageCache.setMinLines(1);
		
		// Size the panel after the rendered series
		final NodePanel renderer = thumbnailRenderer.getPanel(tree, this.series);
		this.setPreferredSize(new Dimension(renderer.getWidth(), renderer.getHeight()));
		layout = new NodeGrid(1, 1, renderer.getWidth(), renderer.getHeight());
	}
	
	public static void releaseResources() {
		thumbnailRenderer.clearCache();
	}
	
	@Override
	public Component componentAt(final int index) {
		// The index is ignored, because the single cell always holds the whole series panel.
		return thumbnailRenderer.getPanel(this.tree, this.series);
	}
	
	@Override
	public Object getItem(final int index) {
		return this.series;
	}
	
	@Override
	public int getItemCount() {
		// One scroll step: the total width divided by the image count, at least one image. For
		// example, 640/9 gives 71 px per step.
		return layout.getTotalWidth() / Math.max(1, this.series.getImageCount());
	}
	
	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// The width must be set again before getPanel, since a study preview may have changed the
		// shared formatter since layout.
		imageCache.setWidth(this.getPreferredSize().width);
		final NodePanel renderer = thumbnailRenderer.getPanel(this.tree, this.series);
		renderer.paintAt(g, 0, 0);
		final Dimension size = this.getPreferredSize();
		// Keeps the width but takes the height the renderer just produced.
		this.setPreferredSize(new Dimension(size.width, renderer.getHeight()));
	}
}
