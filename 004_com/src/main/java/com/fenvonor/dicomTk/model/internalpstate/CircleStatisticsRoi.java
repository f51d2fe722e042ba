/*
 * Draws a circular statistics region defined by a centre point and a rim point, and lets the user
 * select, hit-test and resize it. draw recomputes the screen centre, bounds and diameter fields
 * only when the view or reference points changed since the last storeState call. hitTest,
 * getHandleAt, getCenter and getDiameter then read those cached screen values, so they reflect the
 * most recent draw. Resizing rewrites the rim point only, and createShape turns both points into a
 * CircleShape for measurement.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.CircleShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import javax.vecmath.Vector2d;

public class CircleStatisticsRoi extends RoiBase {

    /**
     * Screen-space geometry cached by draw: centre, top-left of the bounding square and integer
     * diameter, all truncated from doubles.
     */
    protected int centerX, centerY, boundsX, boundsY, diameter;

    public CircleStatisticsRoi() { setNameFrom(AnnotationType.CIRCLESTATISTICS); }

    @Override
    public void draw(Graphics g, Dimension d, Point2D.Double point1, Point2D.Double point2,
                     VisibleImageState frame, boolean clip) {
        // When calibrated units are in use and the spacing is lossy (multi-frame only) or uses
        // imager pixel spacing without magnification, the bound object's icon is switched on; it
        // is never switched off here.
        DicomImage dicomImage = frame.getModel().getSeries();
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
       
        // The circle needs exactly two points stored as x,y pairs: index 0–1 is the centre, 2–3 a
        // point on the rim; any other length draws nothing.
        if (points.length != 4) {
            return;
        }
        PixelDataState dataState = frame.getViewport();
        setImageFrame(frame);
        drawOrder = d.width;
        handleSize = d.height;

        // Recomputation is skipped when rotation, flip, size and reference points all match the
        // values saved by storeState at the end of the previous draw.
        if (imageRotation != dataState.getOrientationAngle() || imageFlipped != dataState.isFlipped() ||
                !imageSize.equals(d) || !referencePoint1.equals(point1) || !referencePoint2.equals(point2)) {
        	double imageX1 = points[0];
        	double imageY1 = points[1];
        	double imageX2 = points[2];
        	double imageY2 = points[3];

        	Point2D.Double pixelP1 = new Point2D.Double(imageX1, imageY1);
        	GeometryUtil.mapPoint(pixelP1, dataState, d, frame.getLayout(), relativeDisplay);
        	Point2D.Double pixelP2 = new Point2D.Double(imageX2, imageY2);
        	GeometryUtil.mapPoint(pixelP2, dataState, d, frame.getLayout(), relativeDisplay);

        	// The radius is the screen distance from centre to rim point; e.g. centre (100,100)
        	// and rim (103,104) give radius 5, diameter 10 and bounds (95,95).
        	double radius = Math.sqrt(((pixelP2.x - pixelP1.x) * (pixelP2.x - pixelP1.x)) + ((pixelP2.y - pixelP1.y) * (pixelP2.y - pixelP1.y)));
        	diameter = (int) (2 * radius);

        	boundsX = (int) (pixelP1.x - radius);
        	boundsY = (int) (pixelP1.y - radius);
        	centerX = (int) (pixelP1.x);
        	centerY = (int) (pixelP1.y);

        	drawStatistics((Graphics2D) g);
        }

        drawHandleMarkers((Graphics2D) g);
        g.drawOval(boundsX, boundsY, diameter, diameter);

        boundObject.setActive(selected);
        if (dragging || !isHidden()) {
            boundObject.draw(g, d, point1, point2, frame, clip);
        }

        // Saves the current view state so the next draw can skip recomputation if nothing changed.
        storeState(d, point1, point2, dataState);

        if (selected && !isHidden()) {

            Color c = g.getColor();
            g.setColor(Color.gray);
            g.drawRect(boundsX-1, boundsY-1, diameter+2, diameter+2);
            //Radius main points
            g.setColor(Color.black);
            // Each handle is a 7x7 black square with a 5x5 white square inside, centred on the
            // top, bottom, left and right extremes of the circle.
            g.fillRect(centerX-3, boundsY-3, 7, 7);
            g.fillRect(centerX-3, boundsY+diameter-3, 7, 7);
            g.fillRect(boundsX-3, centerY-3, 7, 7);
            g.fillRect(boundsX+diameter-3, centerY-3, 7, 7);
            g.setColor(Color.white);
            g.fillRect(centerX-2, boundsY-2, 5, 5);
            g.fillRect(centerX-2, boundsY+diameter-2, 5, 5);
            g.fillRect(boundsX-2, centerY-2, 5, 5);
            g.fillRect(boundsX+diameter-2, centerY-2, 5, 5);

            // The centre marker is drawn with a default BasicStroke; the caller's stroke and
            // colour are restored afterwards.
            Stroke stroke = ((Graphics2D) g).getStroke();
            ((Graphics2D) g).setStroke(new BasicStroke());

            //Constructing point
            g.setColor(Color.black);
            g.fillRect(centerX-3, centerY-3, 7, 7);
            g.setColor(Color.white);
            g.fillRect(centerX-2, centerY-2, 5, 5);
            g.setColor(Color.black);
            g.drawLine(centerX, centerY, centerX, centerY);
            ((Graphics2D) g).setStroke(stroke);
            g.setColor(c);
        }


        if (hasBoundObject() && (dragging || !isHidden())) {
        	Point2D.Double p1 = new Point2D.Double(points[0], points[1]);
        	GeometryUtil.mapPoint(p1, dataState, d, frame.getLayout(), relativeDisplay);
        	Point2D.Double p2 = new Point2D.Double(points[2], points[3]);
        	GeometryUtil.mapPoint(p2, dataState, d, frame.getLayout(), relativeDisplay);
        	// The attachment point is where the line from the centre toward the bound object's
        	// closest handle meets the circle: the direction is normalised, scaled by the radius
        	// and subtracted from the centre.
        	Point2D.Double closest = boundObject.getClosestHandle(p1);
       
        	double radius = GeometryUtils.distance3(p1, p2);

        	Vector2d direction = new Vector2d((p1.x - closest.x), (p1.y - closest.y));
        	direction.normalize();
        	direction.scale(radius);
        	Point2D.Double p3 = new Point2D.Double(p1.x - direction.x, p1.y - direction.y);
        	drawAttached(g, boundObject, p3);
        }
    }

    @Override
    public boolean hitTest(double x, double y) {
        clearCache();
        // Distance from the cached screen centre; a point counts as inside only when strictly less
        // than the radius.
        double r = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        dragging = boundObject.hitTest(x, y);
        if (r < diameter / 2.0) {
            return true;
        }
        // The start offsets are recorded only when the point is outside the circle.
        startX = offsetX;
        startY = offsetY;
        if (dragging) {
            return true;
        }
        return false;
    }

    @Override
    public int getHandleAt(double ax, double ay) {
        clearCache();
        // Handles are tested in order top (1), bottom (2), left (3), right (4) with a tolerance
        // under 7 pixels per axis; on a very small circle the first match wins, and -1 means no
        // handle.
        if (Math.abs(centerX - ax) < 7 && Math.abs(boundsY - ay) < 7) {
            return 1;
        } else if (Math.abs(centerX - ax) < 7 && Math.abs(boundsY + diameter - ay) < 7) {
            return 2;
        } else if (Math.abs(boundsX - ax) < 7 && Math.abs(centerY - ay) < 7) {
            return 3;
        } else if (Math.abs(boundsX + diameter - ax) < 7 && Math.abs(centerY - ay) < 7) {
            return 4;
        }
        return -1;
    }

    @Override
    public void moveHandle(int i, Point sp, Point sd, DisplayAreaState drag, PixelDataState dataState) {
        super.moveHandle(i, sp, sd, drag, dataState);
        updateCache(sp.x, sp.y);

        // Whatever handle index is given, the drag position becomes the new rim point, so the
        // centre stays fixed and only the radius changes.
        Point2D.Double screenPixel = drag.screenToImagePoint(dataState, sd);
        Point2D.Double displayP = dataState.imageToScreen(screenPixel);
        points[2] = displayP.x;
        points[3] = displayP.y;
    }

    @Override
    public String toString() {
        return "circlestatistics";
    }

    @Override
    public Point2D.Double getPoint(int i) {
    	// Both accessors ignore the index and use the single offset pair.
    	return new Point2D.Double(offsetX, offsetY);
    }

    @Override
    public void setPoint(int i, Point2D.Double p) {
        offsetX = p.x;
        offsetY = p.y;
    }

    /**
     * Returns the screen centre cached by the last draw.
     */
    Point getCenter() {
        return new Point(centerX, centerY);
    }

    int getDiameter() {
        return diameter;
    }

    @Override
	protected GeometricShape createShape(PixelDataState dataState) {
		// The circle is handed over as centre (x1,y1) and rim point (x2,y2) together with the
		// stroke width, the screen-to-image transform, pixel spacing and view spacing.
		double x1 = points[0];
		double y1 = points[1];
		double x2 = points[2];
		double y2 = points[3];
		double pixelSpacingX = dataState.getSpacingX();
		double pixelSpacingY = dataState.getSpacingY();
		double xFactor = dataState.getViewSpacingX();
		double yFactor = dataState.getViewSpacingY();
		return new CircleShape(x1, y1, x2, y2, lineWidth, dataState.screenToImageTransform(), pixelSpacingX, pixelSpacingY, xFactor, yFactor);
	}
}
