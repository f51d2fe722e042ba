package com.fenvonor.dicomTk.geometry;

import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;

/**
 * Line segment between two integer end points. The fields are public and can be changed after
 * construction.
 */
public class Segment {
	public int x1, y1, x2, y2;
	public double offset = 0.0;
	
	/**
	 * Creates a Segment class. 
	 * @param x1 the x coordinate of the first end point.
	 * @param y1 the y coordinate of the first end point.
	 * @param x2 the x coordinate of the second end point.
	 * @param y2 the y coordinate of the second end point.
	 */
	public Segment(int x1, int y1, int x2, int y2){
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/*
	 * Returns the distance of a point (x,y) to this line segment
	 */
	public double pointDistance(int x, int y){
		return GeometryUtils.distanceToLine(x1,y1,x2,y2,x,y);
	}
	
	
	/*
	 * Returns the length of the line segment
	 */
	public double length () {
		int a = java.lang.Math.abs(x1-x2);
		int b = java.lang.Math.abs(y1-y2);
		return java.lang.Math.sqrt(a*a + b*b);
	}

	/*
	 * Returns the mid point of the line segment
	 */
	public java.awt.Point midpoint () {
		// Integer division truncates, so ends at x = 1 and x = 4 give a midpoint x of 2.
		return new java.awt.Point((x1+x2)/2,(y1+y2)/2);
	}
	
	/*
	 * Returns the distance of a point to the mid point of the line segment
	 */
	public double midpointDistance (int x, int y) {
		double midx = (x1+x2)/2.0;
		double midy = (y1+y2)/2.0;
		double a = java.lang.Math.abs(midx-x);
		double b = java.lang.Math.abs(midy-y);
		return java.lang.Math.sqrt(a*a + b*b);
	}
	
	/*
	 * Returns the angle (in degrees) of any point to the mid point of the line segment
	 */
	public double angleTo (int x, int y) {
		//set the mid point as a center
		double midx = (x1+x2)/2.0;
		double midy = (y1+y2)/2.0;
		
		double x0 = (double) x - midx;
		double y0 = (double) y - midy;

		double alpha=0.0;
		
		// The sign of x0 picks the quadrant, giving 0 up to below 360 degrees. x0 = 0 with y0 = -1
		// gives 270. A point exactly at the midpoint gives 0.
		if (x0>0.0)
			alpha = java.lang.Math.atan(y0/x0);
		else if (x0==0.0 && y0>0.0) 
			alpha = Math.PI/2.0;
		else if (x0<0.0) 
			alpha = java.lang.Math.PI + java.lang.Math.atan(y0/x0);
		else if (x0==0.0 && y0<0.0) 
			alpha = 3.0*Math.PI/2.0;
		
		// With x0 > 0, atan can be negative, e.g. x0 = 1, y0 = -1 gives -π/4, which becomes 7π/4,
		// that is 315 degrees.
		if (alpha<0.0) alpha += 2.0*java.lang.Math.PI;
		
		alpha = 360.0*alpha/(2.0*java.lang.Math.PI);
		return alpha;
	}
}
