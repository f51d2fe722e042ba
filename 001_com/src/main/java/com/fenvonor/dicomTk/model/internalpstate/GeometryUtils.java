/*
 * Stateless 2D and 3D geometry helpers that share no state. The point and line helpers use the
 * implicit line form a*x + b*y + c = 0 through two points, and intersectLines solves two such
 * lines with Cramer's rule. bezierPath and bezierCurve3D split the control points into one array
 * per axis and pad closed curves. They then get cubic segments per axis from computeBezierSegments
 * and sample every axis at the same parameter values, so the per-axis pieces line up.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.vecmath.Point3d;

public final class GeometryUtils {
	
	private GeometryUtils() {}
	
	/**
	 * Returns the foot of the perpendicular from (x, y) onto the infinite line through the two
	 * points, by subtracting the normal (A, B) scaled by the line value over the normal's squared
	 * length. Example: line (0,0)-(2,0) gives A=0, B=-2, C=0; point (1,3) gives dot -6, len_sq 4,
	 * scale -1.5 and result (1, 0).
	 */
	public static final double[] projectPointOnLine( double x1, double y1, double x2, double y2, double x, double y )
	{
		double A = y2 - y1;
		double B = x1 - x2;
		double C = x2 * y1 - x1 * y2;
		
		double dot = A * x + B * y + C;
		double len_sq = A * A + B * B;
		
		// With both line points equal there is no direction, so the first point is returned.
		if( len_sq == 0.0 )
			return new double[] { x1, y1 };
		
		double scale = dot / len_sq;
		
		return new double[] { x - A * scale, y - B * scale };
	}
	
	/**
	 * Unsigned distance to the infinite line, not to the segment; when both line points coincide,
	 * a, b and c are all zero and the result is 0/0, which is NaN.
	 */
	public static final double pointLineDistance( double x1, double y1, double x2, double y2, double x, double y )
	{
		double a = y2 - y1;
		double b = x1 - x2;
		double c = x2 * y1 - x1 * y2;
		
		return Math.abs(a*x + b*y + c) / Math.sqrt(a*a + b*b);
	}

	public static final double distance2( double x1, double y1, double x2, double y2 )
	{
		double dx = x1 - x2;
		double dy = y1 - y2;
		return Math.sqrt( dx*dx + dy*dy );
	}
	
	/**
	 * Same value without abs, so the sign tells the side: for the line from (0,0) to (1,0), point
	 * (0,1) gives -1 and (0,-1) gives +1.
	 */
	public static final double signedLineDistance( double x1, double y1, double x2, double y2, double x, double y )
	{
		double a = y2 - y1;
		double b = x1 - x2;
		double c = x2 * y1 - x1 * y2;
		
		return (a*x + b*y + c) / Math.sqrt(a*a + b*b);
	}
	
	
	/**
	 * Each line through its two points is written as a*x + b*y = c and solved over the determinant
	 * delta. Example: (0,0)-(2,2) and (0,2)-(2,0) give delta -8 and the point (1,1). A null return
	 * stands for parallel lines.
	 */
	protected static final double[] intersectLines( double x11, double y11, double x12, double y12, double x21, double y21, double x22, double y22 )
	{
		double a1 = y12 - y11; // A1
		double b1 = x11 - x12; // B1
		double c1 = a1 * x11 + b1 * y11; // C1
		
		double a2 = y22 - y21; // A2
		double b2 = x21 - x22; // B2
		double c2 = a2 * x21 + b2 * y21; // C2
		
		double delta = (a1 * b2) - (a2 * b1);
		
		// If lines are (nearly) parallel, there is no intersection point
		if( Math.abs(delta) < 0.00001 )
		{
			return null;
		}
		else
		{
			double x = ((b2 * c1) - (b1 * c2)) / delta;
			double y = ((a1 * c2) - (a2 * c1)) / delta;
			
			return new double[] { x, y };
		}
	}

	/**
	 * Builds a smooth path through every control point as a chain of cubic pieces, one per
	 * neighbouring pair, each flattened into straight lines. Fewer than two points give an empty
	 * path, and exactly two give one straight line. scanDensity sets samples per unit of the
	 * distance between the first two control points, and that count is reused for every segment.
	 */
	public static GeneralPath bezierPath( Point2D.Double[] controlPts, double scanDensity ) 
	{
		GeneralPath points = new GeneralPath();
		int nPts = controlPts.length;
	      
		if( nPts <= 2 )
		{
			if( nPts > 1 )
			{
				points.moveTo( (float)controlPts[0].getX(), (float)controlPts[0].getY() );
				points.lineTo( (float)controlPts[1].getX(), (float)controlPts[1].getY() );
			}
			return points;
		}

		double[] xPts = new double[nPts];
		double[] yPts = new double[nPts];
		for( int i = 0; i < nPts; i++ ) 
		{
			xPts[i] = (controlPts[i].getX());
			yPts[i] = (controlPts[i].getY());
		}
		  
		// The curve counts as closed only when the last point exactly equals the first. The point
		// before the end is then put in front and the second point after the end, so the spline
		// sees the loop's neighbours at the seam and its slopes there match.
		boolean closed = ( xPts[0] == xPts[nPts - 1] && yPts[0] == yPts[nPts - 1] );
		if( closed ) 
		{
			double[] xcontrolPts = new double[nPts + 2];
			double[] ycontrolPts = new double[nPts + 2];
		      
			System.arraycopy( xPts, 0, xcontrolPts, 1, nPts );
			System.arraycopy( yPts, 0, ycontrolPts, 1, nPts );
			      
			xcontrolPts[0] = xPts[nPts - 2];
			ycontrolPts[0] = yPts[nPts - 2];
			xcontrolPts[nPts + 1] = xPts[1];
			ycontrolPts[nPts + 1] = yPts[1];
			      
			xPts = xcontrolPts;
			yPts = ycontrolPts;
		}
		  
		// x and y are solved separately over the same knots, so segment i in both arrays covers
		// the same control-point pair.
		BezierSegment[] xCoeffs = computeBezierSegments( xPts );
		BezierSegment[] yCoeffs = computeBezierSegments( yPts );
		if( closed )
		{
			// Padding added one extra segment at each end; dropping them leaves nPts - 1 segments
			// between the original points. Example: 5 points padded to 7 give 6 segments, and the
			// middle 4 are kept.
			BezierSegment[] xCoeffsNatural = new BezierSegment[xCoeffs.length - 2];
			BezierSegment[] yCoeffsNatural = new BezierSegment[yCoeffs.length - 2];
			System.arraycopy( xCoeffs, 1, xCoeffsNatural, 0, xCoeffs.length - 2 );
			System.arraycopy( yCoeffs, 1, yCoeffsNatural, 0, yCoeffs.length - 2 );
			xCoeffs = xCoeffsNatural;
			yCoeffs = yCoeffsNatural;
		}
		  
		points.moveTo( xCoeffs[0].evaluate(0), yCoeffs[0].evaluate(0) );
		
		double approxPix = controlPts[0].distance( controlPts[1] );
		// Example: first two points 10 apart and scanDensity 0.5 give ceil(5) = 5, so step is 0.2
		// and each segment gets about five pieces; the max keeps one piece when the product is 0.
		double step = 1.0 / Math.max( 1.0, Math.ceil( approxPix * scanDensity ) );
		
		for( int segment = 0; segment < xCoeffs.length; segment++ ) 
		{
			// t starts at step because u = 0 of a segment equals u = 1 of the segment before,
			// which was already added.
			for( double t = step; t <= 1; t += step )
				points.lineTo( xCoeffs[segment].evaluate(t), yCoeffs[segment].evaluate(t) );
		}
		
		return points;
	}
	  
	/**
	 * One cubic for one axis of one segment, in powers of the local parameter u running from 0 to
	 * 1.
	 */
	static class BezierSegment 
	{
		private double a, b, c, d;  // a + b*u + c*u^2 +d*u^3

		protected BezierSegment( double a0, double b0 , double c0, double d0 )
		{
			a=a0;
			b=b0;
			c=c0;
			d=d0;
		}

		/**
		 * Horner evaluation of the cubic, narrowed to float.
		 */
		protected float evaluate( double u ) {
		  return (float)((((d*u)+c)*(u)+b)*(u)+a);
		}
	}
	  
	// tridiagonal solver (Thomas algorithm) for the derivatives at the knots
	private static BezierSegment[] computeBezierSegments( double[] cPts ) 
	{
		// n + 1 knots give n segments; at least two values are needed, since gamma[n - 1] is read.
		int n = cPts.length - 1;
		double[] gamma = new double[ n + 1];
		double[] delta = new double[ n + 1];
		double[] D = new double[n + 1];
		int i;
		
		/*
		    We solve the equation
		   [2 1       ] [D[0]]   [3(cPts[1] - cPts[0])  ]
		   |1 4 1     | |D[1]|   |3(cPts[2] - cPts[0])  |
		   |  1 4 1   | | .  | = |      .               |
		   |    ..... | | .  |   |      .               |
		   |     1 4 1| | .  |   |3(cPts[n] - cPts[n-2])|
		   [       1 2] [D[n]]   [3(cPts[n] - cPts[n-1])]
		   
		   by using row operations to convert the matrix to upper triangular
		   and then back sustitution.  The D[i] are the derivatives at the knots.
		*/
		  
		gamma[0] = 1.0 / 2;
		// Forward sweep: gamma holds each row's reciprocal pivot after the sub-diagonal 1 is
		// eliminated, e.g. gamma[0] = 0.5 and gamma[1] = 1/3.5, about 0.2857; the last row's
		// diagonal is 2.
		for( i = 1; i < n; i++ )
			gamma[i] = 1 / (4 - gamma[i - 1]);
		
		gamma[n] = 1 / (2 - gamma[n - 1]);
		
		delta[0] = 3 * (cPts[1] - cPts[0]) * gamma[0];
		// delta carries the right-hand side through the same elimination, and the loop below
		// back-substitutes from the last knot down.
		for( i = 1; i < n; i++ )
			delta[i] = (3 * (cPts[i + 1] - cPts[i - 1]) - delta[i - 1]) * gamma[i];
		
		delta[n] = (3 * (cPts[n] - cPts[n - 1]) - delta[n - 1]) * gamma[n];
		
		D[n] = delta[n];
		for( i = n - 1; i >= 0; i-- )
			D[i] = delta[i] - gamma[i] * D[i + 1];
		
		// Hermite form: value cPts[i] and slope D[i] at u = 0, while c and d make the value cPts[i
		// + 1] and the slope D[i + 1] at u = 1, so neighbouring segments join with matching slope.
		BezierSegment Bcoeff[] = new BezierSegment[n];
		for( i = 0; i < n; i++ ) 
		{
			Bcoeff[i] = new BezierSegment( cPts[i],  //a
										   D[i], 	  //b
										   3.0 * (cPts[i + 1] - cPts[i]) -2.0 * D[i] - D[i + 1],  //c
										   2.0 * (cPts[i]-cPts[i + 1]) + D[i] + D[i + 1] );  //d
		}
		
		return Bcoeff;
	}
	
	
	/**
	 * 3D counterpart of bezierPath that returns the sample points as a list. Fewer than two points
	 * return null, and exactly two return copies of both. Otherwise it follows the same padding,
	 * per-axis solving, trimming and sampling steps, and closure needs x, y and z of both ends to
	 * match.
	 */
	public static List<Point3d> bezierCurve3D(List<Point3d> controlPoints, double scanDensity) 
	{
		int nPts = controlPoints.size();
		List<Point3d> points = null;
	      
		if( nPts <= 2 )
		{
			if( nPts > 1 )
			{
				points = new ArrayList<>();
				points.add( new Point3d( controlPoints.get(0).getX(), controlPoints.get(0).getY(), controlPoints.get(0).getZ() ) );
				points.add( new Point3d( controlPoints.get(1).getX(), controlPoints.get(1).getY(), controlPoints.get(1).getZ() ) );
			}
			
			return points;
		}

		double[] xPts = new double[nPts];
		double[] yPts = new double[nPts];
		double[] zPts = new double[nPts];
		
		for( int i = 0; i < nPts; i++ ) 
		{
			xPts[i] = (controlPoints.get(i).getX());
			yPts[i] = (controlPoints.get(i).getY());
			zPts[i] = (controlPoints.get(i).getZ());
		}
		  
		boolean closed = ( xPts[0] == xPts[nPts - 1] && yPts[0] == yPts[nPts - 1] && zPts[0] == zPts[nPts - 1] );
		if( closed ) 
		{
			double[] xcontrolPts = new double[nPts + 2];
			double[] ycontrolPts = new double[nPts + 2];
			double[] zcontrolPts = new double[nPts + 2];
		      
			System.arraycopy( xPts, 0, xcontrolPts, 1, nPts );
			System.arraycopy( yPts, 0, ycontrolPts, 1, nPts );
			System.arraycopy( zPts, 0, zcontrolPts, 1, nPts );
			      
			xcontrolPts[0] = xPts[nPts - 2];
			ycontrolPts[0] = yPts[nPts - 2];
			zcontrolPts[0] = zPts[nPts - 2];
			
			xcontrolPts[nPts + 1] = xPts[1];
			ycontrolPts[nPts + 1] = yPts[1];
			zcontrolPts[nPts + 1] = zPts[1];
			      
			xPts = xcontrolPts;
			yPts = ycontrolPts;
			zPts = zcontrolPts;
		}
		  
		BezierSegment[] xCoeffs = computeBezierSegments( xPts );
		BezierSegment[] yCoeffs = computeBezierSegments( yPts );
		BezierSegment[] zCoeffs = computeBezierSegments( zPts );
		
		if( closed )
		{
			BezierSegment[] xCoeffsNatural = new BezierSegment[xCoeffs.length - 2];
			BezierSegment[] yCoeffsNatural = new BezierSegment[yCoeffs.length - 2];
			BezierSegment[] zCoeffsNatural = new BezierSegment[zCoeffs.length - 2];
			
			System.arraycopy( xCoeffs, 1, xCoeffsNatural, 0, xCoeffs.length - 2 );
			System.arraycopy( yCoeffs, 1, yCoeffsNatural, 0, yCoeffs.length - 2 );
			System.arraycopy( zCoeffs, 1, zCoeffsNatural, 0, zCoeffs.length - 2 );
			
			xCoeffs = xCoeffsNatural;
			yCoeffs = yCoeffsNatural;
			zCoeffs = zCoeffsNatural;
		}
		  
		points = new ArrayList<>();
		points.add( new Point3d( xCoeffs[0].evaluate(0), yCoeffs[0].evaluate(0), zCoeffs[0].evaluate(0) ) );
		
		// Spacing comes from the 3D distance between the first two control points.
		double approxPix = controlPoints.get(0).distance( controlPoints.get(1) );
		double step = 1.0 / Math.max( 1.0, Math.ceil( approxPix * scanDensity ) );
		
		for( int segment = 0; segment < xCoeffs.length; segment++ ) 
		{
			for( double t = step; t <= 1; t += step )
				points.add( new Point3d( xCoeffs[segment].evaluate(t), yCoeffs[segment].evaluate(t), zCoeffs[segment].evaluate(t) ) );
		}
		
		return points;
	}
	
	public static double pointDistance (Point2D.Double point1, Point2D.Double point2) {
		return Math.sqrt((point1.x - point2.x) * (point1.x - point2.x) 
				+ (point1.y - point2.y) * (point1.y - point2.y));
	}
	
	/**
	 * Empty when any coordinate is NaN, so a NaN input never yields a point.
	 */
	public static Optional<Point2D.Double> midpoint(Point2D.Double point1, Point2D.Double point2) {
		double x;
		double y;
		if(Double.isNaN(point1.getX()) || Double.isNaN(point1.getY())
				|| Double.isNaN(point2.getX()) || Double.isNaN(point2.getY())) {
			return Optional.empty();
		} else {
			x = (point1.getX() + point2.getX()) / 2;
			y = (point1.getY() + point2.getY()) / 2;
			return Optional.of(new Point2D.Double(x, y));
		}
	}
}
