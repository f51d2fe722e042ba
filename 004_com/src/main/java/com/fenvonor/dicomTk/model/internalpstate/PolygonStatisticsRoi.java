/*
 * Draws a statistics region given as a list of vertices whose last x,y pair repeats the first,
 * making a closed outline. draw projects the vertices into cached integer screen arrays, and
 * hitTest and getHandleAt read those arrays, so both report no hit until the first draw.
 * moveHandle edits one vertex and then re-copies the first vertex into the closing pair. The
 * offset accessors scale by zoom and view spacing when an image frame is known.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.PolygonShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

public class PolygonStatisticsRoi extends RoiBase {

	/**
	 * Screen coordinates of the vertices, one entry per x,y pair in points, filled by
	 * projectToScreen during draw.
	 */
	private int[] xPoints = null;
	private int[] yPoints = null;
	private int screenMaxX, screenMaxY;

	public PolygonStatisticsRoi() {
		setName("POLYSTATISTICS");
	}
	
	@Override
	protected void copyState() {
		super.copyState();
		// Clearing the caches makes the copy allocate its own arrays on its next draw.
		xPoints = null;
		yPoints = null;
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double point1, Point2D.Double point2, VisibleImageState visibleImageState,
			boolean clip) {
		
		DicomImage dicomImage = visibleImageState.getModel().getSeries();
		if (dicomImage != null && dicomImage.getDicomObject() != null) {
			boolean isLossy = false;
			if (dicomImage.multiFrame) {
				isLossy = dicomImage.getImageStateModel().getDicomInformation().isLossyCompressed();
			}
			boolean isImagerPixelSpacingWithoutMagnification = dicomImage.getDicomObject().getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();
			if (usesCalibratedUnits() && (isLossy || isImagerPixelSpacingWithoutMagnification)) {
				boundObject.setIconVisible(true);
			}
		}
		
		int nPoints = points.length;
		// At least two vertices (four coordinates) are needed to draw anything.
		if (nPoints < 4) {
			return;
		}

		PixelDataState dataState = visibleImageState.getViewport();
		setImageFrame(visibleImageState);
		drawOrder = d.width;
		handleSize = d.height;
		// The arrays are reallocated only when the vertex count changes, for example after a
		// vertex is added.
		if (xPoints == null || xPoints.length != nPoints / 2) {
			xPoints = new int[nPoints / 2];
			yPoints = new int[nPoints / 2];
		}

		if (imageRotation != dataState.getOrientationAngle() || imageFlipped != dataState.isFlipped()
				|| !imageSize.equals(d) || !referencePoint1.equals(point1) || !referencePoint2.equals(point2)) {
			// projectToScreen fills the vertex arrays and returns four values, which are kept for
			// drawBoundingRect when selected.
			int[] bounds = projectToScreen(xPoints, yPoints, visibleImageState.getLayout(), dataState);
			hitTolerance = bounds[0];
			stateFlags = bounds[1];
			screenMaxX = bounds[2];
			screenMaxY = bounds[3];

			drawStatistics((Graphics2D) g);
		}

		drawHandleMarkers((Graphics2D) g);
		// Two vertices, or three whose first and third coincide (a closed two-point outline), are
		// drawn as a single segment; anything larger becomes a polyline whose repeated last vertex
		// closes it.
		if (nPoints == 4) {
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
        } else if (nPoints == 6 && (xPoints[0] == xPoints[2] && yPoints[0] == yPoints[2])) {
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
		} else {
			g.drawPolyline(xPoints, yPoints, xPoints.length);
		}

		if (selected && !isHidden()) {
			drawBoundingRect(g, hitTolerance, stateFlags, screenMaxX, screenMaxY);
			drawHandles(g, xPoints, yPoints);
		}

		boundObject.setActive(selected);
		if (dragging || !isHidden()) {
			boundObject.draw(g, d, point1, point2, visibleImageState, clip);
		}

		if (hasBoundObject() && (dragging || !isHidden())) {
			drawNearestHandle(g, d, visibleImageState);
		}

		storeState(d, point1, point2, dataState);
	}
	
	@Override
	public boolean hitTest(double x, double y) {
		clearCache();
		if (xPoints == null) {
			return false;
		}
		// The start offsets are recorded before any hit check, so a drag starts from the current
		// offset whatever is hit.
		startX = (offsetX);
		startY = (offsetY);
		dragging = boundObject.hitTest(x, y);
		if (dragging) {
			return true;
		}
		// Containment is tested against the integer screen polygon from the last draw.
		Polygon p = new Polygon(xPoints, yPoints, xPoints.length);
		return p.contains(x, y);
	}

	@Override
	public int getHandleAt(double ax, double ay) {
		clearCache();
		if (xPoints == null) {
			return -1;
		}
		return findHandleAt(ax, ay, xPoints, yPoints);
	}

	@Override
	public void moveHandle(int i, Point sp, Point sd, DisplayAreaState drag, PixelDataState dataState) {
		super.moveHandle(i, sp, sd, drag, dataState);
		updateCache(sp.x, sp.y);
		Point2D.Double screenPixel = drag.screenToImagePoint(dataState, sd);
		Point2D.Double displayP = dataState.imageToScreen(screenPixel);
        // The index i addresses the x coordinate of the dragged vertex in points; after it moves,
        // the closing pair is reset to the first vertex, e.g. with eight coordinates dragging i =
        // 0 also rewrites indices 6 and 7.
        points[i] = displayP.x;
        points[i + 1] = displayP.y;
        points[points.length - 2] = points[0];
        points[points.length - 1] = points[1];
    }


    @Override
    public Point2D.Double getPoint(int i) {
    	if (getImageFrame() != null) {
    		double xFactor = getImageFrame().getViewport().getViewSpacingX();
			double yFactor = getImageFrame().getViewport().getViewSpacingY();
			double scale = getImageFrame().getLayout().getZoom();
    		// The stored offset is in screen units; dividing by zoom and view spacing gives image
    		// units, e.g. offset 40, zoom 2 and spacing 2 give 10, and setPoint reverses it (10 ×
    		// 2 × 2 = 40).
    		double x = offsetX / scale / xFactor;
			double y = offsetY / scale / yFactor;
    		return new Point2D.Double(x, y);
    	}
        return new Point2D.Double(offsetX, offsetY);
    }

    @Override
    public void setPoint(int i, Point2D.Double p) {
    	if (getImageFrame() != null) {
    		double xFactor = getImageFrame().getViewport().getViewSpacingX();
			double yFactor = getImageFrame().getViewport().getViewSpacingY();
			double scale = getImageFrame().getLayout().getZoom();
    		offsetX = p.x * scale * xFactor;
			offsetY = p.y * scale * yFactor;
    	} else {
    		offsetX = p.x;
            offsetY = p.y;
    	}
    }

    @Override
    public String toString() {
        return "histo";
    }
    
    @Override
	protected GeometricShape createShape(PixelDataState dataState) {
		// The shape receives the raw points and both transforms between screen and image space.
		return new PolygonShape(points, dataState.screenToImageTransform(), dataState.imageToScreenTransform());
	}	
}
