package com.fenvonor.jiveX.viewer.components.tree.mouse;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.dicomTk.model.RenderFactory;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse handler for dragging thumbnails of the tree. Dropping inside the tree
 * reorders images (same row) or swaps images (different rows); dropping
 * outside the tree inserts the image into the image viewport under the mouse.
 * While dragging, a cursor showing the image is set on all windows.
 */
public class ThumbnailDragHandler extends ThumbnailTreeMouseAdapter {

	/**
	 * Read once per handler from the system property of the same name, which is true only when set
	 * to "true" in any case. When set, the drag cursor is used and no thumbnail is rendered.
	 */
	private boolean noPreviewCursor = Boolean.getBoolean("noPreviewCursor");
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");
	protected CellPosition pressedCell = null;
	protected CellPosition releasedCell = null;

	public ThumbnailDragHandler(ThumbnailTreeNodeTypeResolver typeResolver,
			ThumbnailTreeNodeObjectResolver objectResolver,
			ThumbnailTreeNodeComponentResolver componentResolver,
			TreeComponentLocator guiAccessor) {
		super(typeResolver, objectResolver, componentResolver, guiAccessor);
	}

	/**
	 * Resets all state variables of this listener.
	 */
	@Override
	public void resetState() {
		super.resetState();

		pressedCell = null;
		releasedCell = null;
	}

	/**
	 * Resets the state and releases the handler.
	 */
	@Override
	public void dispose() {
		resetState();
		super.dispose();
	}

	/**
	 * Derives the tree row and the image index (column) for the current mouse
	 * cursor position. Any or both of the indices may be invalid.
	 *
	 * @param e
	 *            mouse event with coordinates
	 * @return cell position indices
	 */
	protected CellPosition locateCell(MouseEvent e) {
		// get the row from the event
		int row = -1;

		// Any failure to resolve the row counts as "no row", so a bad event never escapes from the
		// mouse listener.
		try {
			row = guiAccessor.getRow(e);
		} catch (Exception ex) {
			row = -1;
		}

		// Without a row the column is not looked up, and the position is invalid in both indices.
		if (row < 0) {
			return new CellPosition(-1, -1);
		}

		// get the renderer component at this position
		int column = -1;

		try {
			Component rendererComponent = componentResolver.getRendererComponent(e.getComponent(), e
					.getPoint());
			column = componentResolver.getImageIndex(rendererComponent, componentResolver.toRendererPoint(
					e.getPoint(), rendererComponent.getLocation()));
		} catch (Exception ex) {
			// fall back to the button check
			try {
				Component rendererComponent = componentResolver.getRendererComponent(e.getComponent(), e
						.getPoint());
				column = componentResolver.isOnButton(rendererComponent, componentResolver
						.toRendererPoint(e.getPoint(), rendererComponent.getLocation())) ? 0 : -1;
			} catch (Exception ex2) {
				// The row is dropped too, so a renderer that cannot be resolved at all yields (-1,
				// -1).
				row = -1;
				column = -1;
			}
		}
		return new CellPosition(row, column);
	}

	/**
	 * Returns <code>true</code> if the layout works in preview mode,
	 * <code>false</code> otherwise. Subclasses may override.
	 *
	 * @return <code>true</code> in preview mode, <code>false</code> otherwise
	 */
	protected boolean isPreviewMode() {
		return false;
	}

	// ----------------------------------------------------
	// TRIGGER: mousePressed(MouseEvent)
	/**
	 * Mouse pressed: remember the pressed position and set a preview cursor on
	 * all windows. Done only for series nodes and the left mouse button.
	 *
	 * @param e
	 */
	@Override
	public void mousePressed(MouseEvent e) {
        if (typeResolver.isSeriesNode(e)
                && SwingUtilities.isLeftMouseButton(e)) {
			onPress(e);
		}
	}

