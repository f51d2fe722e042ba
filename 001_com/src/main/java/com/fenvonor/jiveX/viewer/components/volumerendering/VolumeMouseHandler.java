/*
 * Turns mouse input on a volume rendering viewport into rotation, panning, clip-box widget
 * interaction, freehand clip polygon drawing, and shifting and scaling of the color and opacity
 * tables. onMousePressed chooses a mode from the button, the left-mouse tool and the key held
 * down. mouseDragged sends each drag event to the handler for that mode, and onMouseReleased
 * finishes box or polygon work and clears the mode. Each drag handler keeps its previous position
 * in a Point field, and an x of -1 makes it only record the position. mouseMoved tracks the
 * pointer to highlight box handles and toggle the model's sync flag against the clip polygon.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.MouseInteractionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.Volume3dRotationUtils;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;

/**
 * Cares for translating mouse movements into rotations, zooms and panning.
 */
public class VolumeMouseHandler implements MouseMotionListener {

	/**
	 * Caps the horizontal pixel step of one drag event in zoom before it feeds the color scale
	 * factor.
	 */
	private static final double MAX_DRAG_X = 300.0;

	/**
	 * Caps the vertical pixel step of one drag event in zoom before it feeds the color shift.
	 */
	private static final double MAX_DRAG_Y = 100.0;

	/**
	 * shiftColor and scaleColor apply a change only when the first color entry stays above
	 * MIN_COLOR_RANGE and the last stays below MAX_COLOR_RANGE.
	 */
	private static final int MIN_COLOR_RANGE = -1500;
	private static final int MAX_COLOR_RANGE = 4000;

	/**
	 * mouseDragged compares mode against these codes, and MODE_CLEAR, set on release, matches none
	 * of them, so drags do nothing until the next press.
	 */
	private static final int MODE_CLEAR = -1;
	private static final int MODE_ROTATE_Z = 1;
	private static final int MODE_TRANSLATE = 2;
	private static final int MODE_ZOOM = 3;
	private static final int MODE_BOX_WIDGET = 4;
	private static final int MODE_FREEHAND_CLIP_WIDTH = 10;
	private static final int MODE_ZOOM_TO_POINT = 9;
	private static final int MODE_ROTATE_XYZ = 8;

	private VolumeRenderState model;
	private VolumeRenderer renderer;
	private ModelAccessor viewer;
	private double[] zoomCenter;

	/**
	 * Rotation, translation, pressed and drag points start at (-1,-1), so the first drag in each
	 * handler only records its position; zRotationPoint is set on each press.
	 */
	public VolumeMouseHandler(VolumeRenderState model, VolumeRenderer renderer) {
		this.renderer = renderer;
		this.model = model;
		this.viewer = model.getViewer();
		setRotationPoint(new Point(-1, -1));
		translationPoint = new Point(-1, -1);
		pressedPoint = new Point(-1, -1);
		dragPoint = new Point(-1, -1);
	}

	private void clearMode() {
		mode = MODE_CLEAR;
	}

	private void setModeBoxWidget() {
		mode = MODE_BOX_WIDGET;
	}

	private void setModePolygon() {
		mode = MODE_FREEHAND_CLIP_WIDTH;
	}

	private void setModeTranslate() {
		mode = MODE_TRANSLATE;
	}

	private void setModeZoom() {
		mode = MODE_ZOOM;
	}

	protected void setModeRotateXYZ() {
		mode = MODE_ROTATE_XYZ;
	}

	private void setModeZoomToPoint() {
		mode = MODE_ZOOM_TO_POINT;
	}

	protected void setModeRotateZ() {
		mode = MODE_ROTATE_Z;
	}

