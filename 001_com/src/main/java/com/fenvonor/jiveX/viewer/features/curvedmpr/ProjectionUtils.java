/*
 * Finds, for a drawing direction and a contour, the contour points whose plane leaves every other
 * contour point on one side, and returns them with that side's signed distance. findNearestPoints
 * builds a plane for each point with toRay. It asks computeConsistentDistance whether the rest of
 * the contour lies on one side of that plane, and keeps two extreme results. Distances very close
 * to zero are clamped, so a point lying on the plane never breaks consistency.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import com.fenvonor.jiveX.tools.math.Plane;
import com.fenvonor.tools.util.Pair;

public class ProjectionUtils
{
    private ProjectionUtils() {
        // hidden constructor
    }

    /**
     * Returns an empty list for null or empty input, or when no point yields a consistent
     * distance; otherwise returns two pairs, posIndex first and negIndex second.
     */
    public static List<Pair<Point3d, Double>> findNearestPoints(final Vector3d drawingR, final List<Point3d> contour) {
        if (drawingR == null || contour == null || contour.isEmpty()) {
            return new ArrayList<>();
        }

        int posIndex = -1;
        int negIndex = -1;
        double distancePos = Double.MAX_VALUE;
        // Double.MIN_VALUE is the smallest positive double, so only a positive distance can
        // replace this start value.
        double distanceNeg = Double.MIN_VALUE;
        final int size = contour.size();
        for (int i = 0; i < size; ++i) {
            final Point3d pointI = contour.get(i);
            if (pointI != null) {
                final Plane ray = toRay(drawingR, pointI);
                final double nextDistance = computeConsistentDistance(contour, i, ray);
                if (!Double.isNaN(nextDistance)) {
                    // A positive distance larger than every earlier one goes to negIndex; any
                    // other distance, including zero, negatives and smaller positives, replaces
                    // posIndex when it is below the current minimum. Example: distances 2, -1, 5
                    // put negIndex on the 5 and posIndex on the -1.
                    if (nextDistance > 0 && nextDistance > distanceNeg) {
                        negIndex = i;
                        distanceNeg = nextDistance;
                    } else if (nextDistance < distancePos) {
                        posIndex = i;
                        distancePos = nextDistance;
                    }
                }
            }
        }

        // When only one side was found, its index is reused for the other, while that pair's
        // distance keeps its start value.
        if (posIndex < 0 && negIndex >= 0) {
            posIndex = negIndex;
        } else if (negIndex < 0 && posIndex >= 0) {
            negIndex = posIndex;
        } else if (posIndex < 0) {
            return new ArrayList<>();
        }

        final Point3d nextPointPos = new Point3d(contour.get(posIndex));
        final Point3d nextPointNeg = new Point3d(contour.get(negIndex));
        final List<Pair<Point3d, Double>> pointsWithDistance = new ArrayList<>(2);
        pointsWithDistance.add(new Pair<>(nextPointPos, distancePos));
        pointsWithDistance.add(new Pair<>(nextPointNeg, distanceNeg));
        return pointsWithDistance;
    }

    protected static Plane toRay(final Vector3d drawingR, final Point3d pointR) {
        if (drawingR == null || pointR == null) {
            return null;
        }
        return new Plane(drawingR, pointR);
    }

    /**
     * Returns the clamped signed distance of the first non-null point other than notUseI, provided
     * every later such point is zero or has the same sign; otherwise returns NaN. Example:
     * distances -2, 0, -5 return -2, and -2, 3 return NaN. Zero counts as non-positive, so a first
     * distance of 0 followed by 0.5 also gives NaN. A notUseI equal to path.size() passes the
     * check and excludes no point.
     */
    protected static double computeConsistentDistance(final List<Point3d> path, final int notUseI, final Plane ray) {
        if (path == null || ray == null || path.isEmpty() || ray.getNormal() == null || ray.getPosition() == null
                || notUseI < 0 || notUseI > path.size()) {
            return Double.NaN;
        }
        double distance = Double.NaN; // unknown
        for (int i = 0; i < path.size(); ++i) {
            final Point3d pointI = path.get(i);
            if (notUseI == i || pointI == null) {
                continue;
            }
            final double nextDistance = clampToZero(ray.signedDistance(pointI));
            if (Double.isNaN(distance)) {
                distance = nextDistance;
            } else {
                if (nextDistance == 0. || haveSameSign(distance, nextDistance)) { // NOSONAR
                    // OK
                } else {
                    return Double.NaN; // wobbles around line -> no geometrically sound result
                }
            }
        }
        return distance;
    }

    /**
     * Values within 1e-9 of zero become exactly 0, so rounding noise for points on the plane does
     * not count as a side.
     */
    private static double clampToZero(final double nextDistance) {
        return Math.abs(nextDistance) < 1e-9 ? 0.0 : nextDistance;
    }

    /**
     * Zero is grouped with the negative values.
     */
    protected static boolean haveSameSign(final double distance, final double nextDistance) {
        return distance > 0 && nextDistance > 0 || distance <= 0 && nextDistance <= 0;
    }
}
