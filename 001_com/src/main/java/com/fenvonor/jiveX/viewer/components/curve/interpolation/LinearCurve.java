package com.fenvonor.jiveX.viewer.components.curve.interpolation;

import java.awt.Graphics;
import java.util.List;

import javax.vecmath.Point2d;

/**
 * A linear curve just connects the given points in order to form a line.
 */
public class LinearCurve extends Curve {

    /**
     * Constructor.
     * @param points the list of {@link Point2d} forming the control points
     */
    public LinearCurve(List<Point2d> points) {
	super(points);
    }

    @Override
	public void draw(Graphics g) {
	for (int i = 0; i < points.size() - 1; i++) {
	    // The casts truncate toward zero instead of rounding like the other curves, so 2.7 becomes
	    // 2.
	    int x1 = (int) points.get(i).x;
	    int x2 = (int) points.get(i + 1).x;
	    int y1 = (int) points.get(i).y;
	    int y2 = (int) points.get(i + 1).y;

	    // The path starts at the first control point, and each segment appends its end point.
	    if (i == 0)
		startPath(x1, y1);
	    g.drawLine(x1, y1, x2, y2);
	    lineTo(x2, y2);
	}
    }
}
