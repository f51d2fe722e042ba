/*
 * Models a closed polygon ROI from a flat x,y array. The path keeps the input coordinates, while
 * the bounds and label anchor come from points mapped by linearTransform. isInside maps each pixel
 * center back with reverseTransform before testing containment, so reverseTransform is expected to
 * undo linearTransform for bounds and membership to agree. Area is the count of inside pixels.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class PolylineShape extends GeometricShape {

    private double textX;
    private double textY;
    private GeneralPath polygon;
    private AffineTransform reverseTransform;
    private Bounds bounds;

    /**
     * Expects an even-length array with at least one x,y pair.
     */
    public PolylineShape(double[] graphicData, AffineTransform linearTransform, AffineTransform reverseTransform) {

        this.reverseTransform = reverseTransform;
        double xx;
        double yy;
        xx = graphicData[0];
        yy = graphicData[1];
        this.polygon = new GeneralPath();
        // GeneralPath's moveTo and lineTo are called with floats here, so coordinates are
        // narrowed.
        this.polygon.moveTo((float) xx, (float) yy);
        Point2D p;
        p = linearTransform.transform(new Point2D.Double(xx, yy), null);
        double maxX = p.getX();
        double maxY = p.getY();
        double minX = p.getX();
        double minY = p.getY();
        for (int n = 2; n < graphicData.length; n += 2) {
            xx = graphicData[n];
            yy = graphicData[n + 1];
            this.polygon.lineTo((float) xx, (float) yy);
            p = linearTransform.transform(new Point2D.Double(xx, yy), null);
            if (p.getX() > maxX) {
                maxX = p.getX();
            }
            if (p.getX() < minX) {
                minX = p.getX();
            }
            if (p.getY() > maxY) {
                maxY = p.getY();
            }
            if (p.getY() < minY) {
                minY = p.getY();
            }
        }

        this.textX = maxX;
        this.textY = minY;

        // Only pixels whose centers fall inside the mapped box are scanned; for example, minX 0.2
        // and maxX 4.9 give columns 0..4.
        int xMin = (int)Math.ceil(minX-0.5);
        int xMax = (int)Math.floor(maxX-0.5);
        int yMin = (int)Math.ceil(minY-0.5);
        int yMax = (int)Math.floor(maxY-0.5);

        this.bounds = new Bounds(xMin,yMin,xMax,yMax);
    }

    @Override
    public Bounds getBounds() {
        return this.bounds;
    }

    @Override
    public boolean isInside(Point coord) {

        // test the pixel center in the polygon's original coordinate space
        Point2D p = this.reverseTransform.transform(new Point2D.Double(coord.x + 0.5, coord.y + 0.5), null);
        return this.polygon.contains(p.getX(), p.getY());
    }

    @Override
    public double getTextX() {
        return this.textX;
    }

    @Override
    public double getTextY() {
        return this.textY;
    }

    /**
     * The first call triggers a full scan if none has run; after that the cached count is returned
     * unchanged.
     */
    @Override
    public double getArea() {
        return countCoords();
    }

    @Override
    public String getAreaString() {
        return "" + countCoords();
    }

}
