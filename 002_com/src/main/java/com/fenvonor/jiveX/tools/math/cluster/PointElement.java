/*
 * Clusterible element placed at a 2D point.
 */
package com.fenvonor.jiveX.tools.math.cluster;

import java.awt.geom.Point2D;

public class PointElement extends Element {

	private Point2D.Double point;

	public PointElement(Object object, Point2D.Double point) {
		super(object);
		this.point = point;
	}

	public Point2D.Double getPoint() {
		return point;
	}

	/**
	 * Uses Euclidean distance, so (0,0) to (3,4) gives 5.0. Any other Clusterible type gives -1.0.
	 */
	@Override
	public double distanceTo(Clusterible other) {
		if (other instanceof PointElement) {
			return ((PointElement) other).point.distance(point);
		} else {
			return -1.0;
		}
	}

	@Override
	public String toString() {
		return "[PointElement] " + getValue() + " @" + point;
	}

}
