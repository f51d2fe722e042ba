package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.vecmath.Point3d;

/**
 * Provides geometric calculations on two dimensions or more.
 * This class should be considered closed for extension (final).
 */
public final class GeometryUtils {

    /**
     * Return the point on a line that is closest to another point,
     * and project it back onto the line.
     */
    public static final double[] projectOntoLine(double xa, double ya, double xb, double yb, double xp, double yp) {

        // Computes the foot of the perpendicular from P to the infinite line through A and B.
        // Example: A(0,0), B(2,0), P(1,3) give t = 6 / 4 = 1.5 and the projection (1,0).
        double xproj,
          yproj,
          t,
          bottom;
        t = (ya - yb) * xp + (xb - xa) * yp + (xa * yb - xb * ya);
        bottom = (ya - yb) * (ya - yb) + (xb - xa) * (xb - xa);
        if (bottom != 0) {
            t = t / bottom;
        } else {
            // A and B coincide, so there is no direction, and A itself is returned.
            return new double[] {xa, ya};
        }
        xproj = (xp - t * (ya - yb));
        yproj = (yp - t * (xb - xa));
        return new double[] {xproj, yproj};
    }

    /**
     * Return the distance (always positive) between a line and a point.
     */
    public static final double distanceToLine(double xa, double ya, double xb, double yb, double xp, double yp) {

        // A equal to B is not checked: denom is then 0 and the result is NaN or infinity.
        double num = (ya - yb) * xp + (xb - xa) * yp + (xa * yb - xb * ya);
        double denom = Math.sqrt((ya - yb) * (ya - yb) + (xb - xa) * (xb - xa));
        return Math.abs(num) / denom;
    }

