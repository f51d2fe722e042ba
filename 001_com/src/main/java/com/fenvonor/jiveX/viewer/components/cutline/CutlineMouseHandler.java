/*
 * Turns mouse gestures on a reference line into cutline edits. A press picks the nearer line end
 * and records the pointer's distance to the center. Drags rotate, translate or move the cutline or
 * resize its extents, and a release deselects, syncs and snaps. Which drag branches run depends on
 * two flags fixed in the constructor from the section mode of the start and end handles; the
 * action within each branch depends on the mode value each handle reports through getHandleWidth.
 * Drag steps that change a cutline dispatch a matching CutlineEvent, every drag step refreshes the
 * viewports, and cursor shapes go to the viewport display settings.
 */
package com.fenvonor.jiveX.viewer.components.cutline;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.vecmath.Vector2d;

public class CutlineMouseHandler extends InteractiveTool {

	/**
	 * Set once in the constructor: extent editing is on when the end handle is not in section
	 * mode, and tangible editing is on when the start handle is.
	 */
	boolean extentEnabled = false;
	boolean tangibleEnabled = false;
    private ReferenceLine cutline;
    private CutlineComponent view2;
    private MainAccessor viewer;
    private CursorChangeListener cursorManager;
    /**
     * Pointer distance from the cutline center at the last press or extent resize step; the resize
     * methods take their delta from it and then overwrite it.
     */
    private double lastDistance;

    /**
     * v must be a CutlineComponent or the cast throws ClassCastException; the super argument and
     * cursorManager come from the same source viewer's viewport display settings.
     */
    public CutlineMouseHandler(ReferenceLine cutlineRef, JComponent v) {
        super(cutlineRef.getSourceViewer().getViewingSection().getViewerModel().getViewport().getDisplaySettings());
		this.view2 = (CutlineComponent) v;
        this.cutline = cutlineRef;
        viewer = getCutline().getSourceViewer().getViewingSection().getViewerModel();
        cursorManager = viewer.getViewport().getDisplaySettings();
        this.extentEnabled = !getCutline().getEndHandle().isSectionMode();
        this.tangibleEnabled = getCutline().getStartHandle().isSectionMode();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
		
		view2.repaint();
		
		// The extent and tangible branches are independent, so one drag step can run both when
		// both flags are set.
		if (extentEnabled) {
			if (getCutline().getRenderState().isLocked()) {
                cursorManager.onCursorChanged(CursorFactory.getPanCursor());
			}
			// The end handle's mode says which extent side is dragged; any other value leaves the
			// extents unchanged.
			switch (getCutline().getEndHandle().getHandleWidth()) {
				case CutlineConstants.LEFT_CUTLINE_MODE:
					resizeLeftExtent(e.getPoint());
					EventRegistry.dispatch(new CutlineEvent(CutlineEventType.EXTENT_CUTLINE_MOVED));
					break;
				case CutlineConstants.RIGHT_CUTLINE_MODE:
					resizeRightExtent(e.getPoint());
					EventRegistry.dispatch(new CutlineEvent(CutlineEventType.EXTENT_CUTLINE_MOVED));
					break;
				default:
					break;
			}
		}
		if (tangibleEnabled) {
			switch (getCutline().getStartHandle().getHandleWidth()) {
				// Rotation: the cursor follows the pointer's quadrant around the center, then
				// dragTangible rotates either this cutline or both sections of the source viewer.
				case CutlineConstants.ROTATE_MODE:
					updateCursor(e.getPoint().x, e.getPoint().y);
					dragTangible(e.getPoint());
					updateSelection(true, getCutline().getTargetViewer().getViewingSection());
					EventRegistry.dispatch(new CutlineEvent(CutlineEventType.TANGIBLE_CUTLINE_ROTATION));
					break;
				case CutlineConstants.TRANSLATE_MODE:
					updateCursorFromAngle();
					moveCenter(e.getPoint());
					updateSelection(true, getCutline().getTargetViewer().getViewingSection());
					EventRegistry.dispatch(new CutlineEvent(CutlineEventType.TANGIBLE_CUTLINE_TRANSLATION));
					break;
				// Center mode moves the whole cutline through dragAllTo and marks every section
				// that shares the source viewer as selected.
				case CutlineConstants.CENTER_MODE:
					cursorManager.onCursorChanged(CursorFactory.getMoveCursor());
					setCutlinePoint(e.getPoint());
                    for (ImageViewportModel viewportModel : CutlineViewportManager.getInstance().getCorrespondingSections(getCutline().getSourceViewer())) {
                        updateSelection(true, viewportModel.getViewingSection());
					}
					EventRegistry.dispatch(new CutlineEvent(CutlineEventType.TANGIBLE_CUTLINE_CENTER_MOVED));
					break;
				default:
					break;
			}
		}
        // Runs after every drag step, even when no mode matched.
        ToolBox2.refreshViewports(viewer.getViewerContext());
    }

