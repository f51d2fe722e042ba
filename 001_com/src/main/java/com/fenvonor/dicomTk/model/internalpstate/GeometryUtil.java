/*
 * Static helpers for annotation geometry: angles, distances, hit tests against polylines, placing
 * a text label and mapping a point to screen coordinates.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class GeometryUtil {
    private GeometryUtil() {
    }

    /**
     * Takes x before y and returns an angle in [0, 2π) measured from the positive x axis. For
     * example, x = 1, y = -1 gives atan(-1) = -π/4, raised by 2π to 7π/4; x = -1, y = -1 gives π +
     * π/4; the origin gives 0.
     */
    public static double atan2Positive(double x, double y) {
        double angle;
        if (x > 0.0) {
            angle = Math.atan(y / x);
        } else if (Double.compare(x, 0.0) == 0 && Double.compare(y, 0.0) > 0) {
            angle = 1.5707963267948966D;
        } else if (x < 0.0) {
            angle = 3.141592653589793D + Math.atan(y / x);
        } else if (Double.compare(x, 0.0) == 0 && Double.compare(y, 0.0) < 0) {
            angle = 4.71238898038469D;
        } else {
            angle = 0.0D;
        }

        if (angle < 0.0D) {
            angle += 6.283185307179586D;
        }

        return angle;
    }

    /**
     * Takes radians and returns degrees in [0, 180], measured against a2 shifted by π: a2 = a1 + π
     * gives 0, and a1 = a2 gives 180.
     */
    public static double angleDifference(double a1, double a2) {
        double d = Math.abs(a1 + 3.141592653589793D - a2);
        d = d * 180.0D / 3.141592653589793D;
        if (d > 180.0D) {
            d = 360.0D - d;
        }

        // This check is needed when the raw difference exceeds 360 degrees: a1 = 2π, a2 = 0 gives
        // 540, then 360 - 540 = -180, which is flipped to 180.
        if (d < 0.0D) {
            d = -d;
        }

        return d;
    }

    public static double distance(Point2D.Double p1, Point2D.Double p2) {
        if (p1 == null) {
            throw new IllegalArgumentException("Point 1 cant be null!");
        } else if (p2 == null) {
            throw new IllegalArgumentException("Point 2 cant be null!");
        } else {
            double a = p1.x - p2.x;
            double b = p1.y - p2.y;
            return Math.sqrt(a * a + b * b);
        }
    }

    /**
     * The point must lie strictly inside the segment's bounding box, widened by tolerance on every
     * side; otherwise -1 is returned without measuring, and callers treat a negative result as a
     * miss.
     */
    public static double distanceToSegment(double x1, double y1, double x2, double y2, double x, double y,
                                           int tolerance) {
        double gtx = x1 < x2 ? x1 : x2;
        double gty = y1 < y2 ? y1 : y2;
        double lex = x1 > x2 ? x1 : x2;
        double ley = y1 > y2 ? y1 : y2;
        if (x > gtx - tolerance && x < lex + tolerance && y > gty - tolerance && y < ley + tolerance) {
            double d = GeometryUtils.pointLineDistance(x1, y1, x2, y2, x, y);
            return d;
        } else {
            return -1.0D;
        }
    }

    /**
     * Tests each pair of consecutive points as a segment and stops at the first one whose result
     * lies in [0, tolerance); fewer than two points is always a miss. yPoints must be at least as
     * long as xPoints.
     */
    public static boolean hitTestPolyline(double x1, double y1, int[] xPoints, int[] yPoints, int tolerance) {
        for (int i = 0; i < xPoints.length - 1; ++i) {
            double d1 = distanceToSegment(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], x1, y1, tolerance);
            if (d1 >= 0.0D && d1 < tolerance) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the text and places its box at the point: the top-left corner at x, y and the
     * bottom-right corner 70 units to the right of and 10 units below it.
     */
    public static void setTextAt(TextLabel textLabel, double x, double y, String text) {
        textLabel.setText(text);
        textLabel.setRelLeft(x);
        textLabel.setRelTop(y);
        textLabel.setRelRight(x + 70.0D);
        textLabel.setRelBottom(y + 10.0D);
    }

    /**
     * Changes p in place and returns the same object. With wrap set, p is turned into image
     * coordinates through pa and back into screen coordinates through da. Otherwise p is read as a
     * fraction of the screen; for example, (0.5, 0.25) on an 800 by 600 screen becomes (400, 150).
     */
    public static Point2D.Double mapPoint(Point2D.Double p, PixelDataState pa, Dimension screenSize,
                                          DisplayAreaState da, boolean wrap) {
        if (wrap) {
            Point2D.Double i = da.imageToScreen(pa, pa.screenToImage(p.x, p.y));
            p.x = i.x;
            p.y = i.y;
        } else {
            p.x *= screenSize.width;
            p.y *= screenSize.height;
        }

        return p;
    }
}
