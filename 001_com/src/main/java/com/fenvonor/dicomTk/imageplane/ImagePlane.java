package com.fenvonor.dicomTk.imageplane;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix3d;

public class ImagePlane
{

	/**
	 * This is a world-unit limit on the perpendicular distance, applied on either side of the
	 * plane by the one-argument getProjectionWithDistanceCheck.
	 */
	private static final int MAX_DISTANCE_POINT_TO_IMAGE_PLANE = 3;

	// size of image representation
	private double width;
	private double height;

	// image position anchor

	private double[] anchor;

	// image orientation row vector
	private double[] normedRowOrient;

	// image orientation col vector
	private double[] normedColOrient;

	// normal vector of the image plane
	private double[] _normalVector;

	//frameOfReference UID
	private String frameOfReferenceUID;

	// pixel spacing in relation to row orientation 
	private double pixelSpacingX;

	// pixel spacing in relation to col orientation
	private double pixelSpacingY;

	private boolean flipped = false;

	/**
	 * Creates an image plane with an empty frame of reference UID.
	 * 
	 * @param width
	 *           width of the image plane, must be > 0
	 * @param height
	 *           height of the image plane, must be > 0
	 * @param anchor
	 *           anchor of the image plane
	 * @param orientRow
	 *           row vector / orientation
	 * @param orientCol
	 *           col vector / orientation
	 */
	public ImagePlane(double width, double height, double[] anchor, double[] orientRow, double[] orientCol, double pixelSpacingX, double pixelSpacingY)
	{
		// The frame of reference UID is set to the empty string.
		this(width, height, anchor, orientRow, orientCol, pixelSpacingX, pixelSpacingY, "");
	}

	/**
	 * Creates an image plane. The last parameter allows to define a frame of reference
	 * UID.
	 * 
	 * @param width
	 *           width of the image plane, must be > 0
	 * @param height
	 *           height of the image plane, must be > 0
	 * @param anchor
	 *           anchor of the image plane
	 * @param orientRow
	 *           row vector / orientation
	 * @param orientCol
	 *           col vector / orientation
	 */
	public ImagePlane(double width, double height, double[] anchor, double[] orientRow, double[] orientCol, double pixelSpacingX, double pixelSpacingY, String frameOfReferenceUID)
	{
		// Only the constructors reject a non-positive size; the setters accept any value.
		if (width <= 0.0)
		{
			throw new IllegalArgumentException("invalid value for width: " + width + ". Value must be > 0");
		}
		if (height <= 0.0)
		{
			throw new IllegalArgumentException("invalid value for height: " + height + ". Value must be > 0");
		}
		this.width = width;
		this.height = height;
		// The array is stored by reference, so later in-place edits by the caller move the plane.
		this.anchor = anchor;
		this.pixelSpacingX = pixelSpacingX;
		this.pixelSpacingY = pixelSpacingY;
		this.frameOfReferenceUID = frameOfReferenceUID;
		// The orientation vectors are normalized before storing, and the normal is derived from
		// them.
		setImageOrientation( VectorMath.normalize( orientRow ), VectorMath.normalize( orientCol ) );
	}

	/** copy constructor */
	public ImagePlane(ImagePlane plane)
	{
		this.width = plane.width;
		this.height = plane.height;
		// The anchor array is shared with the source plane, so in-place edits to it affect both.
		this.anchor = plane.anchor;
		this.pixelSpacingX = plane.pixelSpacingX;
		this.pixelSpacingY = plane.pixelSpacingY;
		this.frameOfReferenceUID = plane.frameOfReferenceUID;
		this.flipped = plane.flipped;
		setImageOrientation( VectorMath.normalize( plane.normedRowOrient ), VectorMath.normalize( plane.normedColOrient ) );
	}

	/**
	 * 
	 * @return the width
	 */
	public final double getWidth()
	{
		return this.width;
	}

	/**
	 * 
	 * @return the height
	 */
	public final double getHeight()
	{
		return this.height;
	}

	/**
	 * set width of the image plane
	 */
	public void setWidth(double width)
	{
		this.width = width;
	}

