package com.fenvonor.jiveX.tools.linalg;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A plane is a two-dimensional, planar figure that extends to infinity. If two
 * planes are not parallel, they intersect in a line. A plane can be determined
 * by the following information:
 * <ul>
 * <li>Its normal direction vector <b>N</b>, representing the orientation of the
 * plane within space ruled by the geometry's coordinate system,
 * <li>and any point <b>P</b> on the plane.
 * </ul>
 * <p>
 * A plane splits the space into two parts: the side of the normal and the opposite side. This information may be used
 * during geometric calculation, therefore this class provides some basic methods supporting geometric operations<br>
 * Side query method {@link #signedDistance(Point3d)}
 * <p>
 * Such a plane can be represented using the normal form
 * <p>
 * <b>N</b> &middot; <b>X</b> = <i>d</i>
 * <p>
 * while normal <b>N</b> denotes the plane's normal vector and the variable <b>X</b> denotes <i>any</i> point on the
 * plane. The scalar product between normal <b>N</b> and any point <b>X</b> on the plane with distance <i>d</i> from
 * the origin is constant.<br>
 * <p>
 * The two defining parameters are computed from the input values plane normal and position as follows:
 * 
 * <ul>
 * <li><b>Normal</b>:. This variable <b>N</b> is the normalized input vector.
 * <li><b>Distance</b>:. This variable <i>d</i> is calculated as the scalar product between any point on the plane and
 * the planes normal.
 * </ul>
 */
public class Plane
{
	/**
	 * The plane's normal vector (normalized, ||N|| = 1)
	 */
	private Vector3d normal = null;

	/**
	 * The position vector (any x on the plane)
	 */
	private Vector3d position = null;

	/**
	 * The plane's normal distance component
	 */
	private double distance = Double.NaN;

	/**
	 * Creates a new plane from the given normal and point on the plane. Note that the input vector may be non-
	 * normalized, the normal variable is internally normalized before being set to facilitate processing.<br>
	 * Note further that the input position must be provided relative to the global coordinate system's origin.
	 * 
	 * @param planeNormal
	 *        the plane's normal vector (orientation)
	 * @param positionVector
	 *        the position the plane's point (any point on the plane)
	 */
	public Plane(Vector3d planeNormal, Point3d positionVector)
	{
		// The length test is exact, so any nonzero normal, however short, is accepted and
		// normalized. Failed input leaves normal and position null and distance NaN.
		if ((planeNormal != null) && (positionVector != null) && (planeNormal.length() > 0.0))
		{
			final Vector3d normal = new Vector3d(planeNormal);
			normal.normalize();

			// set new values
			this.normal = normal;
			this.position = new Vector3d(positionVector);
			// Example: normal (0, 0, 2) and position (1, 1, 3) give N = (0, 0, 1) and d = 3.
			this.distance = this.position.dot(this.normal);
		}
		else
		{
			// default initialization
			this.normal = null;
			this.position = null;
			this.distance = Double.NaN;
		}// if ((planeNormal != null) && (positionVector != null) && (planeNormal.length() > 0))
	}// public Plane(Vector3d planeNormal, Point3d positionVector)

	/**
	 * Computes the signed distance of the input point from the plane denoted by this instance
	 * @param point the point to compute the signed distance for
	 * @return the signed distance (NaN if the point is null or the plane invalid, positive/negative depending upon which side of the plane the point lies)
	 */
	public double signedDistance(Point3d point)
	{
		if ((point != null) && (this.normal != null))
		{
			final Vector3d direction = new Vector3d(point);
			// Example: N = (0, 0, 1), d = 3 and point (5, 5, 4) give 4 - 3 = 1.
			return (this.normal.dot(direction) - this.distance);
		}// if ((point != null) && (this.normal != null))

		// input point or plane was not valid, returns NaN
		return Double.NaN;
	}// public double signedDistance(Point3d point)

	/**
	 * Determines whether the input point lies on the positive side of the plane. A point is positively on the plane, if
	 * it lies in direction of the plane's normal.<br>
	 * This method may be used during algorithms to separate two spaces by the plane where space A lies on the positive
	 * side of the plane and space B lies on the negative or vice versa, respectively.
	 * @param point the point to check
	 * @return true, if the input point lies in the direction of the normal, else false
	 */
	public boolean isOnPositiveSide(Point3d point)
	{
		// Points on the plane, with distance 0, and NaN distances both count as not positive.
		boolean onPositiveSide = false;
		if (point != null)
		{
			// a point is on the positive side of the plane if the signed distance from the plane is positive
			// this point lies in normal direction of the plane
			onPositiveSide = (this.signedDistance(point) > 0.0);
		}// if (point != null)
		else
		{
			// Unlike signedDistance, which returns NaN, a null point throws here.
			throw new NullPointerException("Input point for normal side computation is null!");
		}// if (point != null)

		return onPositiveSide;
	}// public boolean isOnPositiveSide(Point3d point)

	/**
	 * @return the normal
	 */
	public Vector3d getNormal()
	{
		// The internal vector is returned. Changing it does not update distance.
		return this.normal;
	}// public Vector3d getNormal()

	/**
	 * @return the position
	 */
	public Vector3d getPosition()
	{
		// The internal vector is returned. Changing it does not update distance.
		return this.position;
	}// public Vector3d getPosition()

	/**
	 * @return the distance
	 */
	double getDistance()
	{
		// This is the offset d in N · X = d, and NaN for a plane built from invalid input.
		return this.distance;
	}// double getDistance()

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "NormalForm [normal=" + this.normal + ", positionVector=" + this.position + ", distance=" +
			   this.distance + "]";
	}// public String toString()
}// public class Plane