    @Override
    public void mouseMoved(MouseEvent e) {

		// Only the cursor changes here; the geometry is left alone until a drag.
		if (tangibleEnabled) {
			switch (getCutline().getStartHandle().getHandleWidth()) {
				case CutlineConstants.ROTATE_MODE:
					updateCursor(e.getPoint().x, e.getPoint().y);
					break;
				case CutlineConstants.TRANSLATE_MODE:
					updateCursorFromAngle();
					break;
				case CutlineConstants.CENTER_MODE:
					cursorManager.onCursorChanged(CursorFactory.getMoveCursor());
					break;
				default:
					break;
			}
		}
		// Extent cursors show only while the render state is locked, the same condition the resize
		// methods require before changing anything.
		if (extentEnabled && getCutline().getRenderState().isLocked()) {
			switch (getCutline().getEndHandle().getHandleWidth()) {
				case CutlineConstants.LEFT_CUTLINE_MODE:
					cursorManager.onCursorChanged(CursorFactory.getPanCursor());
					break;
				case CutlineConstants.RIGHT_CUTLINE_MODE:
					cursorManager.onCursorChanged(CursorFactory.getPanCursor());
					break;
				default:
					break;
			}
		}
		view2.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Baseline for the first resize delta of this gesture; without it the first step would
        // compare against the distance left by the previous gesture.
        lastDistance = getCutline().getCenter().distance(e.getPoint());
        // select the end of the cutline nearest to the mouse
        if (e.getPoint().distance(getCutline().getLine().getP1())
                < e.getPoint().distance(getCutline().getLine().getP2())) {
            // Mode 0 marks the P1 end and mode 1 the P2 end, and angleFromPoint negates its vector
            // in mode 1; equal distances select mode 1.
            getCutline().setMode(0);
        } else {
            getCutline().setMode(1);
        }
		view2.repaint();
		getCutline().setMoved(true);
    }

    /**
     * Release runs both mode switches without checking the enabled flags. Rotation only deselects
     * the target section, while translation and center moves also sync the oblique state and turn
     * highlighting back on.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // sync if needed
		switch (getCutline().getStartHandle().getHandleWidth()) {
			case CutlineConstants.ROTATE_MODE:
				updateSelection(false, getCutline().getTargetViewer().getViewingSection());
				break;
			case CutlineConstants.TRANSLATE_MODE:
                getCutline().syncOblique(false);
				CutlineViewportManager.getInstance().setHighlighted(true);
				updateSelection(false, getCutline().getTargetViewer().getViewingSection());
				break;
			case CutlineConstants.CENTER_MODE:
                getCutline().syncOblique(false);
				CutlineViewportManager.getInstance().setHighlighted(true);
                for (ImageViewportModel viewportModel : CutlineViewportManager.getInstance().getCorrespondingSections(getCutline().getSourceViewer())) {
                    updateSelection(false, viewportModel.getViewingSection());
                }
				break;
			default:
				break;
		}
		// cutline must be resized to the proper steps
		switch (getCutline().getEndHandle().getHandleWidth()) {
			// Extent ends snap to the step grid only here, after the free drag, and the series
			// dialog then reloads its settings from the snapped series.
			case CutlineConstants.LEFT_CUTLINE_MODE:
				getCutline().snapStartToStep();
				SeriesGeneratorDialog.getInstance(viewer).loadSettingsFromSeries();
				break;
			case CutlineConstants.RIGHT_CUTLINE_MODE:
				getCutline().snapEndToStep();
				SeriesGeneratorDialog.getInstance(viewer).loadSettingsFromSeries();
				break;
			default:
				break;
		}
		// Resets the cursor, the moved flag and the start handle's zone hits before the next
		// hover.
		cursorManager.onCursorChanged(CursorFactory.getDefaultCursor());
		getCutline().setMoved(false);
		getCutline().getStartHandle().clearZoneHits();
		view2.repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
	public void update() {
	}

/**
	 * Returns the cutline.
	 *
	 * @return The cutline
	 */
	public ReferenceLine getCutline() {
		return cutline;
	}

	/**
	 * Sets the cutline for this mouse listener.
	 *
	 * @param cutline The cutline to set
	 */
	public void setCutline(ReferenceLine cutline) {
		this.cutline = cutline;
	}


	/**
	 * Replaces the component that every handler event repaints.
	 */
	public void setActiveAction(CutlineComponent v) {
		view2 = v;
		
	}

	CutlineViewportManager getCutlineModel() {
        return CutlineViewportManager.getInstance();
    }

