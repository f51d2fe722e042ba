package com.fenvonor.dicomTk.curvedmpr;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;

import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * This class encapsulates a transversal 2D frame (with distinct rectangular
 * extent and a connecting 3d point curve/line) and corresponding methods
 * for computation and handling.
 */
public class TransversalFrame {

	/**
	 * Tolerance used only by isZeroLength; a vector counts as zero only when its length is below
	 * it.
	 */
	private static final double EPSILON = 1e-19;
	
	// invalid point index
	public static final int NO_INDEX = -1;
		
	// define invalid values
	public static final double INVALID_VALUE = -1D;
	
	// logger
	private static final Logger LOG = LoggerFactory.getInstance("jx.dicomTk.curvedMPR");

	// normal vector of frame
	private Vector3d normal = null;

	// distance of frame to origin of world coordinate system
	private double distance = INVALID_VALUE;
		
	// auxiliary orthonormal vectors for some methods
	private Vector3d uAxis; 
	private Vector3d vAxis;
	
	// center of the frame
	private Point3d center;
	
	// offset of frame to origin of world coordinate system
	private Point3d planeOffset;
	

	// distance spacing between two successive points [m] as factor (0-1)
	private double spacing;
	
	// extent of transversal frame image
	private double uExtent;
	private double vExtent;
	
	// active point index to select line segment of curve for transversal frame, used
	// instead of the spacing unless set to NO_INDEX
	private int index;
	
	// initial/start vector for frame orientation
	private Vector3d initialNormal;
		
	/**
	 * Initializes a transversal frame with given frame extent and start
	 * index and an initial orientation vector. 
	 * 
	 * @param uExtent length of frame along local u axis
	 * @param vExtent length of frame along local v axis
	 * @param index begin point index of line segment, or NO_INDEX to use the spacing
	 * @param initialNormal specifies initial axis for frame orientation
	 */
	public TransversalFrame(double uExtent, double vExtent, int index, Vector3d initialNormal ) {
		// Update runs at the end of construction; with fewer than two selected points it leaves
		// normal, center and axes null and distance at INVALID_VALUE.
		this.uExtent = uExtent; 
		this.vExtent = vExtent;
		
		// init default value (not used at this point)
		this.spacing =0D; 
		
		this.index = index;
		// Copied so that later changes to the caller's vector do not turn this frame.
		this.initialNormal = new Vector3d(initialNormal);
		
		// make a new update, will automatically determine
		// the correct computation method based on the
		// index value
		updateFrame();
	}
	
	/**
	 * Initializes a transversal frame with given frame extent and default index
	 * (no index) and an initial orientation vector along the positive y axis. 
	 * 
	 * @param uExtent length of frame along local u axis
	 * @param vExtent length of frame along local v axis
	 */
	public TransversalFrame(double uExtent, double vExtent) {
		this(uExtent, vExtent, NO_INDEX, new Vector3d(0,1,0) );
	}

	/**
	 * Returns the norm vector of this frame.
	 */
	public Vector3d getNormal() {
		return normal;
	}

	/**
	 * Returns this frames distance to the origin. 
	 */
	public double getDistance() {
		return distance;
	}
	
	/**
	 * Returns the center point of this transfer frame. 
	 */
	public Point3d getCenter() {
		return center;
	}
	
	/**
	 * Sets the frame spacing and updates frame normal and center. 
	 */
	public void setSpacing(double spacing) {
		// Only takes effect while index is NO_INDEX.
		this.spacing = spacing;	
		
		// update frame
		updateFrame();
	}	
	
	/**
	 * Sets the active point index and updates frame normal and center. Note: The spacing
	 * value is only used if the point index is set to NO_INDEX, otherwise the segment
	 * between the point specified by this index and its next distinct neighbor is used.
	 */	
	public void setIndex(int index) {
		this.index = index;	
		updateFrame();
	}
	
