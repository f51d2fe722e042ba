package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class SpineLabellingGeometry {

    private static final Logger log = LoggerFactory.getInstance(SpineLabellingConfiguration.FEATURE_LOGGER_NAME);

    private SpineLabellingGeometry() { }

    /**
     * Check if a direction of two points is pointing up.
     * @param p0 start point
     * @param p1 end point
     * @return true if pointing up, false if the points are invalid or pointing somewhere else.
     */
    public static boolean isPointingUp(Point3d p0, Point3d p1) {

        if (!isValidPoint(p0) || !isValidPoint(p1)) {
            log.warn("Points " + p0 + " and " + p1 + " are invalid.");
            return false;
        }

        // Up means the vector from p0 to p1 has a positive component along patient +Z. Coincident
        // points give a zero vector whose normalisation yields NaN, so the result is false.
        double vectorX = p1.getX() - p0.getX();
        double vectorY = p1.getY() - p0.getY();
        double vectorZ = p1.getZ() - p0.getZ();

        Vector3d vector = new Vector3d(vectorX, vectorY, vectorZ);
        vector.normalize();
        // cranial direction in patient coordinates
        double[] patDir = {0.0, 0.0, 1.0};

        return vector.dot(new Vector3d( patDir[0], patDir[1], patDir[2])) > 0;

    }

    static boolean isValidPoint(Point3d p) {

        if (p == null) {
            return false;
        }

        // Rejects null points and any NaN or infinite coordinate.
        boolean hasValidCoordinate = !Double.isNaN(p.x) && !Double.isNaN(p.y) && !Double.isNaN(p.z);

        boolean hasFiniteCoordinate = Double.isFinite(p.x) && Double.isFinite(p.y) && Double.isFinite(p.z);

        return hasValidCoordinate && hasFiniteCoordinate;
    }
    
}
