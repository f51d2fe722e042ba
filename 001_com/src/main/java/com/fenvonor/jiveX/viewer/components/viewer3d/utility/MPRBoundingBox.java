package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * This class provides bounding boxes for volumes
 */
public class MPRBoundingBox  {
	/**
	 * The setters and constructors derive both flags through updateBoundsStates(); transform() and
	 * translate() write the corners directly.
	 */
	boolean boundsIsEmpty = false;
	boolean boundsIsInfinite = false;
	Point3d lower;
	Point3d upper;

	/**
	 * Temporary point reused by transform()
	 */
	private Point3d tmpP3d = null;

	/**
	 * New Bounding Box
	 * 
	 * @param l
	 *          lower corner
	 * @param u
	 *          upper corner
	 */
	public MPRBoundingBox(Point3d l, Point3d u)
	{
		// The corners are copied, so the box never shares a point with its caller.
		lower = new Point3d(l);
		upper = new Point3d(u);
		updateBoundsStates();
	}

	/**
	 * New Bounding Box from (-1,-1,-1) to (1,1,1)
	 */
	public MPRBoundingBox(){
		lower = new Point3d(-1.0,-1.0,-1.0);
		upper = new Point3d(1.0,1.0,1.0);
		updateBoundsStates();
	}
	
	/**
	 * Get lower corner of the bounding box
	 * 
	 * @param lower
	 *          output 3d point for the lower corner
	 */
	public void getLower(Point3d lower)
	{
		// Copies into the caller's point, so the internal corner is never handed out.
		lower.x = this.lower.x;
		lower.y = this.lower.y;
		lower.z = this.lower.z;
	}

	/**
	 * Set lower corner of the bounding box
	 * 
	 * @param x
	 *          x component of lower corner
	 * @param y
	 *          y component of lower corner
	 * @param z
	 *          z component of lower corner
	 */
	public void setLower(double x, double y, double z)
	{
		lower.x = x;
		lower.y = y;
		lower.z = z;
		updateBoundsStates();
	}

	public void setLower(Point3d p)
	{
		lower.x = p.x;
		lower.y = p.y;
		lower.z = p.z;
		updateBoundsStates();
	}
		
	public void getUpper(Point3d upper)
	{
		upper.x = this.upper.x;
		upper.y = this.upper.y;
		upper.z = this.upper.z;
	}
	
	public void setUpper(double x, double y, double z)
	{
		upper.x = x;
		upper.y = y;
		upper.z = z;
		updateBoundsStates();
	}

	public void setUpper(Point3d p)
	{
		upper.x = p.x;
		upper.y = p.y;
		upper.z = p.z;
		updateBoundsStates();
	}
	
	/**
	 * Return a copy of the bounding box, with lower and upper clones of the original
	 * 
	 * @return A copy of this bounding box, with lower and upper clones of the original
	 */
	public Object clone(){
		MPRBoundingBox target = new MPRBoundingBox(this.lower, upper);
		return target;
	}

	/**
	 * Compare two bounding boxes for equality
	 * 
	 * @param aBox other box to compare with
	 * @return true, if both boxes are equal
	 */
	public boolean equals(Object aBox)
	{
        // A null argument ends in the NullPointerException branch and a non-box argument in the
        // ClassCastException branch; both give false.
        MPRBoundingBox bb = null;
        try {
            bb = (MPRBoundingBox) aBox;
            return (lower.equals(bb.lower) && upper.equals(bb.upper));
        }
        catch (NullPointerException nullPointer) {
            return false;
        }
        catch (ClassCastException classCast) {
            return false;
        }
	}

	public int hashCode()
	{
		return super.hashCode();
	}
	
	/**
	 * Transform the bounding box by a given matrix. Method will only do work if
	 * the bounding box is not infinite
	 * 
	 * @param aMatrix
	 *          affine transformation to apply onto the bounding box
	 */
	public void transform(Matrix3d aMatrix){
        // An infinite box is left unchanged.
        if (boundsIsInfinite) {
			return;
		}
        // The scratch point is created once and reused by every later call on this instance.
        if (tmpP3d == null) {
			tmpP3d = new Point3d();
		}
		double upperX, upperY, upperZ, lowerX, lowerY, lowerZ;
		upperX = upper.x;
		upperY = upper.y;
		upperZ = upper.z;
		lowerX = lower.x;
		lowerY = lower.y;
		lowerZ = lower.z;
		// Only the two stored corners are mapped. Matrix3d carries no translation, so shifts must
		// go through translate().
		tmpP3d.set(upperX, upperY, upperZ);
		aMatrix.transform(tmpP3d);
		upper.x = tmpP3d.x;
		upper.y = tmpP3d.y;
		upper.z = tmpP3d.z;
		tmpP3d.set(lowerX, lowerY, lowerZ);
		aMatrix.transform(tmpP3d);
		lower.x = tmpP3d.x;
		lower.y = tmpP3d.y;
		lower.z = tmpP3d.z;
	}


