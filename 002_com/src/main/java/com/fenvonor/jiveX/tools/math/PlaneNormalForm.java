package com.fenvonor.jiveX.tools.math;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Representation of the Hessian normal form of a plane in space holding 
 * the normal vector and the distance value of the plane and a position 
 * vector to a given point on the plane. 
 * 
 */
public class PlaneNormalForm {

    private Vector3d normal;
    private Vector3d positionVector;
    private double distance;

    public PlaneNormalForm(Vector3d normal, Point3d pointOnPlane) {
        // A zero, NaN or null normal, or a null point, leaves normal and positionVector null and
        // distance NaN.
        if (normal == null
                || pointOnPlane == null
                || !(normal.length() > 0)) {
            this.normal = null;
            positionVector = null;
            distance = Double.NaN;
        } else {
            // A copy is normalised, so the caller's vector is not changed.
            Vector3d n = new Vector3d(normal);
            n.normalize();
            Vector3d locationVector = new Vector3d(pointOnPlane);
            this.normal = n;
            this.positionVector = locationVector;
            // Hessian constant d = p . n. Example: normal (0,0,2) and point (0,0,5) give n =
            // (0,0,1) and d = 5, and the point (1,1,7) is then at distance 2.
            this.distance = positionVector.dot(this.normal);
        }
    }

    /**
     * Computes the signed distance from the given point to the plane represented
     * by this normal form. Points located on the side of the normal return a positive
     * distance, points located on the other side a negative one.
     * 
     * @param point <code>point</code> for distance computation
     * @return signed distance from the given point to the plane represented by
     *         this normal form, <code>Double.NaN</code> if invalid input data
     */
    public double getDistanceToPoint(Point3d point) {
        if (point != null && normal != null) {
            Vector3d pointVector = new Vector3d(point);
            return normal.dot(pointVector) - distance;
        } else {
            return Double.NaN;
        }
    }

    /**
     * Computes if given point is located on the same side as the normal of the plane.
     * 
     * @param point <code>point</code> to check for side of the plane
     * @return <code>true</code> if point is located on the same side as the normal
     *         of the plane
     * @throws NullPointerException iff the given <code>point</code> is null
     */
    public boolean isPointOnNormalSide(Point3d point) {
        if (point != null) {
            // Strictly positive distance, so points exactly on the plane return false.
            return getDistanceToPoint(point) > 0d;
        } else {
            throw new NullPointerException("Input point for normal side computation is null!");
        }
    }

    public Vector3d getNormal() {
        return normal;
    }

    public Vector3d getPositionVector() {
        return positionVector;
    }

    double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "NormalForm [normal=" + normal + ", positionVector=" + positionVector + ", distance="
                + distance + "]";
    }

}
