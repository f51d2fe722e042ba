/*
 * Base for ROI shapes. Subclasses supply an inclusive bounding box and an inside test.
 * foreachCoord scans that box row by row, passes each inside pixel to a visitor, and caches how
 * many it visited. countCoords returns that cache and runs a scan only when none has happened yet.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;

public abstract class GeometricShape {

	/**
	 * Stays null until the first full scan; each later scan overwrites it.
	 */
	protected Integer count;
	
	public abstract Bounds getBounds();

	public abstract boolean isInside(Point coord);

	public abstract double getTextX();

	public abstract double getTextY();

	public abstract double getArea();
	
	public abstract String getAreaString();
	
	public interface PointVisitor {
		public void visit(Point coord);
	}
	public interface PointVisitorTransformable extends PointVisitor {
		
	}
	/**
	 * Both ends are inclusive, so xMin..xMax covers xMax-xMin+1 columns; max below min yields no
	 * pixels.
	 */
	public class Bounds {
		public int xMin;
		public int xMax;
		public int yMin;
		public int yMax;
		public Bounds(int xMin, int yMin, int xMax, int yMax) {
			this.xMin = xMin;
			this.yMin = yMin;
			this.xMax = xMax;
			this.yMax = yMax;
		}
	}
	
	public void foreachCoord(PointVisitor consumer) {
		int count = 0;
		Bounds bounds = getBounds();
		for (int y = bounds.yMin; y <= bounds.yMax; y++) {
			for (int x = bounds.xMin; x <= bounds.xMax; x++) {

				Point point = new Point(x, y);
				if (isInside(point)) {
					consumer.visit(point);
					count++;
				}
			}
		}
		this.count = Integer.valueOf(count);
	}
	
	public int countCoords() {
		if(count == null) {
			// a visit pass is needed only to fill the cached count
			foreachCoord(new PointVisitor() {
				@Override
				public void visit(Point coord) {
				}
			});
		}
		return count;
	}
}