	/**
	 * Returns the orthonormal frame matrix with the normal vector of this
	 * frame as third column and the two auxiliary frame vectors (call 
	 * {@link #updateFrame()} before) u and v as first and second columns.
	 * 
	 * @return the frame matrix with distinct values or
	 * and empty matrix if the auxiliary vectors are not valid 
	 */
	public Matrix3d getFrameMatrix() {
		
		// An all-zero matrix signals that no update has completed yet.
		if (uAxis == null || vAxis == null || normal == null ) {
			return new Matrix3d();
		}
		
		// create matrix, using given orientation vectors
		
		Matrix3d frameMatrix = new Matrix3d (
			uAxis.x, vAxis.x, normal.x,
			uAxis.y, vAxis.y, normal.y, 
			uAxis.z, vAxis.z, normal.z );
			
		
		return frameMatrix;
	}

	
	
	/**
	 * Updates this frame computed from the distance and normal/orthogonal settings.
	 * 
	 * Default implementation calls the following private methods.
	 */
    void updateFrame() {
    	
    	// Reads the shared selected points from CurveState, so every frame follows the current
    	// selection.
    	ArrayList<Point3d> curvePoints = CurveState.getSelectedPoints();
    	
    	if ( ! hasEnoughPoints( curvePoints ) ) {
			LOG.warn("Not enough curve points, cannot update transversal frame.");
    		return;
		}

		// anticipate changes and update first and second
		// base vector for plane computation
    	
    	LOG.debug("Updating transversal frame...");
    	    	
		// Order matters: u/v need the normal, and the offset needs u/v and the center.
		Vector3d previousNormal = normal;
		computeDistanceAndNormal();	
		if ( normal == previousNormal ) {
			return;
		}
    	computeUVAxes();
    	computePlaneOffset();
		
		
    }
        

	/**
     * Updates this frames distance and normal vector based on the current
     * spacing or index value and curves points. The two neighboring curve
     * points that enclose the point where the frame is to be located are
     * determined. Then the computed normal is just the difference vector
     * of these two points and the distance is measured from the origin to
     * the lower of them.
     */
	void computeDistanceAndNormal() {
		// update internal  distance d and normal n as follows:
    	// determine the enclosing/neighboring curve points/indices,
    	// then compute d and n from them
		
		ArrayList<Point3d> curvePoints = CurveState.getSelectedPoints();
    	
    	if ( ! hasEnoughPoints( curvePoints ) ) {
			LOG.warn("Not enough curve points, cannot update transversal frame.");
    		return;
		}
    	
		LOG.debug("Updating distance and normal for curve with " + curvePoints.size() + " points.");
	
		// neighboring points 
		int[] neighboringIndices = findNeighborIndices(curvePoints, spacing, index );
		
		if (neighboringIndices.length > 0) {
			
			// compute d distance from origin to frame center 
            // (cut/tilt) point and set as center of frame
            // note: this implementation uses the distance of the lower
            // index curve point

			Point3d c = curvePoints.get( neighboringIndices[0] );
			// The center is the list's own point object, not a copy.
			this.center = c;
			// For example, a lower point at (3,4,0) gives distance 5.
			this.distance = distance(this.center, new Point3d( 0,0,0 ) );
								
            // compute normal vector n of this frame/plane form the first two
            // neighboring curve points p[i] and p[i+1],
			// using p(i+1)-p(i) 
			
            Point3d n = subtract(curvePoints.get(neighboringIndices[1] ), c );
                  
            // fall back to last index iff second index matches/is the same as first, 
            // e.g. the case for the last curve point
            if ( neighboringIndices[0] == neighboringIndices[1] ) {
            	if ( neighboringIndices[0] == 0 ) {
            		LOG.warn("No distinct successor point found, cannot update transversal frame.");
            		return;
            	}
            	
            	// use last two data points
            	n = subtract(
            			curvePoints.get(neighboringIndices[0]),
            			curvePoints.get(neighboringIndices[0] -1 ) );
            }
                            
            // turn into 'unity' normal 
            
            normal = new Vector3d(n.x, n.y, n.z );
            // Before reversal in computeUVAxes, the normal points from the lower-index point
            // toward the next distinct point.
            normal.normalize();
            
            LOG.debug("d = " + this.distance + ", n = " +  this.normal );
               

		} else {
			LOG.warn("No valid neighboring points interval found, cannot update transversal frame.");
		}
       
	}
	