	/**
	 * set height of the image plane
	 */
	public void setHeight(double height)
	{
		this.height = height;
	}

	/**
	 * Returns the first image point of the image in real world coordinates.
	 * This (of course) is the image position anchor point of the actual view.
	 * But bear in mind, that the Dicom standard doesn't define this point on 
	 * the edge of the first pixel but in the center, which is defined by the 
	 * voxel size. So this point is off by half a voxel in any direction.
	 *
	 * @return an rge x.y.z coordinate triplet
	 */
	public double[] getAnchor()
	{
		return anchor;
	}

	/**
	 * Returns the first image point of the image in real world coordinates.
	 * This (of course) is the image position anchor point of the actual view.
	 * a correction is done to point to theimage plane corner anchor using the
	 * spacing and orientation
	 *
	 * @return an rge x.y.z coordinate triplet
	 */
	public double[] getCorrectedAnchor()
	{
		// The stored anchor is the centre of the first pixel, so the corner lies half a pixel back
		// along both axes. Example: anchor (10,20,0), row (1,0,0), col (0,1,0), spacing 0.5/0.5
		// gives (9.75,19.75,0). If either spacing is not positive, the stored array itself is
		// returned.
		if ( pixelSpacingX > 0 && pixelSpacingY > 0 )
		{
			double[] anchorOffsetColumn = VectorMath.scale( this.normedRowOrient, -0.5 * this.pixelSpacingX );
			double[] anchorOffsetRow = VectorMath.scale( this.normedColOrient, -0.5 * this.pixelSpacingY );
			return VectorMath.add( this.anchor, VectorMath.add( anchorOffsetColumn, anchorOffsetRow ) );
		}
		return this.anchor;
	}

	/**
	 * Returns the Center of the ImagePlane in world coordinates. 
	 * This code is similar to @see getCorrectedAnchor. The difference is that
	 * the CorrectedAnchor points to the real anchor of the given Plane. Then
	 * this anchor is used to move across the plane in direction of the row and
	 * column vectors half of the actual width.
	 *
	 * @return an rge x.y.z coordinate triplet
	 */
	public final double[] getCenter()
	{
		if ( pixelSpacingX > 0 && pixelSpacingY > 0 )
		{
			// The offset is half the width minus half a pixel along each axis, so width and height
			// are in world units here. Example: width 256, spacing 1 gives 127.5 from the stored
			// anchor.
			double[] centerOffsetColumn = VectorMath.scale( this.normedRowOrient, -0.5 * this.pixelSpacingX + 0.5 * this.width );
			double[] centerOffsetRow = VectorMath.scale( this.normedColOrient, -0.5 * this.pixelSpacingY + 0.5 * this.height );
			return VectorMath.add( this.anchor, VectorMath.add( centerOffsetColumn, centerOffsetRow ) );
		}
		return VectorMath.add( this.anchor, VectorMath.add( VectorMath.scale( this.normedRowOrient, 0.5 * this.width ),
				VectorMath.scale( this.normedColOrient, 0.5 * this.height ) ) );
	}

	/**
	 * Use a point a/of the image as anchor, which is than corrected to point
	 * to th ecorner anchor of the imageplane.
	 */
	public void setCorrectedAnchor(double[] correctedAnchor)
	{
		if ( pixelSpacingX > 0 && pixelSpacingY > 0 )
		{
			// This inverts getCorrectedAnchor using the current orientation and spacing. A later
			// change to either is not applied to the stored anchor.
			this.anchor = VectorMath.add( correctedAnchor, VectorMath.add( VectorMath.scale( this.normedRowOrient, 0.5 * this.pixelSpacingX ),
			        VectorMath.scale( this.normedColOrient, 0.5 * this.pixelSpacingY ) ) );
		} else
		{
			this.anchor = correctedAnchor;
		}
	}

	/**
	 * Returns the normalized row orientation vector in world coordinates.
	 *
	 * @return an rge x/y/z coordinate triplet
	 */
	public double[] getRowOrient()
	{
		return normedRowOrient;
	}

	/**
	 * Returns the normalized column orientation vector in world coordinates.
	 *
	 * @return an rge x/y/z coordinate triplet
	 */
	public double[] getColOrient()
	{
		return normedColOrient;
	}

