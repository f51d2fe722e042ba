/*
 * Axis-aligned rectangular region built from screen-coordinate corner points mapped into image
 * space. Only the extreme mapped x and y values are kept. They give inclusive pixel bounds, a
 * label anchor at the top-right and a rounded width and height. Every pixel in the bounds counts
 * as inside.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class RectangleShape extends GeometricShape {
    private int width;
    private int height;

    private double maxX;
    private double minY;

    private Bounds bounds;

    /**
     * screenCoords holds x,y pairs; an odd length fails when reading the missing y.
     */
    public RectangleShape(double[] screenCoords, AffineTransform inverseTransform) {
        double screenX = screenCoords[0];
        double screenY = screenCoords[1];

        Point2D i = inverseTransform.transform(new Point2D.Double(screenX, screenY), null);
        double maxScreenX = i.getX();
        double maxScreenY = i.getY();
        double minScreenX = i.getX();
        double minScreenY = i.getY();

        for (int ii = 2; ii < screenCoords.length; ii += 2) {
            screenX = screenCoords[ii];
            screenY = screenCoords[ii + 1];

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
        maxX = maxScreenX;
        minY = minScreenY;

        // Rounded extent, so a 9.6 by 4.4 extent gives 10 by 4.
        width = (int) Math.round(maxScreenX - minScreenX);
        height = (int) Math.round(maxScreenY - minScreenY);

        // Same center-based rounding as the other shapes: a min of 2.3 and a max of 7.4 give
        // pixels 2 to 6.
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
        // The bounds already limit the scan to the rectangle, so no further test is needed.
        return true; // bounds are exact
    }

    @Override
    public double getTextX() {
        return maxX;
    }

    @Override
    public double getTextY() {
        return minY;
    }

    @Override
    public double getArea() {
        // Uses the rounded size, not a count of pixels, so 10 by 4 gives 40 even when the bounds
        // hold 45 pixels.
        return width * height;
    }

    @Override
    public String getAreaString() {
        return width + "x" + height;
    }
}
