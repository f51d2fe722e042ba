/*
 * Edits one graphic annotation on an image viewport through mouse and keyboard input. A press
 * records the drag start, registers a CTRL key listener and picks the cursor from what lies under
 * the pointer. Drags then draw, move or reshape the annotation, depending on whether it reports a
 * selected point and whether CTRL is held, and they mark the workspace modified. A release calls
 * activate, which removes the key listener and dispatches the presentation state if it has
 * changes, then fires an edited event for the annotation's group. The mouse callbacks and the key
 * listener share dragStart, currentPoint, hitIndex and controlPressed.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceState;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.PlainCenterLabel;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class AnnotationMouseHandler extends ViewerMouseTool {

    /**
     * The one annotation this handler edits; every hit test, draw, move and point move goes to it.
     */
    private final GraphicObject annotation;
    /**
     * Anchor passed to draw, move and movePoint together with the current pointer position. It is
     * set on press, reset to currentPoint whenever CTRL changes state, and filled on the first
     * drag if still null.
     */
    private Point dragStart;
    private KeyAdapter keyListener = null;
    /**
     * Last pointer position from a press, move or drag. The key listener copies it into dragStart
     * so that toggling CTRL mid-drag restarts the gesture from where the pointer is now.
     */
    private Point currentPoint = null;
    /**
     * Control point index from findPointAt, or -1 when the pointer is over no point; on CTRL
     * release it picks point cursor versus move cursor.
     */
    private int hitIndex;
    /**
     * Stays true while CTRL is held, so repeated keyPressed events from a held key reset dragStart
     * only once.
     */
    private boolean controlPressed = false;

    /**
     * Initializes a new instance of the AnnotationMouseHandler class.
     */
    public AnnotationMouseHandler(GraphicObject annotation, CursorChangeListener workspaceListener) {
	super(workspaceListener);
	this.annotation = annotation;

	// key listener
	keyListener = new KeyAdapter() {
	    @Override
	    public void keyPressed(KeyEvent e) {
		handleCursorHide(e, true);

		if ((e.getKeyCode() == KeyEvent.VK_CONTROL) && !controlPressed) {
		    controlPressed = true;
		    viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());
		    dragStart = currentPoint;
		}
	    }

	    @Override
	    public void keyReleased(KeyEvent e) {
		handleCursorHide(e, false);

		// Releasing CTRL restores the cursor for the state it had before: point cursor if the last
		// hit test found a control point, else move cursor.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
		    controlPressed = false;
		    if (hitIndex != -1)
			viewerUtil.onCursorChanged(CursorFactory.getPointCursor());
		    else
			viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());
		    dragStart = currentPoint;
		}
	    }
	};
    }

    /*
     * (non-Javadoc)
     * @see com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
	// A click ends with the default cursor, whatever was under the pointer.
	viewerUtil.onCursorChanged(CursorFactory.getDefaultCursor());
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent e) {

	// Events from another component neither update currentPoint nor change the cursor.
	if (!isFromComponent(e))
	    return;
	currentPoint = e.getPoint();

	// Check if we are hovering any control point for existing annotations
	updateCursor(e);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
	// The event source becomes the target for the whole gesture; with no image it is cleared,
	// which makes mouseDragged do nothing.
	component = (ImageViewport) e.getSource();

	if (!component.isImageLoaded()) {
	    component = null;
	    return;
	}

	dragStart = e.getPoint();

	currentPoint = e.getPoint();

	// Add key listener to detect presses of the CTRL key
	KeyboardHandler.addKeyListener(keyListener);

	// if it's a mouse button 1
	if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK) {
	    // Stays in editing mode until mouseReleased clears it.
	    annotation.setEditing(true);
	    hitIndex = annotation.findPointAt(e.getX(), e.getY());
	    if (hitIndex != -1)
		viewerUtil.onCursorChanged(CursorFactory.getPointDragCursor());
	    else if (annotation.isHit(e.getX(), e.getY())) {
		viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());
	    } else {
		viewerUtil.onCursorChanged(CursorFactory.getDefaultCursor());
	    }
	} else
	    viewerUtil.onCursorChanged(CursorFactory.getDefaultCursor());
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
	// Runs before any source check, so the key listener is removed and pending changes are
	// dispatched even when the release came from elsewhere.
	activate();

	// Check if we are hovering any control point for existing annotations
	updateCursor(e);

	if (!isFromComponent(e))
	    return;
	if (component.getViewportModel().getImageStateModel() == null)
	    return;
	annotation.setEditing(false);

	// Geometry is recomputed once the final shape is known, before the edited event is fired.
	if (annotation instanceof GraphicObject2)
	    ((GraphicObject2) annotation).updateGeometry();

	if (component.isImageLoaded()) {
	    // The event is fired only when the presentation state holds a group containing this
	    // annotation.
	    GraphicGroup putGroup = component
		    .getViewportModel()
		    .getImageStateModel()
		    .getStateInfo()
		    .findItemFor(annotation);
	    if (putGroup != null)
		component.getViewer().getEventSupport()
			.fireEvent("ANNOTATION_EDITED",
				putGroup);
	    component.repaint();
	}

    }

    /**
     * Updates the cursor depending on what lies under the mouse.
     * 
     * @param e the mouse event
     */
    private void updateCursor(MouseEvent e) {

	// Outside the viewport bounds the default cursor is shown and no hit test is done.
	if (e.getSource() instanceof ImageViewport) {
	    if (!((ImageViewport) e.getSource()).contains(e.getPoint())) {
		viewerUtil.onCursorChanged(CursorFactory.getDefaultCursor());
		return;
	    }
	}

	hitIndex = annotation.findPointAt(e.getX(), e.getY());
	if (hitIndex != -1) {
	    // Reads the CTRL state from the legacy modifier mask; holding CTRL over a point offers the
	    // move cursor instead of point hover.
	    boolean ctrl = (e.getModifiers() & InputEvent.CTRL_MASK) != 0;
	    if (ctrl) {
		viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());
	    } else {
		viewerUtil.onCursorChanged(CursorFactory.getPointHoverCursor());
	    }
	} else if (annotation.isHit(e.getX(), e.getY())) {
	    viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());
	} else {
	    viewerUtil.onCursorChanged(CursorFactory.getDefaultCursor());
	}

    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent e) {
	if (component != null && component.isImageLoaded()) {
	    if (!isFromComponent(e))
		return;
	    currentPoint = e.getPoint();

	    if (annotation == null)
		return;

	    // A plain center label is cleared while dragging so it does not stay over the annotation
	    // being edited.
	    BaseLabel label = component.getViewportModel().getRenderContext()
		    .getActiveLabel();
	    if (null != label && label instanceof PlainCenterLabel) {
		component.getViewportModel().getViewingSectionModel()
			.clearCenterLabel();
	    }

	    if (dragStart == null)
		dragStart = e.getPoint();

	    boolean metaDrag = false;
	    // Under meta-drag or a hidden cursor the point-drag cursor is forced, and the
	    // branch-specific cursor changes below are skipped.
	    if (component.getViewer().getWorkspace().isMetaDragActive() || cursorHidden)
		metaDrag = true;

	    if (metaDrag)
		viewerUtil.onCursorChanged(CursorFactory.getPointDragCursor());

	    ImageState imageStateModel = component.getViewportModel()
		    .getImageStateModel();

	    boolean ctrl = e.isControlDown();

	    // drag using mouse button 1
	    if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK) {
		// With no selected point, CTRL moves the whole annotation from dragStart to the pointer;
		// without CTRL the annotation is drawn between those two points.
		if (annotation.getSelectedPointIndex() == -1) {
		    // If we hit no point, we draw the annotation

		    if (!metaDrag)
			viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());

		    if (ctrl)
			annotation.move(dragStart, e.getPoint(),
				imageStateModel.getDisplayArea(),
				imageStateModel.getPixelData());
		    else
			annotation.draw(dragStart, e.getPoint(),
				imageStateModel.getDisplayArea(),
				imageStateModel.getPixelData());
		} else {
		    // Only GraphicObject2 tells a whole move (CTRL) apart from moving the selected control
		    // point.
		    if ((annotation instanceof GraphicObject2)) {

			// If CTRL is pressed, we move the annotation
			if (ctrl) {

			    if (!metaDrag)
				viewerUtil.onCursorChanged(CursorFactory.getMoveCursor());

			    annotation.move(dragStart, e.getPoint(),
				    imageStateModel.getDisplayArea(),
				    imageStateModel.getPixelData());
			} else {
			    if (!metaDrag)
				viewerUtil.onCursorChanged(CursorFactory.getPointDragCursor());

			    // otherwise we move a control point
			    ((GraphicObject2) annotation)
				    .movePoint(annotation
					    .getSelectedPointIndex(), dragStart,
					    e.getPoint(),
					    imageStateModel.getDisplayArea(),
					    imageStateModel.getPixelData());
			}
		    } else if ((annotation instanceof TextAnnotation)) {
			if (!metaDrag)
			    viewerUtil.onCursorChanged(CursorFactory.getPointCursor());
			// Text annotations always move the selected point, whether or not CTRL is held.
			annotation
				.movePoint(annotation.getSelectedPointIndex(), dragStart, e.getPoint(),
					imageStateModel.getDisplayArea(),
					imageStateModel.getPixelData());
		    }
		}
	    }

	    if (annotation instanceof GraphicObject2)
		((GraphicObject2) annotation).updateGeometry();

	    // Starts true, so the workspace is marked modified unless the annotation reports itself
	    // empty after this drag.
	    boolean modified = true;
	    if (annotation != null)
		modified = !annotation.isEmpty();
	    component.updateView();

	    // Mark the workspace state as modified unless the image comes from
	    // the file system or is volume rendered
	    if ((component.getViewportModel().getDicomInformation().getSource() == null || !component
		    .getViewportModel().getDicomInformation().getSource()
		    .equals("$FROMFILESYSTEM#"))
		    && component.getViewportModel().getVolumeRenderer() == null) {

		WorkspaceState ske = component
			.getViewer().getWorkspace().getWorkspaceState();

		// The flag only ever turns on here. For example, an empty annotation gives modified false,
		// and a workspace already modified stays true.
		ske.setModified(modified || ske.isModified());
	    }
	}
    }

    @Override
    public ImageViewport getTargetComponent() {
	return component;
    }

    @Override
    public void setComponent(ImageViewport viewport) {
	this.component = viewport;
    }

    @Override
    public void activate() {
	// Ends the CTRL tracking begun in mousePressed; clearing controlPressed lets the next press
	// start with CTRL released.
	KeyboardHandler.removeKeyListener(keyListener);
	controlPressed = false;

	if (component != null && component.isImageLoaded()) {
	    ImageViewportModel imageViewportModel = component
		    .getViewportModel();
	    String sopInstancesUID = imageViewportModel.getDicomInformation()
		    .getSopInstanceUid();
	    PresentationState presantationState = imageViewportModel
		    .getImageStateModel().getStateInfo();

	    // Changes are dispatched only when the presentation state reports some. ANNOTATION_CHANGED
	    // carries the state together with the image's SOP instance UID.
	    if (presantationState.hasChanges()) {
		AnnotationToSend objectToSend = new AnnotationToSend(
			presantationState, sopInstancesUID);

		ViewerEvent annotationChanged = new ViewerEvent(
			ViewerEvent.ViewerEventType.ANNOTATION_CHANGED);
		annotationChanged.setPayload(objectToSend);
		EventRegistry
			.dispatch(annotationChanged);
	    }
	}

    }

    public boolean isAnnotationBusy() {
	// Delegates to the edited annotation's own busy state.
	return this.annotation.isBusy();
    }

}