	/**
	 * Returns the difference vector (like {@code Vector3d.sub}), 
	 * but here representing the point-vector paradigm. 
	 * 
	 * @param p1
	 * @param p2
	 * @return a new point (vector)
	 */
	static  Point3d subtract( Point3d p1, Point3d p2){
		// compute difference 
        
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        double dz = p1.z - p2.z;
        
        // return difference point (as vector)
        return new Point3d (dx, dy, dz );
	}
	
	/**
     * Computes end points of line/curve segment used for frame position
     * using different input values. Uses index for retrieval
     * if set (not NO_INDEX), otherwise computes the segment based on the spacing.
     * 
     * @param curvePoints
     * @param spacing relative to total curve length
     * @return the neighboring indices or an empty array if no segment is found
     */
    static int[] findNeighborIndices( ArrayList<Point3d> curvePoints, double spacing, int indexValue) {
    	
    	// an index is given, use it for finding neighbors
    	if (indexValue != NO_INDEX) {    		
    		// Any value other than NO_INDEX selects by index, and spacing is then ignored.
    		return findNeighborIndicesByIndex( curvePoints, indexValue );
    	}
    	
    	// no index is given, use spacing to find neighbors
    	return findNeighborIndicesByDistance( curvePoints, spacing );
    	
    }
    
    /**
     * Try to determine/locate the indices of two neighboring curve points
     * that enclose the location of this curves frame, which is specified
     * by the given index value (in 3d model space). Returned neighboring
     * indices exclude cases with zero-lenght segments, i.e. no segment with valid points, 
     * are found.
     *
     * Method has special behavior for last point segments: In this case,
     * the preceding distinct point is searched instead.
     * 
     * @param curvePoints
     * @param index start point between two neighboring points, i.e. index = [n,n+1]
     * @return index values ni, nj with ni <= nj if the index is valid, otherwise an empty array 
     */    
	static int[] findNeighborIndicesByIndex(ArrayList<Point3d> curvePoints, int index) {
		// With fewer than two points, this only logs and then reaches the empty return at the end.
		if (!hasEnoughPoints(curvePoints)) {
			LOG.warn("Not enough curve points, cannot compute neighboring point indices for given index " + index + ".");
		} else if (index < 0 || index >= curvePoints.size()) {
			// cannot find a valid segment with given index, abort
			return new int[0];
		} else {
	
			int[] neighboringIndices = new int[2];
			
			// Both start at index; one of them moves only if a distinct point is found, so equal
			// entries mean no usable segment.
			neighboringIndices[0] = index;
			neighboringIndices[1] = index;
	
			Point3d lowerPoint = curvePoints.get(index);
			Point3d higherPoint;
	
			// The last point has no successor, so the search runs downward and the result stays
			// ordered lower, higher.
			if (index < curvePoints.size() - 1) {
				// iterate up to find next valid segment, look for a higher point
				for (int i = index + 1; i < curvePoints.size(); i++) {
					higherPoint = curvePoints.get(i);
					// Null points and exact duplicates are skipped, which keeps zero-length
					// segments out.
					if (lowerPoint != null && higherPoint != null && !lowerPoint.equals(higherPoint)) {
						neighboringIndices[1] = i;
						break;
					}
				}
			} else {
				// iterate down to find next valid segment, look for a lower point
				for (int i = index - 1; i >= 0; i--) {
	
					higherPoint = curvePoints.get(i);
					if (lowerPoint != null && higherPoint != null && !lowerPoint.equals(higherPoint)) {
						neighboringIndices[0] = i;
						break;
					}
	
				}
			}
	
			return neighboringIndices;
		}
		return new int[0];
	}
	
