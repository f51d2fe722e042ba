package com.fenvonor.jiveX.viewer.components.curve.interpolation;

import com.fenvonor.jiveX.tools.math.Matrix;
import com.fenvonor.jiveX.tools.math.Vector;
import com.fenvonor.imageio.processing.interpolation.bilinear.DebugLog;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;

/**
 * A cubic spline curve, a line interpolated by a cubic spline.
 */
public class CubicSplineCurve extends Curve {

    /** a vector of the coefficients for the cubic polynomial */
    private Vector c;
    
    /**
     * Constructor.
     * @param points the list of {@link Point2d} forming the control points
     */
    public CubicSplineCurve(List<Point2d> points) {
        super(points);
        // The coefficients are solved once here. Changing the points afterwards does not update c.
        solveCoefficients();
    }

    /**
     * Helper method to get the x-value of a control point.
     *
     * @param i the index
     * @return the x-value
     */
    private double getX(int i) {
        return points.get(i).x;
    }

    /**
     * Helper method to get the y-value of a control point.
     *
     * @param i the index
     * @return the y-value
     */
    private double getY(int i) {
        return points.get(i).y;
    }

    /**
     * Helper method to get the width h of the interval (x[i-1], x[i]).
     *
     * @param i the index (end coordinate of the interval)
     * @return the h value
     */
    private double h(int i) {
        return getX(i) - getX(i - 1);
    }

    /**
     * Helper method to get the c[i] for i. The c-values are 1-based in
     * the formulas.
     *
     * @param i the index
     * @return the c value
     */
    private double c(int i) {
        // here the 1-based index is reduced to a 0-based index
        // for the vector c
        return c.get(i - 1);
    }

    /**
     * Solve for the coefficients of the cubic polynomials.
     */
    private void solveCoefficients() {

        // n is the number of intervals. With a single point, the boundary rows would address
        // indices 1 and -1, so at least two points are needed.
        final int n = points.size() - 1;

        // create the matrix A = (n+1, n+1) and initialize with identity
        Matrix A = new Matrix(n + 1, n + 1);
        A.setIdentity();

        // tridiagonal rows, 1-based notation with n = #points - 1
        for (int i = 1; i < n; i++) {
            double low = this.h(i);
            double mid = 2 * (this.h(i) + this.h(i + 1));
            double high = this.h(i + 1);
            A.set(low, i, i - 1);
            A.set(mid, i, i);
            A.set(high, i, i + 1);
        }
        
        // boundary rows
        A.set(1d, 0, 0);
        A.set(0d, 0, 1);
        // Because c at both ends is 0, clearing the couplings in rows 1 and n-1 leaves the
        // solution unchanged.
        A.set(0d, 1, 0);
        A.set(1d, n, n);
        A.set(0d, n, n - 1);
        A.set(0d, n - 1, n);

        DebugLog.debug("CurveCubicSpline.solveCoefficients(): A=\n" + A);

        // create the values b
        Vector B = new Vector(n + 1);
        // Formula index i fills row i-1. With the example points in main, i=2 uses h(1)=6 and
        // h(2)=5, giving 3*((7-10)/5 - (10-8)/6) = -2.8.
        for (int i = 2; i <= n; i++) {
            B.set(3 * ((this.getY(i) - this.getY(i - 1)) / this.h(i) - (this
                    .getY(i - 1) - this.getY(i - 2)) / this.h(i - 1)), i - 1);
        }
        // 0 in the beginning and end
        B.set(0d, 0);
        B.set(0d, n);
        
        DebugLog.debug("CurveCubicSpline.solveCoefficients(): b=\n" + B);

        // solve the matrix equation
        this.c = A.solveLinearEquationSystem(B);
        
        DebugLog.debug("CurveCubicSpline.solveCoefficients(): c=\n" + c);
    }

    /**
     * Evaluate the current polynomial at a new x.
     *
     * @param x the new x
     * @param current current coordinate (i. e. end of interval)
     * @return the interpolated y
     */
    private double evaluate(int x, int current) {
        // x is relative to i
        double xDelta = x - getX(current - 1);
        double xDelta2 = xDelta * xDelta;
        double xDelta3 = xDelta2 * xDelta;

        return aCoefficient(current) + bCoefficient(current) * xDelta
                + c(current) * xDelta2 + cubicCoefficient(current) * xDelta3;
    }

    /**
     * Calculate the cubic polynomial coefficient for i.
     *
     * @param i the coordinate (end of the interval)
     * @return the coefficient for the cubic polynomial
     */
    private double cubicCoefficient(int i) {
        // Valid for i up to n, because c(n+1) is the last vector element.
        return (c(i + 1) - c(i)) / (3 * this.h(i));
    }

    /**
     * Calculate the a coefficient for i (aka y).
     *
     * @param i the coordinate (end of the interval)
     * @return the coefficient
     */
    private double aCoefficient(int i) {
        return getY(i - 1);
    }

    /**
     * Calculate the b coefficient for i.
     *
     * @param i the coordinate (end of the interval)
     * @return the coefficient
     */
    private double bCoefficient(int i) {
        // Chosen so that the cubic reaches getY(i) at xDelta = h(i).
        return ((getY(i) - this.getY(i - 1)) / this.h(i)) - (this.h(i) / 3)
                * (c(i + 1) + 2 * c(i));
    }

    @Override
	public void draw(Graphics g) {
        // loop over all point pairs
        for (int index = 0; index < points.size() - 1; index++) {
            // for later usage
            int current = index + 1;
            // get start and end points of interval
            int startX = (int) Math.rint(points.get(current - 1).x);
            int endX = (int) Math.rint(points.get(current).x);
            // starting interpolation at current x value
            int countX = startX;

            // starting with startY
            int y = (int) Math.rint(points.get(current - 1).y);
            for (int x = startX + 1; x <= endX; x++) {
                // new y value
                int newY = (int) Math.rint(evaluate(x, current));
                if (index == 0 && x == startX + 1)
                    startPath(countX, y);
                g.drawLine(countX, y, x, newY);
                lineTo(x, newY);
                countX++;
                y = newY;
            }
        }
    }

    /**
     * Main method.
     *
     * @param args the program arguments
     */
    public static void main(String[] args) {

        List<Point2d> points = new ArrayList<Point2d>();
        points.add(new Point2d(1, 8));
        points.add(new Point2d(7, 10));
        points.add(new Point2d(12, 7));
        points.add(new Point2d(15, 8));
        points.add(new Point2d(19, 7));

        CubicSplineCurve spline = new CubicSplineCurve(points);

        // Logs a, b, c, d and h for each interval of a fixed five-point example.
        for (int i = 1; i < points.size(); i++) {
            double x = spline.getX(i);
            double y = spline.getY(i);
            double h = spline.h(i);
            double c = spline.c(i);
            double a = spline.aCoefficient(i);
            double b = spline.bCoefficient(i);
            double d = spline.cubicCoefficient(i);
            DebugLog.debug("x/y=" + x + "/" + y + ", h=" + h + ", c=" + c
                    + ", a=" + a + ", b=" + b + ", d=" + d);
        }

    }

}
