package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.RectangleShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * Rectangle ROI: exactly five x,y pairs, four corners plus a closing repeat of the first.
 * Statistics use RectangleShape.
 */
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
		
		DicomImage dicomImage = visibleImageState.getImageModel().getDicomImage();
        if (dicomImage != null && dicomImage.dicomObject != null) {
            boolean isLossy = false;
            if (dicomImage.isMultiFrame()) {
                isLossy = dicomImage.dicomObject.getFrameSet().getFrame(dicomImage.getFrameIndex()).isLossyCompressed();
            }
            boolean isImagerPixelSpacingWithoutMagnification = dicomImage.dicomContext.getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();
            if (iconEnabled && (isLossy || isImagerPixelSpacingWithoutMagnification)) {
                annotation.setIconVisible(true);
            }
        }
		
		
		int nPoints = points.length;
		// Any length other than 10 coordinates draws nothing.
		if (nPoints != 10) {
			return;
		}

		PixelDataState dataState = visibleImageState.getImageInfo();
		setImageFrame(visibleImageState);
		viewWidth = d.width;
		viewHeight = d.height;
		// Five screen vertices, one per pair, including the closing repeat.
		if (xPoints == null || xPoints.length != nPoints / 2) {
			xPoints = new int[nPoints / 2];
			yPoints = new int[nPoints / 2];
		}

		if (lastRotation != dataState.getRotation() || lastFlipped != dataState.isFlipped()
				|| !lastDimension.equals(d) || !lastPoint1.equals(point1) || !lastPoint2.equals(point2)) {
			int[] bounds = computeScreenPoints(xPoints, yPoints, visibleImageState.getLayout(), dataState);
			boundsMinX = bounds[0];
			boundsMinY = bounds[1];
			screenMaxX = bounds[2];
			screenMaxY = bounds[3];

			drawStatistics((Graphics2D) g);
		}

		drawHandleMarkers((Graphics2D) g);
		g.drawPolyline(xPoints, yPoints, xPoints.length);

		if (selected && !isHidden()) {
			drawBounds(g, boundsMinX, boundsMinY, screenMaxX, screenMaxY);
			drawVertices(g, xPoints, yPoints);
		}

		annotation.setActive(selected);
		if (dragging || !isHidden()) {
			annotation.draw(g, d, point1, point2, visibleImageState, clip);
		}

		if (hasLeader() && (dragging || !isHidden())) {
			drawNearestHandle(g, d, visibleImageState);
		}

		updateGeometry(d, point1, point2, dataState);
	}
	
	@Override
	public boolean contains(double x, double y) {
		refreshIfNeeded();
		if (xPoints == null) {
			return false;
		}
		this.startX = offsetX;
    	this.startY = offsetY;
		dragging = annotation.hitTest(x, y);
		if (dragging) {
			return true;
		}
		// The inside test uses the integer screen vertices, so x and y must be screen coordinates.
		Polygon p = new Polygon(xPoints, yPoints, xPoints.length);
		return p.contains(x, y);
	}

	@Override
	public int getHandleAt(double ax, double ay) {
		refreshIfNeeded();
		if (xPoints == null) {
			return -1;
		}
		return hitVertex(ax, ay, xPoints, yPoints);
	}


	@Override
	public void dragIndexedHandle(int i, Point sp, Point sd, DisplayAreaState drag, PixelDataState dataState) {
		super.dragIndexedHandle(i, sp, sd, drag, dataState);
		setDragOffset(sp.x, sp.y);
		Point screenPixel = drag.toPixelPoint(dataState, sd);
		Point2D.Double displayP = dataState.toDisplayPoint(screenPixel);
        points[i] = displayP.x;
        points[i + 1] = displayP.y;

        int next, previous;

        // Neighbouring corners by x index among 0, 2, 4 and 6, with wraparound. For example, i=0
        // gives previous 6 and next 2; i=6 gives next 0.
        previous = i - 2 >= 0 ? i - 2 : 6;
        next = i + 2 <= 6 ? i + 2 : 0;

        // Each neighbour copies one coordinate, x or y, from the dragged corner. Which one is
        // chosen by comparing the edgeFlags entries of the two corners.
        if(edgeFlags[next + 1] != edgeFlags[i + 1]) points[next] = points[i];
        else if (edgeFlags[next] != edgeFlags[i]) points[next + 1] = points[i + 1];
        else if (edgeFlags[previous] != edgeFlags[i]) points[next] = points[i];
        else  points[next + 1] = points[i + 1];

        if (edgeFlags[previous] != edgeFlags[i]) points[previous + 1] = points[i + 1];
        else if(edgeFlags[previous + 1] != edgeFlags[i + 1]) points[previous] = points[i];
        else if (edgeFlags[next] != edgeFlags[i]) points[previous] = points[i];
        else  points[previous + 1] = points[i + 1];

        // Recloses the outline after corner 0 or its neighbours were moved.
        points[points.length - 2] = points[0];
        points[points.length - 1] = points[1];

    }

    @Override
    public Point2D.Double getPoint(int i) {
    	if (getImageFrame() != null) {
    		double xFactor = getImageFrame().getImageInfo().getScaledPixelX();
			double yFactor = getImageFrame().getImageInfo().getScaledPixelY();
			double scale = getImageFrame().getLayout().getScale();
    		double x = offsetX / scale / xFactor;
			double y = offsetY / scale / yFactor;
    		return new Point2D.Double(x, y);
    	}
    	return new Point2D.Double(this.offsetX, this.offsetY);
    }

    @Override
    public void setPoint(int i, Point2D.Double p) {
    	if (getImageFrame() != null) {
    		double xFactor = getImageFrame().getImageInfo().getScaledPixelX();
			double yFactor = getImageFrame().getImageInfo().getScaledPixelY();
			double scale = getImageFrame().getLayout().getScale();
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
		return new RectangleShape(points, dataState.getImageTransform());
	}	
}
