/*
 * Draws an editable circle annotation stored in points as a centre and one point on its rim. When
 * relativeDisplay is set, these are image-linked coordinates mapped through GeometryUtil.mapPoint;
 * otherwise they are fractions of the drawing area. draw turns them into cached pixel fields
 * whenever the view has changed. hitTest, getHandleAt, getCenter and getDiameter read those cached
 * fields, so they reflect only the last draw. drag and dragHandle edit points from mouse
 * positions, and syncCoords rebuilds points from the cached pixels.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

public class CircleGraphic extends GraphicObject2 {
    /**
     * Pixel geometry cached by draw, where left and top are the bounding-box corner, so left +
     * diameter is the right edge.
     */
    private int    centerX;
    private int    centerY;
    private int    left;
    private int    top;
    private int    diameter;

    /**
     * Set by a subclass to draw the centre marker even when the circle is not selected.
     */
    protected boolean showCenter=false;

    public CircleGraphic() {
         setName("CIRCLE");
    }

    @Override
    public void draw(java.awt.Graphics g, Dimension dim, java.awt.geom.Point2D.Double fixedPoint,
                     java.awt.geom.Point2D.Double imagePoint, com.fenvonor.dicomTk.imaging.VisibleImageState imageStatus,
                     boolean inImagePosition) {
        // points holds the centre (0,1) and one point on the rim (2,3); any other length draws
        // nothing.
        if (points.length != 4) {
            return;
        }

        PixelDataState info = imageStatus.getViewport();
        // The drawing size is kept in these inherited fields so drag and dragHandle can rebuild it
        // without a Dimension.
        drawOrder = dim.width;
        handleSize = dim.height;
        // Pixel geometry is recomputed only when size, reference points, rotation or flip differ
        // from the stored ones; otherwise the previous draw's values are reused.
        if (!imageSize.equals(dim) || !referencePoint1.equals(fixedPoint) ||
            !referencePoint2.equals(imagePoint) || imageRotation != info.getOrientationAngle() ||
            imageFlipped != info.isFlipped()) {
            if (relativeDisplay) {
                double x1 = points[0];
                double y1 = points[1];
                double x2 = points[2];
                double y2 = points[3];

                java.awt.geom.Point2D.Double pCenter = new
                    java.awt.geom.Point2D.Double(x1, y1);
                GeometryUtil.mapPoint(pCenter, info, dim, imageStatus.getLayout(), relativeDisplay);

                java.awt.geom.Point2D.Double pCircleBound = new
                    java.awt.geom.Point2D.Double(x2, y2);
                GeometryUtil.mapPoint(pCircleBound, info, dim, imageStatus.getLayout(), relativeDisplay);

                // The radius is the straight-line distance from centre to rim after mapping, e.g.
                // centre (100,100) and rim (103,104) give radius 5, diameter 10, and left and top
                // of 95.
                double distX = pCircleBound.x - pCenter.x;
                double distY = pCircleBound.y - pCenter.y;
                double radius = Math.sqrt(distX * distX + distY * distY);
                diameter = (int) (2 * radius);
                left = (int) (pCenter.x - radius);
                top = (int) (pCenter.y - radius);
                centerX = (int) pCenter.x;
                centerY = (int) pCenter.y;

            } else {
                double x1 = points[0];
                double y1 = points[1];
                double x2 = points[2];
                double y2 = points[3];
                // With dim 200x100 and points (0.5, 0.5, 0.6, 0.5), the centre is (100, 50) and
                // the rim x is 120, giving radius 20, diameter 40, left 80 and top 30.
                centerX = (int) (x1 * dim.width);
                centerY = (int) (y1 * dim.height);
                int x2Pix = (int) (x2 * dim.width);
                int y2Pix = (int) (y2 * dim.height);
                int distX = x2Pix - centerX;
                int distY = y2Pix - centerY;
                double radius = Math.sqrt(distX * distX + distY * distY);
                diameter = (int) (2 * radius);
                left = centerX - (int) radius;
                top = centerY - (int) radius;
            }
        }

        Graphics2D g2 = (Graphics2D) g;
        Stroke stroke = g2.getStroke();
        if (dashed) {
            // The current stroke must be a BasicStroke; its width is kept and a dash pattern of 2
            // on and 7 off is used for the outline only.
            BasicStroke bs = (BasicStroke) stroke;
            g2.setStroke(new BasicStroke(bs.getLineWidth(),
                                         BasicStroke.CAP_ROUND,
                                         BasicStroke.JOIN_ROUND,
                                         0,
                                         new float[] {2, 7},
                                         0));
        }
        if (filled) {
            g.fillOval(left, top, diameter, diameter);
        } else {
            g.drawOval(left, top, diameter, diameter);
        }
        // The original stroke is restored before the handles are drawn so they are not dashed.
        if (dashed) {
            g2.setStroke(stroke);
        }

        storeState(dim, fixedPoint, imagePoint, info);

        Color oldColor = g.getColor();
        // The selection frame is a gray square one pixel outside the bounding box, with 7x7 black
        // handles holding 5x5 white centres at the positions getHandleAt tests.
        if (selected && !isReadOnly()) {
            g.setColor(Color.gray);
            g.drawRect(left - 1, top - 1, diameter + 2, diameter + 2);
            g.setColor(Color.black);
            g.fillRect(centerX - 3, top - 3, 7, 7);
            g.fillRect(centerX - 3, top + diameter - 3, 7, 7);
            g.fillRect(left - 3, centerY - 3, 7, 7);
            g.fillRect(left + diameter - 3, centerY - 3, 7, 7);
            g.setColor(Color.white);
            g.fillRect(centerX - 2, top - 2, 5, 5);
            g.fillRect(centerX - 2, top + diameter - 2, 5, 5);
            g.fillRect(left - 2, centerY - 2, 5, 5);
            g.fillRect(left + diameter - 2, centerY - 2, 5, 5);
        }

        // This block runs whenever the one above ran, so the saved colour is restored here too;
        // the default stroke keeps the marker solid.
        if ((selected && !isReadOnly())||showCenter) {
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            ((Graphics2D)g).setStroke(new BasicStroke());
            g.setColor(Color.black);
            g.fillRect(centerX - 3, centerY - 3, 7, 7);
            g.setColor(Color.white);
            g.fillRect(centerX - 2, centerY - 2, 5, 5);
            g.setColor(Color.black);
            g.drawLine(centerX, centerY, centerX, centerY);
            ((Graphics2D)g).setStroke(oldStroke);
            g.setColor(oldColor);
       }

    }

    @Override
    public void reset()
    {
        // Adds nothing to the parent reset; the cached pixel fields keep their values.
        super.reset();
    }

    @Override
    public boolean hitTest(double x, double y) {
        clearCache();
        // A point hits when it is strictly closer than the radius to the cached centre, e.g. with
        // centre (100,50) and diameter 40, (115,50) hits and (120,50) does not.
        double xp = x - centerX;
        double yp = y - centerY;
        if (Math.sqrt(xp * xp + yp * yp) < diameter / 2.0) {
            return true;
        }
        return false;
    }

    @Override
    public int getHandleAt(double x, double y) {
        clearCache();
        // Handles are tested top, bottom, left, right, and the first within 7 pixels on both axes
        // wins, so on tiny circles overlapping zones go to the earlier handle.
        if (Math.abs(centerX - x) < 7 && Math.abs(top - y) < 7) {
            return 1; // Top
        }
        if (Math.abs(centerX - x) < 7 &&
            Math.abs((top + diameter) - y) < 7) {
            return 2; // Bottom
        }
        if (Math.abs(left - x) < 7 && Math.abs(centerY - y) < 7) {
            return 3; // Left
        }
        if (Math.abs((left + diameter) - x) < 7 &&
            Math.abs(centerY - y) < 7) {
            return 4; // Right
        }
        return -1;
    }

    @Override
    public void drag(Point start, Point end, DisplayAreaState context, PixelDataState info) {
        setAnchor(start.x, start.y);
        // Rebuilds the size from the last draw so applyDrag works in the same pixel space.
        Dimension dim = new Dimension(drawOrder, handleSize);
        applyDrag(start, end, dim, context, 0, 1, info);
    }

    @Override
    public void dragHandle(int handle, Point start, Point end, DisplayAreaState context, PixelDataState info) {
        //
        //  Mouse position refreshed before dragging
        //
        setAnchor(start.x, start.y);
        // Every handle moves only the rim point, so the centre stays fixed and the radius becomes
        // the distance to the mouse.
        if (relativeDisplay) {
            java.awt.geom.Point2D.Double point = info.imageToScreen(context.screenToImagePoint(info, end));
            points[2] = point.x;
            points[3] = point.y;
        } else {
            // The mouse position becomes fractions of the size stored by the last draw.
            double x2 = (double) end.x / drawOrder;
            double y2 = (double) end.y / handleSize;
            points[2] = x2;
            points[3] = y2;
        }
    }

    /**
     * Rebuilds points from the cached pixel centre and diameter and sets relativeDisplay to match
     * inImagePosition, so it relies on an earlier draw.
     */
    public void syncCoords(Dimension screenSize, com.fenvonor.dicomTk.imaging.VisibleImageState imageStatus, boolean inImagePosition) {
        if (inImagePosition) {
            relativeDisplay = true;
            PixelDataState info = imageStatus.getViewport();
            java.awt.geom.Point2D.Double displayPoint = info.imageToScreen(imageStatus.getLayout().screenToImageXY(info, centerX, centerY));
            double x1 = displayPoint.x;
            double y1 = displayPoint.y;
            double scale = imageStatus.getLayout().getZoom();
            // The rim goes right of the centre at the radius divided by the zoom, e.g. diameter 40
            // at zoom 2 gives an offset of 10.
            double relRadius = ( (double) diameter / 2) / scale;
            double x2 = x1 + relRadius;
            double y2 = y1;
            points[0] = x1;
            points[1] = y1;
            points[2] = x2;
            points[3] = y2;
        } else {
            relativeDisplay = false;
            double x1 = (double) centerX / screenSize.width;
            double y1 = (double) centerY / screenSize.height;
            double radiusX = (( (double) diameter / 2) / screenSize.width);
            double radiusY = (( (double) diameter / 2) / screenSize.height);
            double x2 = 0, y2 = 0;
            // The rim goes on the first side, checked right, left, bottom, top, that keeps it
            // inside 0 to 1: on 200x100 with centre (190,50) and diameter 40, x1 is 0.95 and
            // radiusX 0.1, so x2 is 0.85 and draw recovers radius 20.
            if (x1 + radiusX > 1) {
                x2 = x1 - radiusX;
                y2 = y1;
            } else if (x1 - radiusX < 0) {
                x2 = x1 + radiusX;
                y2 = y1;
            } else if (y1 + radiusY > 1) {
                y2 = y1 - radiusY;
                x2 = x1;
            } else if (y1 - radiusY < 0) {
                y2 = y1 + radiusY;
                x2 = x1;
            } else {
                x2 = x1 + radiusX;
                y2 = y1;
            }
            points[0] = x1;
            points[1] = y1;
            points[2] = x2;
            points[3] = y2;
        }
    }

    @Override
    public String toString() {
        return "circle";
    }

    /**
     * Returns pixel values from the last draw, not from points.
     */
    Point getCenter() {
        return new Point(centerX, centerY);
    }

    int getDiameter() {
        return diameter;
    }

    @Override
    public boolean isClosedPath() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

}
