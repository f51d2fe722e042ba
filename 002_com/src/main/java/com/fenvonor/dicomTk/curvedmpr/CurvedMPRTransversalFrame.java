package com.fenvonor.dicomTk.curvedmpr;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Transversal frame for displaying a slice in the view at a position along the curve.
 */
public class CurvedMPRTransversalFrame {

    /**
     * Only lengths practically equal to zero count as zero vectors.
     */
    private static final double EPSILON = 1.0e-19;

    public static final double INVALID_DISTANCE = -1.0;
    public static final int INVALID_INDEX = -1;


    private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicomTk.curvedMPR");

    private Vector3d normal = null, u, v; // normal of the perpendicular plane, u, v: vectors in the parametric plane
    private double distance = INVALID_DISTANCE;

    private Point3d center;
    private Point3d offset; // offset of the plane on the spline
    private double distanceAlongCurve; // position along the curve, normalized by the cumulative length of the curve (0.0 if not set otherwise)
    private double width; // rectangle width
    private double height; // rectangle height
    /**
     * A valid index takes precedence over distanceAlongCurve when neighbors are searched.
     */
    private int pointIndex; // index of the point along the curve (INVALID_INDEX, if the frame is positioned
                            // along the curve via the distance instead)
    private Vector3d upVector;

    /**
     * Creates a new frame, and initializes the width and height
     * for the parametric plane rectangle.
     */
    public CurvedMPRTransversalFrame(double width, double height, int pointIndex, Vector3d upVector) {
        this.width = width;
        this.height = height;
        this.distanceAlongCurve = 0.0;
        this.pointIndex = pointIndex;
        // Copied so later changes to the caller's vector do not move the frame, and assigned
        // before update() because updateParametricForm reads it.
        this.upVector = new Vector3d(upVector); // up vector will be required in update methods, set before

        // With fewer than two navigation points, normal, u, v, center and offset stay null.
        update();
    }

    /**
     * Creates a new frame.
     */
    public CurvedMPRTransversalFrame(double width, double height) {
        // The default up vector is +y, and with INVALID_INDEX the frame is placed by distance,
        // starting at 0.0.
        this(width, height, INVALID_INDEX, new Vector3d(0.0, 1.0, 0.0));
    }

    /**
     * Gets the normal vector.
     * @return Normal vector of frame.
     */
    public Vector3d getNormal() {

        return normal;
    }

    /**
     * Gets the distance from the coordinate system's origin.
     * @return Distance from origin.
     */
    public double getDistance() {

        return distance;
    }

    /**
     * @return Center of the frame.
     */
    public Point3d getCenter() {
        return center;
    }

    /**
     * Sets the distance along curve at which the frame is to be positioned and updates the frame.
     * @param distance Distance along the curve.
     */
    public void setDistanceAlongCurve(double distance) {

        this.distanceAlongCurve = distance;
        update();
    }

    /**
     * Sets the index of the point at which the frame is to be placed along the curve.
     * @param pointIndex Index of point along curve.
     */
    public void setPointAlongCurve(int pointIndex) {
        this.pointIndex = pointIndex;
        update();
    }

    /**
     * Returns the orientation matrix of the frame in 3D space.
     * @return Orientation matrix of frame.
     */
    public Matrix3d getOrientationMatrix() {
        // Columns are u, v and normal. The identity is returned until a successful update has set
        // all three.
        if ((u != null) && (v != null) && (normal != null)) {

            return new Matrix3d(u.x, v.x, normal.x,
                                u.y, v.y, normal.y,
                                u.z, v.z, normal.z
                                );

        } else {

            return new Matrix3d();
        }
    }

    /**
     * <p>Updates the frame with the current distance along the curve and the up vector to be used for the rotation matrix.</p>
     * <p>Updates distance and normal, then the parametric form and the position of the frame center along the curve.</p>
     */
    void update() {

        if (!hasPointListSufficientNumberOfPoints(CurvedMPRCurveHandler.getNavigationPoints())) {

            LOGGER.warn("Not enough curve points, cannot update transversal frame.");
            return;
        }

        LOGGER.debug("Updating transversal frame...");

        // Order matters: u and v need the normal, and the offset needs u, v and center.
        Vector3d previousNormal = normal;
        updateDistanceAndNormal(); // computes distance and normal from the distance along the curve or point index along the curve
        if (normal == previousNormal) { // normal not recomputed, keep the current frame
            return;
        }

        updateParametricForm(); // computes u and v from the normal (and the up vector)

        updateOffsetPosition(); // updates the offset, using u, v, and the center
    }