	public double getPixelSpacingX()
	{
		return pixelSpacingX;
	}

	/**
	 * set x pixelspacing
	 */
	public void setPixelSpacingX(double val)
	{
		pixelSpacingX=val;
	}

	public double getPixelSpacingY()
	{
		return pixelSpacingY;
	}

	/**
	 * set y pixelspacing
	 */
	public void setPixelSpacingY(double val)
	{
		pixelSpacingY=val;
	}

	public void setImageWidth(double width)
	{
		this.width = width;
	}

	public void setImageHeight(double height)
	{
		this.height = height;
	}

	public void setImagePosition(double[] pos)
	{
		anchor = pos;
	}

	/**
	 * Sets the row orientation vector, normalized.
	 */
	private void setRowOrient(double[] rowOrient)
	{
		normedRowOrient = VectorMath.normalize( rowOrient );
	}

	/**
	 * Sets the column orientation vector, normalized.
	 */
	private void setColOrient(double[] colOrient)
	{
		normedColOrient = VectorMath.normalize( colOrient );
	}

	public void setImageOrientation(double[] orientations)
	{
		// At least six values are needed: the first three form the row vector and the next three
		// the column vector.
		setImageOrientation( new double[]
		        { orientations[0], orientations[1], orientations[2] }, new double[]
		        { orientations[3], orientations[4], orientations[5] } );
	}

	public void setImageOrientation(double[] orientsRow, double[] orientsCol)
	{
		setRowOrient( orientsRow );
		setColOrient( orientsCol );
		// The normal depends on the order row × col. Swapping the two vectors flips it, which
		// flips the sign of getDistance.
		_normalVector = VectorMath.normalize( VectorMath.cross( normedRowOrient, normedColOrient ) );
	}

	/**
	 * Returns the normalized normal vector of the image plane, the cross
	 * product of the row and column orientation.
	 */
	public double[] getNormalVector()
	{
		return _normalVector;
	}

	@Override
	public String toString()
	{
		String retVal = "anchor: (x,y,z) = (" + anchor[0] + "," + anchor[1] + ", " + anchor[2] + ")\n";
		retVal = retVal + "orientation row: (x,y,z) =(" + normedRowOrient[0] + ", " + normedRowOrient[1] + ", " + normedRowOrient[2] + ")\n";
		retVal = retVal + "orientation cols: (x,y,z) =(" + normedColOrient[0] + ", " + normedColOrient[1] + ", " + normedColOrient[2] + ")\n";
		retVal = retVal + "size (widht/height) = " + width + ", " + height + ")\n";
		retVal = retVal + "normal vector: (x,y,z) =(" + _normalVector[0] + ", " + _normalVector[1] + ", " + _normalVector[2] + ")";
		return retVal;
	}

	/**
	 * Returns the distance of the corrected anchor of the given plane from
	 * this plane.
	 * 
	 * @param plane
	 * @return the distance, NaN if plane is null
	 */
	public double getDistance(ImagePlane plane)
	{
		return plane == null ? Double.NaN : getDistance( plane.getCorrectedAnchor() );
	}

	/**
	 * Returns the distance of the center point of the given plane from
	 * this plane.
	 * 
	 * @param plane
	 * @return the distance, NaN if plane is null
	 */
	public double getDistanceOfCenter(ImagePlane plane)
	{
		return plane == null ? Double.NaN : getDistance( plane.getCenter() );
	}

	/**
	 * Retuens the distance from the ImagePlane to a given Point InWorldCoordinates.
	 * You can use the result to sort list on distance from a given world coord point
	 * if every reference value use the same point
	 * 
	 * @param globalCoords coordinates in double
	 * @return distance in world coordinates
	 * 
	 */
	public double getDistance(double[] globalCoords)
	{
		// The distance is signed, not absolute. It is positive when the point lies on the side
		// opposite the normal. Sorting by it works only if all values use the same plane.
		return VectorMath.dot( VectorMath.subtract( getCorrectedAnchor(), globalCoords ), getNormalVector() );
	}