    /**
     * @return Distance between two points
     */
    public static final double distance2(double x1, double y1, double x2, double y2) {

        double xDiff = x1 - x2;
        double yDiff = y1 - y2;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Return the distance (negative or positive) between a line and a point.
     */
    public static final double signedDistanceToLine(double xa, double ya, double xb, double yb, double xp, double yp) {

        // The numerator is the negation of the one in distanceToLine. Example: A(0,0), B(1,0),
        // P(0,1) gives -1. A zero-length line behaves as in distanceToLine.
        return ((yb - ya) * xp + (xa - xb) * yp + (xb * ya - xa * yb)) / Math.sqrt((ya - yb) * (ya - yb) + (xb - xa) * (xb - xa));
    }

    /**
     * Return the coordinates where two lines intersect or null if there is no intersection.
     * The lines are defined each by two points (i.e. four coordinates).
     *
     * @return an array with two elements: the x and y coordinates where the lines intersect
     */
    protected static final double[] lineIntersection(double xa,
      double ya,
      double xb,
      double yb,
      double xu,
      double yu,
      double xv,
      double yv) {

        // The lines are infinite, not segments, so the intersection may lie outside both pairs of
        // points.
        double A1 = ya - yb;
        double B1 = xb - xa;
        double C1 = A1 * xa + B1 * ya;
        double A2 = yv - yu;
        double B2 = xu - xv;
        double C2 = A2 * xu + B2 * yu;
        double det = A1 * B2 - A2 * B1;

        // The threshold is absolute, not relative to line length. Two perpendicular segments 0.001
        // long give a det of 1e-6 and are reported as parallel.
        if (Math.abs(det) < 1e-5) {
            return null;
        }

        return new double[] {(B2 * C1 - B1 * C2) / det, (A1 * C2 - A2 * C1) / det};
    }

    /**
     * Convert a series of points to a GeneralPath spline
     *
     * @param points  the source points, not null
     * @param density the tessellation density, greater than 0
     * @return a new GeneralPath that represents the given points
     */
    public static GeneralPath splinePath(Point2D.Double points[], double density) {

        GeneralPath path = new GeneralPath();
        // Each coordinate is splined separately against the point index, so spacing along the
        // curve follows the index, not the distance.
        if (points.length > 2) {
            double x[] = new double[points.length];
            double y[] = new double[points.length];
            for (int i = 0; i < x.length; i++) {
                x[i] = points[i].getX();
                y[i] = points[i].getY();
            }
            // check if one full loop
            boolean wrap = (x[0] == x[x.length - 1] && y[0] == y[y.length - 1]);
            // For a closed loop, the second-to-last point is prepended and the second point
            // appended, so the derivatives at the seam see neighbors on both sides. The extra end
            // segments are dropped below. Example: 5 points give 7 values and 6 segments, of which
            // 4 are kept.
            if (wrap) {
                double x2[] = new double[x.length + 2];
                double y2[] = new double[x.length + 2];
                System.arraycopy(x, 0, x2, 1, x.length);
                System.arraycopy(y, 0, y2, 1, y.length);
                x2[0] = x[x.length - 2];
                y2[0] = y[y.length - 2];
                x2[x2.length - 1] = x[1];
                y2[y2.length - 1] = y[1];
                x = x2;
                y = y2;
            }
            CubicSegment xSeg[] = cubicSplineSegments(x);
            CubicSegment ySeg[] = cubicSplineSegments(y);
            if (wrap) {
                CubicSegment xSeg2[] = new CubicSegment[xSeg.length - 2];
                CubicSegment ySeg2[] = new CubicSegment[ySeg.length - 2];
                System.arraycopy(xSeg, 1, xSeg2, 0, xSeg.length - 2);
                System.arraycopy(ySeg, 1, ySeg2, 0, ySeg.length - 2);
                xSeg = xSeg2;
                ySeg = ySeg2;
            }
            path.moveTo(xSeg[0].evaluate(0), ySeg[0].evaluate(0));
            // The step count per segment comes only from the first two points. Example: distance
            // 10 and density 0.5 give 5 steps, so del is 0.2. If those two points coincide, del is
            // 1 and each segment adds only its end point.
            double del = 1 / Math.max(1, Math.ceil(points[0].distance(points[1]) * density));
            double t;
            for (int i = 0; i < xSeg.length; i++) {
                // t is accumulated, so rounding can stop just short of 1 and leave out a segment's
                // end point.
                for (t = del; t <= 1; t += del) {
                    float x3 = xSeg[i].evaluate(t);
                    float y3 = ySeg[i].evaluate(t);
                    path.lineTo(x3, y3);
                }
            }

        } else if (points.length > 1) {
            path.moveTo((float) points[0].getX(), (float) points[0].getY());
            path.lineTo((float) points[1].getX(), (float) points[1].getY());
        }
        return path;
    }

    /**
     * Natural cubic spline through pts by a tridiagonal solve: a forward sweep fills gamma and
     * delta, and back substitution fills D, the first derivative at each knot. It needs at least
     * two values; pts.length values give pts.length - 1 segments.
     */
    private static CubicSegment[] cubicSplineSegments(double[] pts) {
        int n = pts.length - 1;
        double gamma[] = new double[n + 1];
        double delta[] = new double[n + 1];
        double D[] = new double[n + 1];
        int i;

        gamma[0] = 1.0 / 2.0;
        for (i = 1; i < n; i++) {
            gamma[i] = 1 / (4 - gamma[i - 1]);
        }
        gamma[n] = 1 / (2 - gamma[n - 1]);

        delta[0] = 3 * (pts[1] - pts[0]) * gamma[0];
        for (i = 1; i < n; i++) {
            delta[i] = (3 * (pts[i + 1] - pts[i - 1]) - delta[i - 1]) * gamma[i];
        }
        delta[n] = (3 * (pts[n] - pts[n - 1]) - delta[n - 1]) * gamma[n];

        D[n] = delta[n];
        for (i = n - 1; i >= 0; i--) {
            D[i] = delta[i] - gamma[i] * D[i + 1];
        }

        // These coefficients make each segment pass through pts[i] at t = 0 and pts[i+1] at t = 1,
        // with derivatives D[i] and D[i+1].
        CubicSegment segs[] = new CubicSegment[n];
        for (i = 0; i < n; i++) {
            segs[i] = new CubicSegment(pts[i],
              D[i],
              3 * (pts[i + 1] - pts[i]) - 2 * D[i] - D[i + 1],
              2 * (pts[i] - pts[i + 1]) + D[i] + D[i + 1]);
        }
        return segs;
    }

    static class CubicSegment {

        private double constant;
        private double linear;
        private double quadratic;
        private double cubic;

        protected CubicSegment(double a, double b, double c, double d) {
            constant = a;
            linear = b;
            quadratic = c;
            cubic = d;
        }

        protected float evaluate(double t) {
            // Horner form. The result is narrowed to float, even when splinePoints stores it as a
            // double.
            return (float) (((cubic * t + quadratic) * t + linear) * t + constant);
        }
    }

    /**
     * Convert a series of points to a spline. Same as splinePath, but returns an ArrayList of Point3d.
     *
     * @param points  the source points, not null
     * @param density the tessellation density, greater than 0
     * @return a new ArrayList<Point3d> that represents the given points
     */
    public static ArrayList<Point3d> splinePoints(ArrayList<Point3d> points, double density) {
        // Unlike splinePath, fewer than two points return null rather than an empty result.
        if (points.size() > 2) {
            double x[] = new double[points.size()];
            double y[] = new double[points.size()];
            double z[] = new double[points.size()];
            for (int i = 0; i < x.length; i++) {
                x[i] = points.get(i).getX();
                y[i] = points.get(i).getY();
                z[i] = points.get(i).getZ();
            }
            // check if one full loop
            boolean wrap = (x[0] == x[x.length - 1] && y[0] == y[y.length - 1] && z[0] == z[z.length - 1]);
            // A loop requires all three coordinates of the first and last points to match.
            if (wrap) {
                double x2[] = new double[x.length + 2];
                double y2[] = new double[x.length + 2];
                double z2[] = new double[x.length + 2];

                System.arraycopy(x, 0, x2, 1, x.length);
                System.arraycopy(y, 0, y2, 1, y.length);
                System.arraycopy(z, 0, z2, 1, z.length);
                x2[0] = x[x.length - 2];
                y2[0] = y[y.length - 2];
                z2[0] = z[z.length - 2];
                x2[x2.length - 1] = x[1];
                y2[y2.length - 1] = y[1];
                z2[z2.length - 1] = z[1];
                x = x2;
                y = y2;
                z = z2;
            }
            CubicSegment xSeg[] = cubicSplineSegments(x);
            CubicSegment ySeg[] = cubicSplineSegments(y);
            CubicSegment zSeg[] = cubicSplineSegments(z);

            if (wrap) {
                CubicSegment xSeg2[] = new CubicSegment[xSeg.length - 2];
                CubicSegment ySeg2[] = new CubicSegment[ySeg.length - 2];
                CubicSegment zSeg2[] = new CubicSegment[zSeg.length - 2];

                System.arraycopy(xSeg, 1, xSeg2, 0, xSeg.length - 2);
                System.arraycopy(ySeg, 1, ySeg2, 0, ySeg.length - 2);
                System.arraycopy(zSeg, 1, zSeg2, 0, zSeg.length - 2);
                xSeg = xSeg2;
                ySeg = ySeg2;
                zSeg = zSeg2;
            }

            ArrayList<Point3d> splinePoints = new ArrayList<Point3d>();
            splinePoints.add(new Point3d(xSeg[0].evaluate(0), ySeg[0].evaluate(0), zSeg[0].evaluate(0)));


            // The step uses the 3D distance between the first two points; coinciding points give
            // a step of 1, as in splinePath.
            double del = 1 / Math.max(1, Math.ceil(points.get(0).distance(points.get(1)) * density));
            double t;
            for (int i = 0; i < xSeg.length; i++) {
                for (t = del; t <= 1; t += del) {
                    double x3 = xSeg[i].evaluate(t);
                    double y3 = ySeg[i].evaluate(t);
                    double z3 = zSeg[i].evaluate(t);
                    splinePoints.add(new Point3d(x3, y3, z3));
                }
            }

            return splinePoints;

        } else if (points.size() > 1) {
            ArrayList<Point3d> splinePoints = new ArrayList<Point3d>();
            splinePoints.add(new Point3d(points.get(0).getX(), points.get(0).getY(), points.get(0).getZ()));
            splinePoints.add(new Point3d(points.get(1).getX(), points.get(1).getY(), points.get(1).getZ()));
            return splinePoints;
        }
        return null;
    }

    public static double distance3(Point2D.Double p1, Point2D.Double p2) {
        double xDiff = p1.x - p2.x;
        double yDiff = p1.y - p2.y;
        return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Same as projectOntoLine: the foot of the perpendicular from (x, y) on the line through
     * (x1, y1) and (x2, y2).
     */
    public static final double[] projectPointOnLine(double x1, double y1, double x2, double y2, double x, double y) {
        return projectOntoLine(x1, y1, x2, y2, x, y);
    }

    /**
     * Same as distanceToLine.
     */
    public static final double pointLineDistance(double x1, double y1, double x2, double y2, double x, double y) {
        return distanceToLine(x1, y1, x2, y2, x, y);
    }

    /**
     * Same as distance3.
     */
    public static double distance(Point2D.Double p1, Point2D.Double p2) {
        return distance3(p1, p2);
    }

    /**
     * Same as splinePath.
     */
    public static GeneralPath bezierPath(Point2D.Double controlPts[], double scanDensity) {
        return splinePath(controlPts, scanDensity);
    }

    /**
     * Same as splinePoints, for any list of control points.
     */
    public static List<Point3d> bezierCurve3D(List<Point3d> controlPoints, double scanDensity) {
        return splinePoints(new ArrayList<Point3d>(controlPoints), scanDensity);
    }

    /**
     * Empty if any coordinate is NaN.
     */
    public static Optional<Point2D.Double> midpoint(Point2D.Double p1, Point2D.Double p2) {
        if (Double.isNaN(p1.x) || Double.isNaN(p1.y) || Double.isNaN(p2.x) || Double.isNaN(p2.y)) {
            return Optional.empty();
        }
        return Optional.of(new Point2D.Double((p1.x + p2.x) / 2, (p1.y + p2.y) / 2));
    }
}