    /**
     * Updates the distance and normal vector by calculating the slope between two neighboring points.
     */
    void updateDistanceAndNormal() {

        ArrayList<Point3d> points = CurvedMPRCurveHandler.getNavigationPoints();

        if (!hasPointListSufficientNumberOfPoints(points)) {

            LOGGER.warn("Not enough curve points, cannot update transversal frame.");
            return;
        }

        LOGGER.debug("Updating distance and normal for curve with " + points.size() + " points.");

        int[] indices = findNeighborPoints(points, distanceAlongCurve, pointIndex);

        if (indices.length > 0) {

            Point3d p1 = points.get(indices[0]);
            // Holds the list's own Point3d object.
            center = p1; // the frame center is the curve point itself (not the offset)

            // For example, p1 = (3, 4, 0) gives 5.
            distance = getDistanceBetweenPoints(p1, new Point3d(0.0, 0.0, 0.0)); // distance to coordinate system origin

            Point3d p2 = points.get(indices[1]);

            // Calculate slope vector (parametric normal vector)
            Point3d p3 = CurvedMPRTransversalFrame.subtract(p2, p1);
            if (indices[1] < indices[0]) { // neighbor is the previous point --> keep the forward curve direction
                p3 = CurvedMPRTransversalFrame.subtract(p1, p2);
            }
            // Equal indices occur at the curve end; the direction is then taken from the previous
            // point so it still follows the curve.
            if (indices[0] == indices[1]) { // indices the same --> can compare to previous point instead (not the next)
                p3 = CurvedMPRTransversalFrame.subtract(points.get(indices[0]), points.get(indices[0] - 1));
            }

            // Create new normal vector
            normal = new Vector3d(p3.x, p3.y, p3.z);

            // Normalize vector
            normal.normalize();

            // Logged before updateParametricForm inverts the normal.
            LOGGER.debug("d = " + distance + ", n = " + normal);

        } else {

            LOGGER.warn("No valid neighboring points interval found, cannot update transversal frame.");
        }
    }

    /**
     * Subtracts p2 from p1, and returns the difference as point.
     * @param p1 Point to subtract p2 from.
     * @param p2 Point to subtract.
     * @return Difference point (p1 - p2).
     */
    static Point3d subtract(Point3d p1, Point3d p2) {

        final double xRes = p1.x - p2.x;
        final double yRes = p1.y - p2.y;
        final double zRes = p1.z - p2.z;

        return new Point3d(xRes, yRes, zRes);
    }

    /**
     * Finds neighbor points along a given curve for a certain distance.
     * @param curvePoints Curve points.
     * @param distance Distance along the curve.
     * @param index Optional point index along the curve to be considered. If index is valid, distance is unused and neighbors are computed by index.
     * @return Neighbor point indices, or empty array if not found.
     */
    static int[] findNeighborPoints(ArrayList<Point3d> curvePoints, double distance, int index) {

        // A valid index wins and the distance is ignored.
        if (index != INVALID_INDEX) {

            return findNeighboringPointIndicesForPointIndex(curvePoints, index);

        } else {

            return findNeighboringPointIndicesForDistanceAlongCurve(curvePoints, distance);
        }
    }

    /**
     * Finds the point indices of the neighboring points (in the list order) for a given point index.
     * The neighbor is the next point after the given one, or the previous one if the given point is the last point.
     * Points identical to the given point are skipped.
     * Returns an empty array, if no valid indices are found.
     * @param curvePoints Curve points.
     * @param index Index of point.
     * @return Array of point indices, [first neighbor index, second neighbor index].
     */
    static int[] findNeighboringPointIndicesForPointIndex(ArrayList<Point3d> curvePoints, int index) {

        // Short lists fall through to the empty result at the end.
        if (!hasPointListSufficientNumberOfPoints(curvePoints)) {

            LOGGER.warn("Not enough curve points, cannot compute neighboring point indices for given index " + index + ".");

        } else if ((index < 0) || (index >= curvePoints.size())) {

            return new int[0];

        } else {

            int[] indices = new int[2];
            indices[0] = index;
            indices[1] = index;

            Point3d point1 = curvePoints.get(index); // fixed, point given by index

            // Any point but the last searches forward; the last searches backward.
            if (index < curvePoints.size() - 1) {

                // Rule: take the next point in the list as neighbor, except it is the same (then continue looking forward)
                for (int i = index + 1; (i < curvePoints.size()); i++) {

                    Point3d point2 = curvePoints.get(i);

                    // Null points and points equal to the given one are skipped. If none
                    // qualifies, both indices stay at index.
                    if ((point1 != null) && (point2 != null) && !point1.equals(point2)) { // take only then as next point, if valid and not identical

                        indices[1] = i;
                        break;
                    }
                }

            } else { // last point, cannot move further, compute backward (previous) direction

                // Rule: take the previous point in the list as neighbor, except it is the same (then continue looking backward)
                for (int i = index - 1; (i >= 0); i--) {

                    Point3d point2 = curvePoints.get(i);

                    if ((point1 != null) && (point2 != null) && !point1.equals(point2)) { // take only then as prev point, if valid and not identical

                        // For the last point, the second index moves back, so p1 and the frame
                        // center stay at the last point.
                        indices[1] = i;
                        break;
                    }
                }
            }

            return indices;
        }

        return new int[0];
    }