	/**
	 * The press position becomes the z-rotation point before any mode is chosen, because
	 * chooseRotationMode and the zoom-to-point branch read it.
	 */
	public void onMousePressed(MouseEvent evt) {
		renderer.setDesiredInteractorUpdateRateToZero();
		setZRotationPoint(evt.getPoint());

		if (SwingUtilities.isRightMouseButton(evt)) {
			// right button is fixed as rotation
			chooseRotationMode();
			return;
		}

		if (SwingUtilities.isMiddleMouseButton(evt)) {
			// middle button is fixed as zoom
			setModeZoom();
			return;
		}

		if (SwingUtilities.isLeftMouseButton(evt)) {
			// left button depends on tool selection
			final MouseActions.MouseAction leftAction = MouseActions.getLeftMouseAction();
			final int currentKeyDown = KeyboardHandler.getCurrentKeyDown();

			// Freehand clipping takes priority unless a tool key is held: a new polygon starts at
			// the press point, and drags and the release append to it.
			if(model.isFreehandClippingEnabled() && !MouseInteractionHandler.isAnyToolKey(currentKeyDown)){
				setModePolygon();
				Polygon polygon = new Polygon();
				polygon.addPoint(evt.getX(), evt.getY());
				model.setFreehandClipPolygon(polygon);
			}
			else if (model.isClippingBoxEnabled()
					&& renderer
							.sendMousePressedEvent(evt.getX(), evt.getY())) {
				// Box widget mode is chosen only when the renderer reports that the press hit the
				// widget.
				setModeBoxWidget();
				renderer.setDesiredInteractorUpdateRateToZero();
			} else if (!model.isClippingBoxEnabled()
					|| !renderer.sendMousePressedEvent(evt.getX(), evt.getY())) {
				// Zoom-to-point stores the renderer's zoom point under the press position; when no
				// tool key matches, the fallback is the color-adjusting MODE_ZOOM.
				if (MouseInteractionHandler.isZoomKey(leftAction, currentKeyDown)) {
					zoomCenter = renderer.getZoomPoint(getZRotationPoint().x, getZRotationPoint().y);
					setModeZoomToPoint();
				} else if (MouseInteractionHandler.isPanKey(leftAction, currentKeyDown)) {
					setModeTranslate();
				} else if (MouseInteractionHandler.isRotateKey(leftAction, currentKeyDown)
						|| MouseInteractionHandler.isNavigateKey(leftAction, currentKeyDown)) {
					chooseRotationMode();
				} else {
					setModeZoom();
				}
			}

			return;
		}
	}

	/**
	 * In box mode the release goes to the renderer first, so the widget transform stored as the
	 * slice origin is the final one; in freehand mode the release point ends the stroke.
	 */
	public void onMouseReleased(MouseEvent evt) {
		if (mode == MODE_BOX_WIDGET) {
			renderer.sendMouseReleasedEvent(evt.getX(), evt.getY());
			// update model
			model.setSliceOrigin(renderer.getBoxWidgetTransformMatrix());
		}
		if(mode == MODE_FREEHAND_CLIP_WIDTH){
			model.getFreehandClipPolygon().addPoint(evt.getX(), evt.getY());
		}

		if (renderer.isDownsamplingActive()) {
			renderer.setAutoAdjustSamplingDistanceToOff();
		}
		clearMode();
		renderer.setMouseButtonDown(false);
	}

	/**
	 * Each drag marks the button as down and turns on automatic sampling distance, which
	 * onMouseReleased turns off again when downsampling is active.
	 */
	@Override
	public void mouseDragged(MouseEvent evt) {
		renderer.setMouseButtonDown(true);
		renderer.setAutoAdjustSamplingDistanceToOn();

		final CursorChangeListener cursorListener = getCursorController();

		if (mode == MODE_ZOOM) {
			cursorListener.onCursorChanged(CursorFactory.getZoomCursor());
			zoom(evt.getX(), evt.getY());
		} else if (mode == MODE_ROTATE_Z) {
			rotateZ(evt.getX(), evt.getY());
		} else if (mode == MODE_ROTATE_XYZ) {
			cursorListener.onCursorChanged(CursorFactory.getMprRotateCursor());
			rotateXYZ(evt.getX(), evt.getY());
		} else if (mode == MODE_TRANSLATE) {
			cursorListener.onCursorChanged(CursorFactory.getMoveCursor());
			translate(evt.getX(), evt.getY());
		} else if (mode == MODE_BOX_WIDGET) {
			cursorListener.onCursorChanged(CursorFactory.getMoveCursor());
			renderer.sendMouseMovedEvent(evt.getX(), evt.getY());
		} else if (mode == MODE_ZOOM_TO_POINT) {
			cursorListener.onCursorChanged(CursorFactory.getZoomCursor());
		} else if(mode == MODE_FREEHAND_CLIP_WIDTH){
			cursorListener.onCursorChanged(CursorFactory.getKnifeCursor());
			model.getFreehandClipPolygon().addPoint(evt.getX(), evt.getY());
		}
	}

	protected CursorChangeListener getCursorController() {
	    return viewer.getMainAccessor().getImageWorkspace();
    }
	
