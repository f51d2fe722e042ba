/*
 * Models a circular region whose radius is measured in scaled units while its pixels live in the
 * transformed grid. The constructor derives the radius from the center and the start point, maps
 * the circle's box and center through the transform, and stores pixel bounds, a label anchor and
 * area values. isInside then tests pixels against the stored center and radius.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class CircleShape extends GeometricShape
{
	private double centerX;
	private double centerY;
	private double currentRatioX;
	private double currentRatioY;
	
	private double rad;
	private double textX;
	private double textY;
	private double area;
	
	private String areaString;
	
	private Bounds bounds;

	public CircleShape(double centerX, double centerY, double startTopLeftX, double startTopLeftY, 
			boolean exactCalculation, AffineTransform transform, double initialRatioX, double initialRatioY, double currentRatioX, double currentRatioY) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.currentRatioX = currentRatioX;
		this.currentRatioY = currentRatioY;
		
		// The radius is the scaled distance from the center to the start point. For example,
		// center (10,10), start (7,6) and ratios of 1 give offsets 3 and 4, so rad is 5 and the
		// box spans 5..15.
		double radCalculationX = ( (centerX - startTopLeftX) * initialRatioX);
		double radCalculationY = ( (centerY - startTopLeftY) * initialRatioY);
		double radCalculation = radCalculationX*radCalculationX+radCalculationY*radCalculationY;
		this.rad = Math.sqrt(radCalculation);
		
		double minX = centerX-rad/initialRatioX;
		double minY = centerY-rad/initialRatioY;
		double maxX = centerX+rad/initialRatioX;
		double maxY = centerY+rad/initialRatioY;
		
		Point2D t1 = transform.transform(new Point2D.Double(minX, minY), null);
		Point2D t2 = transform.transform(new Point2D.Double(maxX, maxY), null);

		minX = Math.min(t1.getX(), t2.getX());
		maxX = Math.max(t1.getX(), t2.getX());
		minY = Math.min(t1.getY(), t2.getY());
		maxY = Math.max(t1.getY(), t2.getY());
		
		this.textX = maxX;
		this.textY = minY;
		
		Point2D centerNew = 
				transform.transform(new Point2D.Double(centerX, centerY), null);

		int ibs;
		int ibe;
		int jbs;
		int jbe;
		this.centerX = centerNew.getX();
		this.centerY = centerNew.getY();

        // Exact mode truncates and drops the max edge, so a box of 5..15 gives pixels 5..14.
        // Otherwise only pixels whose centers lie in the box are kept, so minX 5.7 gives 6 instead
        // of 5, and the center moves half a pixel so that isInside compares pixel centers.
        if (exactCalculation)
        {
			ibs = (int) minX;
			ibe = (int) maxX - 1;
			jbs = (int) minY;
			jbe = (int) maxY - 1;
		}
		else
		{
			ibs = (int) Math.ceil(minX - 0.5);
			ibe = (int) Math.floor(maxX - 0.5);
			jbs = (int) Math.ceil(minY - 0.5);
			jbe = (int) Math.floor(maxY - 0.5);
			
			this.centerX -= 0.5;
			this.centerY -= 0.5;
		}
		this.bounds = new Bounds(ibs, jbs, ibe, jbe);
		// area of the ellipse inscribed in the transformed bounding box
		this.area = Math.PI / 4 * (maxX - minX) * (maxY - minY);
		
		int dx;
		int dy;
		if (exactCalculation) {
			dx = (int) (maxX - minX);
			dy = (int) (maxY - minY);
		}
		else {
			// Rounding instead of truncating means a width of 9.6 becomes "10" here but "9" in
			// exact mode.
			dx = (int) Math.round(maxX - minX);
			dy = (int) Math.round(maxY - minY);
		}
		areaString = dx + "x" + dy;
	}
	
	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public boolean isInside(Point point) {
		double dx = ( (centerX - point.x) * currentRatioX);
		double dy = ( (centerY - point.y) * currentRatioY);
		// The offsets use the current ratios, while rad came from the initial ones. Points exactly
		// on the circle count as inside.
		return dx*dx+dy*dy <= rad*rad;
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
