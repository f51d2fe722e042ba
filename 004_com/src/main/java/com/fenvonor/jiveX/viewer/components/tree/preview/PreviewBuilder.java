package com.fenvonor.jiveX.viewer.components.tree.preview;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.mouse.DragScrollMouseAdapter;
import com.fenvonor.jiveX.viewer.components.tree.mouse.ThumbnailDragHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

public class PreviewBuilder {
	private DragScrollMouseAdapter treeListener = null;
	private ThumbnailDragHandler seriesListener = null;
	private ThumbnailDragHandler studyListener = null;
	private MouseAdapter scrollListener = null;
	
	/**
	 * AWT ignores null listeners passed to addMouseListener, so unset listeners are skipped
	 * without error.
	 */
	public void setListeners(final DragScrollMouseAdapter treeListener, final ThumbnailDragHandler seriesListener, final ThumbnailDragHandler studyListener, final MouseAdapter scrollListener) {
		this.treeListener = treeListener;
		this.seriesListener = seriesListener;
		this.studyListener = studyListener;
		this.scrollListener = scrollListener;
	}
	
	/**
	 * Create a new node-specific PreviewPanel.
	 * @param tree Reference to the tree that will contain the preview
	 * @param item A Series or Study
	 * @param anchor The type of anchor displayed
	 * @return A PreviewPanel that can later be added to a JScrollPane
	 */
	public PreviewPanel createPreview(final ThumbnailTree tree, final Object item, final Anchor anchor) {
		PreviewPanel content = null;
		
		try {
			// Only studies and non-synthetic series are accepted; anything else, including null,
			// throws IllegalArgumentException.
			if (item instanceof Study) {
				// Study preview instructions
				content = new StudyPreview(tree, anchor, (Study) item);
				content.addMouseListener(this.seriesListener);
				content.addMouseMotionListener(this.seriesListener);
			} else if ((item instanceof Series) && (!((Series) item).getOrigin().isSynthetic())) {
				// Series preview instructions
				content = new SeriesPreview(tree, anchor, (Series) item);
				content.addMouseListener(this.studyListener);
				content.addMouseMotionListener(this.studyListener);
			} else {
				throw new IllegalArgumentException("Only Study/Series previews for non-synthetic data can be created; wanted: " + ((item != null) ? item.getClass().getName() : "null"));
			}
			// Every preview also gets the tree listener for clicks and motion; the scroll listener
			// only gets clicks.
			content.addMouseListener(this.treeListener);			// Forward tree events to the tree listener
			content.addMouseMotionListener(this.treeListener);
			content.addMouseListener(this.scrollListener);			// Forward scrollbar events to the scroll listener
			
			return content;
		} catch (IllegalArgumentException iae) {
			// unwrapException returns the same object, so callers see the original exception.
			throw unwrapException(iae);
		}
	}

	/**
	 * Create a scrollable PreviewPanel based on the given one.
	 * @param content A PreviewPanel with its internal layout computed; should be a fixed size
	 * @param constraints Fixed location and size of the popup
	 * @param simScale Extra scale for estimating scrollbar size
	 * @param rightAligned True to place visible part at right edge of available space
	 * @return A new scrollable panel displaying the given item
	 */
	public JScrollPane createScrollPane(final JPanel content, final Rectangle constraints, final float simScale, final boolean rightAligned) {
		try {
			// Both steps change the caller's Rectangle. With x=100, width=500 and preferred width
			// 300, x becomes 300 and width 300. With preferred width 800, x stays 100 and width
			// stays 500.
			if (rightAligned) {
				// Shift preview to the right edge of the available space
				constraints.x = Math.max(constraints.x, constraints.x + constraints.width - content.getPreferredSize().width);
			}
			constraints.width = Math.min(constraints.width, content.getPreferredSize().width);
			// Make a scroll pane as large as possible (up to preview width) and add the given content
			final JScrollPane pane = new JScrollPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			pane.setBackground(Color.BLACK);
			// A PreviewPanel sets its own scroll step; other panels scroll one pixel at a time.
			int unitIncrement = 1;
			if (content instanceof PreviewPanel) {
				unitIncrement = ((PreviewPanel) content).getItemCount();
			}
			pane.getHorizontalScrollBar().setUnitIncrement(unitIncrement);
			pane.getHorizontalScrollBar().setBlockIncrement(unitIncrement);
			pane.setLocation(constraints.x, constraints.y);
			// Height is content height plus 1.5 × simScale × scrollbar height, truncated. For
			// example, a 16 px bar with simScale 1 adds 24 px.
			pane.setPreferredSize(new Dimension(constraints.width, content.getPreferredSize().height + (int) (1.5f * simScale*pane.getHorizontalScrollBar().getPreferredSize().height)));
			// Forward mouse events of the scrollbar to the scroll listener
			pane.getHorizontalScrollBar().addMouseListener(this.scrollListener);
			// The cast relies on the JScrollPane constructor having placed content inside its
			// viewport.
			if (rightAligned) {
				// Scroll to the right edge of the content
				((JViewport) content.getParent()).setViewPosition(new Point(content.getPreferredSize().width - pane.getWidth(), 0));
			}
			return pane;
		} catch (IllegalArgumentException iae) {
			throw unwrapException(iae);
		}
	}

	/**
	 * Show the preview popup.
	 * @param tree The tree displaying the preview
	 * @param item The Series or Study shown in the preview
	 * @param content The scroll pane to display
	 * @param absLocation Location of the pop up
	 */
	public void showPreviewPopup(final ThumbnailTree tree, final Object item, final JScrollPane content, final Point absLocation) {
		try {
			// Items that are neither Study nor Series show nothing. The delay comes from the
			// tree's data model.
			if (item instanceof Study) {
				final PreviewPopup studyInstance = PreviewPopup.getStudyInstance();
				studyInstance.show(tree, content, absLocation.x, absLocation.y, tree.getDataModel().getPreviewDelay());
			} else if (item instanceof Series) {
				final PreviewPopup seriesInstance = PreviewPopup.getSeriesInstance();
				seriesInstance.show(tree, content, absLocation.x, absLocation.y, tree.getDataModel().getPreviewDelay());
			}
		} catch (IllegalArgumentException iae) {
			throw unwrapException(iae);
		}
	}

	// Returns the given exception unchanged
	private static IllegalArgumentException unwrapException(final IllegalArgumentException iae) {
		return iae;
	}
}
