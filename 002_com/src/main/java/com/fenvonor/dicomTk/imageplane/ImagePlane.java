package com.fenvonor.dicomTk.imageplane;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix3d;

/**
 * This class represents the imageplane attributes for an image. Note: The class
 * does NOT contain the image data itself but only the information of the
 * position of the image in an 3D space.
 */
public class ImagePlane {
	/**
	 * maximal allowed distance of a point used for calculation of a projection
	 * outside of the limits of current imageplane to the imageplane itself. If
	 * a calculated projection exceeds the maximum distance the projection point
	 * is regarded as 'unknown' (null).
	 */

	private static final int MAX_DISTANCE_POINT_TO_IMAGE_PLANE = 3;

	/**
	 * Width and height are in the same world units as the pixel spacing, not in pixels, because
	 * getCenter and the cutline code add them directly to unit orientation vectors.
	 */
	private double width, height;
	/**
	 * This is the raw position. getCorrectedAnchor lies half a pixel back along the row and column
	 * directions.
	 */
	private double[] anchor; // left upper corner

	private double[] normedRowOrient;
	private double[] normedColOrient;

	/**
	 * Always the unit cross product row × col, recomputed whenever the orientation changes.
	 */
	private double[] _normalVector;

	private double pixelSpacingX;
	private double pixelSpacingY;

	private String frameOfReferenceUID;
	private boolean flipped = false;

	public ImagePlane(double width, double height, double[] origin, double[] rowOrient, double[] colOrient,
			double pixelSpacingX, double pixelSpacingY) {
		this(width, height, origin, rowOrient, colOrient, pixelSpacingX, pixelSpacingY, "");
	}

	public ImagePlane(double width, double height, double[] origin, double[] rowOrient, double[] colOrient,
			double pixelSpacingX, double pixelSpacingY, String frameOfReferenceUID) {
		// Only this constructor rejects a non-positive size. setWidth, setHeight, setImageWidth
		// and setImageHeight accept any value.
		if (width <= 0)
			throw new IllegalArgumentException("invalid value for width: " + width + ". Value must be > 0");
		if (height <= 0)
			throw new IllegalArgumentException("invalid value for height: " + height + ". Value must be > 0");
		this.width = width;
		this.height = height;
		this.anchor = origin;
		this.pixelSpacingX = pixelSpacingX;
		this.pixelSpacingY = pixelSpacingY;
		this.frameOfReferenceUID = frameOfReferenceUID;
		setImageOrientation(UtilsAlgebra.unify(rowOrient), UtilsAlgebra.unify(colOrient));
	}

	/**
	 * Constructs a copy of the size, anchor, pixel spacing and orientation of
	 * the {@link ImagePlane} used as argument. The anchor array is shared.
	 */
	public ImagePlane(ImagePlane imagePlane) {
		// Orientation is normalized again and the normal is recomputed from it.
		this.width = imagePlane.width;
		this.height = imagePlane.height;
		this.anchor = imagePlane.anchor;
		this.pixelSpacingX = imagePlane.pixelSpacingX;
		this.pixelSpacingY = imagePlane.pixelSpacingY;
		this.frameOfReferenceUID = imagePlane.frameOfReferenceUID;
		this.flipped = imagePlane.flipped;
		setImageOrientation(UtilsAlgebra.unify(imagePlane.normedRowOrient), UtilsAlgebra.unify(imagePlane.normedColOrient));
	}

	public final double getWidth() {
		return width;
	}