    /**
     * Finds neighbor point indices for a given distance along the curve such that the distance lies between both neighbor points.
     * @param curvePoints Curve points.
     * @param distance Distance along the curve.
     * @return Neighbor point indices, or empty array if not found.
     */
    static int[] findNeighboringPointIndicesForDistanceAlongCurve(ArrayList<Point3d> curvePoints, double distance) {

        if (!hasPointListSufficientNumberOfPoints(curvePoints)) {

            LOGGER.warn("Not enough curve points, cannot compute neighboring point indices.");

        } else {

            // Cumulative length of the curve, used for normalizing the summed distances
            double absoluteDistance = computeCumulativeLength(curvePoints);

            // Catches INVALID_DISTANCE and curves whose points all coincide.
            if (!isLessThanOrEqualToZero(absoluteDistance)) { // don't compute for invalid or zero lengths

                int[] indices = new int[2];

                // Find the points on the curve right before/after the distance along the curve
                int index = 0;
                double distanceSum = 0.0;
                // Multiplying by the reciprocal normalizes the running sum to the range 0..1.
                double reciproke = 1.0 / absoluteDistance;

                distanceSum = getDistanceToNextPoint(curvePoints, index);

                // Points at x = 0, 1, 3 give length 3. For distance 0.5, the sums 1/3 and then 1.0
                // give [1, 2]. For 0.2 the result is [0, 1]. Because of <=, a distance exactly at
                // 1/3 moves to the next segment.
                while (isDistanceLessThanOrEqualTo(distanceSum * reciproke, distance)) { // normalized distance must at least become the given distance (of curve interval)

                    index++;

                    double diff = getDistanceToNextPoint(curvePoints, index);
                    // Segment lengths are never negative, so -1.0 only marks stepping past the
                    // last point. A warning is then logged.
                    if (Double.compare(INVALID_DISTANCE, diff) == 0) {

                        distanceSum = INVALID_DISTANCE; // no further point on the curve
                        break;
                    }

                    distanceSum += diff;
                }

                if (distanceSum >= 0.0) {

                    indices[0] = index;
                    indices[1] = index + 1;

                    return indices;

                } else {

                    // A distance of 1.0 or more ends here. With three points it returns [2, 2].
                    if (index == (curvePoints.size() - 1)) { // loop exited because there are no further points on the curve for increasing index --> use last point twice, i.e., no further position and orientation change

                        indices[0] = index;
                        indices[1] = index;

                        return indices;
                    }
                }

            } else {

                LOGGER.warn("Absolute distance " + absoluteDistance + " for curve is invalid, cannot compute neighboring point indices.");
            }
        }

        return new int[0];
    }

    static boolean isDistanceLessThanOrEqualTo(double distance, double value) {
        // Double.compare orders -0.0 below 0.0 and NaN above every value.
        return (Double.compare(distance, value) <= 0);
    }

    static boolean isLessThanOrEqualToZero(double absoluteDistance) {
        return (Double.compare(absoluteDistance, 0.0) <= 0);
    }

    static boolean hasPointListSufficientNumberOfPoints(ArrayList<Point3d> curvePoints) {

        // At least two points are needed to form one segment.
        return ((curvePoints != null) && (curvePoints.size() > 1));
    }

    /**
     * Computes the cumulative length of the curve.
     * @param curvePoints Curve points.
     * @return Length of the curve.
     */
    public static double computeCumulativeLength(ArrayList<Point3d> curvePoints) {

        if (!hasPointListSufficientNumberOfPoints(curvePoints)) {

            LOGGER.warn("Not enough curve points, cannot compute cumulative length.");

        } else {

            double distanceSum = 0.0; // absolute distance

                // Points (0,0,0), (3,4,0), (3,4,12) give 5 + 13 = 18.
                for (int i = 0; i < (curvePoints.size() - 1); i++) {

                    double diff = getDistanceToNextPoint(curvePoints, i);
                    distanceSum += diff;
                }

            return distanceSum;
        }

        return INVALID_DISTANCE;
    }