	/**
	 * Projects the given point onto the image plane and calculates the new
	 * position of that point in world coordinates. This calculation is done
	 * utilizing the hesse normal form.
	 * The point is given in world coordinates.<p>
	 * R(x)= {p | p - a} dot r = 0<p>
	 * is the normal form equation of a plane, where r is the orthogonal 
	 * vektor to the plane and a is the vector from the world coordinate system 
	 * zero point to the anchor of the plane. Than
	 * <pre> g(x) = r dot a
	 * </pre>
	 * is the hesse form. 
	 * <p>
	 * The in hesse form the distance form a given point v to the plane is
	 * the shortest distancee from that plane. From that point the projection
	 * p is given as 
	 * <p>
	 * <pre> p = v - (s*r) with s = g(v) / |r|
	 * </pre>
	 * 
	 * @param point (double[] with length 3).
	 * @return the new point coordinates in world coorinates onto the plane.
	 */
	public double[] getProjectionInWorldCoordinates(double[] point)
	{
		double[] anchor = getCorrectedAnchor();
		double vx = point[0];
		double vy = point[1];
		double vz = point[2];

		double rx = _normalVector[0];
		double ry = _normalVector[1];
		double rz = _normalVector[2];
		// With a unit normal the divisor below is 1. Example: normal (0,0,1), corrected anchor
		// z=5, point z=8 gives g=-5 and s=3, so the projection has z=5.
		double g = -(anchor[0] * rx + anchor[1] * ry + anchor[2] * rz);
		double s = (rx * vx + ry * vy + rz * vz + g) / (rx * rx + ry * ry + rz * rz);
		double[] projection = new double[3];
		projection[0] = vx - rx * s;
		projection[1] = vy - ry * s;
		projection[2] = vz - rz * s;
		return projection;
	}

	/**
	 * Projects the given point onto the image plane and returns the projected 
	 * position in image coordinates. This calculation is done utilizing the 
	 * hesse normal form.
	 * The input point is given in world coordinates, and the resulting image
	 * coordinate is per image pixel. 
	 * 
	 * @param point (in world coordinates)
	 * @return the new point coorinates on the image plane
	 */
	public Point2D.Double getProjection(double[] point)
	{
		// project point
		point = getProjectionInWorldCoordinates( point );

		// subtract corner to convert to ImagePlane coordinate space

		double[] corner = getCorrectedAnchor();
		// The projected array is newly allocated, so the caller's point is left untouched.
		point[0] -= corner[0];
		point[1] -= corner[1];
		point[2] -= corner[2];

		// get image coordinates in pixels by scalar-producting
		// column orientation to the real world point
		double x = (normedRowOrient[0] * point[0] + normedRowOrient[1] * point[1] + normedRowOrient[2] * point[2]) / pixelSpacingX;
		double y = (normedColOrient[0] * point[0] + normedColOrient[1] * point[1] + normedColOrient[2] * point[2]) / pixelSpacingY;
		return new Point2D.Double( x, y );
	}

	/**
	 * This method combines the two methods <code>getProjection</code> and
	 * <code>getDistance</code><p>
	 * 
	 * Projects the given point onto the image plane and returns the projected 
	 * position in image coordinates. This calculation is done utilizing the 
	 * hesse normal form.
	 * The input point is given in world coordinates, and the resulting image
	 * coordinate is per image pixel. 
	 * <p>
	 * To avoid unnecessary calculations an new point is only computed if its
	 * distance to the given one is small enough.
	 * 
	 * @param point (in world coordinates)
	 * @return the new point coorinates on the image plane, null if the
	 * distance is to big.
	 */
	public Point2D.Double getProjectionWithDistanceCheck(double[] point)
	{
		return getProjectionWithDistanceCheck( point, MAX_DISTANCE_POINT_TO_IMAGE_PLANE );
	}

