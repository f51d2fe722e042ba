/*
 * Polygon region whose outline is kept as a path in screen coordinates. The constructor also maps
 * the vertices into image space to find a pixel bounding box and a label anchor. Membership maps
 * each pixel center back through the stored transform and tests it against the path. Area is the
 * count of member pixels, found with a lazy scan.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class PolygonShape extends GeometricShape {
    private GeneralPath path;
    private AffineTransform inverseTransform;
    private double textX, textY;
    private Bounds bounds;

    /**
     * screenCoords holds x,y pairs and needs an even length of at least two; the third argument,
     * not inverseTransform, is the transform kept for isInside.
     */
    public PolygonShape(double[] screenCoords, AffineTransform inverseTransform, AffineTransform t) {
        this.inverseTransform = t;

        double screenX = screenCoords[0];
        double screenY = screenCoords[1];
        path = new GeneralPath();
        // Vertices are narrowed to float for the path.
        path.moveTo((float) screenX, (float) screenY);

        Point2D i = inverseTransform.transform(new Point2D.Double(screenX, screenY), null);
        double maxScreenX = i.getX();
        double maxScreenY = i.getY();
        double minScreenX = i.getX();
        double minScreenY = i.getY();

        for (int ii = 2; ii < screenCoords.length; ii += 2) {
            screenX = screenCoords[ii];
            screenY = screenCoords[ii + 1];
            path.lineTo((float) screenX, (float) screenY);

            i = inverseTransform.transform(new Point2D.Double(screenX, screenY), null);
            if (i.getX() > maxScreenX) {
                maxScreenX = i.getX();
            }
            if (i.getX() < minScreenX) {
                minScreenX = i.getX();
            }
            if (i.getY() > maxScreenY) {
                maxScreenY = i.getY();
            }
            if (i.getY() < minScreenY) {
                minScreenY = i.getY();
            }
        }
        textX = maxScreenX;
        textY = minScreenY;

        // Keeps only pixels whose centers, at index + 0.5, lie within the mapped extent.
        int iminX = (int) Math.ceil(minScreenX - 0.5);
        int imaxX = (int) Math.floor(maxScreenX - 0.5);
        int iminY = (int) Math.ceil(minScreenY - 0.5);
        int imaxY = (int) Math.floor(maxScreenY - 0.5);
        bounds = new Bounds(iminX, iminY, imaxX, imaxY);
    }

    @Override
    public Bounds getBounds() {
        return bounds;
    }

    @Override
    public boolean isInside(Point c) {
        // Tests the pixel center, not its corner.
        Point2D i = inverseTransform.transform(new Point2D.Double(c.x + 0.5, c.y + 0.5), null);
        return path.contains(i.getX(), i.getY());
    }

    @Override
    public double getTextX() {
        return textX;
    }

    @Override
    public double getTextY() {
        return textY;
    }

    @Override
    public double getArea() {
        // First call scans the bounds; later calls reuse the count.
        return countCoords();
    }

    @Override
    public String getAreaString() {
        return "" + countCoords();
    }
}
