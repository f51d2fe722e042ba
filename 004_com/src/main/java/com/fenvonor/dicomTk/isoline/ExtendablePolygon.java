package com.fenvonor.dicomTk.isoline;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A polyline of one isoline level, grown from the segments the marching squares step delivers:
 * a segment that shares an end point with either end of the line is added there, and two lines
 * that share an end are joined. The line is closed when its last point meets its first one.
 */
public class ExtendablePolygon
{
    /** Points closer than this in both coordinates are the same point. */
    private static final double EPSILON = 1e-9;

    private ArrayList<double[]> points = new ArrayList<double[]>();

    /**
     * Starts the line with one segment.
     */
    public ExtendablePolygon(double xs, double ys, double xe, double ye)
    {
        points.add(new double[] { xs, ys });
        points.add(new double[] { xe, ye });
    }

    private static boolean same(double[] p, double x, double y)
    {
        return Math.abs(p[0] - x) < EPSILON && Math.abs(p[1] - y) < EPSILON;
    }

    private double[] first()
    {
        return points.get(0);
    }

    private double[] last()
    {
        return points.get(points.size() - 1);
    }

    /**
     * Adds the segment at the end of the line it touches.
     *
     * @return false if the line is closed or the segment touches neither end
     */
    public boolean tryExtend(double xs, double ys, double xe, double ye)
    {
        if (isClosed())
            return false;
        double[] l = last();
        double[] f = first();
        if (same(l, xs, ys)) {
            points.add(new double[] { xe, ye });
        } else if (same(l, xe, ye)) {
            points.add(new double[] { xs, ys });
        } else if (same(f, xe, ye)) {
            points.add(0, new double[] { xs, ys });
        } else if (same(f, xs, ys)) {
            points.add(0, new double[] { xe, ye });
        } else {
            return false;
        }
        return true;
    }

    /**
     * Joins the other line to this one where an end of each meets; the other line is left as it
     * was and may be dropped by the caller.
     *
     * @return false if either line is closed or no ends meet
     */
    public boolean absorb(ExtendablePolygon other)
    {
        if (other == this || isClosed() || other.isClosed())
            return false;
        ArrayList<double[]> o = new ArrayList<double[]>(other.points);
        double[] f = first();
        double[] l = last();
        double[] of = o.get(0);
        double[] ol = o.get(o.size() - 1);
        if (same(l, of[0], of[1])) {
            points.addAll(o.subList(1, o.size()));
        } else if (same(l, ol[0], ol[1])) {
            Collections.reverse(o);
            points.addAll(o.subList(1, o.size()));
        } else if (same(f, ol[0], ol[1])) {
            points.addAll(0, o.subList(0, o.size() - 1));
        } else if (same(f, of[0], of[1])) {
            Collections.reverse(o);
            points.addAll(0, o.subList(0, o.size() - 1));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Number of points, for a closed line including the repeated first point.
     */
    public int partCount()
    {
        return points.size();
    }

    public double getX(int index)
    {
        return points.get(index)[0];
    }

    public double getY(int index)
    {
        return points.get(index)[1];
    }

    /**
     * True when the line returns to its first point after at least two other points.
     */
    public boolean isClosed()
    {
        double[] f = first();
        return points.size() > 3 && same(last(), f[0], f[1]);
    }

    /**
     * True when all points coincide, so the line has no length.
     */
    public boolean isDegenerate()
    {
        double[] f = first();
        for (double[] p : points) {
            if (!same(p, f[0], f[1]))
                return false;
        }
        return true;
    }

    /**
     * Open lines run from the end with the smaller x (then smaller y) to the other one; true when
     * this line runs the other way.
     */
    public boolean shouldReverse()
    {
        double[] f = first();
        double[] l = last();
        if (Math.abs(f[0] - l[0]) >= EPSILON)
            return f[0] > l[0];
        return f[1] > l[1];
    }

    public void reverse()
    {
        Collections.reverse(points);
    }
}