	private void onPress(MouseEvent e) {
		pressedCell = locateCell(e);

		// An invalid press clears the state, so the following release and drag events ignore this
		// gesture.
		if (!pressedCell.isValid()) {
			resetState();
			return;
		}

		// get the DICOM image at this indices
		Series s = (Series) objectResolver.getNodeObject(e);
		DicomImage image = s.getImage(pressedCell.column);

		// outside preview mode a pre image is replaced by the default image
		if (image.isPreImage() && !isPreviewMode()) {
			int c = s.getDefaultImageIndex();

			if (c >= 0) {
				image = s.getImage(c);
			}
		}

		// change the cursor on all windows
        guiAccessor.setCursorOnAllWindows(cursorFor(image));
	}

	// ----------------------------------------------------
	// TRIGGER: mouseReleased(MouseEvent)
	/**
	 * Mouse released: restores the default cursor and handles the drop inside
	 * the tree or into an image viewport.
	 *
	 * @param e
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
        // The cursor is restored before any button check, so a release of any button ends the drag
        // cursor.
        guiAccessor.setCursorOnAllWindows(CursorFactory.getDefaultCursor());

		if (SwingUtilities.isLeftMouseButton(e)) {
			onRelease(e);
		}

		// State is cleared after every release, so each drag starts from a new press.
		resetState();
	}

	private void onRelease(MouseEvent e) {
		if (pressedCell == null || !pressedCell.isValid()) {
			return;
		}

		// released inside the tree: reorder or swap, else insert into a viewer
		if (guiAccessor.isOverTree(e)) {
			dropIntoTree(e);
		} else {
			dropIntoViewer(e);
		}
	}

	private void dropIntoTree(MouseEvent e) {
		// released in tree
		releasedCell = locateCell(e);

		if (!releasedCell.isValid()) {
			return;
		}

		// single series mode (for images from same series)
		if (pressedCell.row == releasedCell.row) {
			ThumbnailTree tree = (ThumbnailTree) guiAccessor.getTree(e);
			Series s = (Series) objectResolver.getNodeObjectForRow(e.getComponent(), releasedCell.row);

			// same image
			if (pressedCell.column == releasedCell.column) {
				if (tree.getNodeStyle().getController().activateImage(releasedCell.column, s)) {
					EventRegistry.dispatch(new ThumbnailTreeEvent(ThumbnailTreeEvent.TreeEventType.REPAINT));
				} else {
					reorderImage(tree, s);
				}
			} else {
				reorderImage(tree, s);
			}

			// multi series mode (for images from different series)
		} else {
			// A swap needs the release to be over a series node as well.
			if (typeResolver.isSeriesNode(e)) {
                swapImages((ThumbnailTree) guiAccessor.getTree(e));
			}
		}
	}

	private void dropIntoViewer(MouseEvent e) {

		ThumbnailTree tree = (ThumbnailTree) guiAccessor.getTree(e);

		Series source = (Series) objectResolver.getNodeObjectForRow(e.getComponent(), pressedCell.row);
		ImageViewport imageViewport = guiAccessor.findSeriesPanel(e);
		logger.debug("Inserting series " + source.getSeriesInstanceUID() + " image " + pressedCell.column
				+ " into " + ((imageViewport != null) ? imageViewport.getName() : "null"));
		boolean setDataBitPreImage = true;
		DicomImage image = source.getImage(pressedCell.column);
		// The pressed image's pre image flag is captured before the insert. It is put back on the
		// series' pre image afterwards.
		setDataBitPreImage = image.isPreImage();

		// LAYOUT <preview_mode>: handle preview image state before move
		if (isPreviewMode() && image.isPreImage() && image != source.getPreImage()) {
			source.getPreImage().setPreImage(false);
		}

		// The Ctrl state at release is passed to the controller together with the series and the
		// image index.
		tree.getNodeStyle().getController()
				.insertImage(imageViewport, e.isControlDown(), source,
						pressedCell.column);
		// LAYOUT <preview_mode>: handle preview image state after move
		if (isPreviewMode()) {
			source.getPreImage().setPreImage(setDataBitPreImage);
		}
	}

	private void reorderImage(ThumbnailTree tree, Series s) {
		// LAYOUT <preview_mode>: handle preview image state before move
		boolean setDataBitPreImage = true;
		DicomImage image = s.getImage(pressedCell.column);
		setDataBitPreImage = image.isPreImage();

		// Unlike the viewer drop, this does not check which image is the series' pre image. In
		// preview mode a dragged pre image always clears the flag until the move is done.
		if (isPreviewMode() && image.isPreImage()) {
			s.getPreImage().setPreImage(false);
		}

		tree.getNodeStyle().getController().moveImage(releasedCell.column, s);

		// restore the pre image state
		if (isPreviewMode()) {
			s.getPreImage().setPreImage(setDataBitPreImage);
		}

	}

	// ----------------------------------------------------
	// TRIGGER: mouseDragged(MouseEvent)
	/**
	 * Mouse dragged with the left button and control pressed: marks the image
	 * viewport under the mouse as drop target.
	 *
	 * @param e
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
        // Drop targets are marked only while Ctrl is held, and only after a valid press (see
        // onDragToViewer).
        if (SwingUtilities.isLeftMouseButton(e)
                && e.isControlDown()) {
			onDragToViewer(e);
		}
	}

	private void onDragToViewer(MouseEvent e) {
		if (pressedCell == null || !pressedCell.isValid()) {
			return;
		}

		// get the viewport underneath the drag position
		ImageViewport imageViewport = guiAccessor.findSeriesPanel(e);

		if (imageViewport != null) {
			((ThumbnailTree) guiAccessor.getTree(e)).getNodeStyle().getController().markDropTarget(imageViewport);
		}
	}

	/**
	 * Returns the cursor to be set on all windows while dragging the image.
	 *
	 * @param image
	 *            dragged image
	 * @return cursor for the drag
	 */
	private Cursor cursorFor(DicomImage image) {
		if (noPreviewCursor) {
            return CursorFactory.getDragCursor();
		}

		ImageHolder holder = null;

		// A stored thumbnail is preferred. Otherwise one is rendered at size 32 for the cursor. A
		// null holder falls back to the no image cursor.
		if (image.thumbnailAvailable) {
			holder = image.getThumbnail();
		} else {
            holder = RenderFactory.createThumbnail(image, 32);
		}

		if (holder != null) {
            return CursorFactory.createImageCursor(holder.image);
		}

		// no image available
        return CursorFactory.getNoImageCursor();
	}