    /**
     * Try to find the indices of two neighboring curve points
     * that enclose the location where this curves frame gets
     * cut/tilted using the given (positive) spacing value (in 3d 
     * model space). Returns an empty array
     * if no valid segment is found.
     * 
     * @param curvePoints
     * @param spacing [0-1] relative to total curve length
     * @return index values ni, ni+1 if a segment is found, the last index twice if the
     * end of the curve is reached, otherwise an empty array 
     */
    static int[] findNeighborIndicesByDistance(ArrayList<Point3d> curvePoints, double spacing ) {
    		
    	if  ( !hasEnoughPoints( curvePoints ) ) {
    			LOG.warn("Not enough curve points, cannot compute neighboring point indices.");
    	} else {

        	// For example, segment lengths 1, 2 and 1 give 4, so normalizedDistance is 0.25.
        	double curveLength = cumulativeLength( curvePoints );
        	    	
    
    		// All points coinciding gives length 0; fewer than two points gives INVALID_VALUE;
    		// both cases end with an empty result.
    		if (isNonPositive(curveLength) ) {
    			LOG.warn("Absolute distance " + curveLength + " for curve is invalid, cannot compute neighboring point indices.");
    		} else {
    			
    			int[] neighboringIndices = new int[2];
            	        	
            	int index = 0;
            	double distance;
            	double segment;
            	// Worked example with lengths 1, 2, 1: spacing 0.5 gives 0.25 then 0.75 and
            	// returns [1,2]; spacing 0 returns [0,1]; spacing 1.0 walks past the end and
            	// returns [3,3].
            	double normalizedDistance = 1D / curveLength;
            	            	
            	// iterate until sum of points[0..i] spatial distance satisfies
            	// given (relative) spacing ( > 0)
            
            	for ( distance = segmentLength(  curvePoints, index );
    				  lessOrEqual( distance * normalizedDistance, spacing );
    				  distance += segment ) {
            		
            		index++;
            		segment = segmentLength(  curvePoints, index );
            		
    				// invalid segment, i.e. end of curve has been passed
					if (Double.compare(INVALID_VALUE, segment ) == 0 ) {
    					distance = INVALID_VALUE;
    					break;
    				}
            	}
            	
            	// if last point of curve has not been reached, assume frame found
            	if (distance >= 0 ) {
            		neighboringIndices[0] = index;
            		neighboringIndices[1] = index + 1;
            		return neighboringIndices;
            	}
            	
            	// return last index, if last point has been reached
            	if ( index == curvePoints.size() -1 ) {
            		neighboringIndices[0] = index;
            		neighboringIndices[1] = index;
            		return neighboringIndices;
            	}
    		}
    	}
    	
    	// no segment found
    	return new int[0];
    }
         
    /**
     * Return true if a <= b, alternative to <= operator that cannot be
     * compared for doubles.
     * 
     * @param a
     * @param b
     * @return true if a <= b, false if a > b
     */
    static boolean lessOrEqual(double a, double b) {
    	// Double.compare treats NaN as larger than every value, so a NaN spacing keeps the loop
    	// going to the curve's end.
    	return Double.compare(a, b) <= 0;
    }
    
    /**
     * Return true if a <= 0 (i.e. non-positive), alternative to <= 0 comparison 
     * operator for doubles.
     * 
     * @param a
     * @return true if a <= 0, false if > 0
     */
    static boolean isNonPositive(double a) {
    	// Double.compare places -0.0 below 0 and NaN above it, so -0.0 counts as non-positive and
    	// NaN does not.
    	return Double.compare(a, 0) <= 0;
    }
        
    /**
     * Return true if given point list has at least two curve points
     * in it.
     * 
     * @param curvePoints
     * @return true if the list is not null and has more than one point
     */    
    static boolean hasEnoughPoints( ArrayList<Point3d> curvePoints) {
    	return ( curvePoints != null && curvePoints.size() > 1 );
    }

