package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PreviewFactory;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ActionTransmitter;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * This class handles mouse events on the thumbnail tree.<br>
 * Dragging inside the tree rearranges images.<br>
 * Dragging an image from the tree into an image viewer 
 * inserts it into the viewport under the mouse.
 */
public class ThumbnailTreeDragHandler extends TreeMouseHandler
{

	/**
	 * Read once per instance from a JVM system property; when set, drags show the navigation
	 * cursor and no thumbnail is built.
	 */
	private boolean noPreviewCursor = Boolean.getBoolean("noPreviewCursor");
	private static final Logger log = LoggerFactory.getInstance("jx.vb.thumbnailtree");
	
	/**
	 * Position of mouse press related to the tree.
	 */
	protected CellPosition pressPosition = null;
	
	/**
	 * Position of mouse release related to the tree.
	 */
	protected CellPosition releasePosition = null;
	
	
	
	/**
	 * Creates a new instance.
	 * 
	 * @param eventFilter
	 * @param nodeResolver
	 * @param nodeProbe
	 * @param targetHelper
	 */
	public ThumbnailTreeDragHandler(MouseEventFilter eventFilter, 
			NodeResolver nodeResolver, 
			NodeProbe nodeProbe, 
			MouseTargetHelper targetHelper)
	{
		super(eventFilter, nodeResolver, nodeProbe, targetHelper);
	}
	
	@Override
	public void reset()
	{
		// Both positions are reset so that a later release or drag without a valid press fails the
		// null check and does nothing.
		super.reset();
		this.pressPosition = null;
		this.releasePosition = null;
	}
	
	@Override
	public void release()
	{
		// State is cleared before the base cancel runs, so the positions are already null at that
		// point.
		reset();
		super.release();
	}
	
	/**
	 * Returns the cell position from the given mouse event argument.
	 * 
	 * @param mouseEvent
	 * @return
	 */
	protected CellPosition locateCell(MouseEvent mouseEvent)
	{
		// Row comes from the tree hit test and column from the renderer under the point in
		// node-local coordinates. Any failure yields -1 instead of an exception.
		int row = -1;
		int column = -1;
		
		// Try to identify the row via simple hit testing.
		try
		{
			row = this.targetHelper.getRowAt(mouseEvent);
			
			if (row >= 0)
			{
				try
				{
					Component rendererComponent = this.nodeProbe.getRendererAt(mouseEvent.getComponent(), 
							mouseEvent.getPoint());
					
					Point nodeLocalPoint = this.nodeProbe.toNodeLocal(mouseEvent.getPoint(), 
							rendererComponent.getLocation());
					
					column = this.nodeProbe.getRowAt(rendererComponent, nodeLocalPoint);
				}
				catch (Exception e)
				{
					// The renderer is looked up again here; if this lookup throws as well, the
					// outer catch sets both indices to -1.
					Component rendererComponent = this.nodeProbe.getRendererAt(mouseEvent.getComponent(), 
							mouseEvent.getPoint());
					try
					{
						Point nodeLocalPoint = this.nodeProbe.toNodeLocal(mouseEvent.getPoint(), 
								rendererComponent.getLocation());
						// If the column number is not a valid value, it might be set to 
						// the node's first column in some cases, usually when dragging
						// beyond the node's indentation.
						if (nodeProbe.isPastIndent(rendererComponent, nodeLocalPoint))
						{
							// A point past the indentation maps to the first column, so drags
							// beyond the node's indent still hit a cell.
							column = 0;
						}
						else
						{
							column = -1;
						}
					}
					catch (Exception e2)
					{
						// The location cannot be related to the thumbnail tree.
						row = -1;
						column = -1;
					}
				}
			}
			else
			{
				row = -1;
			}
		}
		catch (Exception e)
		{
			// The location cannot be related to the thumbnail tree.
			row = -1;
			column = -1;
		}
	
		// Row or column is -1 when nothing was hit; callers must check isValid before using the
		// indices.
		return new CellPosition(row, column);
	}
	