    /**
     * Computes the distance from the current curve point to the next one.
     * @param curvePoints Curve points.
     * @param i The current point (e.g. 0 refers to the distance between curve points 0 and 1).
     * @return Distance to next curve point, or INVALID_DISTANCE.
     */
    public static double getDistanceToNextPoint(ArrayList<Point3d> curvePoints, int i) {

        // The last valid i is size - 2.
        if ((curvePoints != null) && !curvePoints.isEmpty() && (i >= 0) && (i < curvePoints.size() - 1)) {

            // Get current point and its successor
            Point3d p1 = curvePoints.get(i);
            Point3d p2 = curvePoints.get(i + 1);

            return getDistanceBetweenPoints(p1, p2);
        }

        LOGGER.warn("Index " + i + " is not valid for curve point list, aborting distance computation.");
        return INVALID_DISTANCE;
    }

    /**
     * Computes the distance (length) between p1 and p2.
     * @param p1 Starting point.
     * @param p2 Ending point.
     * @return Length between the two points.
     */
    public static double getDistanceBetweenPoints(Point3d p1, Point3d p2) {

        final Point3d p3 = subtract(p1, p2);

        // Squared Euclidean length; the square root follows.
        final double diff = p3.x * p3.x + p3.y * p3.y + p3.z * p3.z ;

        return Math.sqrt(diff);
    }

    /**
     * <p>Computes the parametric form, i.e. the tangential vectors u and v from the normal vector n and the up vector.</p>
     * <p>If u or v has zero length, u is replaced by a vector perpendicular to n and v is recomputed.</p>
     * <p>Afterwards the normal vector is multiplied by -1.0.</p>
     */
    void updateParametricForm() {

        if ((normal == null) || (isVectorLengthZero(normal))) { // normal might be zero or not yet set, cannot compute parametric plane form

            LOGGER.warn("Normal vector " + normal + " has zero length. Cannot compute parametric plane form.");
            return;
        }

        // Calculate u
        Vector3d u1 = new Vector3d();

        // u = up x n is perpendicular to both and is zero when up is parallel to n.
        u1.cross(upVector, normal); // first vector for parametric plane form

        // Calculate v
        Vector3d v1 = new Vector3d();
        // v = u x n is perpendicular to u and n, so u and v span the plane orthogonal to the curve
        // direction.
        v1.cross(u1, normal);

        LOGGER.debug("u1 = " + u1);
        LOGGER.debug("v1 = " + v1);

        // Check for zero length vectors (e.g. up vector parallel to the normal)
        if (isVectorLengthZero(u1) || isVectorLengthZero(v1)) {

            LOGGER.debug("Zero length vector found, correcting...");

            // Use a vector perpendicular to the normal, (-nz, 0, nx), or (0, nz, -ny) if that is zero
            u1 = new Vector3d(-normal.z, 0.0, normal.x);
            if (isVectorLengthZero(u1)) {
                u1 = new Vector3d(0.0, normal.z, -normal.y);
            }
            v1.cross(u1, normal); // overwrite v with correct version
        }

        // Normalize u and v
        u1.normalize();
        v1.normalize();

        // Set vectors
        this.u = u1;

        this.v = v1;

        // Invert the normal for the final rotation matrix
        normal.scale(-1.0);

        LOGGER.debug("u = " + this.u);
        LOGGER.debug("v = " + this.v);
    }

    /**
     * Updates the offset position of the frame along the curve according to the following formula:
     *
     * <p>d' = d + width/2 * u + height/2 * v</p>
     *
     * <p>where u + v is the parametric plane spanned by n.</p>
     */
    void updateOffsetPosition() {

        // After an earlier early return, the previous offset remains, or null.
        if ((u == null) || (v == null) || (center == null)) {

            LOGGER.warn("Required vector u/v/center is null: " + u + "/" + v + "/" + center +
                        ". Cannot compute parametric plane form.");
            return;
        }

        // Update the offset: d' = d + width/2 * u + height/2 * v (where u + v is the parametric plane spanned by n)
        Point3d du = CurvedMPRTransversalFrame.mult(u, 0.5 * width);
        Point3d dv = CurvedMPRTransversalFrame.mult(v, 0.5 * height);

        Point3d offsetU = new Point3d(center.x + du.x, center.y + du.y, center.z + du.z);
        offset = new Point3d(offsetU.x + dv.x, offsetU.y + dv.y, offsetU.z + dv.z);

        LOGGER.debug("du = " + du + ", dv = " + dv + ", new offset = " + offset);
    }