    /**
     * Return total spatial length of curve = sum of all segments lengths.
     * 
     * @param curvePoints
     * @return total length of curve
     */
    public static double cumulativeLength( ArrayList<Point3d> curvePoints ) {
    	
    	double length;
    	    	
    	if ( !hasEnoughPoints( curvePoints ) ) {
			LOG.warn("Not enough curve points, cannot compute cumulative length.");
			return INVALID_VALUE;
		}
    	
    	length = 0D;
    	
		// Duplicate points add zero. For example, points (0,0,0), (3,4,0), (3,4,0) give 5.
		for ( int i = 0; i < curvePoints.size()-1; i++ ) {
			length += segmentLength( curvePoints, i );
			
		}
		
		return length;

    }
    
	/**
	 * Returns the spatial length of a curve segment between 
	 * two indices (given point list and point index of first point P1). 
	 * 
	 * @param curvePoints the curve points
	 * @param i index of the first point of the segment
	 * @return length [m] or negative value if i is not a valid index into curvePoints
	 */
	public static double segmentLength( ArrayList<Point3d> curvePoints, int i ) {
    	
    	// Valid i runs from 0 to size-2, because the segment needs the point at i+1.
    	if ( curvePoints == null || curvePoints.isEmpty() || i < 0 || i >= curvePoints.size()-1 ) { 
			LOG.warn("Index " + i + " is not valid for curve point list, " + 
					 "aborting distance computation.");
    		return INVALID_VALUE;
    	}
    	
    	return distance( curvePoints.get( i ), curvePoints.get( i + 1 ) );
    }
    	
    /**
     * Return euclidean distance of two 3d points.
     * 
     * @param p1 point 1
     * @param p2 point 2
     * @return length 
     */
    public static double distance( Point3d p1, Point3d p2  ) {
    	
    	// use euclidean distance: d(p,q) = sqrt( (p1-q1)²+(p2-q2)²+(p3-q3)² ) )
    	
    	Point3d vector = subtract( p1, p2 );
    	
    	// return sqrt( (p1-q1)² + (p2-q2)² + (p3-q3)² ) =
    	// sqrt( diff.x² + diff.y² + diff.z² )
    	
    	return Math.sqrt( vector.x*vector.x + vector.y*vector.y + vector.z*vector.z );
    	    	
    }
            
	/**
	 * Computes the 'side' vectors u and v that are used as a basis for computation 
	 * of skewed plane enclosed by this frame.
	 * To do so, it first tries to construct a new vector u1 out of the cross product 
	 * of the specified initial axis IA (Initial Axis) and this frames corresponding 
	 * normal vector n, i.e. u1 = IA x n. The process is then repeated for
	 * the two vectors u1 and n, i.e. v1 = u1 x n. If one of them has zero length,
	 * an orthogonal default vector is used for u1 instead.
	 * 
	 * Wouldn't return any value, but the resulting two vector are stored at class level.
	 */
	void computeUVAxes() {

		if (this.normal == null || isZeroLength(this.normal) ) {
			LOG.warn("Normal vector " + this.normal + " has zero length. Cannot compute parametric plane form.");
			return;
		}
		
		Vector3d u = new Vector3d();
		Vector3d v = new Vector3d();
		
		// u = IA x n is perpendicular to n, but it is zero when IA is parallel to n.
		u.cross(initialNormal,  normal);
		
		// warning: edge case exists if IA ~ n
		
		v.cross(u,  this.normal);
		
		LOG.debug("u1 = " + u);
		LOG.debug("v1 = " + v);
		
		// The fallback (-n.z, 0, n.x) is perpendicular to n, since their dot product is -n.x*n.z +
		// n.z*n.x = 0. For example, n=(1,0,0) and IA=(1,0,0) give u=(0,0,1) and v=(0,1,0).
		if (isZeroLength(u) || isZeroLength(v) ) {
			LOG.debug("Zero length vector found, correcting...");

			// non zero fallback for u1:
			// use u1 = (-n.z ,0, n.x )
			u = new Vector3d(-this.normal.z,0,this.normal.x);
			// n along the y axis makes this zero, use u1 = (0, -n.z, n.y) then
			if (isZeroLength(u)) {
				u = new Vector3d(0,-this.normal.z,this.normal.y);
			}
			// recompute values based on new u1
			v.cross(u,  this.normal);
		}

		// re-normalize vectors and store them in this frame
		
		u.normalize();
		v.normalize();

		// These vectors were built from the unreversed normal, and v = u x n.
		uAxis = u;
		// After the reversal below, u x v equals the stored normal, so u, v, normal form a
		// right-handed orthonormal set; with the example above, u x v = (-1,0,0).
		vAxis = v;

		// reverse for convenient z offset
		this.normal.scale(-1);
		
		LOG.debug("u = " + uAxis);
		LOG.debug("v = " + vAxis);
	
	}
	
