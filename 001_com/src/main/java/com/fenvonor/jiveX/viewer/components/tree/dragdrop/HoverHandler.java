package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeTypeFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;
import com.fenvonor.jiveX.viewer.components.tree.hittest.PanelNodeResolver;
import com.fenvonor.jiveX.viewer.components.tree.hittest.RowNodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.preview.Anchor;
import com.fenvonor.jiveX.viewer.components.tree.preview.HoverPopup;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewFactory;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPanel;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * This handler implements a <code>MouseAdapter</code> that manages all required
 * related calls, to show and hide preview popups as required.
 * <p>
 * Whether preview popups are being created at all is read from the provider of
 * the tree, that is retrieved via the <code>MouseTargetHelper</code> reference
 * passed to the constructor.
 * </p>
 */
public class HoverHandler extends TreeMouseHandler {

	/**
	 * Inner helper class that allows the <code>HoverHandler</code> to keep
	 * track of the mouse events on the preview popups.
	 */
	protected class HoverBoundaryListener extends MouseAdapter {
		/** Internal mouse state flag */
		private boolean pressed = false;

		/** Internal mouse state flag */
		private boolean hovered = false;


		/**
		 * Pressed and hovered together ensure that the popups hide only when the pointer has left
		 * them and the button is up, so a drag that starts inside a popup keeps it open.
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			pressed = true;
		}


		@Override
		public void mouseReleased(MouseEvent e) {
			pressed = false;
			// Releasing outside the popup starts the delayed hide that was held back by the press.
			if (!hovered) {
				HoverPopup.getAltInstance().hideAfter(hideDelay);
				HoverPopup.getSharedInstance().hideAfter(hideDelay);
			}
		}


		@Override
		public void mouseExited(MouseEvent e) {
			hovered = false;
			// Leaving while a button is held defers hiding to mouseReleased.
			if (!pressed) {
				HoverPopup.getAltInstance().hideAfter(hideDelay);
				HoverPopup.getSharedInstance().hideAfter(hideDelay);
			}
		}


		@Override
		public void mouseEntered(MouseEvent e) {
			hovered = true;
			// Re-entering cancels a pending hide, so moving from the tree into a popup within the
			// delay keeps it visible.
			HoverPopup.getAltInstance().stopHideTimer();
			HoverPopup.getSharedInstance().stopHideTimer();
		}
	}


	/** The last TreePath, related to the last handled mouse location */
	private TreePath lastPath = null;

	/** Builds and shows the preview popups */
	private PreviewFactory previewFactory = null;

	/** Delay before hiding the preview popups, taken from the tree's provider */
	private int hideDelay = 1000;


	/**
	 * Constructor.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 */
	public HoverHandler(MouseEventFilter filter,
							  NodeResolver nodeResolver,
							  NodeProbe nodeProbe,
							  MouseTargetHelper targetHelper) {
		this(filter, nodeResolver, nodeProbe, targetHelper, new PreviewFactory());
	}


	/**
	 * Constructor.
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 * @param builder The factory that builds the preview popups
	 */
	HoverHandler(MouseEventFilter filter,
							  NodeResolver nodeResolver,
							  NodeProbe nodeProbe,
							  MouseTargetHelper targetHelper,
							  PreviewFactory builder) {
		super(filter, nodeResolver, nodeProbe, targetHelper);

		// The factory is required; it receives the popup listeners right away.
		previewFactory = Objects.requireNonNull(builder, "Panel Builder instance may not be null");
		installListeners();
	}


	private void installListeners() {
		NodeTypeFilter typeResolver = new NodeTypeFilter();
		PanelNodeResolver objectResolver = new PanelNodeResolver();
		RowNodeProbe nodeProbe = new RowNodeProbe();
		TreeComponentMouseHelper mouseHelper = new TreeComponentMouseHelper();

		// The popup gets its own handlers with fresh resolvers: horizontal-only scroll dragging, a
		// plain drag and a drag with copy enabled.
		final ScrollDragHandler sdHandler = new ScrollDragHandler(typeResolver, objectResolver, nodeProbe, mouseHelper, ScrollDragHandler.ScrollMode.SCROLL_HORIZONTAL);
		final ThumbnailTreeDragHandler normalDrag = new ThumbnailTreeDragHandler(typeResolver, objectResolver, nodeProbe, mouseHelper);
		final ThumbnailTreeDragHandler ctrlDrag = new ThumbnailTreeDragHandler(typeResolver, objectResolver, nodeProbe, mouseHelper) {
			@Override
			protected boolean isCopyEnabled() {
				return true;
			}
		};

		final HoverBoundaryListener boundaryListener = new HoverBoundaryListener();

		// add mouse listeners to preview frame
		previewFactory.setListeners(sdHandler, normalDrag, ctrlDrag, boundaryListener);

	}