	/**
	 * This method combines the two methods <code>getProjection</code> and
	 * <code>getDistance</code><p>
	 * 
	 * Projects the given point onto the image plane and returns the projected 
	 * position in image coordinates. This calculation is done utilizing the 
	 * hesse normal form.
	 * The input point is given in world coordinates, and the resulting image
	 * coordinate is per image pixel. 
	 * <p>
	 * To avoid unnecessary calculations an new point is only computed if its
	 * distance to the given plane is small enough.
	 * 
	 * @param point (in world coordinates)
	 * @param maxDistanceFromPlane (in world coordinates)
	 * @return the new point coorinates on the image plane, null if the
	 * distance is to big.
	 */
	public Point2D.Double getProjectionWithDistanceCheck(double[] point, double maxDistanceFromPlane)
	{
		double[] anchor = getCorrectedAnchor();

		double vx = point[0];
		double vy = point[1];
		double vz = point[2];

		double rx = _normalVector[0];
		double ry = _normalVector[1];
		double rz = _normalVector[2];

		double g = -(anchor[0] * rx + anchor[1] * ry + anchor[2] * rz);
		double t = rx * vx + ry * vy + rz * vz + g;
		double n = rx * rx + ry * ry + rz * rz;
		double s = t / n;

		double px = vx - rx * s;
		double py = vy - ry * s;
		double pz = vz - rz * s;

		// The distance is unsigned and tested before any image coordinates are computed. A point
		// exactly at maxDistanceFromPlane still passes.
		double distance = Math.abs( t ) / Math.sqrt( n );

		if (distance > maxDistanceFromPlane)
		{
			return null;
		}

		// convert projection point to imgaplane coordinate space
		px -= anchor[0];
		py -= anchor[1];
		pz -= anchor[2];

		// get image coordinates in pixels by scalar-producting
		// column orientation to the real world point
		double x = (normedRowOrient[0] * px + normedRowOrient[1] * py + normedRowOrient[2] * pz) / pixelSpacingX;
		double y = (normedColOrient[0] * px + normedColOrient[1] * py + normedColOrient[2] * pz) / pixelSpacingY;
		return new Point2D.Double( x, y );
	}

	/**
	 * Gets the orientation matrix. That's a 3 x 3 matrix with the row
	 * orientation, column orientation and normal vector as its columns.
	 *
	 * @return the matrix.
	 */
	public Matrix3d getOrientationMatrix()
	{
		// The columns are row, column and normal, so multiplying by an (x,y,z) in plane axes gives
		// a world direction.
		return new Matrix3d( normedRowOrient[0], normedColOrient[0], _normalVector[0], normedRowOrient[1], normedColOrient[1], _normalVector[1], normedRowOrient[2],
		        normedColOrient[2], _normalVector[2] );
	}

	/**
	 * This is the getOrientationMatrix method returning a double array
	 * instead of a 3 x 3 matrix, (@link javax.vecmath.Matris3d)
	 * @return
	 */
	public double[] getOrientationMatrixAsDouble()
	{
		// This is the same matrix in row-major order: entries 0..2 form its first row.
		return new double[]
		{ normedRowOrient[0], normedColOrient[0], _normalVector[0], normedRowOrient[1], normedColOrient[1], _normalVector[1], normedRowOrient[2], normedColOrient[2],
		        _normalVector[2] };
	}

	/**
	 * Returns the Angle in degree between the normal vector of the current
	 * image plane and the normal vector of the given one.
	 * 
	 * @param plane another image plane, null gives 1.0
	 */
	public double getNormalVectorAngle(ImagePlane plane)
	{
		double retVal;
		if (plane == null)
		{
			retVal = 1.0;
		} else
		{
			// The absolute cosine folds the result into 0..90 degrees, so opposite normals count
			// as parallel. A null plane yields 1.0 instead.
			retVal = Math.acos( Math.abs( VectorMath.cosine( _normalVector, plane.getNormalVector() ) ) ) * 180.0 / Math.PI;
		}
		return retVal;
	}

