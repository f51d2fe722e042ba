/*
 * Plane and space geometry helpers: point-to-line projection and distances, line intersection,
 * midpoints, radii and cubic-spline smoothing of point lists. The line methods write the line
 * through two points as A·x + B·y + C = 0 with A = y2 − y1, B = x1 − x2 and C = x2·y1 − x1·y2.
 * Both getCubicSpline overloads split the points into per-axis arrays, fit each axis with
 * calculateCubicPolynomials and sample the resulting segments at a fixed parameter step.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.vecmath.Point3d;

public final class GeometryTool
{

	private GeometryTool()
	{
	// do nothing
	}

	/**
	 * Finds the foot of the perpendicular on the infinite line by moving the point back along the
	 * normal (A, B) by k = k1 / (A² + B²). Example: for the line (0,0)–(2,0) and p = (1,3), A = 0,
	 * B = −2, k = −6 / 4 = −1.5, and the result is (1, 0).
	 */
	public static final double[] getProjectionPointToLine(double x1, double y1, double x2, double y2, double px, double py)
	{
		double A = y2 - y1;
		double B = x1 - x2;
		double C = x2 * y1 - x1 * y2;
		double k1 = A * px + B * py + C;
		double k2 = A * A + B * B;
		// Coincident line points give no direction, so the first point is returned instead of
		// dividing by zero.
		if (k2 == 0) { return new double[] { x1, y1 }; }
		double k = k1 / k2;
		double x0 = px - A * k;
		double y0 = py - B * k;
		return new double[] { x0, y0 };
	}


	/**
	 * Measures to the infinite line, not the segment; coincident edge points make A, B, C and k1
	 * all zero, so the result is NaN.
	 */
	public static final double getDistancePointToLine(double edgePoint1X, double edgePoint1Y, double edgePoint2X, double edgePoint2Y, double p1X, double py)
	{
		double A = edgePoint2Y - edgePoint1Y;
		double B = edgePoint1X - edgePoint2X;
		double C = edgePoint2X * edgePoint1Y - edgePoint1X * edgePoint2Y;
		double k1 = A * p1X + B * py + C;
		double k2 = A * A + B * B;
		return Math.abs(k1) / Math.sqrt(k2);
	}

	public static final double getDistanceOfPoints(double edgePoint1X, double edgePoint1Y, double edgePoint2X, double edgePoint2Y)
	{

		double x = edgePoint1X - edgePoint2X;
		double y = edgePoint1Y - edgePoint2Y;

		return  Math.sqrt(x * x + y * y);
	}

	/**
	 * Keeps the sign of k1 to tell which side of the directed line the point is on: for
	 * (0,0)→(2,0), point (1,3) gives −3 and point (1,−3) gives +3.
	 */
	public static final double getSignedDistancePointToLine(double edgePoint1X, double edgePoint1Y, double edgePoint2X, double edgePoint2Y, double p1X, double py)
	{
		double A = edgePoint2Y - edgePoint1Y;
		double B = edgePoint1X - edgePoint2X;
		double C = edgePoint2X * edgePoint1Y - edgePoint1X * edgePoint2Y;
		double k1 = A * p1X + B * py + C;
		double k2 = A * A + B * B;
		return k1 / Math.sqrt(k2);
	}



	 /**
     * Calculates the intersection of two lines defined by the points (x1,y1), (x2,y2)
     * and (x3,y3), (x4,y4).
     * @param x1 x-coordinate of first point of line 1
     * @param y1 y-coordinate of first point of line 1
     * @param x2 x-coordinate of second point of line 1
     * @param y2 y-coordinate of second point of line 1
     * @param x3 x-coordinate of first point of line 2
     * @param y3 y-coordinate of first point of line 2
     * @param x4 x-coordinate of second point of line 2
     * @param y4 y-coordinate of second point of line 2
     * @return an array of doubles containing the coordinates of the intersection.
     * Null is returned if both lines are dependent or equal.
     */
    protected static final double[] getIntersectionOfLines(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
    	     final double a1 = y2 - y1;
    	     final double b1 = x1 - x2;
    	     final double c1 = a1 * x1 + b1 * y1;

    	     final double a2 = y4 - y3;
    	     final double b2 = x3 - x4;
    	     final double c2 = a2 * x3 + b2 * y3;

    	     // Solves both a·x + b·y = c equations by Cramer's rule; a determinant below 1e-5
    	     // means parallel or identical lines. Example: (0,0)–(2,2) and (0,2)–(2,0) give det =
    	     // −8 and the intersection (1, 1).
    	     final double det = a1 * b2 - a2 * b1;
    	     if (Math.abs(det) < 0.00001) { return null; }
    	     final double x = (b2 * c1 - b1 * c2) / det;
    	     final double y = (a1 * c2 - a2 * c1) / det;

    	     return new double[] { x, y };
    	   }

		public static GeneralPath getCubicSpline(Point2D.Double[] coords, double precision) {
			GeneralPath path = new GeneralPath();
			final int n = coords.length;

			// Fewer than three points are not smoothed: two points give one straight line, and
			// zero or one point give an empty path.
			if (n <= 2) {
				if (n > 1) {
					path.moveTo((float) coords[0].getX(), (float) coords[0].getY());
					path.lineTo((float) coords[1].getX(), (float) coords[1].getY());
				}
				return path;
			}

			double[] x = new double[n];
			double[] y = new double[n];

			for (int i = 0; i < n; i++) {
				x[i] = coords[i].getX();
				y[i] = coords[i].getY();
			}

			// A last point equal to the first marks a closed curve, so the arrays are padded with
			// the second-to-last point in front and the second point behind, which makes the
			// slopes at the seam depend on both neighbours; P0,P1,P2,P0 becomes P2,P0,P1,P2,P0,P1.
			final boolean closedCurve = (x[0] == x[n - 1] && y[0] == y[n - 1]);
			if (closedCurve) {
				double[] xx = new double[n + 2];
				double[] yy = new double[n + 2];
				System.arraycopy(x, 0, xx, 1, n);
				System.arraycopy(y, 0, yy, 1, n);
				xx[0] = x[n - 2];
				yy[0] = y[n - 2];
				xx[n + 1] = x[1];
				yy[n + 1] = y[1];
				x = xx;
				y = yy;
			}

			CubicPolynomial[] xPoly = calculateCubicPolynomials(x);
			CubicPolynomial[] yPoly = calculateCubicPolynomials(y);
			// Dropping the two padding segments leaves the n − 1 segments between the caller's
			// points.
			if (closedCurve) {
				CubicPolynomial[] xxPoly = new CubicPolynomial[xPoly.length - 2];
				CubicPolynomial[] yyPoly = new CubicPolynomial[yPoly.length - 2];
				System.arraycopy(xPoly, 1, xxPoly, 0, xPoly.length - 2);
				System.arraycopy(yPoly, 1, yyPoly, 0, yPoly.length - 2);

				xPoly = xxPoly;
				yPoly = yyPoly;
			}

			path.moveTo(xPoly[0].calculate(0D), yPoly[0].calculate(0D));

			// The step depends only on the first two input points and is reused for every segment:
			// a distance of 10 with precision 0.5 gives ceil(5) = 5 pieces per segment and a step
			// of 0.2.
			final double step = 1d / Math.ceil(coords[0].distance(coords[1]) * precision);

			for (int i = 0; i < xPoly.length; i++) {
				// j starts at step because each segment's start point is already on the path.
				for (double j = step; j <= 1.0; j += step) {
					path.lineTo(xPoly[i].calculate(j), yPoly[i].calculate(j));
				}
			}

			return path;
		}

		 /**
		  * Returns one segment per gap, each running over t in [0, 1] from y[i] to y[i+1]. The
		  * knot slopes solve a natural spline's tridiagonal system (diagonal 2 at the ends and 4
		  * inside) by forward elimination into gamma and delta, then back substitution. It needs
		  * at least two values. Example: y = {0, 1, 2} gives every derivative 1 and c = d = 0,
		  * which is a straight line.
		  */
		 private static CubicPolynomial[] calculateCubicPolynomials(double[] y)
		  {
		    int n = y.length - 1;

		    // Calculate gammas and deltas
		    double[] gamma = new double[n + 1];
		    double[] delta = new double[n + 1];
		    double[] derivative = new double[n + 1];
		    int i = 1;
		    gamma[0] = 1d / 2d;
		    for ( ; i < n; i++)
		      gamma[i] = 1 / (4 - gamma[i - 1]);
		    gamma[n] = 1 / (2 - gamma[n - 1]);

		    delta[0] = 3 * (y[1] - y[0]) * gamma[0];

		    for (i = 1; i < n; i++)
		      delta[i] = (3 * (y[i + 1] - y[i - 1]) - delta[i - 1]) * gamma[i];
		    delta[n] = (3 * (y[n] - y[n - 1]) - delta[n - 1]) * gamma[n];


		    derivative[n] = delta[n];
		    for (i = n - 1; i >= 0; i--)
		      derivative[i] = delta[i] - gamma[i] * derivative[i + 1];

		    CubicPolynomial[] poly = new CubicPolynomial[n];
		    for (i = 0; i < n; i++)
		    {
		      // c and d are chosen so that the segment reaches y[i+1] with slope derivative[i+1]
		      // at t = 1.
		      poly[i] = new CubicPolynomial(y[i],
		                                    derivative[i],
		                                    3 * (y[i + 1] - y[i]) - 2 * derivative[i]
		                                    - derivative[i + 1],
		                                    2 * (y[i] - y[i + 1]) + derivative[i]
		                                    + derivative[i + 1]);
		    }
		    return poly;
		  }


			/**
			 * Three-dimensional variant that returns the sampled points, with z also deciding
			 * whether the curve is closed. Two points are copied unchanged, and fewer than two
			 * yield null rather than an empty list.
			 */
			public static List<Point3d> getCubicSpline(List<Point3d> coords, double precision) {
				final int n = coords.size();

				if (n > 2)
				{
					double[] x = new double[n];
					double[] y = new double[n];
					double[] z = new double[n];

					for (int i = 0; i < n; i++)
					{
						x[i] = coords.get(i).getX();
						y[i] = coords.get(i).getY();
						z[i] = coords.get(i).getZ();
					}

				final boolean closedCurve = (x[0] == x[n - 1] && y[0] == y[n - 1] && z[0] == z[n - 1]);
				if (closedCurve)
				{
					double[] xx = new double[n + 2];
					double[] yy = new double[n + 2];
					double[] zz = new double[n + 2];
					System.arraycopy(x, 0, xx, 1, n);
					System.arraycopy(y, 0, yy, 1, n);
					System.arraycopy(z, 0, zz, 1, n);
					xx[0] = x[n - 2];
					yy[0] = y[n - 2];
					zz[0] = z[n - 2];
					xx[n + 1] = x[1];
					yy[n + 1] = y[1];
					zz[n + 1] = z[1];
					x = xx;
					y = yy;
					z = zz;
				}

				CubicPolynomial[] xPoly = calculateCubicPolynomials(x);
				CubicPolynomial[] yPoly = calculateCubicPolynomials(y);
				CubicPolynomial[] zPoly = calculateCubicPolynomials(z);
				if (closedCurve)
				{
					CubicPolynomial[] xxPoly = new CubicPolynomial[xPoly.length - 2];
					CubicPolynomial[] yyPoly = new CubicPolynomial[yPoly.length - 2];
					CubicPolynomial[] zzPoly = new CubicPolynomial[zPoly.length - 2];
					System.arraycopy(xPoly, 1, xxPoly, 0, xPoly.length - 2);
					System.arraycopy(yPoly, 1, yyPoly, 0, yPoly.length - 2);
					System.arraycopy(zPoly, 1, zzPoly, 0, zPoly.length - 2);

					xPoly = xxPoly;
					yPoly = yyPoly;
					zPoly = zzPoly;
				}

				List<Point3d> path = new ArrayList<Point3d>();
				path.add(new Point3d(xPoly[0].calculate(0D), yPoly[0].calculate(0D), zPoly[0].calculate(0D)));

				final double step = 1d / Math.ceil(coords.get(0).distance(coords.get(1)) * precision);

				for (int i = 0; i < xPoly.length; i++)
				{
					for (double j = step; j <= 1.0; j += step)
					{
						path.add(new Point3d(xPoly[i].calculate(j), yPoly[i].calculate(j), zPoly[i].calculate(j)));
					}
				}

				return path;
			} else if (n > 1) {

				List<Point3d> path = new ArrayList<Point3d>();
				path.add(new Point3d(coords.get(0).getX(), coords.get(0).getY(), coords.get(0).getZ()) );
				path.add(new Point3d(coords.get(1).getX(), coords.get(1).getY(), coords.get(1).getZ()) );

				return path;
			}

			return null;

			}

			static class CubicPolynomial
			  {
			    private double a;
			    private double b;
			    private double c;
			    private double d;

			    protected CubicPolynomial(double a, double b, double c, double d)
			    {
			      this.a = a;
			      this.b = b;
			      this.c = c;
			      this.d = d;
			    }

			    /**
			     * Uses Horner evaluation narrowed to float, so both overloads produce points with
			     * only float precision.
			     */
			    protected float calculate(double x)
			    {
			      return (float) (((d * x + c) * x + b) * x + a);
			    }
			  }



		public static double calculateRadius(Point2D.Double center, Point2D.Double orbit){
		    final double xx = (center.x - orbit.x);
		    final double yy = (center.y - orbit.y);
		    return Math.sqrt((xx * xx) + (yy * yy));
		}



			 /**
			  * Returns empty if any coordinate is NaN; infinite values still pass.
			  */
			 public static Optional<Point2D.Double> calculateLineCenter(Point2D.Double lineStartPoint, Point2D.Double lineEndPoint) {

				 if (!Double.isNaN(lineStartPoint.getX()) && !Double.isNaN(lineStartPoint.getY())
						 && !Double.isNaN(lineEndPoint.getX()) && !Double.isNaN(lineEndPoint.getY())) {

					 final double lineCenterX = (lineStartPoint.getX() + lineEndPoint.getX()) / 2;
					 final double lineCenterY = (lineStartPoint.getY() + lineEndPoint.getY()) / 2;

					 return Optional.of(new Point2D.Double(lineCenterX, lineCenterY));
				 }
				 return Optional.empty();
			 }

}