	/**
	 * Returns true if the action should be treated as copy in case of dropping.
	 * @return
	 */
	protected boolean isCopyEnabled()
	{
		// Subclasses may return true; then startDrag keeps the pressed frame for collapsed series,
		// and runAndRestoreSelection selects the series temporarily.
		return false;
	}
	
	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
		// Only left-button presses on model nodes start a drag; other presses keep the previous
		// state, which the next release clears.
		if (this.filter.isOnModelNode(mouseEvent) == true)
		{
			if (SwingUtilities.isLeftMouseButton(mouseEvent) == true)
			{
				startDrag(mouseEvent);
			}
		}		
	}

	/**
	 * Should be called on mouse pressed.
	 * 
	 * Sets the pressPosition and the global cursor.
	 * 
	 * @param mouseEvent
	 */
	private void startDrag(MouseEvent mouseEvent)
	{
		// An invalid press clears state, so the following drags and the release do nothing.
		this.pressPosition = locateCell(mouseEvent);
		if (this.pressPosition.isValid() == false)
		{
			reset();
			return;
		}
		
		// Model nodes are expected to resolve to Series here.
		Series series = (Series) nodeResolver.resolveNodeAt(mouseEvent);
		DicomImage image = series.getImage(this.pressPosition.getColumn());
		
		ThumbnailTreeView tree = (ThumbnailTreeView) targetHelper.getTree(mouseEvent);
		
		// Use the series' current image instead of the clicked frame unless the series is expanded or copy is enabled
		if (tree.getLayoutHandler().getFlag(series.getSeriesInstanceUID(), series.getImage(0)) == false && !isCopyEnabled())
		{
			// A collapsed series previews its current image instead of the pressed column. An
			// out-of-range current index keeps the pressed frame.
			int alternativeIndex = series.getLastViewedPosition();
			if ((alternativeIndex >= 0) && (alternativeIndex < series.getNumberOfDicomImages()))
			{
				image = series.getImage(alternativeIndex);
			}
		}
		
		// The cursor is set on every window so the preview stays visible outside the tree.
		Cursor cursor = createCursorFor(image);
		this.targetHelper.setGlobalCursor(cursor);
	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent)
	{
		// The cursor is reset first and for any button, so a drop that does nothing still restores
		// the default.
		this.targetHelper.setGlobalCursor(CursorFactory.getDefaultCursor());
			
		if (SwingUtilities.isLeftMouseButton(mouseEvent) == true)
		{
			finishDrag(mouseEvent);
		}
		// State is cleared after every release, whatever the button or outcome.
		reset();
	}

	/**
	 * Check for the source and destination of the dragged object and assign subroutines for further
	 * handling respectively.<br>
	 */
	private void finishDrag(MouseEvent mouseEvent)
	{
		// Sanity check.
		if ((this.pressPosition == null) || (this.pressPosition.isValid() == false))
			return;
		
		// Next handle possible drop locations.
		if (this.targetHelper.isInsideTree(mouseEvent) == true)
		{
			// Anything outside the tree counts as a viewer drop, even when no viewport is under
			// the mouse.
			handleTreeDrop(mouseEvent);
		}
		else
		{
			handleViewerDrop(mouseEvent);
		}
	}
	
	/**
	 * Handles drop operations inside the tree.
	 * 
	 * @param mouseEvent
	 */
	private void handleTreeDrop(MouseEvent mouseEvent)
	{
		this.releasePosition = locateCell(mouseEvent);
		if (this.releasePosition.isValid() == false)
			return;
		
		// Within one row, only a release on the pressed cell reaches the clipboard. The
		// clipboard's selection is tried first, and a move happens only if it declines and the
		// tree is editable.
		if (this.pressPosition.getRow() == this.releasePosition.getRow())
		{
			// We assume a rearrangement within the same series
			if (this.pressPosition.getColumn() == this.releasePosition.getColumn())
			{
				ThumbnailTreeView tree = (ThumbnailTreeView) targetHelper.getTree(mouseEvent);
				Series series = (Series) nodeResolver.resolveNodeAtRow(mouseEvent.getComponent(), 
						this.releasePosition.getRow());
				
				if (tree.getDragHandler().getEventListener()
						.toggleSeriesSelection(this.releasePosition.getColumn(), series) == true)
				{
					EventRegistry.dispatch(new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
				}
				else if (isEditable(tree) == true)
				{
					// The tree is editable, reorder frames
					moveWithinSeries(tree, series);
				}
			}
		}
		else if (this.filter.isOnModelNode(mouseEvent) == true)
		{
			// Across rows, images are reordered only when the release lands on a model node.
			ThumbnailTreeView tree = (ThumbnailTreeView) targetHelper.getTree(mouseEvent);
			reorderImages(tree);
		}
	}

	/**
	 * Handles drop operations onto the image viewers.
	 * 
	 * Inserts the dragged image into the viewport under the mouse 
	 * and transmits the resulting action.
	 * 
	 * @param mouseEvent
	 */
	private void handleViewerDrop(MouseEvent mouseEvent)
	{
		ThumbnailTreeView tree = (ThumbnailTreeView) targetHelper.getTree(mouseEvent);
		// The series comes from the press row, because the release point lies outside the tree.
		Series series = (Series) nodeResolver.resolveNodeAtRow(mouseEvent.getComponent(), 
				this.pressPosition.getRow());
		ImageViewport droppedItem = targetHelper.getSeriesViewAt(mouseEvent);
		
		log.debug("Inserting series " + series.getSeriesInstanceUID() + " image " + pressPosition.getColumn() + " into " 
				+ (droppedItem != null ? droppedItem.getName() : "null"));
		// droppedItem may be null; the insert still runs, and the action receives it wrapped in an
		// Optional. Ctrl is passed to both as the same flag.
		runAndRestoreSelection(tree, series, () -> tree.getDragHandler().getEventListener()
				.dropOnViewport(droppedItem, mouseEvent.isControlDown() == true, series, this.pressPosition.getColumn()));
		// Transmit the action created by inserting the frame
		Optional action = this.getDropHandler(tree).sendDragSeries(Optional.ofNullable(droppedItem), 
				Optional.ofNullable(series), 
				this.pressPosition.getColumn(), 
				mouseEvent.isControlDown() == true);
		// Transmitted after the insert has run, whatever its outcome.
		this.getDropHandler(tree).transmit(action);
	}
	
	/**
	 * Returns the editable status of the thumbnail tree.
	 * @param tree
	 * @return
	 */
	private boolean isEditable(ThumbnailTreeView tree)
	{
		return tree.getProvider().isEditable();
	}

	private void moveWithinSeries(ThumbnailTreeView tree, Series series)
	{
		runAndRestoreSelection(tree, series, () -> tree.getDragHandler().getEventListener()
				.handleDrop(this.releasePosition.getColumn(), series));
		// Transmit the action created by moving the frame
		Optional action = this.getDropHandler(tree).dragActiveSeries();
		this.getDropHandler(tree).transmit(action);
	}

	private void runAndRestoreSelection(ThumbnailTreeView tree, Series series, Runnable runnable)
	{
		// The selection is captured before the runnable runs. Only with copy enabled is it
		// changed, and then it is set back to the captured value.
		boolean treeSelection = tree.getLayoutHandler().getFlag(series.getSeriesInstanceUID(), series.getImage(0));
		if (isCopyEnabled() && treeSelection == false)
		{
			// Select the series while the runnable is executed
			tree.getLayoutHandler().setPreviewFlag(series.getSeriesInstanceUID(), true);
		}
		runnable.run();
		if (isCopyEnabled())
		{
			// Restore the previous selection
			tree.getLayoutHandler().setPreviewFlag(series.getSeriesInstanceUID(), treeSelection);
		}
	}

	@Override
	public void mouseDragged(MouseEvent mouseEvent)
	{
		if (SwingUtilities.isLeftMouseButton(mouseEvent) == true)
		{
			// Viewports are highlighted only while Ctrl is held. Plain drags only show the cursor
			// set at press time.
			if (mouseEvent.isControlDown() == true)
			{
				handleDrag(mouseEvent);
			}
		}
	}

	private void handleDrag(MouseEvent mouseEvent)
	{
		// Sanity check.
		if ((this.pressPosition == null) || (this.pressPosition.isValid() == false))
			return;
		// Check if the drag operation targets a image viewport.
		ImageViewport selectedViewport = this.targetHelper.getSeriesViewAt(mouseEvent); 
        // The highlight changes only when a viewport is under the mouse; nothing is cleared here.
        if(null != selectedViewport)
		{
			((ThumbnailTreeView) this.targetHelper.getTree(mouseEvent)).getDragHandler()
					.getEventListener().deselectOtherViewports(selectedViewport);
		}
	}
	
	/**
	 * Creates a cursor that visualizes a thumbnail of the given DICOM image.
	 * 
	 * @param dicomImage
	 * @return
	 */
	private Cursor createCursorFor(DicomImage dicomImage)
	{
		// Maybe we do not want to see the thumbnail...
		if (this.noPreviewCursor == true)
		{
			return CursorFactory.getNavigationCursor();
		}
		
		DicomPreview thumbnail = null; 
		// An existing thumbnail is reused; otherwise a preview is created just for the cursor.
		if (dicomImage.getImageStateModel().getDicomInformation().getDicomPreview() != null)
		{
			// The thumbnail is already available.
			thumbnail = dicomImage.getImageStateModel().getDicomInformation().getDicomPreview();
		}
		else
		{
			// We need one.
			thumbnail = PreviewFactory.createDicomCursorIcon(dicomImage.getImageStateModel().getDicomInformation(), 32);
		}
		
		if (thumbnail != null)
		{
			// If no thumbnail could be created, the plain pan cursor is used.
			return CursorFactory.createPanCursor(thumbnail.image);
		}
		else
		{
			// There was a problem creating the thumbnail.
			return CursorFactory.getPanCursor();
		}
	}
	
	/**
	 * Rearrange the objects in the tree.<br>
	 * Allows drag & drop movements of objects from one
	 * row to another row in the thumbnail tree.<br>
	 * @param tree -<br>
	 * 			The tree in which the drag action was started.
	 */
	private void reorderImages(ThumbnailTreeView tree)
	{
		// Get the moved object.
		Series fromSeries = (Series) tree.getPathForRow(this.pressPosition.getRow()).getLastPathComponent();
		// Both cells are resolved through the tree's row paths; their columns index into their own
		// series.
		DicomImage fromImage = fromSeries.getImage(this.pressPosition.getColumn());
		// The object at the release position.
		Series targetSeries = (Series) tree.getPathForRow(this.releasePosition.getRow()).getLastPathComponent();
		DicomImage targetImage = targetSeries.getImage(this.releasePosition.getColumn());
		// Try to perform the reorder action.
		boolean done = tree.getDragHandler().getEventListener().compareImages(targetImage, fromImage);
		// An action is transmitted only when the clipboard reports the reorder as done.
		if (done == true)
		{
			// Transmit the action created by the reorder.
			Optional action = this.getDropHandler(tree).mergeSeries(Optional.ofNullable(fromImage), 
					Optional.ofNullable(targetImage));
			this.getDropHandler(tree).transmit(action);
		}
	}
	
	/**
	 * Returns the drop action handler.
	 * 
	 * @param tree
	 * @return
	 */
	private ActionTransmitter getDropHandler(ThumbnailTreeView tree)
	{
		// All drop actions go through the transmitter of the given tree's clipboard.
		return tree.getDragHandler().getEventListener().getTreeComponent();
	}
	
	/**
	 * Contains location for mouse events converting the information into
	 * row and column indices related to the thumbnail tree.
	 */
	protected class CellPosition
	{
		private int row = -1;
		private int column = -1;
				
		public CellPosition(int row, int column)
		{
			this.row = row;
			this.column = column;
		}
		
		public boolean isValid()
		{
			// Both indices must be non-negative; -1 in either marks a miss.
			if ((this.row >= 0) && (this.column >= 0))
				return true;
			else
				return false;
		}
		
		public int getRow()
		{
			return this.row;
		}
		
		public int getColumn()
		{
			return this.column;
		}
	}
	
}
