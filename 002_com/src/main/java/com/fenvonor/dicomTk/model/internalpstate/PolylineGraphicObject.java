/*
 * Draws a polyline annotation whose points are held in graphicData as alternating x,y values,
 * either in image coordinates or as fractions of the panel size, and lets the user hit-test, move
 * and resize it. paintAnnotation turns graphicData into the screen-pixel arrays xpoints/ypoints
 * and a bounding box, but only when panel size, image corners, rotation or flip differ from the
 * values stored by the previous paint. Hit tests, handles and unit swapping read those cached
 * arrays, so a paint must come first. resize writes back into graphicData, keeps a closed shape
 * closed and keeps a four-edge box rectangular.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.Optional;

public class PolylineGraphicObject extends GraphicObjectTransformable
		implements PSAnnotationObjectProjectibleInterface {
	/**
	 * Lets the box test in determineBoxStatus run only while the answer is still unknown; after
	 * that the stored result is reused.
	 */
	protected enum TriState { TRI_NO, TRI_YES, TRI_UNKNOWN }

	// calculated from graphicData
	protected int[] xpoints = null;
	/**
	 * One entry per x,y pair of graphicData, in screen pixels. The arrays are null until the first
	 * paint and again after cloning, and the hit tests then report no hit.
	 */
	protected int[] ypoints = null;

	/**
	 * Top-left corner of the bounding box in screen pixels. It pairs with the inherited
	 * lowerrightX/lowerrightY and is drawn as the selection rectangle.
	 */
	private int tlX, tlY;

	/**
	 * Set by determineBoxStatus on the first resize and read by resize to decide whether
	 * neighbouring corners must follow the dragged one.
	 */
	private TriState boxStatus = TriState.TRI_UNKNOWN;

	public PolylineGraphicObject() {
		setGraphicType(GraphicObjectType.POLYLINE);
	}

	@Override
	public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
			DicomImage dimg, boolean isPrinting) {
		// Fewer than four values means fewer than two points, so nothing is drawn and the cached
		// arrays keep their old content.
		if (graphicData.length < 4) {
			return;
		}

		PixelDataState pixelDataState = dimg.getPixelDataState();

		screenSizeX = panelSize.width;
		screenSizeY = panelSize.height;

		int l = graphicData.length;
		// Reallocates only when the point count changed; for example, 10 values give 5 points.
		if ((xpoints == null) || (xpoints.length != (l / 2))) {
			xpoints = new int[l / 2];
			ypoints = new int[l / 2];
		}

		// When the view is unchanged, the cached screen points and box from the last paint are
		// reused as they are.
		if (!oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)
				|| (oldRotation != pixelDataState.getRotation()) || (oldHFlip != pixelDataState.isFlipped())) {
			// In image-relative mode calculateEdgePoints fills xpoints/ypoints and returns the
			// corners in the order left, top, right, bottom.
			if (imageRelative) {
				// points and bounding corners are calculated here
				int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
				tlX = corners[0];
				tlY = corners[1];
				lowerrightX = corners[2];
				lowerrightY = corners[3];
			}
			else {
				// These start values lie outside any expected screen coordinate, so the first
				// point replaces them in the min/max loop.
				tlX = 100000;
				tlY = 100000;

				lowerrightX = -100000;
				lowerrightY = -100000;

				paintAnnotationUpdateBoundsDisplayRelative(panelSize);
			}
		}

		// dashed stroke for shutter definitions
		// cap=1 round endcap
		// join=1 round
		Graphics2D g2 = (Graphics2D) g;
		// The current stroke is kept so it can be restored after the dashed outline. The cast
		// below requires it to be a BasicStroke, otherwise a ClassCastException follows.
		Stroke oldStroke = g2.getStroke();
		if (isShutterDefinition) {
			final BasicStroke nrmBasicStroke = (BasicStroke) oldStroke;
			// Keeps the current line width and uses a 2-pixel-on, 7-pixel-off dash.
			final Stroke auxLineStroke = new BasicStroke(nrmBasicStroke.getLineWidth(), 1, BasicStroke.JOIN_ROUND,
					0.0f, new float[] { 2.0f, 7.0f }, 0.0f);
			g2.setStroke(auxLineStroke);
		}

		paintAnnotationPaintPolyline(g, l);

		if (isShutterDefinition) {
			g2.setStroke(oldStroke);
		}

		// Recording the view values is what lets the next paint skip the recalculation above.
		storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

		// Handles appear only when the object is selected, not in the middle of a drag and
		// editable in at least one way.
		if (isSelected && !isCurrentlyChanging() && (isMoveable() || isResizable())) {
			drawSelectionRect(g, tlX, tlY, lowerrightX, lowerrightY);
			drawHandles(g, xpoints, ypoints);
		}
	}

	private void paintAnnotationPaintPolyline(Graphics g, int l) {
		if (l == 4) {
			// only two points - so draw a line with two points
			g.drawLine(xpoints[0], ypoints[0],
					xpoints[1], ypoints[1]);
		} else if (l == 6 && xpoints[0] == xpoints[2] && ypoints[0] == ypoints[2]) {
			// only two distinct points - so draw a line with two points
			g.drawLine(xpoints[0], ypoints[0],
					xpoints[1], ypoints[1]);
		} else if (filled) {
			// Fill takes precedence over the closed flag, and fillPolygon closes the outline on
			// its own.
			g.fillPolygon(xpoints, ypoints, xpoints.length);
		} else {
			if (isClosed()) {
				// drawPolygon adds the edge from the last point back to the first; drawPolyline
				// leaves the shape open.
				g.drawPolygon(xpoints, ypoints, xpoints.length);
			} else {
				g.drawPolyline(xpoints, ypoints, xpoints.length);
			}
		}
	}

	/**
	 * Maps panel fractions to pixels by truncation, for example x 0.25 on an 800-pixel-wide panel
	 * gives 200, and grows the bounding box from the sentinels set by the caller. A trailing odd
	 * value is skipped by the n+1<l bound.
	 */
	private void paintAnnotationUpdateBoundsDisplayRelative(Dimension panelSize) {
		int l = graphicData.length;
		double x;
		double y;
		int c = 0;
		for (int n=0; n+1<l; n+=2) {
			x = graphicData[n];
			y = graphicData[n+1];
			xpoints[c] = (int) (x * panelSize.width);
			ypoints[c] = (int) (y * panelSize.height);
			if (xpoints[c] < tlX) {
				tlX = xpoints[c];
			}
			if (ypoints[c] < tlY) {
				tlY = ypoints[c];
			}
			if (xpoints[c] > lowerrightX) {
				lowerrightX = xpoints[c];
			}
			if (ypoints[c] > lowerrightY) {
				lowerrightY = ypoints[c];
			}
			c++;
		}
	}

	public void drawPoints(Graphics g) {
		// Uses the screen points cached by the last paint, so the markers reflect that paint.
		drawPointsRect(g, xpoints, ypoints);
	}

	@Override
	protected void doSpecialCloneJobs() {
		super.doSpecialCloneJobs();
		// The clone must not share the original's screen arrays; its next paint allocates its own.
		xpoints = null;
		ypoints = null;
	}

	@Override
	public boolean pointHitsAnnotation(double absPointx, double absPointy) {
		// Without a paint there are no screen points to test against.
		if (xpoints == null) {
			return false;
		}

		clearArrayClone();

		if (graphicData.length >= 4) {
			// The line hit is given 5 pixels more than the usual tolerance.
			int moreToleranz = toleranz + 5;
			if (GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, moreToleranz)) {
				return true;
			}
			// Closure is decided from the exact graphicData values here, not from isClosed().
			if ((graphicData[0] == graphicData[graphicData.length - 2])
					&& (graphicData[1] == graphicData[graphicData.length - 1])) {
				// last point equals first point, so the shape is closed and the point may lie inside it
				Polygon polygon = new Polygon(xpoints, ypoints, xpoints.length);
				// Counts a point in the enclosed area as a hit even when it is far from every
				// edge.
				return polygon.contains(absPointx, absPointy);
			}
		}
		return false;
	}

	@Override
	public int pointHitsResizePoint(double absPointx, double absPointy) {
		clearArrayClone();
		// -1 means no handle was hit.
		if (unchangeable) {
			return -1;
		}
		if (xpoints == null) {
			return -1;
		}
		// resize uses the returned value as the graphicData index of an x value, with y at the
		// next index.
		return edgePointHit(absPointx, absPointy, xpoints, ypoints);
	}

	@Override
	public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (unchangeable || !isMoveable()) {
			return;
		}
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// Shifts every value from 0 to the end of graphicData, using the panel size cached by the
		// last paint.
		move(startPosition, currentPosition, new Dimension(screenSizeX, screenSizeY), zoomValues, 0, graphicData.length, pixelDataState);
	}

	@Override
	public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
			PixelDataState pixelDataState) {
		if (unchangeable || !isResizable()) {
			return;
		}
		possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
		// Order matters: the dragged point is written first, then the box test runs, then the
		// neighbours are adjusted, and finally the shape is closed again.
		resizeUpdateGraphicData(pointIdx, currentPosition, zoomValues, pixelDataState);
		determineBoxStatus();
		if (boxStatus == TriState.TRI_YES) {
			resizeStayAsBox(pointIdx);
		}
		// Copies the first point into the last one, so dragging point 0 of a closed shape also
		// moves the closing point.
		if (isClosed()) {
			// last point = first point
			graphicData[graphicData.length - 2] = graphicData[0];
			graphicData[graphicData.length - 1] = graphicData[1];
		}
	}

	/**
	 * For a box of five points the corners sit at data indices 0, 2, 4 and 6 and wrap around; for
	 * example, pointIdx 0 gives prev 6 and next 2. The pre-drag graphicDataSave decides which
	 * neighbour shares x and which shares y with the dragged corner, so it must be set.
	 */
	private void resizeStayAsBox(int pointIdx) {
		int prevIdx = pointIdx - 2 >= 0 ? pointIdx - 2 : 6;
		int nextIdx = pointIdx + 2 <= 6 ? pointIdx + 2 : 0;

		// A neighbour with a different saved y lies on a vertical edge, so it takes the new x. If
		// both saved coordinates match, the other neighbour decides.
		if (graphicDataSave[nextIdx + 1] != graphicDataSave[pointIdx + 1]) {
			graphicData[nextIdx] = graphicData[pointIdx];
		} else if (graphicDataSave[nextIdx] != graphicDataSave[pointIdx]) {
			graphicData[nextIdx + 1] = graphicData[pointIdx + 1];
		} else if (graphicDataSave[prevIdx] != graphicDataSave[pointIdx]) {
			graphicData[nextIdx] = graphicData[pointIdx];
		} else {
			graphicData[nextIdx + 1] = graphicData[pointIdx + 1];
		}

		// A neighbour with a different saved x lies on a horizontal edge, so it takes the new y;
		// the fallbacks mirror the next-neighbour case.
		if (graphicDataSave[prevIdx] != graphicDataSave[pointIdx]) {
			graphicData[prevIdx + 1] = graphicData[pointIdx + 1];
		} else if (graphicDataSave[prevIdx + 1] != graphicDataSave[pointIdx + 1]) {
			graphicData[prevIdx] = graphicData[pointIdx];
		} else if (graphicDataSave[nextIdx] != graphicDataSave[pointIdx]) {
			graphicData[prevIdx] = graphicData[pointIdx];
		} else {
			graphicData[prevIdx + 1] = graphicData[pointIdx + 1];
		}
	}

	private void resizeUpdateGraphicData(int pointIdx, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
		if (imageRelative) {
			// Converts screen to image coordinates with the zoom state, then passes the result
			// through retransformPoint, as in swapAnnotationUnit.
			Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
			current = pixelDataState.retransformPoint(current);
			graphicData[pointIdx] = current.x;
			graphicData[pointIdx + 1] = current.y;
		}
		else {
			// Stores a panel fraction based on the size cached by the last paint; for example, x
			// 200 on an 800-pixel panel gives 0.25.
			graphicData[pointIdx] = (double) currentPosition.x / (double) screenSizeX;
			graphicData[pointIdx + 1] = (double) currentPosition.y / (double) screenSizeY;
		}
	}

	private void determineBoxStatus() {
		if (boxStatus != TriState.TRI_UNKNOWN) {
			return;
		}
		double[] graphicData;
		// Prefers the saved pre-drag data, so the test sees the shape before the current drag
		// changed it.
		if (graphicDataSave != null) {
			graphicData = graphicDataSave;
		}
		else {
			graphicData = this.graphicData;
		}

		boxStatus = TriState.TRI_NO;
		// Ten values are five points, which is four edges once the shape is closed. For example,
		// (0,0),(0,5),(3,5),(3,0),(0,0) passes the first alternative: 0=0, 5=5, 3=3 and 0=0.
		if (isClosed() && (graphicData.length == 10)) {
			// a box: closed shape of four edges alternating between exactly vertical and exactly horizontal,
			// starting with either a vertical or a horizontal edge
			if (((graphicData[0] == graphicData[2]) && graphicData[3] == graphicData[5] &&
				 graphicData[4] == graphicData[6] && graphicData[7] == graphicData[9]) ||
				(graphicData[1] == graphicData[3] && graphicData[2] == graphicData[4] &&
				 graphicData[5] == graphicData[7] && graphicData[6] == graphicData[8])) {
				boxStatus = TriState.TRI_YES;
			}
		}
	}

	/**
	 * Rebuilds graphicData from the cached screen points, so the new values carry pixel rounding
	 * and a prior paint is required.
	 */
	@Override
	public void swapAnnotationUnit(Dimension panelSize, DicomImage dimg, boolean imgRel) {
		if (imgRel) {
			PixelDataState pixelDataState = dimg.getPixelDataState();
			imageRelative = true;
			for (int i = 0; i < xpoints.length; i++) {
				Point2D.Double p = dimg.getZoomValues().convertScreenToImage(pixelDataState, xpoints[i], ypoints[i]);
				p = pixelDataState.retransformPoint(p);
				graphicData[2 * i] = p.x;
				graphicData[2 * i + 1] = p.y;
			}
		}
		else {
			imageRelative = false;
			for (int i = 0; i < xpoints.length; i++) {
				// For example, a point at x 200 on an 800-pixel panel becomes 0.25.
				double xrel = (double) xpoints[i] / (double) panelSize.width;
				double yrel = (double) ypoints[i] / (double) panelSize.height;
				graphicData[2 * i] = xrel;
				graphicData[2 * i + 1] = yrel;
			}
		}
	}

	/**
	 * Returns the live cached array rather than a copy.
	 */
	public int[] getXPoints() {
		return xpoints;
	}

	public int[] getYPoints() {
		return ypoints;
	}

	@Override
	public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
		// The projection source is the mean point that GraphicObjectUtilities computes from the
		// stored values.
		return Optional.of(GraphicObjectUtilities.getMeanPoint(graphicData));
	}

	@Override
	public Optional<Point> getProjectionSourcePointOnScreen(final ImageStateModel imageStateModel) {
		// Maps that mean point to a rounded screen point, passing the unit mode along.
		return getProjectionSourcePointOnImage().map(
				pointOnImage -> GraphicObjectUtilities.transformPointToScreenRounded(
						pointOnImage, imageStateModel, imageRelative));
	}

	@Override
	public boolean hasXMLAnnotationUnitInformation() {
		return true;
	}

	@Override
	public boolean hasXMLAnnotationFilledInformation() {
		return true;
	}
}