	/**
	 * Set only in mouseMoved, which AWT does not call while a button is held, so during a drag it
	 * holds the pointer position from before the press; zoom measures from it.
	 */
	private Point lastMousePoint;
	@Override
	public void mouseMoved(MouseEvent e) {
		lastMousePoint = e.getPoint();
		if (e.getSource() instanceof ImageViewport) {
			final ImageViewport viewport = (ImageViewport) e.getSource();

			CursorChangeListener cursorListener = getCursorController();

			if (renderer.getModel().isClippingBoxEnabled()) {
				if (renderer.highlightBoxWidgetHandle(e.getX(), e.getY())) {
					// cursor on box widget handle
					cursorListener.onCursorChanged(CursorFactory.getMoveCursor());
				} else {
					cursorListener.onCursorChanged(CursorFactory.getDefaultCursor());
				}
				viewport.repaint();
			}
			if (model.isFreehandClippingEnabled()){
				Polygon clipPolygon = model.getFreehandClipPolygon();
				if(clipPolygon != null && clipPolygon.npoints > 2){
					// While the renderer's handler reports freehand drawing mode, the sync flag is
					// left unchanged.
					if(renderer.getVolumeRenderingMouseHandler().getMode() == MODE_FREEHAND_CLIP_WIDTH){
					}
					else if(lastMousePoint != null){
						// Sync follows whether the pointer is inside the clip polygon, and the
						// viewport repaints only when the flag flips.
						boolean initialSyncValue = model.isSync();
						if(clipPolygon.contains(lastMousePoint)){
							model.setSync(true);
						}
						else{
							model.setSync(false);
						}
						if(initialSyncValue != model.isSync()){
							viewport.repaint();
						}
					}
				}
			}
		}
	}

	/**
	 * Volume3dRotationUtils decides from the render size, viewport center and press point whether
	 * the press is placed for rotation about z; otherwise free rotation is used.
	 */
	protected void chooseRotationMode() {
		if (Volume3dRotationUtils.isMousePlacedForZRotation(
		        getRenderWidth(), getRenderHeight(), new Point2d(getViewportCenter()), getZRotationPoint())) {
			setModeRotateZ();
		} else {
			setModeRotateXYZ();
		}
	}

	/** The mode determines which action the mouse will take. */
	private int mode;

	/** The previous point of mousemovement */
	private Point dragPoint;

	/** The previous point of mousemovement */
	private Point rotationPoint;
	private Point translationPoint;
	private Point pressedPoint;

	private double meanColor;
	private double[] colorPoints;
	private Point zRotationPoint;

	/**
	 * The given point replaces the drag, translation, rotation and pressed points; a point at
	 * (-1,-1) makes the next drag in each handler only record its position.
	 */
	public void resetPoints(Point point) {
		dragPoint = point;
		translationPoint = point;
		setRotationPoint(point);
		pressedPoint = point;
	}

	/**
	 * The first colorPoints.length color and opacity entries are moved by amount, and only the
	 * first and last color entries are checked against the range. For example, a table spanning
	 * -1000..3000 shifted by +500 ends at 3500 and is applied, while +1200 reaches 4200 and
	 * nothing is applied.
	 */
	private void shiftColor(double amount) {
		final double[] colorArray = renderer.getColor();
		final double[] alphaArray = renderer.getOpacity();
		double maxValue = Integer.MIN_VALUE;
		double minValue = Integer.MAX_VALUE;

		for (int i = 0; i < colorPoints.length; i++) {
			colorArray[i] = colorArray[i] + amount;
			alphaArray[i] = alphaArray[i] + amount;
		}

		if (colorArray[colorPoints.length - 1] > maxValue) {
			maxValue = colorArray[colorPoints.length - 1];
		}

		if (colorArray[0] < minValue) {
			minValue = colorArray[0];
		}

		// Range is limited to -1500 .. 4000
		if (minValue > MIN_COLOR_RANGE && maxValue < MAX_COLOR_RANGE) {
			renderer.setColorOpacity(colorArray, alphaArray);
			// meanColor is refreshed after an applied shift, so scaleColor's re-centering uses the
			// midpoint after the shift.
			meanColor = model.midpoint(colorArray);
		}
	}

