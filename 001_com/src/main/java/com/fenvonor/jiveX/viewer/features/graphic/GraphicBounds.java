/*
 * Computes an anchor point and an axis-aligned bounding rectangle for an SR graphic and returns
 * them as a pair, and merges the bounds of several graphics. A point gets a 1x1 box, a circle its
 * enclosing square, and every other type the extent of its coordinate pairs.
 */
package com.fenvonor.jiveX.viewer.features.graphic;

import com.fenvonor.tools.util.Pair;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class GraphicBounds {

	public GraphicBounds() {
	}

	public Pair<Point2D.Double, Rectangle2D.Double> boundsOf(GraphicObject graphic) {
		if ("POINT".equals(graphic.getType())) {
			double[] point = graphic.getPoints();
			return Pair.of(new Point2D.Double(point[0], point[1]), new Rectangle2D.Double(point[0], point[1], 1, 1));
		}

		// Circle data is a centre followed by one point on the circumference, and the radius is
		// their distance. For centre (10,10) and edge (13,14) the radius is 5, which gives bounds
		// (5,5,10,10) anchored at the centre.
		if ("CIRCLE".equals(graphic.getType())) {
			double[] circlePoints = graphic.getPoints();
			double center_x = circlePoints[0];
			double center_y = circlePoints[1];
			double circumference_x = circlePoints[2];
			double circumference_y = circlePoints[3];

			double radius = Math.sqrt((circumference_x - center_x) * (circumference_x - center_x) + (circumference_y - center_y) * (circumference_y - center_y));
			Rectangle2D.Double bounds = new Rectangle2D.Double((center_x - radius), (center_y - radius), (2 * radius), (2 * radius));
			Point2D.Double anchor = new Point2D.Double(center_x, center_y);

			return Pair.of(anchor, bounds);
		}

		// Other types are scanned as x,y pairs, keeping the minimum and maximum on each axis, and
		// the anchor is the centre of the box. Points (2,8) and (6,4) give bounds (2,4,4,4) and
		// anchor (4,6).
		double topLeftX = Double.MAX_VALUE;
		double bottomRightX = -Double.MAX_VALUE;
		double topLeftY = Double.MAX_VALUE;
		double bottomRightY = -Double.MAX_VALUE;

		double[] points = graphic.getPoints();
		for (int i = 0; i < points.length; i += 2) {
			double nextX = points[i];
			double nextY = points[i + 1];

			if (nextX < topLeftX) {
				topLeftX = nextX;
			}
			if (nextX > bottomRightX) {
				bottomRightX = nextX;
			}

			if (nextY < topLeftY) {
				topLeftY = nextY;
			}
			if (nextY > bottomRightY) {
				bottomRightY = nextY;
			}

		}

		Rectangle2D.Double bounds = new Rectangle2D.Double(topLeftX, topLeftY, (bottomRightX - topLeftX), (bottomRightY - topLeftY));
		Point2D.Double anchor = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());

		return Pair.of(anchor, bounds);
	}

	/**
	 * Folds each graphic's cached bounds into a union. createUnion returns a new rectangle, so no
	 * graphic's cached bounds are altered. An empty list yields a zero rectangle at the origin
	 * with anchor (0,0).
	 */
	public Pair<Point2D.Double, Rectangle2D.Double> unionBounds(List<GraphicObject> graphics) {
		Rectangle2D.Double union = null;

		for (GraphicObject graphic : graphics) {
			if (union == null) {
				union = graphic.getBounds();
			} else {
				union = (Rectangle2D.Double) union.createUnion(graphic.getBounds());
			}
		}

		if (union == null) {
			union = new Rectangle2D.Double(0, 0, 0, 0);
		}

		return Pair.of(new Point2D.Double(union.getCenterX(), union.getCenterY()), union);
	}
}
