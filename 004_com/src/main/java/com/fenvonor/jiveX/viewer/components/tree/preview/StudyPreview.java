/*
 * Lays out one cell per series in a single row. Each cell is 1.5 thumbnails wide plus a 10 px gap,
 * and the label line count is raised to the most that any series needs, so that all cells share
 * one height. Hit testing and bounds leave out the gap. Painting starts at the left for
 * LEFT_BOUND, or at the last cell moving left for RIGHT_BOUND, which matches the mirrored indices
 * of the base class.
 */
package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.node.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.render.SelectedImageRenderer;
import com.fenvonor.jiveX.viewer.components.tree.node.label.StudyLabelCollector;
import com.fenvonor.jiveX.viewer.components.tree.format.DefaultSelectedImageRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Objects;

public class StudyPreview extends PreviewPanel {

	private static transient SelectedImageRenderer renderer = new DefaultSelectedImageRenderer(imageCache, sharedRenderer);
	private transient Study study = null;
	/**
	 * The empty gap that follows each cell's image area.
	 */
	private static final int SPACING = 10;
	
	public StudyPreview(final ThumbnailTree tree, final Anchor anchor, final Study study) {
		super(tree, anchor);
		this.study = Objects.requireNonNull(study, "Study reference may not be null");
		
		computeLayout();
	}

	@Override
	protected void computeLayout() {
		// Set fixed width for image area
		imageCache.setWidth(3 * tree.getTreeModel().getThumbnailSize() / 2);
		
		// Measure the number of rows required for formatting the text for all series in the study
		final StudyLabelCollector rowCounter = new StudyLabelCollector();
		// The minimum line count is only ever raised here, starting from whatever value the shared
		// formatter already holds.
		for (int i = 0; i < study.getSeriesCount(); i++) {
			final Series series = study.getSeries(i);
			imageCache.formatLabels(rowCounter, series, tree);
			// Set the minimum number of rows to be displayed to reflect the greatest number of rows required by any series in the study
			if (rowCounter.getCaption().getLines().length > imageCache.getMinLines()) {
				imageCache.setMinLines(rowCounter.getCaption().getLines().length);
			}
		}
		
		// One cell per series
		final NodePanel selectedRenderer = renderer.getSelectedPanel(this.tree, this.study.getSeries(0));
		// With a 64 px thumbnail size, each cell is 96 + 10 = 106 px wide, so 3 series give a
		// total width of 318 px.
		layout = new NodeGrid(this.study.getSeriesCount(), 1, 3 * tree.getTreeModel().getThumbnailSize() / 2 + SPACING, selectedRenderer.getHeight());
		this.setPreferredSize(new Dimension(layout.getTotalWidth(), layout.getTotalHeight()));
	}
	
	public static void releaseResources() {
		renderer.clearCache();
	}
	
	@Override
	public int indexAt(final int relX, final int relY) {
		// Positions in the spacing after an item hit no item
		final int index = super.indexAt(relX, relY);
		final Rectangle bounds = getBoundsForIndex(index);
		if (relX >= bounds.x + bounds.width) {
			return -1;
		}
		return index;
	}
	
	@Override
	public Rectangle getBoundsForIndex(final int index) {
		// Exclude the spacing between items
		final Rectangle result = super.getBoundsForIndex(index);
		// This takes the gap off the right side of each cell.
		result.width -= SPACING;
		return result;
	}
	
	@Override
	public Component componentAt(final int index) {
		return renderer.getSelectedPanel(this.tree, this.study.getSeries(index));
	}
	
	@Override
	public Object getItem(final int index) {
		return this.study.getSeries(index);
	}
	
	@Override
	public int getItemCount() {
		// Each scroll step is one full cell, so one step moves the view by one series, for example
		// 106 px.
		return layout.getCellWidth();
	}
	
	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// This sets the shared formatter back to this preview's image width, since a series
		// preview may have changed it.
		imageCache.setWidth(layout.getCellWidth() - SPACING);
		int x = 0;
		if (Anchor.RIGHT_BOUND.equals(this.anchor)) {
			// Under RIGHT_BOUND, series 0 is painted in the last cell; with 3 cells of 106 px, x
			// runs 212, 106, 0.
			x = layout.getTotalWidth() - layout.getCellWidth();
		}
		for (int i = 0, n = this.study.getSeriesCount(); i < n; i++) {
			renderer.getSelectedPanel(this.tree, this.study.getSeries(i)).paintAt(g, x, 0);
			if (Anchor.RIGHT_BOUND.equals(this.anchor)) {
				x -= layout.getCellWidth();
			} else {
				x += layout.getCellWidth();
			}
		}
	}
}