	/**
	 * Entries are multiplied by amount and checked like in shiftColor; then the table is shifted
	 * by meanColor minus its new midpoint, so scaling keeps the earlier midpoint. For example, if
	 * the midpoint was 1000 and becomes 1100 after scaling, shiftColor(-100) follows.
	 */
	private void scaleColor(double amount) {
		final double[] colorArray = renderer.getColor();
		final double[] alphaArray = renderer.getOpacity();
		double maxValue = Integer.MIN_VALUE;
		double minValue = Integer.MAX_VALUE;

		for (int i = 0; i < colorPoints.length; i++) {
			colorArray[i] = colorArray[i] * amount;
			alphaArray[i] = alphaArray[i] * amount;
		}

		if (colorArray[colorPoints.length - 1] > maxValue) {
			maxValue = colorArray[colorPoints.length - 1];
		}

		if (colorArray[0] < minValue) {
			minValue = colorArray[0];
		}

		// Range is limited to -1500 .. 4000
		if (minValue > MIN_COLOR_RANGE && maxValue < MAX_COLOR_RANGE) {
			renderer.setColorOpacity(colorArray, alphaArray);
		} else {
			return;
		}
		double changedMean = model.midpoint(colorArray);

		double range = meanColor - changedMean;
		shiftColor(range);
	}

	public double[] getZoomCenter() {
		return zoomCenter;
	}

	public Point getPressedPoint() {
		return pressedPoint;
	}

	/**
	 * Viewport center in pixel.
	 */
	protected double[] getViewportCenter() {
		return renderer.getViewportCenter();
	}

	/**
	 * Point in pixel where mouse is pressed and user wants to rotate around
	 * z-axis
	 */
	protected Point getZRotationPoint() {
		return zRotationPoint;
	}
	protected void setZRotationPoint(Point zRotationPoint) {
		this.zRotationPoint = zRotationPoint;
	}

	protected Point getRotationPoint() {
		return rotationPoint;
	}

	protected void setRotationPoint(Point rotationPoint) {
		this.rotationPoint = rotationPoint;
	}

	protected int getRenderWidth() {
		return renderer.getRenderWindowWidth();
	}

	protected int getRenderHeight() {
		return renderer.getRenderWindowHeight();
	}

	public int getMode() {
		return this.mode;
	}

	protected void updateRotationMatrix() {
		model.setRotation(renderer.getRotationMatrix());
	}

	/**
	 * With w=400 and h=200 the sensitivity is max(0.005, 0.01) = 0.01, so a 10 pixel drag right
	 * gives deltaX = 10 and is passed to the renderer as -10.
	 */
	public void rotateXYZ(int x, int y) {
		// First time dragging in a direction
		if (getRotationPoint().x == -1) {
			getRotationPoint().x = x;
			getRotationPoint().y = y;
			return;
		}

		double deltaX = (x - getRotationPoint().x);
		double deltaY = (y - getRotationPoint().y);

		//surface area of the viewport
		final double w = getRenderWidth();
		final double h = getRenderHeight();

		// Increased sensitivity for smaller viewports
		final double sensitivity = Math.max(2.0 / w, 2.0 / h);
		// Degrees of rotation
		deltaX = deltaX * sensitivity * 100;
		deltaY = deltaY * -sensitivity * 100;

		final double[] viewportCenter = getViewportCenter();
		double centerOfViewportX = viewportCenter[0];
		double centerOfViewportY = viewportCenter[1];

		// dragging front facing circle around center (top view) moves z
		Point2d currentMousePoint = new Point2d(x - centerOfViewportX, y - centerOfViewportY);

		// Continue dragging from last x,y point
		Point2d lastMousePoint = new Point2d(getRotationPoint().x - centerOfViewportX, getRotationPoint().y - centerOfViewportY);

		// The in-plane angle is scaled by the previous point's distance from the center over a
		// third of the diagonal: in a 300x400 view the limit is about 166.7, so a point 83 px from
		// center halves the angle.
		double angle = Volume3dRotationUtils.calculateRotationAngle(
		        currentMousePoint, lastMousePoint);
		double mouseMovement = Math.sqrt(lastMousePoint.x * lastMousePoint.x + lastMousePoint.y * lastMousePoint.y);
		double maxMovement = Math.sqrt(w * w + h * h) / 3d;
		angle = angle * (mouseMovement / maxMovement);

		// Rotate object with x,y sensitivity
		renderer.rotateXYZ((int) -deltaX, (int) -deltaY, angle);
		updateRotationMatrix();

		// previous x,y set to current mouse location
		getRotationPoint().x = x;
		getRotationPoint().y = y;
	}