	/**
	 * Returns the point of intersection between a line defined by origin and
	 * direction and the bounding box, or a point of NaN values if there is none.
	 * 
	 * @param origin
	 *          start point of line through volum
	 * @param direction
	 *          direction of line through volum
	 * @return first point of intersection
	 */
	public Point3d intersect(Point3d origin, Vector3d direction)
	{
		// A point of all NaN values signals that the line misses the box.
		Point3d tmp = new Point3d(Double.NaN,Double.NaN,Double.NaN);
		// tmax starts at 0, so the hit never lies behind the origin. An origin inside the box is
		// returned as the hit itself.
		double tmax = 0;
		if (boundsIsEmpty)
			return tmp;
		if (boundsIsInfinite)
			return tmp;
		// Per axis, the entry plane is lower when moving in the positive direction and upper when
		// moving in the negative direction. The largest entry parameter is the first point inside
		// all slabs. Zero components are skipped, which avoids division by zero. Example: origin
		// (-3,0,0), direction (1,0,0) and the default box give tmax 2 and the hit (-1,0,0).
		if (direction.x > 0)
			tmax = Math.max(tmax, (lower.x - origin.x) / (direction.x));
		if (direction.x < 0)
			tmax = Math.max(tmax, (upper.x - origin.x) / (direction.x));
		if (direction.y > 0)
			tmax = Math.max(tmax, (lower.y - origin.y) / (direction.y));
		if (direction.y < 0)
			tmax = Math.max(tmax, (upper.y - origin.y) / (direction.y));
		if (direction.z > 0)
			tmax = Math.max(tmax, (lower.z - origin.z) / (direction.z));
		if (direction.z < 0)
			tmax = Math.max(tmax, (upper.z - origin.z) / (direction.z));
		tmp.x = origin.x + tmax * direction.x;
		tmp.y = origin.y + tmax * direction.y;
		tmp.z = origin.z + tmax * direction.z;
		// A candidate outside any slab means the line passes the box.
		if (tmp.x < lower.x)
			return new Point3d(Double.NaN,Double.NaN,Double.NaN);
		if (tmp.x > upper.x)
			return new Point3d(Double.NaN,Double.NaN,Double.NaN);
		if (tmp.y < lower.y)
			return new Point3d(Double.NaN,Double.NaN,Double.NaN);
		if (tmp.y > upper.y)
			return new Point3d(Double.NaN,Double.NaN,Double.NaN);
		if (tmp.z < lower.z)
			return new Point3d(Double.NaN,Double.NaN,Double.NaN);
		if (tmp.z > upper.z)
			return new Point3d(Double.NaN,Double.NaN,Double.NaN);
		return tmp;
	}
	
	/**
	 * Check, if the BoundingBox is defined as empty
	 * 
	 * @return true if the bounding box is empty
	 */
	public boolean isEmpty()
	{
		return boundsIsEmpty;
	}


	/**
	 * String representation for bounding box
	 * 
	 * @return String with bounding box states (with lower and upper x, y and z)
	 */
    public String toString(){
        String s = new String("Bounding box: Lower=" + lower.x + " " + lower.y + " " + lower.z + " "
                            + "Upper=" + upper.x + " " + upper.y + " " + upper.z);
        return s;
    }

	/**
	 * Update states of this instance, when Bounding Box parameters have been
	 * changed
	 */
	private void updateBoundsStates()
	{
        // Infinite only when all six components are infinite with these signs; a partly infinite
        // box takes the finite path below.
        if ((lower.x == Double.NEGATIVE_INFINITY) && (lower.y == Double.NEGATIVE_INFINITY) && (lower.z == Double.NEGATIVE_INFINITY)
                && (upper.x == Double.POSITIVE_INFINITY) && (upper.y == Double.POSITIVE_INFINITY) && (upper.z == Double.POSITIVE_INFINITY))
		{
			boundsIsEmpty = false;
			boundsIsInfinite = true;
            return;
		} 
        // NaN is tested before the ordering test because every comparison with NaN is false.
        if (checkBoundsIsNaN())
        {
            boundsIsEmpty = true;
            boundsIsInfinite = false;
            return;
        }
        boundsIsInfinite = false;
        // A flat box with lower equal to upper on an axis still counts as non-empty.
        if ((lower.x > upper.x) || (lower.y > upper.y)
            || (lower.z > upper.z))
		{
			boundsIsEmpty = true;
		} 
		else
		{
			boundsIsEmpty = false;
		}
	}

	/**
	 * Check, if one of the bounding box parameters contains NaN
	 * 
	 * @return true if lower and upper members of the bounding box contain NaN,
	 *         else false
	 */
	private boolean checkBoundsIsNaN()
	{
		double sum;
		// Any NaN component makes the sum NaN.
		sum = lower.x + lower.y + lower.z + upper.x + upper.y + upper.z;
		if (Double.isNaN(sum)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Translates the box using the given vector
	 * 
	 * @param aVector
	 *          translation added to lower and upper corner
	 */
	public void translate(Vector3d aVector)
	{
		// An empty box is set to lower (1,1,1) and upper (-1,-1,-1), which stays empty; the vector
		// is ignored.
		if(boundsIsEmpty)
		{
			setLower(1,1,1);
			setUpper(-1,-1,-1);
			return;
		}
		
		// An infinite box is left unchanged.
		if(boundsIsInfinite)
			return;
		
		// Both corners move by the same vector.
		lower.x = lower.x+aVector.x;
		lower.y = lower.y+aVector.y;
		lower.z = lower.z+aVector.z;
		
		upper.x = upper.x+aVector.x;
		upper.y = upper.y+aVector.y;
		upper.z = upper.z+aVector.z;
	}
}
