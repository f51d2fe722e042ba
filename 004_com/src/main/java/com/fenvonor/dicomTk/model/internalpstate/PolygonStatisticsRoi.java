package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.PolygonShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

/**
 * Polygon ROI: points holds x,y pairs, and the last pair repeats the first to close the shape.
 * dragIndexedHandle keeps this rule.
 */
public class PolygonStatisticsRoi extends RoiBase {

	private int[] xPoints = null;
	private int[] yPoints = null;
	private int screenMaxX, screenMaxY;

	public PolygonStatisticsRoi() {
		setName("POLYSTATISTICS");
	}
	
	@Override
	protected void copyState() {
		super.copyState();
		// Drops the screen caches so the copy allocates its own arrays instead of sharing them
		// with the original.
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
		// Fewer than two vertex pairs draws nothing.
		if (nPoints < 4) {
			return;
		}

		PixelDataState dataState = visibleImageState.getImageInfo();
		setImageFrame(visibleImageState);
		viewWidth = d.width;
		viewHeight = d.height;
		// One screen vertex per coordinate pair. The arrays are reallocated only when the pair
		// count changes.
		if (xPoints == null || xPoints.length != nPoints / 2) {
			xPoints = new int[nPoints / 2];
			yPoints = new int[nPoints / 2];
		}

		// Screen vertices and bounds are recomputed only when the view changed since the last
		// updateGeometry call at the end of draw.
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
		// 4 coordinates are a single segment. 6 coordinates whose third pair equals the first are
		// a closed single segment, drawn once. Anything else is a polyline through every pair,
		// including the closing repeat.
		if (nPoints == 4) {
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
        } else if (nPoints == 6 && (xPoints[0] == xPoints[2] && yPoints[0] == yPoints[2])) {
			g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
		} else {
			g.drawPolyline(xPoints, yPoints, xPoints.length);
		}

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
		startX = (offsetX);
		startY = (offsetY);
		// A hit on the label takes priority over the polygon interior.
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
        // i is the index of the vertex's x value in points, so it must be even. The closing pair
        // is then recopied from the first, which means dragging vertex 0 moves both ends.
        points[i] = displayP.x;
        points[i + 1] = displayP.y;
        points[points.length - 2] = points[0];
        points[points.length - 1] = points[1];
    }


    @Override
    public Point2D.Double getPoint(int i) {
    	if (getImageFrame() != null) {
    		double xFactor = getImageFrame().getImageInfo().getScaledPixelX();
			double yFactor = getImageFrame().getImageInfo().getScaledPixelY();
			double scale = getImageFrame().getLayout().getScale();
    		// Converts the stored offset back by dividing by layout scale and scaled-pixel factor,
    		// the inverse of setPoint. For example, scale 2 and factor 1.5 turn an offset of 30
    		// into 10.
    		double x = offsetX / scale / xFactor;
			double y = offsetY / scale / yFactor;
    		return new Point2D.Double(x, y);
    	}
        return new Point2D.Double(offsetX, offsetY);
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
    		// Without a frame the value is stored unscaled, so its units differ from values stored
    		// after a frame is set.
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
		return new PolygonShape(points, dataState.getImageTransform(), dataState.getDisplayTransform());
	}	
}
