package com.fenvonor.jiveX.viewer.curvedmpr;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import com.fenvonor.jiveX.tools.linalg.Plane;
import com.fenvonor.tools.util.Pair;

/**
 * Static helper only; the private constructor keeps it from being instantiated.
 */
public class PlaneSplitFinder
{
    private PlaneSplitFinder()
    {
    }
    
    /**
     * Returns a {@link List} of two {@link Pair}s, each mapping a {@link Point3d} 
     * to the distance value found for the plane through it with the given <tt>normal</tt>. 
     * The first member holds the smallest value found, the second the largest positive value. 
     * If only one of them was found, its point is used for both members.
     * An empty list is returned if an argument is <tt>null</tt> or <tt>points</tt> is empty.
     *
     * @param normal the normal direction of the splitting plane 
     * @param points list of the points we want to "split in half"
     * @return a list of the two side points 
     * @see Pair
     */
    public static List<Pair<Point3d, Double>> findOppositeSidePoints(Vector3d normal, List<Point3d> points)
    {
        if (normal == null || points == null || points.isEmpty())
        {
            return new ArrayList<>();
        }
        
        int firstIdx = -1;
        int secondIdx = -1;
        // MAX_VALUE makes the first usable non-positive distance replace it.
        double firstDist = Double.MAX_VALUE;
        // Double.MIN_VALUE is the smallest positive double, not the most negative one; with the ">
        // 0" test below, any positive distance replaces it.
        double secondDist = Double.MIN_VALUE;
        
        // Go through points
        for (int i = 0; i < points.size(); ++i)
        {
            Point3d candidate = points.get(i);
            if (candidate == null)
            {
                continue;
            }
            
            // The plane passes through the candidate with the shared normal, so the candidate's
            // own distance is zero and is skipped.
            var candidatePlane = createPlaneDistance(normal, candidate);
            // NaN when the other points lie on both sides of this plane. With points A, B, C in a
            // row along the normal, B sees A and C on opposite sides and yields NaN, so only A and
            // C can be chosen.
            double candidateDistance = computePlaneDistance(points, i, candidatePlane);
            
            // Positive distances compete for the second member and the rest for the first. A zero
            // distance, where all others lie in the plane, goes to the first.
            if (!Double.isNaN(candidateDistance))
            {
                // Store up the side of the plane
                if (candidateDistance > 0 && candidateDistance > secondDist)
                {
                    secondIdx = i;
                    secondDist = candidateDistance;
                }
                else if (candidateDistance < firstDist)
                {
                    firstIdx = i;
                    firstDist = candidateDistance;
                }
            }
        }
        
        // One side may not have any points at all
        if (firstIdx < 0 && secondIdx >= 0)
        {
            // Use the positive point as a fallback
            firstIdx = secondIdx;
        }
        else if (secondIdx < 0 && firstIdx >= 0)
        {
            // Use the other point as a fallback
            secondIdx = firstIdx;
        }
        
        // No usable distance was found for any point
        if (firstIdx < 0)
        {
            return new ArrayList<>();
        }
        
        // Copy the chosen points
        Point3d firstCandidate = new Point3d(points.get(firstIdx));
        // If one side was never found, its distance keeps its starting value and only the point is
        // shared.
        Point3d secondCandidate = new Point3d(points.get(secondIdx));
        // The result always has two entries, the first member then the second.
        var result = new ArrayList<Pair<Point3d, Double>>(2);
        result.add(new Pair<>(firstCandidate, firstDist));
        result.add(new Pair<>(secondCandidate, secondDist));
        return result;
    }
    
    /**
     * Creates a {@link Plane} from a normal vector and a facette point.
     * If any of the arguments is <tt>null</tt>, then the function returns <tt>null</tt> instead.
     * 
     * @param normal the plane normal direction
     * @param facette one of the points within the plane
     * @return a new {@link Plane} object
     */
    protected static Plane createPlaneDistance(Vector3d normal, Point3d facette)
    {
        if (normal == null || facette == null)
        {
            return null;
        }
        else
        {
            return new Plane(normal, facette);
        }
    }

    /**
     * Computes the distance between the plane and all the points,
     * skipping the point at <tt>facette</tt> (plane position).
     * If the absolute distance is less than <tt>1e-9</tt>,
     * this is set to 0.0. If the points are not all on the same side
     * of the plane, the return value will be {@link Double#NaN}.
     * 
     * @param points {@link List} of points for which the plane distance 
     *        will be computed.
     * @param facette index in <tt>points</tt> of the plane position (facette point)
     * @param plane the {@link Plane}
     * @return the distance of the plane to the first other point,
     *         or {@link Double#NaN} if the points have opposing signs or the arguments are invalid
     */
    protected static double computePlaneDistance(List<Point3d> points, int facette, Plane plane)
    {
        // Any invalid argument yields NaN, which the caller treats like an opposing-sides result.
        if (points == null || plane == null || 
            points.isEmpty() || 
            plane.getNormal() == null ||
            plane.getPosition() == null ||
            facette < 0 ||
            facette > points.size())
        {
            return Double.NaN;
        }
        
        double result = Double.NaN;
        
        // Keep the first distance and check that all others lie on the same side
        for (int i = 0; i < points.size(); ++i)
        {
            Point3d pt = points.get(i);
            if (facette == i || pt == null)
            {
                continue;
            }
            // Snapping stops rounding noise from picking a side. For example, 5e-10 becomes 0.0
            // and 2e-9 stays as it is.
            double planeDist = snapToZero(plane.signedDistance(pt));
            
            // The first non-null, non-skipped point sets the result. If there is none, NaN is
            // returned.
            if (Double.isNaN(result))
            {
                result = planeDist;
            }
            else if (planeDist != 0 && !haveSameSign(result, planeDist))
            {
                // Opposing side
                return Double.NaN;
            }
        }
        
        // This is the distance to the first other point in list order, not to the farthest one.
        return result;
    }

    /**
     * Returns 0.0 if the absolute value of <tt>v</tt> is less than <tt>1e-9</tt>.
     * 
     * @param v value to be "snapped" to 0.0 if applicable
     * @return the normalized value
     */
    private static double snapToZero(double v)
    {
        if (Math.abs(v) < 1e-9)
        {
            return 0.0;
        }
        else
        {
            return v;
        }
    }
    
    /**
     * Verifies that two floating point numbers (<tt>a</tt> and <tt>b</tt>) are 
     * both positive or both non-positive.
     * 
     * @param a first floating point argument
     * @param b second floating point argument
     * @return <tt>true</tt>, if a and b have same sign
     */
    protected static boolean haveSameSign(double a, double b)
    {
        // Zero counts as non-positive, so (0, -3) gives true and (0, 3) gives false.
        return (a > 0 && b > 0) || (a <= 0 && b <= 0);
    }
}
