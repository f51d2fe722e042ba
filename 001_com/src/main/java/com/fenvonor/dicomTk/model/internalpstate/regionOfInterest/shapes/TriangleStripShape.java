package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.vecmath.Point2d;

/**
 * Describes a quadrilateral region as two triangles that share a diagonal, with vertices mapped
 * through the transform and floored to whole pixels. The constructor also scans every given point
 * for the transformed bounding box, which supplies the pixel bounds, the label anchor and the
 * width and height used for the area. isInside accepts a pixel when its integer coordinates fall
 * in either triangle.
 */
public class TriangleStripShape extends GeometricShape
{	
	private double textX;
	private double textY;

	private int width;
	private int height;

	private Bounds bounds;

	private Triangle triangle1;
	private Triangle triangle2;
	
	/**
	 * Vertices are floored on construction, so every instance, including the sub-triangles built
	 * in contains, has whole-number corners.
	 */
	private class Triangle
	{
		private Point2d vertex1;
		private Point2d vertex2;
		private Point2d vertex3;
		
		public Triangle(Point2d vertex1,
				Point2d vertex2,
				Point2d vertex3) {
			this.vertex1 = floorPoint(vertex1);
			this.vertex2 = floorPoint(vertex2);
			this.vertex3 = floorPoint(vertex3);
		}

		public Triangle(double x1, double y1, double x2, double y2, double x3, double y3) {
			this(new Point2d(x1, y1), new Point2d(x2, y2), new Point2d(x3, y3));
		}

		private Point2d floorPoint(Point2d point) {
			double newX = Math.floor(point.x);
			double newY = Math.floor(point.y);
			return new Point2d(newX, newY);
		}
		
		/**
		 * Shoelace formula; abs makes the result independent of vertex order.
		 */
		public double area() {
			return 0.5 * Math.abs(
				vertex1.x * (vertex2.y - vertex3.y) + 
				vertex2.x * (vertex3.y - vertex1.y) +
				vertex3.x * (vertex1.y - vertex2.y));
		}
		
		// the point is inside if the three sub-triangles it spans add up to this triangle's area
		public boolean contains(Point2d p) {
			// For the triangle (0,0),(4,0),(0,4) with area 8, the point (1,1) gives 2+4+2 = 8 and
			// is inside. The point (5,5) gives 10 from the first part alone and is outside.
			Triangle t1 = new Triangle(vertex1, vertex2, p);
			Triangle t2 = new Triangle(p, vertex2, vertex3);
			Triangle t3 = new Triangle(vertex1, p, vertex3);
			
			double sumOfTriangles = t1.area() + t2.area() + t3.area(); 
			
			double diff = area() - sumOfTriangles;
			
			// The parts never sum to less than the whole, so the tolerance only absorbs rounding;
			// points on an edge count as inside.
			return diff > -0.000000001;
		}

		@Override
		public String toString() {
			return "[Triangle] " + vertex1 + "/" + vertex2 + "/" + vertex3;
		}
	}

	/**
	 * The triangles read four points from indices 0 through 7, so fewer than eight values fail.
	 * Extra pairs only widen the bounding box.
	 */
	public TriangleStripShape(double[] pointArray, AffineTransform transform) {
		double posX1 = pointArray[0];
		double posY1 = pointArray[1];
		
		Point2D t1 = transform.transform(new Point2D.Double(posX1, posY1), null);
		
		double maxX = t1.getX();
		double maxY = t1.getY();
		double minX = t1.getX();
		double minY = t1.getY();
		
		for (int e = 2; e < pointArray.length; e += 2) {
			double x = pointArray[e];
			double y = pointArray[e + 1];
			
			t1 = transform.transform(new Point2D.Double(x, y), null);
			
			if (t1.getX() > maxX)
			{
				maxX = t1.getX();
			}
			if (t1.getX() < minX)
			{
				minX = t1.getX();
			}
			if (t1.getY() > maxY)
			{
				maxY = t1.getY();
			}
			if (t1.getY() < minY)
			{
				minY = t1.getY();
			}
		}
		
		this.textX = maxX;
		this.textY = minY;

		width = (int) Math.round(maxX - minX);
		height = (int) Math.round(maxY - minY);

		int ibs = (int) Math.ceil(minX - 0.5);
		int ibe = (int) Math.floor(maxX - 0.5);
		int jbs = (int) Math.ceil(minY - 0.5);
		int jbe = (int) Math.floor(maxY - 0.5);
		
		this.bounds = new Bounds(ibs, jbs, ibe, jbe);
		
		// Splits the quad along the diagonal from point 0 to point 2: the first triangle uses
		// points 0, 2, 1 and the second uses 0, 3, 2.
		this.triangle1 = makeTriangle(pointArray[0], pointArray[1], pointArray[4], pointArray[5], pointArray[2], pointArray[3], transform);
		this.triangle2 = makeTriangle(pointArray[0], pointArray[1], pointArray[6], pointArray[7], pointArray[4], pointArray[5], transform);
	}
	
	private Triangle makeTriangle(double x1, double y1, double x2, double y2, double x3, double y3, AffineTransform transform) {
		Point2D p1 = transform.transform(new Point2D.Double(x1, y1), null);
		Point2D p2 = transform.transform(new Point2D.Double(x2, y2), null);
		Point2D p3 = transform.transform(new Point2D.Double(x3, y3), null);
		return new Triangle(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
	}

	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public boolean isInside(Point point) {
		Point2d p = new Point2d(point.x, point.y);
		boolean inFirst = triangle1.contains(p);
		boolean inSecond = triangle2.contains(p);
		boolean inside = (inFirst || inSecond);
		return inside;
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
		// This is the bounding-box area from the rounded width and height, not the area the
		// triangles cover.
		return width * height;
	}
	
	@Override
	public String getAreaString() {
		return width + "x" + height;
	}
	
}
