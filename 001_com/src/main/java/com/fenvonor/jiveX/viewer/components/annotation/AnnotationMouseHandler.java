/*
 * Edits one annotation on an image viewport from mouse and keyboard input. A press records the
 * viewport, the drag start point and the hovered handle, and registers a key listener. Each later
 * drag event moves the annotation body (move or moveAll) or one handle, measured from the start
 * point, and then repaints. A release clears dragging, re-applies transforms and calls update,
 * which removes the key listener and dispatches an ANNOTATION_CHANGED event built from the
 * presentation state. The press must come first, because it sets the view and start point that
 * drag and release read.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.InputEventHandler;
import com.fenvonor.dicomTk.model.internalpstate.PointPairListener;
import com.fenvonor.dicomTk.model.internalpstate.PolylineDistanceAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.TransformableGraphic;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceState;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class AnnotationMouseHandler extends InteractiveTool{

	/**
	 * Set in the constructor and used by every handler; the code assumes it is non-null outside
	 * mouseDragged.
	 */
	private Annotation annotation;
	
	/**
	 * Origin passed with the current point to each move call. It stays fixed for a whole drag
	 * unless Ctrl is pressed or released, which moves it to lastPoint.
	 */
	private Point dragStartPoint;
	/**
	 * Added to KeyboardHandler on each press and removed in update, so Ctrl changes are only seen
	 * between press and release.
	 */
	private KeyAdapter keyHandler = null;
	
	/**
	 * Latest pointer position from press, move or drag; the key handler uses it to re-anchor a
	 * drag.
	 */
	private Point lastPoint = null;

	/**
	 * Handle index under the pointer, or -1 when there is none; set by updateCursor and
	 * mousePressed.
	 */
	private int hoveredHandle;
	
	/**
	 * Lets only the first of the repeated keyPressed events for a held Ctrl change the cursor and
	 * anchor.
	 */
	private boolean ctrlPressed = false;
	
	/**
	 * Constructor
	 * @param annotation
	 * */
	public AnnotationMouseHandler(Annotation annotation, CursorChangeListener listener) {
		super(listener);
		this.annotation = annotation;
		
		keyHandler = new KeyAdapter() {
			
			/* (non-Javadoc)
			 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
			 */
			@Override
			public void keyPressed(KeyEvent e) {
				handleKey(e, true);
				
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
					if (!ctrlPressed) {
						ctrlPressed = true;
						context.onCursorChanged(CursorFactory.getMoveCursor());
						
						// Re-anchors so the Ctrl move starts at the current pointer rather than at
						// the original press point.
						dragStartPoint = lastPoint;
					}
				}
			}
			
			/* (non-Javadoc)
			 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
			 */
			@Override
			public void keyReleased(KeyEvent e) {

				handleKey(e, false);
				
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
					
					ctrlPressed = false;
					// Released over a handle gives the arrow cursor; otherwise the move cursor is
					// kept.
					if (hoveredHandle != -1) {
						context.onCursorChanged(CursorFactory.getArrowCursor());
					} else {
						context.onCursorChanged(CursorFactory.getMoveCursor());
					}
					
					dragStartPoint = lastPoint;
				}

			}
		};

	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
		context.onCursorChanged(CursorFactory.getDefaultCursor());
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
		// view is null after a press on a viewport without an image, so the drag is ignored.
		if ((view == null) || !view.hasImage()) {
			return;
		}
		
		if (!isEventFromView(arg0)) return;
		
		lastPoint = arg0.getPoint();
		Annotation ann = annotation;
		
		if (ann == null) return;
		
		com.fenvonor.rendering.annotation.style.Annotation centerAnnotation = view.getModel().getViewportRendering().getCenterAnnotation();
		
		if (centerAnnotation != null && centerAnnotation instanceof DefaultCenterAnnotation) {
			view.getModel().getViewingSection().refresh();
		}

		// Covers a drag that arrives without a prior press on this tool.
		if (dragStartPoint == null) {
			dragStartPoint = arg0.getPoint();
		}

		//check if Measure Tool is selected via Measure Menu Item or Key
		boolean showCursor = view.getViewer().getViewerContext().isMeasuring() || keyHeld;
		if (showCursor) {
			context.onCursorChanged(CursorFactory.getEmptyCursor());
		}
		
		ImageState imageState = view.getModel().getImageState();
		// This local shadows the field and reads Ctrl from the event itself, not from the key
		// listener.
		boolean ctrlPressed = arg0.isControlDown();
		
		// don't change order. store selected handle index before line is modified.
		int ptIndex = ann.getSelectedHandle();
		
		forwardInputEvent(arg0);
		
		// Only left-button drags edit geometry; other drags still forward the event and repaint.
		if ((arg0.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK) {
			// -1 means no handle is selected, so the drag moves the annotation rather than one
			// point.
			if (ptIndex == -1) {
				//no point selected
				
				//set cursor, if it's not done above
				if (!showCursor) {
					context.onCursorChanged(CursorFactory.getMoveCursor());
				}
				
				if (ctrlPressed) {
					ann.moveAll(dragStartPoint, arg0.getPoint(), imageState.getDisplayArea(), imageState.getPixelDataState());
				
				} else {
					ann.move(dragStartPoint, arg0.getPoint(), imageState.getDisplayArea(), imageState.getPixelDataState());
				}
			} else {// we are dragging by point
			
				if (ann instanceof AbstractGraphicObject) {
					if (ctrlPressed) {
						if (!showCursor) {
							context.onCursorChanged(CursorFactory.getMoveCursor());
						}
						
						ann.moveAll(dragStartPoint, arg0.getPoint(), imageState.getDisplayArea(), imageState.getPixelDataState());
					} else {
						if (showCursor) {
							context.onCursorChanged(CursorFactory.getEmptyCursor());
						}
						// For circle-type shapes in pointer or scrolling mode, the start and
						// current points redefine the shape through onPointsChanged instead of
						// moving one handle.
						if ((ann instanceof PointPairListener) && isMeasuringCircle()) {
							((PointPairListener)ann).onPointsChanged(dragStartPoint, arg0.getPoint(), imageState.getDisplayArea(), imageState.getPixelDataState());
						} else {
							((AbstractGraphicObject)ann).moveHandle(ptIndex, dragStartPoint, arg0.getPoint(), imageState.getDisplayArea(), imageState.getPixelDataState());
						}
					}
				
				} else if (ann instanceof TextLabel) {
					if (!showCursor) {
						context.onCursorChanged(CursorFactory.getArrowCursor());
					}
					ann.moveHandle(ptIndex, dragStartPoint, arg0.getPoint(), imageState.getDisplayArea(), imageState.getPixelDataState());
				} 
				
			}
		} 
		
		if (ann instanceof AbstractGraphicObject) {
			((AbstractGraphicObject) ann).clearSize();
		}

		// Read after this step's edits, so it reflects the current drag step.
		boolean notModified = !ann.isModified();

		view.repaintIfImage();
		
		// Skipped when the origin server equals the "$FROMFILESYSTEM#" marker or when a volume
		// renderer exists. A null origin does not skip it.
		if ((view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer == null || !view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) && view.getModel().getVolumeRenderer() == null) {

			WorkspaceState workspace = view.getViewer().getViewerContext().getWorkspaceLayout();
			
			// Passes true whenever the annotation is unmodified or the workspace presentation flag
			// is already set.
			workspace.updatePresentationIfLocked(notModified || workspace.getPresentation());
			
		}
		
		
	}
	
	
	/**
	 * Runs before the handle edits in mouseDragged, so InputEventHandler annotations see the raw
	 * event first.
	 */
	private void forwardInputEvent(InputEvent arg0){
		if (annotation != null && annotation instanceof InputEventHandler){
			((InputEventHandler)annotation).handleInputEvent(arg0);
		}
	}
	
	/**
	 * Get whether we are measuring a circle
	 * 
	 * */
	protected boolean isMeasuringCircle() {
		// The cast needs an AbstractGraphicObject; mouseDragged only calls this after that check.
		// Example: a DIAMETER annotation counts only while scrolling is active, and a CIRCLE only
		// while the pointer is active.
		ModelAccessor accessor = view.getViewer().getViewerContext();
		String displayMode = ((AbstractGraphicObject)annotation).getDisplayMode();
		boolean circle = accessor.isPointerActive() && AnnotationType.CIRCLE.getDicomType().equals(displayMode);
		boolean circleCenter = accessor.isPointerActive() && AnnotationType.CIRCLECENTER.getDicomType().equals(displayMode);
		boolean circleStats = accessor.isScrolling() && AnnotationType.CIRCLESTATISTICS.getDicomType().equals(displayMode);
		boolean diameter = accessor.isScrolling() && AnnotationType.DIAMETER.getDicomType().equals(displayMode);
		return circle || circleCenter || circleStats || diameter;
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
		if (!isEventFromView(arg0)) return;
		
		lastPoint = arg0.getPoint();
		
		updateCursor(arg0);
	}
	
	private void updateCursor(MouseEvent evt) {
		
		// Outside the viewport's bounds the default cursor is set and no hit test runs.
		if ((evt.getSource() instanceof ImageViewport) && !((ImageViewport)evt.getSource()).contains(evt.getPoint())) {
			//cursor is not ontop of a view, or outside of scrollbars borders

			context.onCursorChanged(CursorFactory.getDefaultCursor());
			
			return;
		}
		// A handle hit takes precedence over a hit on the body.
		hoveredHandle = annotation.getHandleAt(evt.getX(), evt.getY());
		if (hoveredHandle != -1) {
			boolean ctrlKeyDown = (evt.getModifiers() & MouseEvent.CTRL_MASK) != 0;
			if (ctrlKeyDown) {
				context.onCursorChanged(CursorFactory.getMoveCursor());
			} else {
				context.onCursorChanged(CursorFactory.getEditPointCursor());				
			}
		} else if (annotation.hitTest(evt.getX(), evt.getY())) {

			context.onCursorChanged(CursorFactory.getMoveCursor());

		} else {
			context.onCursorChanged(CursorFactory.getDefaultCursor());
		}

	}

	/**
	 * 
	 * Protocols the start point of the mouse during move
	 * */
	@Override
	public void mousePressed(MouseEvent arg0) {
		// Assumes the event source is an ImageViewport; a viewport without an image clears view so
		// that drag and update return early.
		view = (ImageViewport) arg0.getSource();
		if (!view.hasImage()) {
			view = null;
			return;
		}
		
		dragStartPoint = arg0.getPoint();
		lastPoint = arg0.getPoint();
		
		// Registered on every press, so update must run on release to remove it.
		KeyboardHandler.addKeyListener(keyHandler);
		
		
		if ((arg0.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == InputEvent.BUTTON1_DOWN_MASK) {
			annotation.setDragging(true);
			hoveredHandle = annotation.getHandleAt(arg0.getX(), arg0.getY());
			// A handle on a circle or ellipse type does not hide the cursor; it falls through to
			// the body hit test instead.
			if (hoveredHandle != -1 && !isCircleOrEllipse()) {
				context.onCursorChanged(CursorFactory.getEmptyCursor());
			} else {
				
				if (annotation.hitTest(arg0.getX(), arg0.getY())) {

					context.onCursorChanged(CursorFactory.getMoveCursor());

				} else {
					
					context.onCursorChanged(CursorFactory.getDefaultCursor());
				}

			}
		} else {
			context.onCursorChanged(CursorFactory.getDefaultCursor());
		}
		// Runs last, after the selected handle has been used for the cursor choice.
		extendPolylinePoints(arg0);
	}
	
	/**
	 * Points are flat x,y pairs and the selected handle is compared as an array offset.
	 * Alt-pressing the first or last handle duplicates that endpoint, so the following drag pulls
	 * out a new vertex. Example: three points give length 6 and last handle 4; the array grows to
	 * 8, [6..7] copy [4..5], and the selection becomes 6.
	 */
	protected void extendPolylinePoints(MouseEvent arg0){
		if (arg0.isAltDown() && annotation instanceof PolylineDistanceAnnotation){
			PolylineDistanceAnnotation polyAnn = (PolylineDistanceAnnotation)annotation;
			int selectedHandle = annotation.getSelectedHandle();
			int currentLength = polyAnn.getPoints2().length;
			double[] initPts = polyAnn.getInitialPoints();
			// The new copy sits at index 0 and the old first point shifts to 2, so the selection
			// of 0 now refers to the copy.
			if (selectedHandle == 0){
				//extend beginning by duplicating the first point
				double[] newPts = new double[currentLength + 2];
				System.arraycopy(polyAnn.getPoints2(), 0, newPts, 2, currentLength);
				newPts[0] = polyAnn.getPoints2()[0];
				newPts[1] = polyAnn.getPoints2()[1];
				polyAnn.setPoints2(newPts);
				// Uses currentLength for the copy, so initial points must be the same length as
				// points2.
				if (initPts != null){
					double[] newInitPts = new double[currentLength + 2];
					System.arraycopy(initPts, 0, newInitPts, 2, currentLength);
					newInitPts[0] = initPts[0];
					newInitPts[1] = initPts[1];
					polyAnn.setInitialPoints(newInitPts);					
				}
			} else if (selectedHandle == currentLength - 2 ){
				//extend end, and set selected handle to the new last handle
				double[] newPts = new double[currentLength + 2];
				System.arraycopy(polyAnn.getPoints2(), 0, newPts, 0, currentLength);
				newPts[currentLength] = polyAnn.getPoints2()[currentLength - 2];
				newPts[currentLength + 1] = polyAnn.getPoints2()[currentLength - 1];
				polyAnn.setPoints2(newPts);
				// Moves the selection to the appended copy so the drag moves it and leaves the old
				// end in place.
				selectedHandle += 2;
				annotation.setSelectedHandle(selectedHandle);
				if (initPts != null){
					double[] newInitPts = new double[currentLength + 2];
					System.arraycopy(initPts, 0, newInitPts, 0, currentLength);
					newInitPts[currentLength] = initPts[currentLength - 2];
					newInitPts[currentLength + 1] = initPts[currentLength - 1];
					polyAnn.setInitialPoints(newInitPts);					
				}
			}
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Runs before the view check so the cursor is updated even for events from other
		// components.
		updateCursor(e);
		
		// update still runs on early exit so the key listener is removed.
		if (!isEventFromView(e)) {
			update();
			return;
		}

		ImageState imageState = view.getModel().getImageState();
		if (imageState == null) {
			update();
			return;
		}

		this.annotation.setDragging(false);

		if (this.annotation instanceof AbstractGraphicObject) {
			((AbstractGraphicObject)this.annotation).clearSize();
		}

		// Resets the graphic, selects it and reapplies the node transform for the current image
		// state.
		if (this.annotation instanceof TransformableGraphic) {

			((TransformableGraphic)this.annotation).reset();
			((TransformableGraphic)this.annotation).setSelected(true);
			PointTransforms.applyNodeTransform(this.annotation, imageState);
		}
		
		update();

		if (view.hasImage()) {
			com.fenvonor.dicomTk.model.internalpstate.AnnotationSet set = view.getModel().getImageState().getInternalState().findAnnotation(annotation);
			// ANNOTATION_EDITED is sent only when the annotation is found in a set of the
			// presentation state.
			if (set != null) {
				view.getViewer().getEventBus().notifyEvent("ANNOTATION_EDITED", set);
			}
			view.repaint();
		}
		
	}
	
	@Override
	public ImageViewport getView() {
		return view;
	}
	
	@Override
	public void setView(ImageViewport view) {
		this.view = view;
	}
	
	@Override
	public void update() {
		// Runs before the view check, so the listener is removed and ctrlPressed cleared even
		// without an image.
		KeyboardHandler.removeKeyListener(keyHandler);
		ctrlPressed = false;
		
		if ((view == null) || !view.hasImage()) {
			return;
		}
		ImageViewportModel vmodel = view.getModel();
		// The series UID from the DICOM information is what AnnotationToSend receives.
		String sopUid = vmodel.getDicomInformation().getSeriesUid();
		PresentationState presentation = vmodel.getImageState().getInternalState();
		
		boolean hasAnn = presentation.hasAnnotations();
		// No ANNOTATION_CHANGED event is sent when the presentation holds no annotations.
		if (!hasAnn){
			return;
		}
		
		AnnotationToSend ats = new AnnotationToSend(presentation, sopUid);
		
		ViewerBeanEvent vbe = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_CHANGED);
		vbe.setObjectToSend(ats);
		EventRegistry.dispatch(vbe);
		
	}
	
	public boolean isSelectable() {
		// Locked annotations cannot be selected.
		return !annotation.isLocked();
	}

	protected boolean isCircleOrEllipse() {
		if (annotation instanceof AbstractGraphicObject) {
			// A display mode with no matching AnnotationType gives null, which counts as not a
			// circle.
			AnnotationType type = AnnotationType.fromDicomType(((AbstractGraphicObject)annotation).getDisplayMode());
			if (type == null) {
				return false;
			} else {
				
				switch(type) {
				case CIRCLE:
				case CIRCLECENTER:
				case CIRCLE3POINTS:
				case CIRCLESTATISTICS:
				case ELLIPSE:
				case DIAMETER:
					return true;
				default:
					break;
				}
			}
		}
		return false;
	}
	

}