	/**
	 * Returns the cutting line of the given plane with this plane.
	 * 
	 * @param plane
	 *           image plane on which we determine the cutting line of
	 * @param stripMPRCut
	 *           if set, the end points of a flat line running from right to left
	 *           are swapped
	 * @return
	 */
	public Line2D.Double getCutline(ImagePlane plane, boolean stripMPRCut)
	{
		Line2D.Double retVal = getUnflippedCutline( plane );
		if (stripMPRCut)
		{
			double x1 = retVal.x1;
			double y1 = retVal.y1;
			double x2 = retVal.x2;
			double y2 = retVal.y2;
			// A vertical line gives an infinite gradient, and equal end points give NaN. Neither
			// passes the test, so such lines are never swapped.
			double gradient = (y2 - y1) / (x2 - x1);

			// a line with a slope below 45° running from right to left is swapped
			if (Math.abs( gradient ) < 1 && x1 > x2)
			{
				// now x1 < x2
				retVal = new Line2D.Double( x2, y2, x1, y1 );
			}
		}
		return retVal;
	}

	/**
	 * Returns the cutting line of the given plane with this plane, with the
	 * end points of a flat line running from right to left swapped.
	 * 
	 * @param plane
	 * @return
	 */

	public Line2D.Double getCutline(ImagePlane plane)
	{
		return getCutline( plane, true );
	}

	/**
	 * @see getCutline
	 * @param plane
	 * @return
	 */
	private Line2D.Double getUnflippedCutline(ImagePlane plane)
	{
		Line2D.Double retVal = null;
		double row = VectorMath.dot( getNormalVector(), plane.getRowOrient() );
		double col = VectorMath.dot( getNormalVector(), plane.getColOrient() );

		// in order not to divide by zeor in any of the cutting routines, chek it
		//we have to cut along rows or along columns
		if (Math.abs( row ) > Math.abs( col ))
		{
			// cut along rows

			retVal = calcCuttingRows( plane, row, col );
		} else
		{
			// cut along columns
			retVal = calcCuttingCols( plane, row, col );
		}
		return retVal;
	}

	/**
	 * the cutline calculation code for cutting along rows
	 * 
	 * @param plane
	 * @return
	 */
	private Line2D.Double calcCuttingRows(ImagePlane plane, double row, double col)
	{
		Line2D.Double retVal = null;

		double[] diff = VectorMath.subtract( plane.getCorrectedAnchor(), this.getCorrectedAnchor() );

		// s is the distance along the other plane's row vector from its corner to this plane. f is
		// the matching correction per unit along its column vector.
		double s = VectorMath.dot( getNormalVector(), diff ) / row;

		double f = col / row;

		double r = VectorMath.dot( getRowOrient(), plane.getRowOrient() );
		double c = VectorMath.dot( getColOrient(), plane.getRowOrient() );

		// The end points are world distances along this plane's row and column axes from its
		// corrected anchor, not pixels. The line spans the other plane's height.
		double x1 = VectorMath.dot( getRowOrient(), diff ) - s * r;
		double y1 = VectorMath.dot( getColOrient(), diff ) - s * c;
		double x2 = x1 + plane.getHeight() * (VectorMath.dot( getRowOrient(), plane.getColOrient() ) - f * r);
		double y2 = y1 + plane.getHeight() * (VectorMath.dot( getColOrient(), plane.getColOrient() ) - f * c);
		retVal = new Line2D.Double( x1, y1, x2, y2 );
		return retVal;
	}

	/**
	 * the cutline calculation code for cutting along columns
	 * 
	 * @param plane
	 * @return
	 */

	private Line2D.Double calcCuttingCols(ImagePlane plane, double row, double col)
	{
		Line2D.Double retVal = null;

		// get the diffrent vector
		double[] diff = VectorMath.subtract( plane.getCorrectedAnchor(), this.getCorrectedAnchor() );

		double s = VectorMath.dot( getNormalVector(), diff ) / col;
		double f = row / col;
		double r = VectorMath.dot( getRowOrient(), plane.getColOrient() );
		double c = VectorMath.dot( getColOrient(), plane.getColOrient() );

		double x1 = VectorMath.dot( getRowOrient(), diff ) - s * r;
		double y1 = VectorMath.dot( getColOrient(), diff ) - s * c;
		// Here the line spans the other plane's width, walked along its row vector.
		double x2 = x1 + plane.getWidth() * (VectorMath.dot( getRowOrient(), plane.getRowOrient() ) - f * r);
		double y2 = y1 + plane.getWidth() * (VectorMath.dot( getColOrient(), plane.getRowOrient() ) - f * c);
		retVal = new Line2D.Double( x1, y1, x2, y2 );
		return retVal;
	}