	@Override
	public void mouseMoved(MouseEvent e) {
		// nothing to do without a tree or with previews disabled
		ThumbnailTreeView view = (ThumbnailTreeView)targetHelper.getTree(e);
		// The cast requires getTree to return a ThumbnailTreeView. Early returns here leave
		// lastPath unchanged.
		if ((view == null) || (!view.getProvider().isShowScrollbar())) {
			return;
		}
		// The delay is refreshed on every move, so the boundary listener always uses the
		// provider's current value.
		hideDelay = view.getProvider().getPreviewHeight();

		// we can't present an image, if there isn't a valid TreePath; skip the path already handled.
		TreePath path = targetHelper.getTreePath(e);
		// Repeated moves over the same node do nothing, so a popup is not rebuilt for every pixel
		// of movement.
		if ((path == null) || isSamePath(path)) {
			return;
		}

		// hide old preview popup now
		if (filter.isOnDataNode(e)) {
			hideNow();
		}
		// check for collection preview enabled
		else if (view.getProvider().isAutoSelect() && filter.isOnCollectionNode(e)) {
			hideNow();
			showPreview(view, path);
		}
		// check for series preview enabled
		else if (view.getProvider().isAutoScroll() && filter.isOnModelNode(e)) {
			hideNow();
			Series series = (Series)nodeResolver.resolveNodeAt(e);
			// The resolved node must be a Series. A preview is shown only while the tree node is
			// collapsed or the layout handler reports the series as not expanded.
			if (!view.isExpanded(path) || !view.getLayoutHandler().getFlag(series.getSeriesInstanceUID(), series.getImage(0))) {
				showPreview(view, path);
			}
		}

		// lastPath is stored even when no preview was shown, so this node is not processed again
		// until the pointer reaches another path or leaves the tree.
		lastPath = path;
	}


	@Override
	public void mouseExited(MouseEvent e) {
		// A fixed 250 ms delay leaves time to move into a popup, whose mouseEntered stops the
		// timer. Clearing lastPath lets the same node show again on re-entry.
		HoverPopup.getAltInstance().hideAfter(250);
		HoverPopup.getSharedInstance().hideAfter(250);
		lastPath = null;
	}


	/*
	 * Shows a new preview popup for the tree's ThumbnailTree node object, found
	 * at TreePath <code>path</code>
	 */
	private void showPreview(ThumbnailTreeView view, TreePath path) {
		// An IllegalArgumentException in any step only drops this preview.
		try {
			Rectangle bounds = computeBounds(view, path);
			// Example: tree at screen x=800 and viewer at x=200 gives RIGHT_BOUND; with no viewer,
			// bounds.x stays 0, so any tree right of x=0 also gives RIGHT_BOUND.
			Anchor anchor = isOnRightSide(bounds, view) ? Anchor.RIGHT_BOUND : Anchor.LEFT_BOUND;

			PreviewPanel panelPreview = previewFactory.createPreview(view, path.getLastPathComponent(), anchor);
			JScrollPane sp = previewFactory.createScrollPane(panelPreview, bounds, targetHelper.getScale(view), Anchor.RIGHT_BOUND.equals(anchor));

			previewFactory.showPopupFor(view, path.getLastPathComponent(), sp, bounds.getLocation());
		}
		catch (IllegalArgumentException ex) {
			// silently return
		}
	}


	/**
	 * Tests, if a preview should not be created, because the current handled
	 * TreePath <code>path</code> points to the same ThumbNailTree node object
	 * as the last stored TreePath location
	 */
	private boolean isSamePath(TreePath path) {
		return path.equals(lastPath);
	}


	private void hideNow() {
		// A zero delay hides both popups immediately.
		HoverPopup.getAltInstance().hideAfter(0);
		HoverPopup.getSharedInstance().hideAfter(0);
	}


	private Rectangle computeBounds(ThumbnailTreeView view, TreePath path) {
		Rectangle bounds = new Rectangle();
		// Screen y just below the row top: tree at y=100 and row at y=40 give 145. The height
		// stays 0.
		bounds.y = view.getLocationOnScreen().y + view.getPathBounds(path).y + 5;
		bounds.height = 0;

		// x and width follow the image viewer panel under the mouse, if there is one
		ImageViewerPanel imgPanel = targetHelper.getImageViewerUnderMouse();
		// Without an image viewer under the mouse, x and width stay 0.
		if (imgPanel != null) {
			bounds.x = imgPanel.getLocationOnScreen().x;
			bounds.width = imgPanel.getWidth();
		}

		return bounds;
	}


	/*
	 * Tests, if the tree lies to the right of the preview bounds' x position,
	 * which decides at which side boundary the preview is anchored.
	 */
	private boolean isOnRightSide(Rectangle bounds, ThumbnailTreeView view) {
		return (view.getLocationOnScreen().x > bounds.x);
	}
}
