package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * GraphicObject implementation to handle the drawing and editing of a free-form curve.
 * The curve is interpolated as a spline through its anchor points, which can be moved.
 */
public class InterpolatedCurve extends GraphicObject2 {
    /** The interpolated points of the spline. */
    private Point2D.Double[] curvePoints = null;

    /** A GeneralPath object representing the curve. */
    private Shape curveShape = null;

    /**
     * Construct a new freeform curve.
     */
    public InterpolatedCurve() {
        super();
        setStyleName("INTERPOLATED");
    }

    @Override
    protected void copyState() {
        super.copyState();
        // All new spline objects must be calculated from the new anchor points
        curvePoints = null;
        curveShape = null;
    }

    @Override
    public void draw(Graphics g, Dimension paintAreaSize, Point2D.Double displayFov, Point2D.Double displayBounds, VisibleImageState vmgi, boolean scaleStrokeSmaller) {
        // Fewer than two points draw nothing.
        if (coords.length < 4) {
            return;
        }

        PixelDataState pvgbs = vmgi.getImageInfo();

        // Three identical points draw nothing.
        if ((coords.length == 6) && (coords[0] == coords[2]) && (coords[1] == coords[3]) && (coords[2] == coords[4]) && (coords[3] == coords[5])) {
            /* all points are equal, so dont draw anything */
            return;
        }

        // Update anchor points and spline curves
        viewWidth = paintAreaSize.width;
        viewHeight = paintAreaSize.height;

        // This counts coordinate values, not curves. There are two values per point.
        int curveCount = (coords.length);
        int idx = 0;

        // Recreate the points
        if ((curvePoints == null) || (curvePoints.length != curveCount/2)) {
            curvePoints = new Point2D.Double[ curveCount/2 ];
        }

        // no point to calculate temp points all the time
        if (!this.cachedSize.equals(paintAreaSize) ||
                !this.cachedPoint1.equals(displayFov) ||
                !this.cachedPoint2.equals(displayBounds) ||
                this.cachedRotation != pvgbs.getRotation() ||
                this.cachedFlipped != pvgbs.isFlipped()) {
            if (displayCoords) {
                for (int i = 0; i < curveCount; i+=2) {
                    double x = coords[i];
                    double y = coords[i+1];
                    Point2D.Double coordPoint = new Point2D.Double(x, y);
                    updateCanvasPoint(coordPoint, pvgbs, paintAreaSize, vmgi.getLayout(), displayCoords);

                    curvePoints[idx] = coordPoint;
                    idx++;

                }
                // a spline is only needed for more than 2 points where the first and third point differ
                if (curveCount > 4 && !(curvePoints[0].x == curvePoints[2].x && curvePoints[0].y == curvePoints[2].y)) {
                    // Generate the spline
                    curveShape = GeometryUtils.splinePath(curvePoints, 1.);
                }
            } else {
                // Normalized coordinates are scaled by the paint area. For example, (0.25, 0.5) on
                // 800x600 gives (200, 300).
                double screenX, screenY;
                for (int i = 0; i< curveCount; i+=2) {
                    screenX = coords[i]   * paintAreaSize.width;
                    screenY = coords[i+1] * paintAreaSize.height;
                    curvePoints[idx] = new Point2D.Double(screenX, screenY);
                    idx++;
                }
                if ( (curveCount > 4) && !(curvePoints[0].x == curvePoints[2].x && curvePoints[0].y == curvePoints[2].y) ) {
                    // Generate the spline
                    curveShape = GeometryUtils.splinePath(curvePoints, 1.);
                }
            }
        }

        // Draw the curve
        if (curveCount == 4) {
            g.drawLine((int) curvePoints[0].x, (int) curvePoints[0].y, (int) curvePoints[1].x, (int) curvePoints[1].y);
        } else {
            // shape with only 2 points --> draw line
            if (curveCount == 6 && (curvePoints[0].x == curvePoints[2].x && curvePoints[0].y == curvePoints[2].y)) {
                g.drawLine((int) curvePoints[0].x, (int) curvePoints[0].y, (int) curvePoints[1].x, (int) curvePoints[1].y);
            } else if (filled && curveShape != null) {
                // Drawing the curve
                ((Graphics2D) g).fill(curveShape);
            }
            // here just draw the curve, the markers follow below
            else if (curveShape != null) {
                ((Graphics2D) g).draw(curveShape);
            }
        }

        updateScreenGeometry(paintAreaSize, displayFov, displayBounds, pvgbs);

        if (selected && !this.isHidden()) {
            Color saved = g.getColor();
            // draw a sub-frame enclosing the shape for easier identification
            if (curveShape != null) {
                g.setColor(Color.gray);
                Rectangle lrect = curveShape.getBounds();
                g.drawRect(lrect.x-1, lrect.y-1, lrect.width+2, lrect.height+2);
            }
            g.setColor(Color.white);
            for (int i = 0; i < curvePoints.length; i++) {
                // Each anchor point gets a 5x5 marker.
                g.fillRect((int)curvePoints[i].x-3, (int)curvePoints[i].y-3, 5, 5);
            }
            g.setColor(saved);
        }
    }

