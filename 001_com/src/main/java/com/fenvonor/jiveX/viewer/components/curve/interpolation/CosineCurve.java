package com.fenvonor.jiveX.viewer.components.curve.interpolation;

import java.awt.Graphics;
import java.util.List;

import javax.vecmath.Point2d;

/**
 * A cosine curve, i. e. a line interpolated by cosine.
 */
public class CosineCurve extends Curve {

    /**
     * Constructor.
     * @param points the list of {@link Point2d} forming the control points
     */
    public CosineCurve(List<Point2d> points) {
	super(points);
    }

    @Override
	public void draw(Graphics g) {
	for (int index = 0; index < points.size() - 1; index++) {
	    int startX = (int) Math.rint(points.get(index + 1 - 1).x);
	    int endX = (int) Math.rint(points.get(index + 1).x);
	    double widthX = (double) endX - startX;

	    int startY = (int) Math.rint(points.get(index + 1 - 1).y);
	    int endY = (int) Math.rint(points.get(index + 1).y);
	    // starting interpolation at the start point of the interval
	    int linearX = startX;
	    int cosineY = startY;

	    // Steps one pixel at a time in x, so control points need increasing x. A segment with endX
	    // <= startX draws nothing, and its zero widthX is never divided by.
	    for (int x = startX + 1; x <= endX; x++) {
		// Runs from 1/width up to 1. For example, startX 10 and endX 14 give 0.25 at x=11 and 1 at
		// x=14.
		double cosineX = 1 - ((endX - x) / widthX);
		int newY = (int) Math.rint(cosineInterpolate(startY, endY, cosineX));
		// Only the first pixel step of the first segment resets the path; every later step
		// appends.
		if (index == 0 && x == startX + 1)
		    startPath(linearX, cosineY);
		g.drawLine(linearX, cosineY, x, newY);
		lineTo(x, newY);
		linearX++;
		cosineY = newY;
	    }
	}
    }

    /**
     * Cosine interpolation.
     *
     * @param y1 the start value
     * @param y2 the end value
     * @param mu the fragment between the two values
     * @return the interpolated value
     */
    private double cosineInterpolate(int y1, int y2, double mu) {
	// Maps mu 0..1 onto 0..1 with zero slope at both ends, so neighbouring segments meet without a
	// kink.
	double mu2 = (1 - Math.cos(mu * Math.PI)) / 2;
	return (y1 * (1 - mu2) + y2 * mu2);
    }

}