    /**
     * Multiplies a point p with a scalar s.
     * @param p Point.
     * @param s Scalar.
     * @return Resulting point from the multiplication.
     */
    static Point3d mult(Vector3d p, double s) {
        return new Point3d(p.x * s, p.y * s, p.z * s);
    }

    /**
     * Compares the vector length to zero within an error epsilon.
     * @param vector Vector.
     * @return True if smaller than epsilon, else false.
     */
    static boolean isVectorLengthZero(Vector3d vector) {

        final double length = vector.length();
        // The length is never negative, so abs has no effect.
        return (Math.abs(length) < EPSILON);
    }

    /**
     * Gets the offset point of the plane on the spline.
     */
    public Point3d getOffset() {

        return offset;
    }

    /**
     * Gets all vectors of the frame, the first is the normal vector, the
     * other two span the parametric plane.
     */
    public Vector3d[] getVectors() {

        Vector3d[] vectors = new Vector3d[3];

        // These are the frame's own vectors, not copies; changing them changes the frame.
        vectors[0] = normal;
        vectors[1] = u;
        vectors[2] = v;

        return vectors;
    }

    /**
     * Sets the frame's center at which the frame lies along the curve.
     * @param center Center.
     */
    void setCenter(Point3d center) {
        this.center = center;
    }

    void setNormal(Vector3d n) {

        normal = n;
    }

    /**
     * Computes the rotation matrix from the normal vector of the frame
     * to a given vector, using Rodrigues' rotation formula.
     * @param v Vector to compute rotation onto.
     * @return Rotation matrix from normal vector to vector v.
     */
    public Matrix3d getRotationFromFrameNormalToVector(Vector3d v) {

        if (v == null || isVectorLengthZero(v) || normal == null || isVectorLengthZero(normal)) {

            LOGGER.warn("Invalid vectors for rotation computation: normal = " + normal + ", vector = " + v);
            return null;
        }

        Vector3d v1 = new Vector3d(v);
        // The rotation axis is normal x v. It is zero when the two are collinear.
        v1.cross(normal, v1); // computes rotation axis

        v1.normalize();

        // Only values above 1 are clamped. A dot product below -1 yields NaN, which is rejected
        // next. The angle is only meaningful for a unit-length v.
        double dot = Math.min(v.dot(normal), 1.0); // avoid NaN angle in Math.acos, if both vectors are collinear (due to rounding error the dot product may be larger than one and lead to NaN)
        double angle = Math.acos(dot);

        // Double.compare treats NaN as equal to NaN, unlike ==.
        if (Double.compare(Double.NaN, angle) == 0) {

            LOGGER.warn("Invalid angle for rotation computation: angle = " + angle + ", dot = " + dot);
            LOGGER.warn("\\__ normal = " + normal + ", vector = " + v1);
            return null;
        }

        double sin = Math.sin(angle);
        double cos = Math.cos(angle);

        Vector3d cross = new Vector3d(v1);
        cross.normalize();

        // Normalizing a zero vector yields NaN components, hence the NaN length check.
        if (isVectorLengthZero(cross) || (Double.compare(Double.NaN, cross.length()) == 0)) { // happens for collinear normal and v

            LOGGER.warn("Zero cross product for rotation computation: cross = " + cross);
            LOGGER.warn("\\__ normal = " + normal + ", vector = " + v1);
            return null;
        }

        Matrix3d crossProductMatrix = new Matrix3d();
        // Skew-symmetric matrix K, with K * w = v1 x w.
        crossProductMatrix.m00 = 0.0; crossProductMatrix.m01 = -v1.z; crossProductMatrix.m02 = v1.y;
        crossProductMatrix.m10 = v1.z; crossProductMatrix.m11 = 0.0; crossProductMatrix.m12 = -v1.x;
        crossProductMatrix.m20 = -v1.y; crossProductMatrix.m21 = v1.x; crossProductMatrix.m22 = 0.0;

        Matrix3d w2 = new Matrix3d(crossProductMatrix);
        w2.mul(crossProductMatrix);

        Matrix3d id = new Matrix3d();
        id.setIdentity();

        Matrix3d t1 = new Matrix3d(crossProductMatrix);
        t1.mul(sin);
        Matrix3d t2 = new Matrix3d(w2);
        t2.mul(1.0 - cos);

        // R = I + sin(angle) * K + (1 - cos(angle)) * K^2.
        Matrix3d Rot = new Matrix3d(t1);
        Rot.add(t2);
        Rot.add(id);

        return Rot;
    }

    public int getPointAlongCurve() {
        return pointIndex;
    }
}