    ReferenceLine getOppositeCutline() {
        // Index 0 maps to 1 and any other index to 0, pairing the two sections of one source
        // viewer.
        int mode = getCutline().getIndex() == 0 ? 1 : 0;
        return getCutlineModel().getCutlineSection(getCutline().getSourceViewer(), mode);
    }

    /**
     * Highlighting is off while dragAllTo moves the whole cutline; mouseReleased turns it back on
     * for center mode.
     */
    void setCutlinePoint(Point pt) {
		CutlineViewportManager.getInstance().setHighlighted(false);
		getCutline().dragAllTo(pt);
	}

	/**
	 * When the manager reports isIgnoreInput, both sections of the source viewer rotate by the
	 * same angle; otherwise only this cutline rotates.
	 */
	void dragTangible(Point pt) {
		if (getCutlineModel().isIgnoreInput()) {
			translateCutline(pt);
		} else {
			rotateCutline(pt);
		}
	}

    void rotateCutline(Point pt) {
        getCutlineModel().setHighlighted(true);
        double a = angleFromPoint(pt);
        getCutline().rotateOblique(a);
    }

	void translateCutline(Point pt) {
		getCutlineModel().setHighlighted(true);
		double a = angleFromPoint(pt);
		ImageViewportModel src = getCutline().getSourceViewer();
		// Sections 0 and 1 are fetched separately, and a missing one is skipped.
		ReferenceLine c = getCutlineModel().getCutlineSection(src, 0);
		if (c != null) {
			c.rotateOblique(a);
		}
		c = getCutlineModel().getCutlineSection(src, 1);
		if (c != null) {
			c.rotateOblique(a);
		}
	}

	/**
	 * Highlighting is off while dragTo moves the line, and it is restored on release in translate
	 * mode.
	 */
	void moveCenter(Point pt) {
		CutlineViewportManager.getInstance().setHighlighted(false);
		getCutline().dragTo(pt);
	}

	/**
	 * Works only while the render state is locked. The delta is the change in pointer distance to
	 * the center since the last step, divided by the scale: lastDistance 120, currentDistance 100
	 * and scale 2 give a delta of 10, so a first extent of 50 becomes 40. Moving away gives a
	 * negative delta and a larger extent, and a step that would leave the extent zero or below is
	 * ignored.
	 */
	void resizeLeftExtent(Point p) {
		// get some references
		CutlineModel csm = getCutline().getRenderState();
		if (csm.isLocked()) {
			Point2D.Double center = getCutline().getCenter();
			double currentDistance = p.distance(center);

			// get required values
			float lastExtent = csm.getFirstExtent();
			double delta = (lastDistance - currentDistance) / csm.getScale();
			Dimension dim = getCutline().getSourceViewer().getViewportSize();

			final Rectangle rect = new Rectangle();
			// The allowed area starts two line lengths right of the center and is a square whose
			// side is the viewport diagonal.
			rect.setLocation((int) (center.x + 2.0F * csm.getLengthInUnits()), 0);
			final double diagonal = sqrt(pow(dim.width, 2) + pow(dim.height, 2));
			rect.setSize((int) diagonal, (int) diagonal);

			// do rotations
			final AffineTransform shiftAt = new AffineTransform();
			shiftAt.setToIdentity();
			// Rotating by minus (angle minus 90°) about the center maps the pointer into the
			// cutline's own frame; x is then clamped at 0 and y pinned to the center row, so only
			// x decides the containment test.
			final double rotationRequired =
					(getCutline().getAngle() - toRadians(90)) * (-1);
			shiftAt.rotate(rotationRequired, center.x, center.y);
			Point2D myPoint2D = shiftAt.transform(p, null);
			double x = myPoint2D.getX();
			if (x < 0) {
				x = 0;
			}
			myPoint2D.setLocation(x, center.y);

			// 	is the handle within some boundaries, else snap to max/min
			if (!rect.contains(myPoint2D)) {
				// Outside the allowed area the extent resets to the line length in units.
				lastExtent = getCutline().getRenderState().getLengthInUnits();
			} else if (lastExtent - delta > 0) {
				lastExtent -= delta;
			}
			csm.setFirstExtent(lastExtent);

			// set the railing cutline
			CutlineViewportManager.getInstance().getOppositeCutlineView(getCutline().getSourceViewer(), getCutline().getIndex()).setFirstExtent(lastExtent);
			// The opposite section gets the same first extent, and lastDistance advances so that
			// the next step measures only its own movement.
			lastDistance = currentDistance;

			SeriesGeneratorDialog.getInstance(viewer).loadSettingsFromSeries();
		}
	}