	/**
	 * Rotates about the view axis by the angle the pointer sweeps around the viewport center,
	 * truncated to whole pixels.
	 */
	public void rotateZ(int x, int y) {
		// First time dragging in a direction
		if (getRotationPoint().x == -1) {
			getRotationPoint().x = x;
			getRotationPoint().y = y;
			return;
		}

		Point2d center = new Point2d(getViewportCenter());

		Point2d currentPosition = new Point2d(x - (int) center.x, y - (int) center.y);
		Point2d previousPosition = new Point2d( 
		        getRotationPoint().x - (int) center.x, getRotationPoint().y - (int) center.y);
	
		boolean returnToXYZ = false;
		// On the first drag after a press the movement is checked once, as zRotationPoint is then
		// cleared; if it does not qualify for z rotation, this and later drags use free rotation.
		if(getZRotationPoint() != null) {
			returnToXYZ = !Volume3dRotationUtils.isMouseMovedForZRotation(
			        new Point(x, y), getZRotationPoint(), currentPosition);
			setZRotationPoint(null);
		}
		if (returnToXYZ) {
			setModeRotateXYZ();
			rotateXYZ(x, y);
			return;
		}	
	
		double rotationZ = Volume3dRotationUtils.calculateRotationAngle(currentPosition, previousPosition);
		renderer.rotateZ(rotationZ);
		updateRotationMatrix();
		Volume3dRotationUtils.setZRotationCursor(currentPosition, getCursorController());
		
		// previous x,y set to current mouse location
		getRotationPoint().x = x;
		getRotationPoint().y = y;
	}

	/**
	 * Passes the pixel delta since the previous drag event to the renderer.
	 */
	public void translate(int x, int y) {
		// First time dragging in a direction
		if (translationPoint.x == -1) {
			translationPoint.x = x;
			translationPoint.y = y;
			return;
		}

		renderer.translate(x - translationPoint.x, y - translationPoint.y);

		// previous x,y set to current mouse location
		translationPoint.x = x;
		translationPoint.y = y;

	}

	/**
	 * Adjusts the color and opacity tables: vertical drags shift them and horizontal drags scale
	 * them. The table and its midpoint are reread on every event, so meanColor matches the current
	 * table.
	 */
	public void zoom(int x, int y) {
		colorPoints = model.getOpacityTable();
		meanColor = model.midpoint(colorPoints);
		// First time dragging in a direction
		if (dragPoint.x == -1) {
			dragPoint.x = x;
			dragPoint.y = y;
			return;
		}
		// surface area of the viewport
		double area = Math.min(Math.min(getRenderWidth(), getRenderHeight()),
		        550.0);
		// color deltaY (color range per pixel)
		double deltaColor = (colorPoints[colorPoints.length - 1] - colorPoints[0]) / area;

		// We use the absolute value of Y to calculate distance away from 0
		double deltaY = Math.sqrt(Math.pow((dragPoint.y - y), 2));

		if (deltaY > MAX_DRAG_Y) {
			deltaY = MAX_DRAG_Y;
		}

		int directionY = y - dragPoint.y;

		// used to calculate the vertical slope
		dragPoint.y = y;

		// We use the absolute value of X to calculate distance away from 0
		double deltaX = Math.sqrt(Math.pow((dragPoint.x - x), 2));
		if (deltaX > MAX_DRAG_X) {
			deltaX = MAX_DRAG_X;
		}

		int deltaZoom = x - dragPoint.x;
		dragPoint.x = x;
		double yMovement = Math.abs(y - lastMousePoint.y);

		double per;

		// The shift grows with both the total vertical distance from the pre-press point and the
		// step of this event, capped at MAX_DRAG_Y.
		per = (((yMovement*deltaColor) * (deltaY/500)));

		// downward movement shifts the color range the other way
		if (directionY < 0) {
			// Screen y grows downward, so a negative directionY means the pointer moved up.
			per = -per;
		}

		shiftColor(per);
		
		double zoomDiff = Math.abs(x - lastMousePoint.x);
		
		// scale is at least 1: a horizontal distance of 100, deltaColor 3.64 and a step of 5 give
		// about 1.0018, and a leftward step inverts it to shrink the table.
		double scale = 1 + zoomDiff * deltaColor * (deltaX / 1000000);

		if (scale != 0) {
			if (deltaZoom < 0) {
				scale = 1.0 / scale;
			}
		}
		scaleColor(scale);
	}

}
