/*
 * Plane stored in normal form: unit normal n, a copied point on the plane, and offset d = p·n.
 * signedDistance returns n·x - d, which isOnPositiveSide compares with zero.
 */
package com.fenvonor.jiveX.tools.math;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Plane {
	private Vector3d normal;
	private Vector3d position;
	private double distance;
	
	/**
	 * Normal form with unit normal n and distance d = p·n. A null input or a zero normal leaves
	 * normal null and distance NaN, and signedDistance then returns NaN.
	 */
	public Plane(Vector3d normal, Point3d position) {
		// The negated comparison also rejects a normal whose length is NaN.
		if(normal == null || position == null || !(normal.length() > 0)){
			this.normal = null;
			this.position = null;
			this.distance = Double.NaN;
		}else{
			// The inputs are copied, so later changes to the caller's vectors do not move the
			// plane.
			Vector3d n = new Vector3d(normal);
			n.normalize();
			Vector3d p = new Vector3d(position);
			this.normal = n;
			this.position = p;
			this.distance = this.position.dot(this.normal);
		}
	}

	public double signedDistance(Point3d point){
		if(point != null && this.normal != null){
			Vector3d pointVec = new Vector3d(point);
			// Example: normal (0,0,1) through (0,0,2) gives d = 2, so the point (0,0,5) is at
			// distance 3.
			return this.normal.dot(pointVec) - this.distance;
		}else{
			return Double.NaN;
		}		
	}
	
	/**
	 * A point on the plane (distance 0) and an invalid plane (NaN) both give false.
	 */
	public boolean isOnPositiveSide(Point3d point){
		if(point == null){
			throw new NullPointerException("Input point for normal side computation is null!");
		}else{
			return this.signedDistance(point) > 0;
		}
	}
	
	/**
	 * Returns the internal vector itself, so changing it changes this plane.
	 */
	public Vector3d getNormal() {
		return this.normal;
	}
	
	public Vector3d getPosition() {
		return this.position;
	}

	double getDistance() {
		return this.distance;
	}

	@Override
	public String toString() {
		return "NormalForm [normal=" + normal + ", positionVector=" + position
				+ ", distance=" + distance + "]";
	}
}