	/**
	 * Returns the Image Center of the ImagePlane, starting at the anchor and
	 * moving half the width and height along the orientation vectors.
	 * 
	 * @return double[] X,Y,Z of the Center Image
	 * 
	 */

	public double[] getImageCenterPoint()
	{
		double imageWidth = getWidth();
		double imageHeight = getHeight();

		// This uses the stored anchor, not the corrected one. The result therefore differs from
		// getCenter by half a pixel when spacings are positive.
		double x = anchor[0] + (imageWidth * normedRowOrient[0] + imageHeight * normedColOrient[0]) / 2;
		double y = anchor[1] + (imageWidth * normedRowOrient[1] + imageHeight * normedColOrient[1]) / 2;
		double z = anchor[2] + (imageWidth * normedRowOrient[2] + imageHeight * normedColOrient[2]) / 2;

		double[] ret = new double[3];
		ret[0] = x;
		ret[1] = y;
		ret[2] = z;

		return ret;
	}

	/**
	 * Converts the 2D coordinates into their 3D coordinates, which are cons onto
	 * the imagePlane
	 * 
	 * @param p
	 *           sub pixel as Point2D
	 * @return spatial coordinates as 3 double
	 * 
	 */
	public double[] getWorldCoordinatesFromSubpixel(Point2D.Double p)
	{
		return getWorldCoordinatesFromSubpixel( p.x, p.y );
	}

	/**
	 * Converts the X and Y into their 3D coordinates, which are cons onto
	 * the imagePlane.
	 * 
	 * @param x
	 *           sub pixel x coordinate.
	 * @param y
	 *           sub pixel y coordinate.
	 * @return spatial coordinates as 3 double
	 * 
	 */

	public double[] getWorldCoordinatesFromSubpixel(double x, double y)
	{
		double[] anchor = getCorrectedAnchor();
		// Since the corrected anchor is used, (0,0) maps to the corner of the first pixel. This is
		// the inverse of getProjection.
		double realX = x * pixelSpacingX;
		double realY = y * pixelSpacingY;
		double cx = anchor[0] + realX * normedRowOrient[0] + realY * normedColOrient[0];
		double cy = anchor[1] + realX * normedRowOrient[1] + realY * normedColOrient[1];
		double cz = anchor[2] + realX * normedRowOrient[2] + realY * normedColOrient[2];
		return new double[]
		{ cx, cy, cz };
	}

	/**
	 * Converts the pixel x-y coordinates into their 3D coordinates, which are consis to
	 * the imagePlane.
	 * 
	 * @param x
	 *           image position x
	 * @param y
	 *           image position y
	 * @return spatial coordinates as 3 double
	 * 
	 */

	public double[] getWorldCoordinatesFromPixel(int x, int y)
	{
		// Since the stored anchor is used, pixel (0,0) maps to the centre of the first pixel.
		// Example: spacing 0.5 and x=2 moves 1.0 along the row vector.
		double[] anchor = getAnchor();
		double realX = x * pixelSpacingX;
		double realY = y * pixelSpacingY;
		double cx = anchor[0] + realX * normedRowOrient[0] + realY * normedColOrient[0];
		double cy = anchor[1] + realX * normedRowOrient[1] + realY * normedColOrient[1];
		double cz = anchor[2] + realX * normedRowOrient[2] + realY * normedColOrient[2];
		return new double[]
		{ cx, cy, cz };
	}

	/**
	 * @return Returns the frame of reference UID.
	 */
	public String getFrameOfReferenceUID()
	{
		return frameOfReferenceUID;
	}

	/**
	 * @param uid The frame of reference UID to set.
	 */
	public void setFrameOfReferenceUID(String uid)
	{
		this.frameOfReferenceUID = uid;
	}

	/**
	 * @return the flipped
	 */
	public boolean isFlipped()
	{
		return flipped;
	}

	/**
	 * @param flipped the flipped to set
	 */
	public void setFlipped(boolean flipped)
	{
		this.flipped = flipped;
	}
}