	public final double getHeight() {
		return height;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Returns anchor point in patient coordinates
	 */
	public double[] getAnchor() {
		return anchor;
	}

	/**
	 * Steps back half a pixel along each axis. Example: anchor (10,20,5), row (1,0,0), col
	 * (0,1,0), spacing 0.8 x 0.6 gives (9.6,19.7,5). If either spacing is not positive, the raw
	 * anchor is returned unchanged.
	 */
	public double[] getCorrectedAnchor() {
		if (pixelSpacingX > 0 && pixelSpacingY > 0) {
			double[] offsetRow = UtilsAlgebra.scale(normedRowOrient, -0.5 * pixelSpacingX);
			double[] offsetCol = UtilsAlgebra.scale(normedColOrient, -0.5 * pixelSpacingY);
			return UtilsAlgebra.add(anchor, UtilsAlgebra.add(offsetRow, offsetCol));
		} else {
			return anchor;
		}
	}

	/**
	 * Starts from the corrected anchor, so the example plane with width 100 and height 80 gives
	 * (59.6,59.7,5). getImageCenterPoint uses the raw anchor and gives (60,60,5), half a pixel
	 * away.
	 */
	public final double[] getCenter() {
		if (pixelSpacingX > 0 && pixelSpacingY > 0) {
			
			double[] offsetRow = UtilsAlgebra.scale(normedRowOrient, -0.5 * pixelSpacingX + 0.5 * width);
			double[] offsetCol = UtilsAlgebra.scale(normedColOrient, -0.5 * pixelSpacingY + 0.5 * height);
			
			return UtilsAlgebra.add(anchor, UtilsAlgebra.add(offsetRow, offsetCol));
		} else {
			return UtilsAlgebra.add(anchor, UtilsAlgebra.add(UtilsAlgebra.scale(normedRowOrient, 0.5 * width),
					UtilsAlgebra.scale(normedColOrient, 0.5 * height)));
		}
	}

	/**
	 * This is the inverse of getCorrectedAnchor. The stored anchor depends on the current
	 * orientation and spacing, so changing either afterwards moves the corrected anchor.
	 */
	public void setCorrectedAnchor(double[] correctedAnchor) {
		if (pixelSpacingX > 0 && pixelSpacingY > 0) {
			double[] offsetRow = UtilsAlgebra.scale(normedRowOrient, 0.5 * pixelSpacingX);
			double[] offsetCol = UtilsAlgebra.scale(normedColOrient, 0.5 * pixelSpacingY);
			this.anchor = UtilsAlgebra.add(correctedAnchor, UtilsAlgebra.add(offsetRow, offsetCol));
		} else {
			this.anchor = correctedAnchor;
		}
	}

	/**
	 * Returns normalized row orientation in patient coordinates
	 */
	public double[] getRowOrient() {
		return normedRowOrient;
	}

	/**
	 * Returns normalized column orientation in patient coordinates
	 */
	public double[] getColOrient() {
		return normedColOrient;
	}

	public double getPixelSpacingX() {
		return pixelSpacingX;
	}

	public void setPixelSpacingX(double pixelSpacingX) {
		this.pixelSpacingX = pixelSpacingX;
	}

	public double getPixelSpacingY() {
		return pixelSpacingY;
	}

	public void setPixelSpacingY(double pixelSpacingY) {
		this.pixelSpacingY = pixelSpacingY;
	}

	public void setImageWidth(double w) {
		this.width = w;
	}

	public void setImageHeight(double h) {
		this.height = h;
	}

	public void setImagePosition(double[] position) {
		this.anchor = position;
	}

	private void setRowOrient(double[] rowOrient) {
		normedRowOrient = UtilsAlgebra.unify(rowOrient);
	}

	private void setColOrient(double[] colOrient) {
		normedColOrient = UtilsAlgebra.unify(colOrient);
	}

	public void setImageOrientation(double[] orientation) {
		// Needs at least six values: the row direction in 0..2 and the column direction in 3..5.
		setImageOrientation(new double[] {orientation[0], orientation[1], orientation[2]},
				new double[]  {orientation[3], orientation[4], orientation[5]});		
	}
	 
	public void setImageOrientation(double[] rowOrient, double[] colOrient) {
		setRowOrient(rowOrient);
		setColOrient(colOrient);
		// Row and column must be set before this line, because the normal is derived from them.
		_normalVector = UtilsAlgebra.unify(UtilsAlgebra.exProd(normedRowOrient, normedColOrient));
	}

	public double[] getNormalVector() {
		return _normalVector;
	}


	/**
	 * Generates a String representation of the imageplane information.
	 * @return String representation of the imageplane
	 */
	@Override
	public String toString() {
		return ("anchor: (x,y,z) = (" + anchor[0] + "," + anchor[1] + ", " + anchor[2]
				+ ")\norientation row: (x,y,z) =(" + normedRowOrient[0] + ", " + normedRowOrient[1] + ", "
				+ normedRowOrient[2] + ")\norientation cols: (x,y,z) =(" + normedColOrient[0] + ", "
				+ normedColOrient[1] + ", " + normedColOrient[2] + ")"
				+ "\nsize (widht/height) = " + width + ", " + height + ")"
				+ "\nnormal vector: (x,y,z) =(" + _normalVector[0] + ", " + _normalVector[1] + ", " + _normalVector[2]
				+ ")");
	}

	/**
	 * Measures only the other plane's corrected anchor. The value is a plane-to-plane distance
	 * only when both planes are parallel.
	 */
	public double getDistance(ImagePlane imagePlane) {
		if (imagePlane == null) {
			return Double.NaN;
		} else {
			return getDistance(imagePlane.getCorrectedAnchor());
		}
	}

	public double getDistanceOfCenter(ImagePlane imagePlane) {
		if (imagePlane == null) {
			return Double.NaN;
		} else {
			return getDistance(imagePlane.getCenter());
		}
	}

	public double getDistance(double[] point) {
		// The distance is signed and taken from the corrected anchor to the point. Example: with
		// normal (0,0,1), corrected anchor z=5 and point z=8, the result is -3, so a point lying
		// along the normal gives a negative value.
		double[] _ab = UtilsAlgebra.sub(getCorrectedAnchor(), point);
		return UtilsAlgebra.inProd(_ab, getNormalVector());
	}

	/**
	 * Calculates the orthogonal projection of a point onto this
	 * {@link ImagePlane}.
	 * @param xyz point in world coordinates
	 * @return projected point in world coordinates
	 */
	public double[] getProjectionInWorldCoordinates(double[] xyz) {
		double[] correctedAnchor = getCorrectedAnchor();
	
		
		double u = xyz[0];
		double v = xyz[1];
		double w = xyz[2];

		double a = _normalVector[0];
		double b = _normalVector[1];
		double c = _normalVector[2];

		double d = -a * correctedAnchor[0] - b * correctedAnchor[1] - c * correctedAnchor[2];

		double k1 = a * u + b * v + c * w + d;
		// k2 is 1 when the normal has unit length. k is then the signed offset of the point along
		// the normal.
		double k2 = a * a + b * b + c * c;
		double k = k1 / k2;

		double[] p = new double[3];

		p[0] = u - a * k;
		p[1] = v - b * k;
		p[2] = w - c * k;

		return p;

	}

	
	/**
	 * Considers aspect-ratio of pixels!
	 * @param xyz point in world coordinates
	 * @return projected point in pixel coordinates of this imageplane
	 */
	public Point2D.Double getProjection(double[] xyz) {
		double[] p = getProjectionInWorldCoordinates(xyz);
		final double[] correctedAnchor = getCorrectedAnchor();
		p[0] -= correctedAnchor[0];
		p[1] -= correctedAnchor[1];
		p[2] -= correctedAnchor[2];

		// Dividing by the spacing gives subpixel coordinates measured from the corrected anchor.
		// getWorldCoordinatesFromSubpixel reverses this. A spacing of 0 yields infinite
		// coordinates.
		double x = (double) (normedRowOrient[0] * p[0] + normedRowOrient[1] * p[1] + normedRowOrient[2] * p[2])/ (double)pixelSpacingX;
		double y = (double) (normedColOrient[0] * p[0] + normedColOrient[1] * p[1] + normedColOrient[2] * p[2])/ (double)pixelSpacingY;

		return new Point2D.Double(x, y);
	}

	/**
	 * See {@link #MAX_DISTANCE_POINT_TO_IMAGE_PLANE}
	 */
	public Point2D.Double getProjectionWithDistanceCheck(double[] xyz) {
		return getProjectionWithDistanceCheck(xyz, MAX_DISTANCE_POINT_TO_IMAGE_PLANE);
	}

	/**
	 * Considers aspect-ratio of pixels!
	 * 
	 * @param maxDistancePointToImage
	 *            maximum allowed distance of the point used for projection to
	 *            the imageplane. see
	 *            {@link #MAX_DISTANCE_POINT_TO_IMAGE_PLANE} for details
	 */

	
	public Point2D.Double getProjectionWithDistanceCheck(double[] xyz, double maxDistancePointToImage) {
		final double[] correctedAnchor = getCorrectedAnchor();
		double u = xyz[0];
		double v = xyz[1];
		double w = xyz[2];

		double a = _normalVector[0];
		double b = _normalVector[1];
		double c = _normalVector[2];

		double d = -a * correctedAnchor[0] - b * correctedAnchor[1] - c * correctedAnchor[2];

		double k1 = a * u + b * v + c * w + d;
		double k2 = a * a + b * b + c * c;
		double k = k1 / k2;

		double x0 = u - a * k;
		double y0 = v - b * k;
		double z0 = w - c * k;

		// This is the point-to-plane distance in world units.
		double distance = Math.abs(k1) / Math.sqrt(k2);
		// The plane is treated as unbounded, so a point within range can still project outside
		// 0..width or 0..height.
		if (distance > maxDistancePointToImage) {
			return null;
		} else {
			x0 -= correctedAnchor[0];
			y0 -= correctedAnchor[1];
			z0 -= correctedAnchor[2];
			double x = (double) (normedRowOrient[0] * x0 + normedRowOrient[1] * y0 + normedRowOrient[2] * z0)/ (double)pixelSpacingX;
			double y = (double) (normedColOrient[0] * x0 + normedColOrient[1] * y0 + normedColOrient[2] * z0)/ (double)pixelSpacingY;

			return new Point2D.Double(x, y);
		}

	}

	public Matrix3d getOrientationMatrix() {
		// The columns are row, column and normal. The double[] variant lists the same matrix row
		// by row.
		return new Matrix3d(normedRowOrient[0], normedColOrient[0], _normalVector[0], normedRowOrient[1],
				normedColOrient[1], _normalVector[1], normedRowOrient[2], normedColOrient[2], _normalVector[2]);
	}

	public double[] getOrientationMatrixAsDouble() {
		return new double[] { normedRowOrient[0], normedColOrient[0], _normalVector[0], normedRowOrient[1],
				normedColOrient[1], _normalVector[1], normedRowOrient[2], normedColOrient[2], _normalVector[2] };
	}

	public double getNormalVectorAngle(ImagePlane imagePlane) {
		if (imagePlane == null) {
			// Returns 1.0 for null, on the same degree scale as a regular result.
			return 1.0d; // rather no angle
		}
		// The absolute value makes opposite normals count as parallel, so the result lies between
		// 0 and 90 degrees.
		double cosinusOfBaseVectors = Math.abs(UtilsAlgebra.cosinus(_normalVector, imagePlane.getNormalVector()));
		return Math.acos(cosinusOfBaseVectors) * 180.0d / Math.PI;
	}

	/**
	 * Consider not rotated images. See {@link #getUnflippedCutline} for
	 * details.
	 */
	public Line2D.Double getCutline(ImagePlane otherImagePlane, boolean oldCutlineStyle) {
		Line2D.Double result = getUnflippedCutline(otherImagePlane);
		
	
		if(oldCutlineStyle){ // compatibility mode: see {@link #getCutline} for details


			double x1 = result.x1;
			double y1 = result.y1;
			double x2 = result.x2;
			double y2 = result.y2;
			// A vertical line gives an infinite gradient, and identical endpoints give NaN.
			// Neither passes the test below, so such lines are never swapped.
			double gradient = (y2 - y1) / (x2 - x1);

			// For lines flatter than 45 degrees, the endpoints are swapped so the start point is
			// the left one.
			if (Math.abs(gradient) < 1) {
				if (x1 > x2) { // left point not at left
					result = new Line2D.Double(x2, y2, x1, y1);
				}
			}
		}

			
		return result;
	}
	
	
	
	/**
	 * Considers not rotated images (means these images are 
	 * more or less in parallel with a tiny rotation angle, not the rotated images)
	 * If an image contains such values, it's better to set the 
	 * sign of the cutLine coordinates with regard to a set of 
	 * at least two images of the same plane (so at least 2 
	 * images of the same plane have to be contained 
	 * in the parent object and the relationship two the 
	 * current image has to be considered).
	 * 
	 */
	
	
	public Line2D.Double getCutline(ImagePlane otherImagePlane) {
		
		return getCutline(otherImagePlane, true);

	}
	
	/**
	 * Errors occur for rotated images. If an image contains such values, it's
	 * better to set the sign of the cutLine coordinates with regard to a set of
	 * at least two images of the same plane (at least 2 images of the same
	 * plane have to be contained in the parent object and the relationship two
	 * the current image has to be considered).
	 * 
	 * The line has the orientation as Points:
	 * <ol>
	 * <li>startpoint:y-lowest (?x rightest)</li>
	 * <li>endpoint: y-higher
	 * </ol>
	 * for both angles > 0 and < 0.
	 * 
	 */
	private Line2D.Double getUnflippedCutline(ImagePlane otherImagePlane) {
		// projection of the normal vector of this imagePlane onto the
		// row and column orientation of otherImagePlane
		double normProjRow = UtilsAlgebra.inProd(this.getNormalVector(), otherImagePlane.getRowOrient());
		double normProjCol = UtilsAlgebra.inProd(this.getNormalVector(), otherImagePlane.getColOrient());

		// Divides by whichever projection has the larger magnitude. When the planes are parallel,
		// both projections are 0, and calcCuttingCols divides by zero, producing infinite or NaN
		// coordinates.
		Line2D.Double result = (Math.abs(normProjRow) > Math.abs(normProjCol))
				? calcCuttingRows(otherImagePlane, normProjRow, normProjCol)
				: calcCuttingCols(otherImagePlane, normProjRow, normProjCol);

		return result;
	}

	private Line2D.Double calcCuttingRows(ImagePlane slice, double normProjRow, double normProjCol) {
		double ax, ay, bx, by;
		double[] offset = UtilsAlgebra.sub(slice.getCorrectedAnchor(), this.getCorrectedAnchor());
		double k1 = UtilsAlgebra.inProd(this.getNormalVector(), offset) / normProjRow;
		double k2 = normProjCol / normProjRow;

		/* terms in the nominators: cosine between vectors */
		double rr = UtilsAlgebra.inProd(this.getRowOrient(), slice.getRowOrient());
		double cr = UtilsAlgebra.inProd(this.getColOrient(), slice.getRowOrient());

		ax = UtilsAlgebra.inProd(this.getRowOrient(), offset) - k1 * rr;
		ay = UtilsAlgebra.inProd(this.getColOrient(), offset) - k1 * cr;

		// sign of the endpoint to the (calculated) startpoint
		bx = ax + slice.getHeight() * ((UtilsAlgebra.inProd(this.getRowOrient(), slice.getColOrient())) - k2 * rr);
		by = ay + slice.getHeight() * ((UtilsAlgebra.inProd(this.getColOrient(), slice.getColOrient())) - k2 * cr);

		// The coordinates are in world units along this plane's row and column axes, measured from
		// its corrected anchor, not in pixels. The line runs along the slice's column direction
		// over the slice height.
		return new Line2D.Double(ax, ay, bx, by);
	}

	private Line2D.Double calcCuttingCols(ImagePlane slice, double normProjRow, double normProjCol) {
		double ax, ay, bx, by;
		double[] offset = UtilsAlgebra.sub(slice.getCorrectedAnchor(), this.getCorrectedAnchor());
		double k1 = UtilsAlgebra.inProd(this.getNormalVector(), offset) / normProjCol;
		double k2 = normProjRow / normProjCol;

		/* terms in the nominators: cosine between vectors */
		double rc = UtilsAlgebra.inProd(this.getRowOrient(), slice.getColOrient());
		double cc = UtilsAlgebra.inProd(this.getColOrient(), slice.getColOrient());
		/* startpoint: sign same as offset */
		ax = UtilsAlgebra.inProd(this.getRowOrient(), offset) - k1 * rc;
		ay = UtilsAlgebra.inProd(this.getColOrient(), offset) - k1 * cc;

		/* endpoint: sign of the endpoint relative to the (calculated)
		 * startpoint!!! 
		 */
		bx = ax + slice.getWidth() * ((UtilsAlgebra.inProd(this.getRowOrient(), slice.getRowOrient())) - k2 * rc);
		by = ay + slice.getWidth() * ((UtilsAlgebra.inProd(this.getColOrient(), slice.getRowOrient())) - k2 * cc);

		// The same as calcCuttingRows, but the line runs along the slice's row direction over the
		// slice width.
		return new Line2D.Double(ax, ay, bx, by);
	}

	/**
	 * Returns the centerpoint of the image in worldcoordinates.
	 * @return centerpoint of the image
	 */
	public double[] getImageCenterPoint() {
		// Uses the raw anchor, unlike getCenter.
		double wh = width;
		double hh = height;
		double x = anchor[0] + (wh * normedRowOrient[0] + hh * normedColOrient[0]) / 2.;
		double y = anchor[1] + (wh * normedRowOrient[1] + hh * normedColOrient[1]) / 2.;
		double z = anchor[2] + (wh * normedRowOrient[2] + hh * normedColOrient[2]) / 2.;
		double[] d = new double[3];
		d[0] = x;
		d[1] = y;
		d[2] = z;
		return d;
	}

	/**
	 * Converts subpixelprecision coordinates of a GraphicPoint to world coordinates.
	 * @param p {@link Point2D.Double} with subpixelprecision x and y coordinate for subpixel position of the GraphicPoint
	 * @return world coordinates of the cursor position on the image
	 */
	public double[] getWorldCoordinatesFromSubpixel(Point2D.Double p) {
		return getWorldCoordinatesFromSubpixel(p.x, p.y);
	}
	
	/**
	 * Converts subpixelprecision coordinates of a GraphicPoint to world coordinates.
	 * @param x  double x for subpixel x position of the GraphicPoint
	 * @param y double y for subpixel y position of the GraphicPoint
	 * @return world coordinates of the cursor position on the image
	 */
	public double[] getWorldCoordinatesFromSubpixel(double x, double y) {
		// Subpixel (0,0) maps to the corrected anchor, half a pixel before the raw anchor.
		double[] correctedAnchor = getCorrectedAnchor();
		double px = x * pixelSpacingX;
		double py = y * pixelSpacingY;
		return new double[] {
				correctedAnchor[0] + px * normedRowOrient[0] + py * normedColOrient[0],
				correctedAnchor[1] + px * normedRowOrient[1] + py * normedColOrient[1],
				correctedAnchor[2] + px * normedRowOrient[2] + py * normedColOrient[2] };
	}

	/**
	 * Converts pixel coordinates of a GraphicPoint to world coordinates.
	 * @param x The int x coordinate of the pixel
	 * @param y The int y coordinate of the pixel
	 * @return world coordinates of the pixel
	 */
	public double[] getWorldCoordinatesFromPixel(int x, int y) {
		// Pixel (0,0) maps to the raw anchor itself. The result therefore differs from
		// getWorldCoordinatesFromSubpixel with the same values by half a pixel.
		double[] anchor = getAnchor();
		double px = x * pixelSpacingX;
		double py = y * pixelSpacingY;
		return new double[]{anchor[0] + px * normedRowOrient[0] + py * normedColOrient[0],
			anchor[1] + px * normedRowOrient[1] + py * normedColOrient[1],
			anchor[2] + px * normedRowOrient[2] + py * normedColOrient[2]};
	}
	
	/** @return The FrameOfReference UID*/
	public String getFrameOfReferenceUID() {
		return this.frameOfReferenceUID;
	}
	
	/**
	 * Sets the FrameOfReference UID
	 * @param frameOfReferenceUID
	 */
	public void setFrameOfReferenceUID(String frameOfReferenceUID) {
		this.frameOfReferenceUID = frameOfReferenceUID;
	}
	
	
	/**
	 * Returns the flipped state of the image plane
	 * @return flipped state of the image plane
	 */
	public boolean isFlipped() {
	    return flipped;
	}

	/**
	 * Sets the flipped state of the image plane
	 * @param flipped
	 */
	public void setFlipped(boolean flipped) {
	    this.flipped = flipped;
	}
	
}
