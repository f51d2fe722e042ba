/*
 * Represents a polygon region. The path is kept in the input coordinates, while the bounds and
 * label anchor are computed in transformed coordinates. isInside maps each pixel center back with
 * the inverse transform and asks the path, so the two transforms must be inverses of each other.
 * The area is the number of pixels found that way.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class PathShape extends GeometricShape
{
	private GeneralPath path;
	private Bounds bounds;

	private double textX;
	private double textY;

	private AffineTransform inverseTransform;
	
	/**
	 * pointArray holds x,y pairs, starting with the first vertex. It needs at least two values,
	 * and an odd length fails when reading the last pair.
	 */
	public PathShape(double[] pointArray,
			AffineTransform transform, AffineTransform inverseTransform) {
		this.inverseTransform = inverseTransform;
		
		double posX1 = pointArray[0];
		double posY1 = pointArray[1];

		this.path = new GeneralPath();
		this.path.moveTo((float) posX1, (float) posY1);

		Point2D t1 = transform.transform(
				new Point2D.Double(posX1, posY1), null);
		
		double maxX = t1.getX();
		double maxY = t1.getY();
		double minX = t1.getX();
		double minY = t1.getY();
		
		for (int e = 2; e < pointArray.length; e += 2) {
			double x = pointArray[e];
			double y = pointArray[e + 1];
			path.lineTo((float) x, (float) y);
			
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

		// Keeps the pixels whose centers x+0.5 fall inside the box; for example, minX 2.3 and maxX
		// 7.9 give columns 2..7.
		int ibs = (int) Math.ceil(minX - 0.5);
		int ibe = (int) Math.floor(maxX - 0.5);
		int jbs = (int) Math.ceil(minY - 0.5);
		int jbe = (int) Math.floor(maxY - 0.5);
		
		this.bounds = new Bounds(ibs, jbs, ibe, jbe);
	}

	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public boolean isInside(Point point) {
		Point2D pixelCenter = new Point2D.Double(point.x+0.5, point.y+0.5);
		pixelCenter = inverseTransform.transform(pixelCenter, null);
		return path.contains(pixelCenter.getX(), pixelCenter.getY());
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
		// The count is computed once and cached by countCoords, so repeated calls do not rescan.
		return countCoords();
	}
	
	@Override
	public String getAreaString() {
		return "" + countCoords();
	}
	
}
