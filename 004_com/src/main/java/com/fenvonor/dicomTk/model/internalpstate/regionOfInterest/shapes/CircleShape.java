/*
 * Builds a circular or elliptical region from a center point and a rim point given in screen
 * coordinates, and maps it into image pixel space. The constructor works out the radius with pixel
 * spacing applied, a pixel bounding box, a label anchor, an area and a "WxH" size string, all up
 * front. The getters then only return the stored results. isInside is what the base class scan
 * uses to pick pixels within those bounds.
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

	public CircleShape(double firstScreenX, double firstScreenY, double secondScreenX, double secondScreenY, boolean integerCoords,
					   AffineTransform inverseTransform, double currentPixelSpacingX, double currentPixelSpacingY,
					   double currentRatioX, double currentRatioY) {
		this.centerX = firstScreenX;
		this.centerY = firstScreenY;
		this.currentRatioX = currentRatioX;
		this.currentRatioY = currentRatioY;

		// Example: center (10,10), rim (13,14), spacing 1 and 1 gives dx 3, dy 4, radius 5.
		double dx = (centerX - secondScreenX) * currentPixelSpacingX;
		double dy = (centerY - secondScreenY) * currentPixelSpacingY;
		rad = Math.sqrt(dx * dx + dy * dy);

		// Dividing the radius by each spacing turns it back into per-axis screen extents, so
		// unequal spacing yields an ellipse.
		double minX = centerX - rad / currentPixelSpacingX;
		double minY = centerY - rad / currentPixelSpacingY;
		double maxX = centerX + rad / currentPixelSpacingX;
		double maxY = centerY + rad / currentPixelSpacingY;

		// The transform may flip axes, so the corner coordinates are reordered into min and max
		// afterwards.
		Point2D screenMin = inverseTransform.transform(new Point2D.Double(minX, minY), null);
		Point2D screenMax = inverseTransform.transform(new Point2D.Double(maxX, maxY), null);

		double minScreenX = Math.min(screenMin.getX(), screenMax.getX());
		double maxScreenX = Math.max(screenMin.getX(), screenMax.getX());
		double minScreenY = Math.min(screenMin.getY(), screenMax.getY());
		double maxScreenY = Math.max(screenMin.getY(), screenMax.getY());

		// Label anchor is the top-right corner of the mapped box.
		this.textX = maxScreenX;
		this.textY = minScreenY;

		Point2D c = inverseTransform.transform(new Point2D.Double(centerX, centerY), null);
		centerX = c.getX();
		centerY = c.getY();

		// 'ceil' + 'floor' keep only pixels whose centers lie within the range
		int iminX, iminY, imaxX, imaxY;
		// Integer coordinates truncate and drop the last column and row; otherwise min 2.3 gives
		// ceil(1.8) = 2 and max 7.4 gives floor(6.9) = 6, which excludes pixel 7 whose center is
		// 7.5.
		if (integerCoords) {
			iminX = (int) minScreenX;
			iminY = (int) minScreenY;
			imaxX = (int) maxScreenX - 1;
			imaxY = (int) maxScreenY - 1;
		} else {
			iminX = (int) Math.ceil(minScreenX - 0.5);
			iminY = (int) Math.ceil(minScreenY - 0.5);
			imaxX = (int) Math.floor(maxScreenX - 0.5);
			imaxY = (int) Math.floor(maxScreenY - 0.5);

			// Pixel i has its center at i + 0.5, so shifting the center lets isInside compare
			// plain pixel indices.
			centerX -= 0.5;
			centerY -= 0.5;
		}

		bounds = new Bounds(iminX, iminY, imaxX, imaxY);

		// Ellipse area from the mapped box; a 10 by 10 box gives about 78.54.
		area = Math.PI / 4 * (maxScreenX - minScreenX) * (maxScreenY - minScreenY);
		int areaRadW, areaRadH;
		if (integerCoords) {
			areaRadW = (int) (maxScreenX - minScreenX);
			areaRadH = (int) (maxScreenY - minScreenY);
		} else {
			areaRadW = (int) Math.round(maxScreenX - minScreenX);
			areaRadH = (int) Math.round(maxScreenY - minScreenY);
		}
		areaString = areaRadW + "x" + areaRadH;
	}

	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public boolean isInside(Point c) {
		// Distances are scaled by the ratio fields and compared with the squared spacing-based
		// radius.
		double dx = (centerX - c.x) * currentRatioX;
		double dy = (centerY - c.y) * currentRatioY;
		return dx * dx + dy * dy <= rad * rad;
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
