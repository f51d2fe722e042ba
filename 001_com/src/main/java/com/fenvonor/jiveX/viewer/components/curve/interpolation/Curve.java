package com.fenvonor.jiveX.viewer.components.curve.interpolation;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;

/**
 * An abstract base class for interpolated curves.
 */
public abstract class Curve {

    /** the control points */
    protected List<Point2d> points = new ArrayList<Point2d>();

    /** the points used for painting */
    protected List<Point> drawnPoints = new ArrayList<Point>();

    /**
     * Constructor.
     * @param points the list of {@link Point2d} forming the control points
     */
    public Curve(List<Point2d> points) {
	super();
	// The caller's list is kept by reference, not copied, so later changes to it show up in the
	// next draw.
	this.points = points;
    }

    /**
     * Use the list of points to draw the curve.
     *
     * @param g the Graphics to draw with
     */
    public abstract void draw(Graphics g);

    /**
     * Start a new path at a point.
     * <p>
     * The path is saved for later use.
     *
     * @param x the x coord
     * @param y the y coord
     */
    protected void startPath(int x, int y) {
	// Clearing here makes drawnPoints hold only the latest drawing. Subclasses call this once, at
	// the start of the first segment, and append after that.
	drawnPoints.clear();
	drawnPoints.add(new Point(x, y));
    }

    /**
     * Add to a path.
     * <p>
     * The path is saved for later use.
     *
     * @param x the x coord
     * @param y the y coord
     */
    protected void lineTo(int x, int y) {
	drawnPoints.add(new Point(x, y));
    }

    /**
     * Get a list of the points used while drawing.
     *
     * @return the {@link List} of {@link Point}s used for the drawing
     */
    public List<Point> getDrawnPoints() {
	// This is the live list, which the next draw clears and refills.
	return drawnPoints;
    }
}