    /**
     * Calculates the plane offset for the vertex frame to be used in order to compute
     * the cut point of the plane enclosed by the two vectors u and v and the
     * normal vector n, using (center) point c: 
     * 
     *  off = (c + 0.5 *uExtent*u) + (0.5 *vExtent*v) .
     *  
     *  Wouldn't return any value, but the resulting offset vector is stored at class level.
     */
    void computePlaneOffset() {

    	if (uAxis == null || vAxis == null || center == null ) {
    		LOG.warn("Required vector u/v/center is null: " 
    				+ this.uAxis +"/" + this.vAxis+"/" + this.center
    				+ ". Cannot compute parametric plane form.");
    		return;
    	}
   
    	// The offset is the frame corner at +u/+v from the center. For example, center at the
    	// origin, u=(1,0,0), v=(0,1,0) and extents 10 and 4 give (5,2,0).
    	Point3d du = scale(uAxis, 0.5 * uExtent );
    	Point3d dv = scale(vAxis, 0.5 * vExtent );

    	Point3d off0 = new Point3d( 
    		center.x + du.x,
    		center.y + du.y,
    		center.z + du.z );

    	this.planeOffset = new Point3d(
    		off0.x + dv.x,
    		off0.y + dv.y,
    		off0.z + dv.z );
    
    	LOG.debug("du = " + du + ", dv = " + dv + ", new offset = " + this.planeOffset );
    	    	           
    }
    
    /**
     * Returns (scaled) point = vector.*scale.
     * 
     * @param vector
     * @param scale
     * @return a new point (vector)
     */
    static Point3d scale(Vector3d vector, double scale) {
    	return new Point3d( vector.x * scale, vector.y * scale, vector.z * scale  );
	}
    
 
	/**
     * Return true if given vector has (almost) zero length.
     * 
     * @param vector
     * @return true if the length is below EPSILON
     */
    static boolean isZeroLength(Vector3d vector) {
    	// The length is never negative; a NaN length compares false and so does not count as zero.
    	return (Math.abs(vector.length()) < EPSILON );
    }

    public Point3d getPlaneOffset() {
    	return planeOffset;
    }

	
	public Vector3d[] getAxes() {
		// Order here is n, u, v, which differs from the u, v, n column order of getFrameMatrix.
		// The entries are the frame's own vectors, not copies.
		Vector3d[] axes = new Vector3d[3];

		// frame normal (n)
		axes[0] = this.normal;
		// first auxiliary 'u' vector
		axes[1] = this.uAxis;
		// second auxiliary 'v' vector
		axes[2] = this.vAxis;

		return axes;
	}
	
	/**
	 * Neither setter triggers an update, so offset and axes keep their old values until
	 * updateFrame runs.
	 */
	void setCenter( Point3d newCenter ) {
		this.center = newCenter;
	}
	
	void setNormal( Vector3d newNormal ) {
		this.normal = newNormal;
	}
      