	/**
	 * Multi-series mode: swaps the pressed and the released image.
	 *
	 * @param tree
	 *            tree containing both images
	 */
	private void swapImages(ThumbnailTree tree) {
		DicomImage[] images = new DicomImage[2];
		Series node = (Series) tree.getPathForRow(pressedCell.row).getLastPathComponent();
		images[0] = node.getImage(pressedCell.column);

		// switch with others
		node = (Series) tree.getPathForRow(releasedCell.row).getLastPathComponent();
		images[1] = node.getImage(releasedCell.column);

		// The controller gets the released image first and the pressed image second.
		tree.getNodeStyle().getController().swapImages(images[1], images[0]);
	}

	/**
	 * Small helper structure that provides row and column.
	 */
	protected class CellPosition {
		private int row = -1;
		private int column = -1;

		/**
		 * Constructs the object and initializes the indices.
		 *
		 * @param row
		 *            tree row
		 * @param column
		 *            image index
		 */
		public CellPosition(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * Returns <code>true</code> if both indices are non-negative.
		 *
		 * @return <code>true</code> for valid indices
		 */
		public boolean isValid() {
			// Both indices must be non-negative. For example, (3, -1) is a row hit outside any
			// image and is invalid.
			return (row >= 0) && (column >= 0);
		}

		/**
		 * Returns the row index.
		 *
		 * @return row index
		 */
		public int getRow() {
			return row;
		}

		/**
		 * Returns the column index.
		 *
		 * @return column index
		 */
		public int getColumn() {
			return column;
		}
	}
}
