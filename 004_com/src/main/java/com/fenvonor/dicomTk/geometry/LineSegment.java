/*
 * Holds a segment between two integer points and measures how other points relate to it.
 * distanceToPoint delegates to GeometryUtils, while length, midpoint, distanceToMidpoint and
 * angleToPoint compute directly from the four public coordinates at call time.
 */
package com.fenvonor.dicomTk.geometry;

import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;

import java.awt.Point;

/**
 * Utility class describing a line segment between two points <code>(x1, y1)</code>
 * and <code>(x2, y2)</code>.
 * Provides utility functions for point distance calculations.
 *
 */
public class LineSegment {

	public int x1;
	public int y1;
	public int x2;
	public int y2;
	
	public double scale = 0.0;
	
	public LineSegment(int xx1, int yy1, int xx2, int yy2) {
		x1 = xx1; y1 = yy1; x2 = xx2; y2 = yy2;
	}

	public double distanceToPoint(int x, int y) {
		return GeometryUtils.distanceToLine(x1, y1, x2, y2, x, y);
	}
	
	public double length() {
		
		double result = 0.0;
		
		int dx = Math.abs(x1 - x2);
		int dy = Math.abs(y1 - y2);
		
		result = Math.sqrt(dx * dx + dy * dy);
		
		return result;
	}
	
	public Point midpoint() {
		
		int x = (x1 + x2) / 2;
		int y = (y1 + y2) / 2;
		
		return new Point(x,y);
	}
	
	public double distanceToMidpoint(int x, int y) {
		
		double result = 0.0;
	
		// The int sum is divided before widening, so x1=1, x2=4 gives 2.0, the same truncated
		// midpoint that midpoint() returns.
		double midX = (x1+x2) / 2;
		double midY = (y1+y2) / 2;
		
		double tempX = Math.abs(midX - x);
		double tempY = Math.abs(midY - y);
		
		result = Math.sqrt(tempX*tempX + tempY*tempY);
		
		return result;
	}

	/**
	 * Returns degrees in [0, 360) from the midpoint to (x, y); a point exactly at the midpoint
	 * yields 0.
	 */
	public double angleToPoint(int x, int y) {
		
		double alpha = 0.0;
		double result = 0.0;
		
		double midX = (x1+x2) / 2;
		double midY = (y1+y2) / 2;
	
		double dx = (double)x - midX;
		double dy = (double)y - midY;	
		
		
		if(dx > 0) {
			alpha =  Math.atan(dy/dx);
		} else if(dx==0 && dy > 0) {
			alpha = Math.PI/2;
		} else if(dx < 0) {
			// Left half-plane: dx=-1, dy=-1 gives PI + atan(1) = 5PI/4, which becomes 225 degrees.
			alpha = Math.PI + Math.atan(dy/dx);
		} else if(dx == 0 && dy < 0) {
			alpha = ((3*Math.PI)/2);
		}
		
		// normalize negative angles into [0, 2pi)
		if(alpha < 0) {
			alpha = 2*Math.PI + alpha;	
		} 
		
		alpha = alpha * 360.0;
		
		result = (alpha/(2 * Math.PI));
		
		return result;
	}
}
