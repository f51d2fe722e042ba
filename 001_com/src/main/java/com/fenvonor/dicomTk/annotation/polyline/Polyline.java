/*
 * Builds a polyline by chaining segments and other polylines onto whichever end shares a
 * coordinate. Points are kept in a linked list, and the current start and end are copied into
 * fields for matching. Every prepend or append updates those fields and clears the cached length.
 * Matching uses exact double equality, so endpoints must coincide precisely.
 */
package com.fenvonor.dicomTk.annotation.polyline;

import java.awt.geom.Point2D;
import java.util.LinkedList;

public class Polyline {

	LinkedList points = new LinkedList();

	private double startX, startY, endX, endY;
	private double cachedLength;

	public Polyline(double xStart, double yStart, double xEnd, double yEnd) {
		startX = xStart;
		startY = yStart;
		endX = xEnd;
		endY = yEnd;

		points.add(new Point2D.Double(xStart, yStart));
		points.add(new Point2D.Double(xEnd, yEnd));
	}

	public double getStartX() {
		return startX;
	}

	public double getStartY() {
		return startY;
	}

	public double getEndX() {
		return endX;
	}

	public double getEndY() {
		return endY;
	}

	public boolean startsAt(double x, double y) {
		return startX == x && startY == y;
	}

	public boolean endsAt(double x, double y) {
		return endX == x && endY == y;
	}

	public void prependPoint(double x, double y) {
		points.addFirst(new Point2D.Double(x, y));
		startX = x;
		startY = y;
		cachedLength = 0.0;
	}

	public void appendPoint(double x, double y) {
		points.addLast(new Point2D.Double(x, y));
		endX = x;
		endY = y;
		cachedLength = 0.0;
	}

	public void prependPoint(Point2D.Double p) {
		points.addFirst(p);
		startX = p.x;
		startY = p.y;
		cachedLength = 0.0;
	}

	public void appendPoint(Point2D.Double p) {
		points.addLast(p);
		endX = p.x;
		endY = p.y;
		cachedLength = 0.0;
	}

	/**
	 * Tries the four ways the segment can touch this polyline, in order, and adds the segment's
	 * other end. Example: for a polyline (0,0)-(1,0) and the segment (1,0)-(2,0), only endsAt(1,0)
	 * matches, so (2,0) is appended.
	 */
	public boolean joinSegment(double xStart, double yStart, double xEnd, double yEnd) {
		if (startsAt(xStart, yStart)) {
			prependPoint(xEnd, yEnd);
			return true;
		} else if (startsAt(xEnd, yEnd)) {
			prependPoint(xStart, yStart);
			return true;
		} else if (endsAt(xStart, yStart)) {
			appendPoint(xEnd, yEnd);
			return true;
		} else if (endsAt(xEnd, yEnd)) {
			appendPoint(xStart, yStart);
			return true;
		}
		return false;
	}

	public int getPointCount() {
		return points.size();
	}

	public Point2D.Double getPoint(int i) {
		return (Point2D.Double) points.get(i);
	}

	public double getPointX(int i) {
		return ((Point2D.Double) points.get(i)).x;
	}

	public double getPointY(int i) {
		return ((Point2D.Double) points.get(i)).y;
	}

	/**
	 * Joins the points in other to this object at a shared end point.
	 */
	public boolean appendPolyline(Polyline other) {
		double otherStartX = other.getStartX(), otherStartY = other.getStartY(), otherEndX = other
				.getEndX(), otherEndY = other.getEndY();

		// The other polyline's first point is the shared one, so copying starts at index 1.
		// Prepending the points one at a time puts them in reverse order in front of this start.
		if (startsAt(otherStartX, otherStartY)) {
			/* points in other are arranged in the wrong direction or we have a loop */
			for (int i = 1; i < other.getPointCount(); i++)
				prependPoint(other.getPoint(i));
		} else if (startsAt(otherEndX, otherEndY)) {
			// Skips the other polyline's last point, which is the shared one, and walks backwards
			// so the points keep their direction when prepended.
			for (int i = other.getPointCount() - 2; i >= 0; i--)
				prependPoint(other.getPoint(i));
		} else if (endsAt(otherStartX, otherStartY)) {
			for (int i = 1; i < other.getPointCount(); i++)
				appendPoint(other.getPoint(i));
		} else if (endsAt(otherEndX, otherEndY)) {
			for (int i = other.getPointCount() - 2; i >= 0; i--)
				appendPoint(other.getPoint(i));
		} else
			return false;

		return true;
	}

	public boolean isClosed() {
		return startX == endX && startY == endY;
	}

	/**
	 * Returns the straight-line distance between start and end, not the summed path length. A
	 * closed polyline gives 0. A cached value of 0 counts as "not computed", so a zero distance is
	 * worked out again on every call. Example: start (0,0) and end (3,4) give 5.
	 */
	public double getLength() {
		if (isClosed())
			return 0.0;
		if (cachedLength != 0.0)
			return cachedLength;

		double a, b;
		a = startX - endX;
		b = startY - endY;
		cachedLength = Math.sqrt(a * a + b * b);
		return cachedLength;
	}

	/**
	 * Appends a copy of the start point, which makes isClosed true and, from then on, getLength
	 * return 0.
	 */
	public void closeLoop() {
		appendPoint(startX, startY);
		cachedLength = 0.0;
	}

	/**
	 * Strictly below 5.0, so (0,0)-(3,4) with a length of exactly 5 is not short, while any closed
	 * polyline is.
	 */
	public boolean isShort() {
		return getLength() < 5.0;
	}

	/**
	 * True for the two points added by the constructor, until a third point is added.
	 */
	public boolean hasOnlyTwoPoints() {
		return points.size() < 3;
	}

}
