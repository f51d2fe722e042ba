/*
 * Turns left-button mouse input on fusion images into translate, scale and rotate commands, which
 * are sent through the VB_FUSION action registry. A press hit-tests the crosshair marker; on a hit
 * it stores the handle, the press point and the last point. Drags then send incremental commands
 * chosen by that stored handle, and a release clears all of this. Mouse moves only change the
 * cursor. The drag flag is static, so it is shared by all instances and can be read through
 * isLeftDragActive.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.Volume3dRotationUtils;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.RotateEvent;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.ScaleEvent;
import com.fenvonor.jiveX.viewer.features.imagefusion.capture.TranslateEvent;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;

/**
 * Input-Einheit für VB-Fusion. Verschiebt, skaliert und rotiert die Bildinhalte.
 *
 */
public class FusionMouseHandler extends MouseAdapter {

	private CursorChangeListener view;
	private ImageViewport viewer;
	private CrosshairOverlay handleFinder;
	/**
	 * Shared by every handler instance, so one instance's drag state is visible to all callers of
	 * isLeftDragActive.
	 */
	private static boolean dragEnabled = false;
	// start
	private Point2D pressPoint = null;
	// previous
	private Point2D lastPoint = null;

	private HitResult hoverState = new HitResult();
	private HitResult dragTarget = null;

	public FusionMouseHandler(ImageViewport viewer, CursorChangeListener view) {
		this.view = view;
		this.viewer = viewer;

		// Uses the fusion overlay's marker when render settings and an overlay exist; otherwise
		// falls back to a new CrosshairOverlay.
		final boolean hasRenderSettings = !(viewer.getRenderSettings() == null);
		final boolean hasOverlay = hasRenderSettings && !(viewer.getRenderSettings().getFusionOverlay() == null);
		if (hasOverlay) {
			this.handleFinder = viewer.getRenderSettings().getFusionOverlay().getMarker();
		} else {
			this.handleFinder = new CrosshairOverlay();
		}
	}