    /**
     * Returns the 3 by 3 rotation matrix that describes the rotation between
     * the given vector and the normal vector n of this frame:
     *       
     * R = sin(alpha) * K + (1-cos(alpha)) * K * K + I3
     * 
     * Identity matrix I3 and K are defined as:
     * 
     * I3 = m(3,3) = 
     *        | 1 0 0 |
     *        | 0 1 0 |
     *        | 0 0 1 |
     *        
     * K = m(3,3) = 
     *     |  0 -C  B | 
     *     |  C  0 -A |
     *     | -B  A  0 |
     *      
     * with (A,B,C) being the normalized cross product of the vector and n.
     *            
     * The angle is given by cos(alpha) = min(vector*n, 1).
     * 
     * @param vector vector to rotate around normal vector of this frame of reference
     * @return the matrix 3x3 or null if rotation cannot be computed for the given vector
     */  
    public Matrix3d computeRotationMatrix( Vector3d vector ) {
    	
    	if (vector == null || isZeroLength(vector)  || normal == null || isZeroLength(normal) ) {
			LOG.warn("Invalid vectors for rotation computation: "
					+ "normal = " + this.normal + ", vector = " + vector);
    		return null;
    	}
    	
    	// get rotation axis and turn into unit vector
    	Vector3d vec = new Vector3d( vector );
    	
    	// Rotation axis = vector x normal; it is zero when the two are parallel.
    	vec.cross(vec, normal );
    	vec.normalize();
    	
    	// dot product, clamped to at most 1
    	double dot = Math.min(vector.dot( normal ), 1);

    	// calculate rotation angle
    	double angle = Math.acos( dot );
    	    	    	
    	  
    	// Double.compare treats NaN as equal to itself, unlike ==. A NaN angle arises from a dot
    	// product below -1, because only values above 1 are clamped.
    	if ( Double.compare(Double.NaN, angle) == 0)
    	{
			LOG.warn("Invalid angle for rotation computation: " 
					+ "angle = " + angle + ", dot = " + dot);
			LOG.warn("\\__ normal = " + this.normal + ", vector = " + vec);
    		return null;
    	}
        
    	double sin = Math.sin( angle );
    	double cos = Math.cos( angle );
    	      	
    	Vector3d normalizedAxis = new Vector3d( vec );
    	normalizedAxis.normalize();
    	
    	// check if returned vector either has zero length or is NaN
    	if (isZeroLength( normalizedAxis ) || Double.compare(Double.NaN, normalizedAxis.length()) == 0) {
			LOG.warn("Zero cross product for rotation computation: " + 
					"cross = " + normalizedAxis);
			LOG.warn("\\__ normal = " + this.normal + ", vector = " + vec);
    		return null;
    	}
    	
    	
    	// R = sin(alpha) * K + (1-cos(alpha)) * K * K + I3
        
    	
        // sets matrix K with values depending on normalized rotation vec
    	Matrix3d K = new Matrix3d();
    	// Cross-product matrix: K times x equals vec x x.
    	K.m00 =   0D;      K.m01 =  -vec.z;   K.m02 =  vec.y; 
    	K.m10 =   vec.z;   K.m11 =   0D;      K.m12 = -vec.x;
    	K.m20 =  -vec.y;   K.m21 =   vec.x;   K.m22 =  0D;
    	  	      
        // K²
    	Matrix3d K2 = new Matrix3d(K) ;
    	// K2 = K * K; for a unit axis, K squared equals vec*vec^T - I.
    	K2.mul(K);      
    	
    	// sets identity matrix I
    	
    	Matrix3d I = new Matrix3d();
    	I.setIdentity();
    	
        // calculates K * sin(alpha)
    	
    	Matrix3d Ksin = new Matrix3d(K);
    	Ksin.mul(sin);
        
        // calculates K² * (1 - cos(alpha))
    	
    	Matrix3d K2cos = new Matrix3d(K2);
    	K2cos.mul(1 - cos);
           
        // sets product X = K * sin(alpha) + K² * (1 - cos(alpha)) + I

    	Matrix3d X = new Matrix3d(Ksin);   	
    	X.add(K2cos);
    	// Rodrigues form; an angle of 0 makes sin 0 and 1-cos 0, leaving the identity.
    	X.add(I);
    	
    	return X;
    }
        
	public int getIndex() {
		return index;
	}

}