	/**
	 * Mirrors resizeLeftExtent for the second extent, but the allowed area runs from x 0 to the
	 * center's x, with the viewport diagonal as its height.
	 */
	void resizeRightExtent(Point p) {
		// get some references
		CutlineModel csm = getCutline().getRenderState();

		if (csm.isLocked()) {
			Point2D.Double center = getCutline().getCenter();
			double currentDistance = p.distance(center);

			// get required values
			float lastExtent = csm.getSecondExtent();
			double delta = (lastDistance - currentDistance) / csm.getScale();
			Dimension dim = getCutline().getSourceViewer().getViewportSize();

			final Rectangle rect = new Rectangle();
			rect.setLocation(0, 0);
			final double diagonal = sqrt(pow(dim.width, 2) + pow(dim.height, 2));
			rect.setSize((int) center.x, (int) diagonal);

			// do rotations
			final AffineTransform shiftAt = new AffineTransform();
			shiftAt.setToIdentity();
			final double rotationRequired =
					(getCutline().getAngle() - toRadians(90)) * (-1);
			shiftAt.rotate(rotationRequired, center.x, center.y);
			Point2D myPoint2D = shiftAt.transform(p, null);
			double x = myPoint2D.getX();
			if (x < 0) {
				x = 0;
			}
			myPoint2D.setLocation(x, center.y);

			// 	is the handle within some boundaries, else snap to max/min
			if (!rect.contains(myPoint2D)) {
				lastExtent = getCutline().getRenderState().getLengthInUnits();
			} else if (lastExtent - delta > 0) {
				lastExtent -= delta;
			}
			csm.setSecondExtent(lastExtent);

			// set the railing cutline
			CutlineViewportManager.getInstance().getOppositeCutlineView(getCutline().getSourceViewer(), getCutline().getIndex()).setSecondExtent(lastExtent);
			lastDistance = currentDistance;

			SeriesGeneratorDialog.getInstance(viewer).loadSettingsFromSeries();
		}
	}

	private void updateSelection(boolean isSelected, ViewingSectionModel src) {
		src.setSelected(isSelected);
	}

	/**
	 * The vector runs from the pointer to the anchor and is flipped in mode 1. atan2 results of
	 * zero or below are shifted by 2π, giving the range (0, 2π]: pointer (0,0) and anchor (10,10)
	 * give π/4. The result is relative to the current angle, so that example at an angle of π/4
	 * returns 0.
	 */
	private double angleFromPoint(Point pt) {
		Point2D.Double anchor = getCutline().getAnchor();
		Line2D.Double l = new Line2D.Double(pt, anchor);
		Vector2d v = new Vector2d((l.x2 - l.x1), (l.y2 - l.y1));
		double a;
		if (getCutline().getMode() == 1) {
			v.negate();
		}
		a = atan2(v.y, v.x);
		a = (a > 0) ? a : 2 * PI + a; // 0-360 degree
		return a - getCutline().getAngle();  // change between cutlines
	}

	/**
	 * Screen y grows downward, so a negative yDiff means the pointer is above the center. The
	 * larger axis difference picks the cursor: center (100,100) and pointer (130,90) give xDiff 30
	 * and yDiff -10, so the right cursor. Equal magnitudes leave the cursor unchanged.
	 */
	private void updateCursor(int x, int y) {
		Point2D.Double c = cutline.getCenter();
		int xc = (int) c.getX();
		int yc = (int) c.getY();

		int xDiff = x - xc;
		int yDiff = y - yc;
		if (yDiff < 0) {
			if (abs(yDiff) > abs(xDiff)) {
				cursorManager.onCursorChanged(CursorFactory.getVrZRotateTopCursor());
			}
		} else {
			if (abs(yDiff) > abs(xDiff)) {
				cursorManager.onCursorChanged(CursorFactory.getVrZRotateBottomCursor());
			}
		}
		if (xDiff > 0) {
			if (abs(xDiff) > abs(yDiff)) {
				cursorManager.onCursorChanged(CursorFactory.getVrZRotateRightCursor());
			}
		} else {
			if (abs(xDiff) > abs(yDiff)) {
				cursorManager.onCursorChanged(CursorFactory.getVrZRotateLeftCursor());
			}
		}
	}

	/**
	 * Angles from 45° to 135° or 225° to 315° give the east-west cursor and all others
	 * north-south, including any angle outside 0 to 360°.
	 */
	private void updateCursorFromAngle() {
		double angleInDegree = toDegrees(getCutline().getAngle());
		if ((angleInDegree >= 45 && angleInDegree <= 135) || (angleInDegree >= 225 && angleInDegree <= 315)) {
			cursorManager.onCursorChanged(CursorFactory.getEastWestCursor());
		} else {
			cursorManager.onCursorChanged(CursorFactory.getNorthSouthCursor());
		}
	}

}
