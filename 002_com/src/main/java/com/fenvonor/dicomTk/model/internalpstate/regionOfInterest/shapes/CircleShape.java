/*
 * Models a circular ROI from a center and a rim point. The radius is measured after scaling the
 * offsets by the original ratios. The bounding box, label anchor and center are mapped through the
 * transform into pixel space, and isInside compares pixels against that mapped center using the
 * current ratios. Area is the ellipse inscribed in the mapped box.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class CircleShape extends GeometricShape {

	private double centerX;
	private double centerY;
	private double rad;
	private double currentRatioX;
	private double currentRatioY;
	private double textX;
	private double textY;
	private double area;
	private String areaString;
	private Bounds bounds;
	
	public CircleShape(double _centerX, double _centerY, double p2X, double p2Y, boolean isDICOMCoordinatesTextOffset,
			AffineTransform transform, double originalRatioX, double originalRatioY, double currentRatioX, double currentRatioY) {
		super();
		this.centerX = _centerX;
		this.centerY = _centerY;
		this.currentRatioX = currentRatioX;
		this.currentRatioY = currentRatioY;
		// Example: center (10,10) and rim (13,14) with ratios of 1 give b=-3, h=-4 and rad=5.
		double b = (this.centerX-p2X)*originalRatioX;
		double h = (this.centerY-p2Y)*originalRatioY;
		rad = Math.sqrt((b*b)+(h*h));
		
		// Dividing the radius by each axis ratio gives per-axis extents, so unequal ratios produce
		// a non-square box.
		double minX = this.centerX - (rad/originalRatioX);
		double minY = this.centerY - (rad/originalRatioY);
		double maxX = this.centerX + (rad/originalRatioX);
		double maxY = this.centerY + (rad/originalRatioY);
		  
		Point2D p1 = transform.transform(new Point2D.Double(minX, minY), null);
		Point2D p2 = transform.transform(new Point2D.Double(maxX, maxY), null);

		// The transform may flip an axis, so corners are re-sorted after mapping.
		minX = Math.min(p1.getX(), p2.getX());
		maxX = Math.max(p1.getX(), p2.getX());
		minY = Math.min(p1.getY(), p2.getY());
		maxY = Math.max(p1.getY(), p2.getY());

		this.textX = maxX;
		this.textY = minY;
		
		Point2D center = transform.transform(new Point2D.Double(this.centerX, this.centerY), null);
		this.centerX = center.getX();
		this.centerY = center.getY();

		int xMin;
		int xMax;
		int yMin;
		int yMax;

		// With the offset flag, bounds truncate and drop the last index. Otherwise a pixel counts
		// when its center lies within the box: minX 2.3 and maxX 7.8 give columns 2..7. The center
		// moves by -0.5 so integer indices line up in isInside.
		if (isDICOMCoordinatesTextOffset) {

			xMin = (int) minX;
			xMax = (int) maxX - 1;
			yMin = (int) minY;
			yMax = (int) maxY - 1;

		} else {

			xMin = (int) Math.ceil(minX - 0.5);
			xMax = (int) Math.floor(maxX - 0.5);
			yMin = (int) Math.ceil(minY - 0.5);
			yMax = (int) Math.floor(maxY - 0.5);
			this.centerX -= 0.5;
			this.centerY -= 0.5;

		}

		this.bounds = new Bounds(xMin, yMin, xMax, yMax);

		// ellipse area: pi/4 * width * height
		this.area = 0.785398163397448300012346 * (maxX-minX) * (maxY-minY);

		// Truncated with the offset flag and rounded otherwise, so a width of 5.6 gives 5 or 6
		// respectively.
		int pixelX;
		int pixelY;
		if (isDICOMCoordinatesTextOffset) {
			pixelX = (int) (maxX - minX);
			pixelY = (int) (maxY - minY);

		} else {
			pixelX = (int) Math.round(maxX - minX);
			pixelY = (int) Math.round(maxY - minY);
		}

		this.areaString = pixelX + "x" + pixelY;
	}

	@Override
	public Bounds getBounds() {
		return this.bounds;
	}

	@Override
	public boolean isInside(Point coord) {
		  
		// Comparing squared distance against rad squared avoids a square root; offsets are scaled
		// by the current ratios first.
		double distX = (this.centerX-coord.x)*currentRatioX;
		double distY = (this.centerY-coord.y)*currentRatioY;
		double dist = (distX*distX)+(distY*distY);
		 
		return dist <= rad*rad;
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
		return area;
	}

	@Override
	public String getAreaString() {
		return areaString;
	}
}
