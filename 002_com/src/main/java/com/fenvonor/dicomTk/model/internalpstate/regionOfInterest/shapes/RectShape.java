/*
 * Models a quadrilateral ROI given as four x,y corners. The corners are mapped through a transform
 * to get bounds, a label anchor and a rounded width-by-height size. Membership splits the shape
 * into two triangles that share the first corner, and a pixel is inside when an area-sum test
 * accepts either triangle. Area comes from the rounded bounding size, not from a pixel count.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.vecmath.Point2d;

public class RectShape extends GeometricShape {

	private double textX;
	private double textY;
	private int pixelX;
	private int pixelY;
	private Bounds bounds;

	/**
	 * The triangles are corners 0,2,1 and 0,3,2, split along the 0-2 diagonal, so the corners must
	 * be listed in order around the outline.
	 */
	private Triangle triangle012;
	private Triangle triangle123;

	/**
	 * Vertices are floored to whole coordinates when built; this includes the query point whenever
	 * isInsideTriangle forms a sub-triangle.
	 */
	private class Triangle {
		private Point2d p1;
		private Point2d p2;
		private Point2d p3;

		public Triangle(Point2d p1,Point2d p2,Point2d p3)  {
			this.p1 = round(p1);
			this.p2 = round(p2);
			this.p3 = round(p3);
		}
		public Triangle(double p1x,double p1y,double p2x,double p2y,double p3x,double p3y) {
			this(new Point2d(p1x, p1y), new Point2d(p2x, p2y), new Point2d(p3x, p3y));
		}

		private Point2d round(Point2d p) {
			double x = Math.floor(p.x);
			double y = Math.floor(p.y);
			return new Point2d(x,y);
		}

		/**
		 * Shoelace formula. For example, (0,0),(4,0),(0,3) gives 0.5*|0*(0-3)+4*(3-0)+0*(0-0)| =
		 * 6.
		 */
		public double getArea() {
			return 0.5 * Math.abs((p1.x * (p2.y - p3.y)) + (p2.x * (p3.y - p1.y)) + (p3.x * (p1.y - p2.y)));
		}

		// inside when the three sub-triangles formed with p do not exceed this triangle's area
		public boolean isInsideTriangle(Point2d p) {
			Triangle ta = new Triangle(p1, p2, p);
			Triangle tb = new Triangle(p, p2, p3);
			Triangle tc = new Triangle(p1, p, p3);
			
			double areas = ta.getArea() + tb.getArea() + tc.getArea();
			double area = getArea();
			double diff = area - areas;
			
			// The tolerance absorbs floating error. For an outside point the sub-areas sum to more
			// than the area, so diff is clearly negative.
			return diff > -1E-9;
		}
		@Override
		public String toString() {
			return "[Triangle] " + p1 + "/" + p2 + "/" + p3;
		}
	}

	/**
	 * Needs at least eight values: all pairs widen the bounds, but only the first four corners
	 * form the triangles.
	 */
	public RectShape(double graphicData[], AffineTransform transform) {

		double xx;
		double yy;
		xx = graphicData[0];
		yy = graphicData[1];
		Point2D p;
		p = transform.transform(new Point2D.Double(xx, yy), null);
		double maxX = p.getX();
		double maxY = p.getY();
		double minX = p.getX();
		double minY = p.getY();
		for (int n = 2; n < graphicData.length; n += 2) {
			xx = graphicData[n];
			yy = graphicData[n + 1];
			p = transform.transform(new Point2D.Double(xx, yy), null);
			if (p.getX() > maxX) {
				maxX = p.getX();
			}
			if (p.getX() < minX) {
				minX = p.getX();
			}
			if (p.getY() > maxY) {
				maxY = p.getY();
			}
			if (p.getY() < minY) {
				minY = p.getY();
			}
		}

		this.textX = maxX;
		this.textY = minY;
		// The mapped extent is rounded, so 9.6 x 4.4 gives 10x4 and an area of 40.
		pixelX = (int) Math.round(maxX - minX);
		pixelY = (int) Math.round(maxY - minY);

		int xMin = (int) Math.ceil(minX - 0.5);
		int xMax = (int) Math.floor(maxX - 0.5);
		int yMin = (int) Math.ceil(minY - 0.5);
		int yMax = (int) Math.floor(maxY - 0.5);

		this.bounds = new Bounds(xMin,yMin,xMax,yMax);
		// the rectangle is split into two triangles sharing the first corner
		this.triangle012 = createTriangle(graphicData[0], graphicData[1], graphicData[4], graphicData[5], graphicData[2], graphicData[3], transform);
		this.triangle123 = createTriangle(graphicData[0], graphicData[1], graphicData[6], graphicData[7], graphicData[4], graphicData[5], transform);
	}
	
	private Triangle createTriangle(double ax,double ay,double bx,double by, double cx, double cy, AffineTransform transform ) {
		Point2D a = transform.transform(new Point2D.Double(ax, ay), null);
		Point2D b = transform.transform(new Point2D.Double(bx, by), null);
		Point2D c = transform.transform(new Point2D.Double(cx, cy), null);
		return new Triangle(a.getX(),a.getY(),b.getX(),b.getY(),c.getX(),c.getY());
	}

	@Override
	public Bounds getBounds() {
		return this.bounds;
	}

	@Override
	public boolean isInside(Point coord) {

		// Either triangle accepting the point is enough, so points on the shared diagonal are
		// included once.
		Point2d p = new Point2d(coord.x, coord.y);
		boolean insideTriangle1 = this.triangle012.isInsideTriangle(p);
		boolean insideTriangle2 = this.triangle123.isInsideTriangle(p);
		boolean isOutside = !insideTriangle1 && !insideTriangle2;
		
		return !isOutside;
	}

	@Override
	public double getTextX() {
		return textX;
	}

	@Override
	public double getTextY() {
		return textY;
	}
	
	@Override
	public double getArea() {
		return pixelX*pixelY;
	}

	@Override
	public String getAreaString() {
		return pixelX + "x" + pixelY;
	}

}