	private static void setDragEnabled(boolean state) {
		FusionMouseHandler.dragEnabled = state;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Presses need an accepted button on a fusion image and the CurveContextMenu handler to be
		// active; otherwise all drag state is left as it was.
		if (!acceptsMouse(e) || !hasFusionTool())
			return;

		initViewport();
		final Point2D p2d = toPoint2D(e.getPoint());
		final HitResult result = handleFinder.hitTest(p2d);
		if (!HitResult.HandleKind.INVALID.equals(result.getHandle())) {
			setDragEnabled(true);
			dragTarget = result;
			// Both points start at the press location, so the first drag delta is measured from
			// the press.
			pressPoint = toPoint2D(e.getPoint());
			lastPoint = toPoint2D(e.getPoint());
			updateCursor(dragTarget);
		} else {
			setDragEnabled(false);
			dragTarget = null;
			pressPoint = null;
			lastPoint = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A null pressPoint means no handle was hit on press. Release does not check acceptsMouse,
		// so a started drag always ends here.
		if (pressPoint == null) {
			return;
		}
		initViewport();
		setDragEnabled(false);
		view.onCursorChanged(CursorFactory.getDefaultCursor());
		pressPoint = null;
		lastPoint = null;
		dragTarget = null;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (!acceptsMouse(e)) {
			return;
		}

		initViewport();
		final HitResult nextState = handleFinder.hitTest(toPoint2D(e.getPoint()));
		// The cursor is only reset when the hovered handle kind differs, not on every pixel of
		// movement.
		if (hasHandleChanged(this.hoverState, nextState)) {
			updateCursor(nextState);
		}
		this.hoverState = nextState;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (pressPoint == null) {
			return;
		}

		initViewport();
		// Mode comes from the handle stored at press, so dragging off the handle continues the
		// same operation. dragTarget is never null here, because it is set together with
		// pressPoint.
		if (dragTarget.isCrossHair()) {
			translate(e);
		} else if (dragTarget.isBox()) {
			scale(e);
		} else if (dragTarget.isOuterCrossHair()) {
			rotate(e);
		}
	}

	private void translate(MouseEvent e) {
		final Point2D delta = dragDelta(e);

		// dragDelta measures from lastPoint, which is advanced after each command, so each event
		// carries only the step since the previous one.
		TranslateEvent translateCommand = new TranslateEvent(viewer.getModel(), delta);
		ResourceManager.getRegistry(ResourcePath.VB_FUSION)
				.getAction("CMD_IMAGEFUSION_TRANSLATE")
				.actionPerformed(translateCommand);

		lastPoint = new Point(e.getPoint());
	}

	private void scale(MouseEvent e) {
		final Point2D delta = dragDelta(e);

		ScaleEvent scaleCommand = createDragCommand(delta);
		// createDragCommand yields null for non-box handles; lastPoint still advances.
		if (scaleCommand != null) {
			ResourceManager.getRegistry(ResourcePath.VB_FUSION)
					.getAction("CMD_IMAGEFUSION_SCALE")
					.actionPerformed(scaleCommand);
		}
		lastPoint = new Point(e.getPoint());
	}

	private void rotate(MouseEvent e) {
		HitResult result = handleFinder.hitTest(e.getPoint());
		setCenterCursor(result);

		Point2d center = new Point2d(handleFinder.getCenter().getX(), handleFinder.getCenter().getY());
		// The current and previous mouse positions are taken relative to the marker center. The
		// angle between them is negated and converted with toRadians, so calculateRotationAngle's
		// result is treated as degrees.
		Point2d now = new Point2d(e.getX() - center.x, e.getY() - center.y);
		Point2d prev = new Point2d(this.lastPoint.getX() - center.x, this.lastPoint.getY() - center.y);

		double rotAngle = -1d * Volume3dRotationUtils.calculateRotationAngle(now, prev);

		RotateEvent rotateCommand = new RotateEvent(viewer.getModel(), Math.toRadians(rotAngle));

		ResourceManager.getRegistry(ResourcePath.VB_FUSION)
				.getAction("CMD_IMAGEFUSION_ROTATE")
				.actionPerformed(rotateCommand);

		lastPoint = new Point(e.getPoint());
	}

	/**
	 * Updates the displayed cursor to indicate the current drag mode.
	 * 
	 * @param hit
	 *            The handle hit the user is hovering over.
	 */
	private void updateCursor(final HitResult hit) {
		if (hit.isCrossHair()) {
			setMoveCursor();
		} else if (hit.isBox()) {
			setBoxCursor(hit);
		} else if (hit.isOuterCrossHair()) {
			setCenterCursor(hit);
		} else {
			view.onCursorChanged(CursorFactory.getDefaultCursor());
		}
	}

	private void setMoveCursor() {
		view.onCursorChanged(CursorFactory.getMoveCursor());
	}

	private void setBoxCursor(final HitResult hit) {
		// When the marker reports near-vertical, each handle gets the perpendicular cursor. For
		// example, BOX_LEFT shows north-south instead of east-west, and the corner diagonals swap.
		switch (hit.getHandle()) {
			case BOX_BOTTOM_LEFT:
			case BOX_TOP_RIGHT:
				if (handleFinder.isNearVertical()) {
					view.onCursorChanged(CursorFactory.getNorthWestSouthEastCursor());
				} else {
					view.onCursorChanged(CursorFactory.getSouthWestNorthEastCursor());
				}
				break;
			case BOX_BOTTOM_RIGHT:
			case BOX_TOP_LEFT:
				if (handleFinder.isNearVertical()) {
					view.onCursorChanged(CursorFactory.getSouthWestNorthEastCursor());
				} else {
					view.onCursorChanged(CursorFactory.getNorthWestSouthEastCursor());
				}
				break;
			case BOX_LEFT:
			case BOX_RIGHT:
				if (handleFinder.isNearVertical()) {
					view.onCursorChanged(CursorFactory.getNorthSouthCursor());
				} else {
					view.onCursorChanged(CursorFactory.getEastWestCursor());
				}
				break;
			case BOX_TOP:
			case BOX_BOTTOM:
				if (handleFinder.isNearVertical()) {
					view.onCursorChanged(CursorFactory.getEastWestCursor());
				} else {
					view.onCursorChanged(CursorFactory.getNorthSouthCursor());
				}
				break;
			default:
				// Nothing to do.
				break;
		}
	}

	private void setCenterCursor(final HitResult hit) {
		switch (hit.getSide()) {
			case TOP_OF_CENTER:
				view.onCursorChanged(CursorFactory.getVrZRotateTopCursor());
				break;
			case LEFT_OF_CENTER:
				view.onCursorChanged(CursorFactory.getVrZRotateLeftCursor());
				break;
			case BOTTOM_OF_CENTER:
				view.onCursorChanged(CursorFactory.getVrZRotateBottomCursor());
				break;
			case RIGHT_OF_CENTER:
				view.onCursorChanged(CursorFactory.getVrZRotateRightCursor());
				break;
			default:
				// Nothing to do
				break;
		}
	}

	private boolean acceptsMouse(MouseEvent e) {
		// Right and middle buttons are excluded, the marker must be visible, and the current image
		// must be a fusion image.
		return handleFinder.isVisible() && !SwingUtilities.isRightMouseButton(e)
				&& !SwingUtilities.isMiddleMouseButton(e) && isFusionActive();
	}

	public static boolean isLeftDragActive(MouseEvent e) {
		return dragEnabled && SwingUtilities.isLeftMouseButton(e);
	}

	/**
	 * Erlaubt es, Fusion-Mausaktionen nur dann an den Viewer weiterzureichen, wenn Fusion
	 * als Bild vorliegt.
	 */
	private boolean isFusionActive() {
		return viewer.hasImage() && viewer.getImage().getImageStateModel().getDicomInformation().isFusion();
	}

	private boolean hasHandleChanged(HitResult prev, HitResult next) {
		return !prev.getHandle().equals(next.getHandle());
	}

	private boolean hasFusionTool() {
		return viewer.getViewer().getViewport().getActiveHandler() instanceof CurveContextMenu;
	}

	private void initViewport() {
		// The view may be null at construction; it is then fetched lazily from the viewer's image
		// workspace before cursors are set.
		if (this.view == null) {
			this.view = viewer.getViewer().getImageWorkspace();
		}
	}

	private Point2D toPoint2D(final Point rawPoint) {
		return new Point2D.Double(rawPoint.getX(), rawPoint.getY());
	}

	/**
	 * Calculates the mouse position delta, scaled by the pixel size of the display area.
	 * 
	 * @param e
	 *            The associated {@link MouseEvent}.
	 */
	private Point2D dragDelta(final MouseEvent e) {
		final DisplayAreaState ds = viewer.getModel().getImageState().getDisplayArea();
		// Example: lastPoint (100,50), mouse (104,48) and a pixel size of 0.5 in both axes give
		// the delta (2,-1).
		final Point2D delta = new Point2D.Double(e.getPoint().x - this.lastPoint.getX(), e.getPoint().y - this.lastPoint.getY());
		delta.setLocation(delta.getX() * ds.getPixelSizeX(), delta.getY() * ds.getPixelSizeY());
		return delta;
	}

	private ScaleEvent createDragCommand(final Point2D delta) {
		// Maps each box handle to the matching ScaleEvent factory, so each edge or corner scales
		// from its own side.
		switch (dragTarget.getHandle()) {
			case BOX_BOTTOM_LEFT:
				return ScaleEvent.forBottomLeft(viewer.getModel(), delta);
			case BOX_TOP_RIGHT:
				return ScaleEvent.forTopRight(viewer.getModel(), delta);
			case BOX_BOTTOM_RIGHT:
				return ScaleEvent.forBottomRight(viewer.getModel(), delta);
			case BOX_TOP_LEFT:
				return ScaleEvent.forTopLeft(viewer.getModel(), delta);
			case BOX_LEFT:
				return ScaleEvent.forLeft(viewer.getModel(), delta);
			case BOX_RIGHT:
				return ScaleEvent.forRight(viewer.getModel(), delta);
			case BOX_TOP:
				return ScaleEvent.forTop(viewer.getModel(), delta);
			case BOX_BOTTOM:
				return ScaleEvent.forBottom(viewer.getModel(), delta);
			default:
				return null;
		}
	}

}
