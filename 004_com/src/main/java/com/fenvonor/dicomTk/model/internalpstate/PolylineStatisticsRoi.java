/*
 * Draws a four-corner rectangular statistics region stored as five vertices, the fifth repeating
 * the first. draw projects the vertices into cached integer screen arrays, which hitTest and
 * getHandleAt then read. Dragging a corner also shifts one coordinate of each neighbouring corner
 * to keep the sides aligned. createShape turns the points into a RectangleShape.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.RectangleShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

public class PolylineStatisticsRoi extends RoiBase {

	private int[] xPoints = null;
	private int[] yPoints = null;
	private int screenMaxX, screenMaxY;

	public PolylineStatisticsRoi() { 
		setName("STATISTICS");
	}
	
	@Override
	protected void copyState() {
		super.copyState();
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
		// Exactly ten coordinates (four corners plus the closing copy of the first) are required;
		// any other count draws nothing, not even handle markers.
		if (nPoints != 10) {
			return;
		}

		PixelDataState dataState = visibleImageState.getViewport();
		setImageFrame(visibleImageState);
		drawOrder = d.width;
		handleSize = d.height;
		// The arrays are created once for the five vertices and reused by later draws.
		if (xPoints == null || xPoints.length != nPoints / 2) {
			xPoints = new int[nPoints / 2];
			yPoints = new int[nPoints / 2];
		}

		if (imageRotation != dataState.getOrientationAngle() || imageFlipped != dataState.isFlipped()
				|| !imageSize.equals(d) || !referencePoint1.equals(point1) || !referencePoint2.equals(point2)) {
			// projectToScreen fills the screen arrays and returns four values, which are kept for
			// drawBoundingRect.
			int[] bounds = projectToScreen(xPoints, yPoints, visibleImageState.getLayout(), dataState);
			hitTolerance = bounds[0];
			stateFlags = bounds[1];
			screenMaxX = bounds[2];
			screenMaxY = bounds[3];

			drawStatistics((Graphics2D) g);
		}

		drawHandleMarkers((Graphics2D) g);
		// Because the fifth vertex equals the first, this polyline draws the closed rectangle.
		g.drawPolyline(xPoints, yPoints, xPoints.length);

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
		// The start offsets are captured on every hit test, before the bound object or the outline
		// is checked.
		this.startX = offsetX;
    	this.startY = offsetY;
		dragging = boundObject.hitTest(x, y);
		if (dragging) {
			return true;
		}
		// Containment uses the integer screen rectangle from the last draw.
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
        // i is the x index of the dragged corner (0, 2, 4 or 6); its new position comes from
        // converting the drag point through the image and back to screen.
        points[i] = displayP.x;
        points[i + 1] = displayP.y;

        int next, previous;

        // Neighbours wrap around the four corners: for i = 0 the previous corner is 6, and for i =
        // 6 the next corner is 0.
        previous = i - 2 >= 0 ? i - 2 : 6;
        next = i + 2 <= 6 ? i + 2 : 0;

        // Each neighbour copies one coordinate, x or y, from the dragged corner. Which one is
        // chosen by comparing the previousPoints entries of the two corners.
        if(previousPoints[next + 1] != previousPoints[i + 1]) points[next] = points[i];
        else if (previousPoints[next] != previousPoints[i]) points[next + 1] = points[i + 1];
        else if (previousPoints[previous] != previousPoints[i]) points[next] = points[i];
        else  points[next + 1] = points[i + 1];

        // Example: corners (0,0), (10,0), (10,5), (0,5), dragging i = 2 to (12,-1). Next corner 4
        // had a different y, so its x becomes 12. Previous corner 0 had a different x, so its y
        // becomes -1. The result is (0,-1), (12,-1), (12,5), (0,5).
        if (previousPoints[previous] != previousPoints[i]) points[previous + 1] = points[i + 1];
        else if(previousPoints[previous + 1] != previousPoints[i + 1]) points[previous] = points[i];
        else if (previousPoints[next] != previousPoints[i]) points[previous] = points[i];
        else  points[previous + 1] = points[i + 1];

        // The closing vertex is re-copied from corner 0, which may itself have just changed as a
        // neighbour.
        points[points.length - 2] = points[0];
        points[points.length - 1] = points[1];

    }

    @Override
    public Point2D.Double getPoint(int i) {
    	if (getImageFrame() != null) {
    		double xFactor = getImageFrame().getViewport().getViewSpacingX();
			double yFactor = getImageFrame().getViewport().getViewSpacingY();
			double scale = getImageFrame().getLayout().getZoom();
    		// The offset is kept in screen units and converted to image units by dividing by zoom
    		// and view spacing; setPoint multiplies by the same factors. Without a frame, both
    		// pass the raw values through.
    		double x = offsetX / scale / xFactor;
			double y = offsetY / scale / yFactor;
    		return new Point2D.Double(x, y);
    	}
    	return new Point2D.Double(this.offsetX, this.offsetY);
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
		// Only the points and the screen-to-image transform are passed; the shape is built from
		// the five stored vertices.
		return new RectangleShape(points, dataState.screenToImageTransform());
	}	
}
