/*
 * Tests integer points against a region given by three corners, which may be rotated. setCorners
 * derives the top and left edge vectors and their squared lengths once, and contains reuses them
 * for each query. z coordinates are ignored.
 */
package com.fenvonor.imageio.processing.interpolation;

import java.awt.Rectangle;

import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;

public class RectangleClipRegion {

	private Point3d topLeft;
	private Point3d topRight;
	private Point3d bottomLeft;

	private Vector2d topEdge;
	private Vector2d leftEdge;

	private double topEdgeLengthSquared = 0.0;
	private double leftEdgeLengthSquared = 0.0;

	public RectangleClipRegion(Rectangle r) {
		setRectangle(r);
	}

	public RectangleClipRegion(Point3d topLeft, Point3d topRight, Point3d bottomLeft) {
		setCorners(topLeft, topRight, bottomLeft);
	}

	public void setRectangle(Rectangle r) {
		setCorners(new Point3d(r.x, r.y, 0), new Point3d((double) r.x + r.width, r.y, 0), new Point3d(r.x, (double) r.y + r.height, 0));
	}

	public void setCorners(Point3d topLeft, Point3d topRight, Point3d bottomLeft) {
		this.topLeft = topLeft;
		this.topRight = topRight;
		this.bottomLeft = bottomLeft;

		topEdge = new Vector2d(topRight.x - topLeft.x, topRight.y - topLeft.y);
		leftEdge = new Vector2d(bottomLeft.x - topLeft.x, bottomLeft.y - topLeft.y);

		topEdgeLengthSquared = topEdge.dot(topEdge);
		leftEdgeLengthSquared = leftEdge.dot(leftEdge);
	}

	public boolean contains(int x, int y) {
		double px = x - topLeft.x;
		double py = y - topLeft.y;

		// Projects the offset onto both edges by dot product; comparing with squared lengths
		// avoids a square root. For Rectangle(10,20,4,3), point (13,22) gives 12 < 16 and 6 < 9,
		// so it is inside. Point (14,20) gives 16, so it is outside, because the far edges are
		// excluded.
		double projectedTop = px*topEdge.x + py*topEdge.y;
		double projectedLeft = px*leftEdge.x + py*leftEdge.y;

		return (0 <= projectedTop && projectedTop < topEdgeLengthSquared) &&
			   (0 <= projectedLeft && projectedLeft < leftEdgeLengthSquared);
	}

	@Override
	public String toString() {
		String result = "[RectangleClipRegion]\n";
		result += "Top left:    " + topLeft	   + "\n";
		result += "Top right:   " + topRight   + "\n";
		result += "Bottom left: " + bottomLeft;
		return result;
	}

}