    @Override
    public boolean hitTest(double pufx, double pufy) {
        // Without anchor points or a shape there is nothing that can be hit.
        getCurveShape();
        if (curvePoints == null)
            return false;

        if (curveShape == null) {
            return false;
        }

        /* test all curvePoints */
        for (int i = 0; i < curvePoints.length; i++) {
            if (pufx > curvePoints[i].x - hitRadius && pufx < curvePoints[i].x + hitRadius && pufy > curvePoints[i].y - hitRadius && pufy < curvePoints[i].y + hitRadius) {
                return true;
            }
        }
        // Tests the four corners of a square of side 2 * hitRadius around the point. Only a square
        // straddling the outline (1 to 3 corners inside) is a hit, not one fully inside or fully
        // outside.
        int i = 0;

        if (curveShape.contains(pufx + hitRadius, pufy + hitRadius)) {
            i++;
        }
        if (curveShape.contains(pufx + hitRadius, pufy - hitRadius)) {
            i++;
        }
        if (curveShape.contains(pufx - hitRadius, pufy + hitRadius)) {
            i++;
        }
        if (curveShape.contains(pufx - hitRadius, pufy - hitRadius)) {
            i++;
        }

        // if some but not all pixel of the search square are contained by the curve then the curve contains the square.
        if (i > 0 && i < 4) {
            return true;
        }

        return false;
    }

    @Override
    public int hitHandle(double pufx, double pufy) {
        getCurveShape();
        /* test all curvePoints */
        for (int i = 0; i < curvePoints.length; i++) {
            if (pufx > curvePoints[i].x - hitRadius && pufx < curvePoints[i].x + hitRadius && pufy > curvePoints[i].y - hitRadius && pufy < curvePoints[i].y + hitRadius) {
                // Returns the coordinate index of the point's x value, which movePoint uses
                // directly. For example, point 3 gives 6.
                return i * 2;
            }
        }
        return -1;
    }

    @Override
    public void moveAll(Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {
        beginDrag(lastPoint.x, lastPoint.y);
        // The whole coordinate range, from 0 to coords.length, is moved.
        moveRange(lastPoint, thisPoint, new Dimension(viewWidth, viewHeight), dc, 0, coords.length, pvgbs);
    }

    @Override
    public void movePoint(int pt, Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {
        beginDrag(lastPoint.x, lastPoint.y);
        if (displayCoords) {
            Point2D.Double tmpPoint = pvgbs.toImagePoint(dc.getPoint(pvgbs, thisPoint));
            coords[pt] = tmpPoint.x;
            coords[pt + 1] = tmpPoint.y;
        } else {
            // Normalized to the view size. For example, x 200 in an 800 pixel wide view gives
            // 0.25.
            coords[pt] = thisPoint.x / (double) viewWidth;
            coords[pt + 1] = thisPoint.y / (double) viewHeight;
        }

        /* the first point follows the last point (closed shape) */
        if ((previousCoords[0] == previousCoords[previousCoords.length - 2]) && (previousCoords[1] == previousCoords[previousCoords.length - 1]) && pt == 0) {
            coords[coords.length - 2] = coords[0];
            coords[coords.length - 1] = coords[1];
        }
    }

    /**
     * Writes the curve points back into the coordinates, as image coordinates or normalized to the paint area.
     */
    @Override
    public void updateCoordinates(Dimension paintAreaSize, VisibleImageState vmgi, boolean clipCoords) {
        PixelDataState pvgbs;

        // clipCoords switches the stored form to image coordinates. Otherwise points are
        // normalized to the paint area. Either way curvePoints must already be filled by draw.
        if (clipCoords) {
            // use image coordinates
            pvgbs = vmgi.getImageInfo();
            displayCoords = true;
            for (int i = 0; i < curvePoints.length; i++) {
                // convert canvas to display coordinates
                Point2D.Double a = vmgi.getLayout().fromCanvasPoint(pvgbs, curvePoints[i]);

                // convert display to image coordinates
                Point2D.Double b = pvgbs.toImagePoint(a);

                coords[2 * i] = b.x;
                coords[2 * i + 1] = b.y;
            }
        } else {
            // normalized coordinates
            displayCoords = false;
            for (int i = 0; i < curvePoints.length; i++) {
                double x = curvePoints[i].x / paintAreaSize.width;
                double y = curvePoints[i].y / paintAreaSize.height;
                coords[2 * i] = x;
                coords[2 * i + 1] = y;
            }
        }
    }

    @Override
    public String toString() {
        return "interpolated";
    }

    Shape getShape() {
        return curveShape;
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    public boolean supportsSelection() {
        return true;
    }
}
