package com.fenvonor.jiveX.viewer.components.curve.interpolation;

import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * A smooth curve interpolates a line using a Bezier spline.
 */
public class SmoothCurve extends Curve {

    /**
     * Constructor.
     * @param points the list of {@link Point2d} forming the control points
     */
    public SmoothCurve(List<Point2d> points) {
	super(points);
    }

    @Override
	public void draw(Graphics g) {
	List<Point3d> tmpList = new ArrayList<Point3d>();
	for (int i = 0; i < points.size(); i++) {
	    double x = points.get(i).x;
	    double y = points.get(i).y;
	    // The Bezier helper takes Point3d, but only x and y of its result are used.
	    tmpList.add(new Point3d(x, y, 1));
	}

	List<Point3d> bezierVertices_3d = GeometryUtils.bezierCurve3D(tmpList, 1d);
	int i;

	// draw the vertices with straight lines
	int scanline_x, scanline_y, new_x, new_y;

	// With fewer than two vertices nothing is drawn, and drawnPoints keeps the previous path.
	for (i = 1; i < bezierVertices_3d.size(); i++) {
	    scanline_x = (int) Math.rint(bezierVertices_3d.get(i - 1).x);
	    scanline_y = (int) Math.rint(bezierVertices_3d.get(i - 1).y);
	    new_x = (int) Math.rint(bezierVertices_3d.get(i).x);
	    new_y = (int) Math.rint(bezierVertices_3d.get(i).y);

	    // Here the path holds the Bezier vertices themselves, not one point per pixel step.
	    if (i == 1)
		startPath(scanline_x, scanline_y);
	    g.drawLine(scanline_x, scanline_y, new_x, new_y);
	    lineTo(new_x, new_y);
	}

    }

}
