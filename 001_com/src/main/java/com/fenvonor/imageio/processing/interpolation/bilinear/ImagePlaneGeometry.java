package com.fenvonor.imageio.processing.interpolation.bilinear;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.ImagePlaneFactory;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

/**
 * Helper class to deal with {@link ImagePlane} of {@link ImageState}s.
 */
public class ImagePlaneGeometry {
	
	/** Logger instance. */
	private final static Logger logger = LoggerFactory.getInstance("jx.tools");

	/** Default plane distance. Used whenever the slice spacing is not available. */
	private static final int defaultDistance = 10;
	
	/**
	 * Tolerance in degrees for snapping angles.
	 */
	private static final int snapTolerance = 10;
	

	
	/**
	 * Default factory to create an {@link ImagePlane} from the given module
	 * and the given image state.
	 */
	public static class PlaneFactory {
		public ImagePlane createPlane(ImagePlaneModule module, ImageState imageState) throws InvalidDataException {
			return ImagePlaneFactory.createFromModules(module, imageState.getPixelDataState());
		}
	}

	/** The instance of the factory. */
	static PlaneFactory planeFactory = new PlaneFactory();
	

	/**
	 * Caches the {@link ImagePlane} instances of each {@link DicomObject}.
	 */
	private static HashMap<DicomObject, ImagePlane> planeCache =
		new LinkedHashMap<DicomObject, ImagePlane>() {
		
			/** Max number of entries in the cache. */
			private static final int MAX_CACHE_SIZE = 100;
			
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// The map keeps insertion order, so once a put takes it past 100 entries the plane
				// stored earliest is evicted. A get does not refresh an entry's position.
				return size() > MAX_CACHE_SIZE;
			}
	};
	
	/** Flag to enable/disable the cache of {@link ImagePlane} instances. */
	private static boolean cacheEnabled = true;
	
	
	/**
	 * Private constructor.
	 */
	private ImagePlaneGeometry() {
		super();
	}

	/**
	 * Returns a modified copy of the given {@link ImagePlane} using the ImageState and
	 * the matrix passed, to modify its orientation and the position.
	 *
	 * If no valid image plane can be built, the original plane is returned.
	 *
	 * @param  imgState input image state
	 * @param  glMatrix a Matrix4d used to compute the modified plane
	 * @return a new ImagePlane corresponding to the transformed input image plane
	 */
	public static ImagePlane getTransformedPlane(ImageState imgState, Matrix4d glMatrix) {
		ImagePlane originalPlane = imgState.getSeries().getImagePlane();
		DicomObject dicom = imgState.getSeries().dicomObject;
		ImagePlaneModule imModule = dicom.getImagePlaneModule();

		if (originalPlane == null || imModule == null) {
			return originalPlane;
		}

		// the plane of the image will be modified with IPP and IOP
		ImagePlane plane = new ImagePlane(originalPlane);

		try {
			// load the plane corresponding to the input image state
			ImagePlane mainPlane;
			// The cache key is the DicomObject alone, so a plane built from one image state is
			// reused for every later state of the same object. The put runs even when caching is
			// disabled; the flag only controls the lookup.
			if (cacheEnabled && planeCache.containsKey(dicom)) {
				mainPlane = planeCache.get(dicom);
			} else {
				mainPlane = planeFactory.createPlane(imModule, imgState);
				planeCache.put(dicom, mainPlane);
			}

			// get the original plane orientation matrix
			Matrix4d glPlaneMatrix = getPlaneOrientation(imgState);
			new Matrix4d(glPlaneMatrix).invert();

			// get the current image orientation matrix
			Matrix4d glOrientationMatrix = InterpolationUtils.createTransformMatrix(imgState);
			new Matrix4d(glOrientationMatrix).invert();

			// create the effective transformation matrix
			Matrix4d glEffectiveTransformation = new Matrix4d();
			glEffectiveTransformation.setIdentity();
			// the transformation is centered, so translate to the center of the image
			Point3d center = new Point3d();
			center.x = imgState.getPixelDataState().getHeight() / 2.0;
			center.y = imgState.getPixelDataState().getWidth() / 2.0;
			// translations from and back to the center
			Matrix4d center_new = new Matrix4d(translation(-center.x, -center.y, 0));
			Matrix4d center_old = new Matrix4d(translation(center.x, center.y, 0));
			// apply transformation
			glEffectiveTransformation.mul(center_old);
			glEffectiveTransformation.mul(glMatrix);
			glEffectiveTransformation.mul(center_new);

			// create the effective matrix
			Matrix4d fullMatrix = new Matrix4d();
			fullMatrix.setIdentity();
			// The product is plane orientation * image orientation * centred transform. Columns 0
			// and 1 are the transformed row and column direction vectors, and their first three
			// components become the new IOP.
			fullMatrix.mul(glPlaneMatrix);
			fullMatrix.mul(glOrientationMatrix);
			fullMatrix.mul(glEffectiveTransformation);

			// get the orientation matrix
			double[] iop1 = new double[4];
			fullMatrix.getColumn(0, iop1);
			double[] iop2 = new double[4];
			fullMatrix.getColumn(1, iop2);

			// compute the effective image orientation patient vector
			plane.setImageOrientation(Arrays.copyOf(iop1, 3), Arrays.copyOf(iop2, 3));

			// get the top-left corner of the image
			Point4d procPt = new Point4d(0, 0, 0, 1.f);

			// translate the image
			PixelDataState pds = imgState.getPixelDataState();
			Matrix4d translationMatrix = new Matrix4d();
			translationMatrix.setIdentity();
			translationMatrix.mul(glOrientationMatrix);
			translationMatrix.mul(glEffectiveTransformation);
			// The corner is first moved in pixel space by the orientation and centred transform.
			// planeMatrix then maps that pixel position to patient coordinates for the new IPP.
			translationMatrix.transform(procPt);

			// compute the effective patient position
			Matrix4d planeMatrix = buildPlaneMatrix(pds, mainPlane);
			planeMatrix.transform(procPt);
			plane.setImagePosition(new double[] { procPt.x, procPt.y, procPt.z });

		} catch (InvalidDataException e) {
			logger.warn("No valid image plane has been found. Cannot modify IPP and IOP.");
			return originalPlane;
		}

		return plane;
	}

	/**
	 * Build the plane matrix based on the input {@link ImagePlane} geometry, ignoring
	 * the column vector corresponding to the plane normal.
	 *
	 * @param  pds   the PixelDataState
	 * @param  plane the ImagePlane
	 * @return       the 4x4 matrix for the given ImagePlane
	 */
	private static Matrix4d buildPlaneMatrix(PixelDataState pds, ImagePlane plane) {

		double zoomX = pds.getZoomX();
		double zoomY = pds.getZoomY();

		// plane row, colum, and position
		double[] rowVector = plane.getRowOrient();
		double[] colVector = plane.getColOrient();
		double[] t = plane.getAnchor();

		Matrix4d planeMatrix = new Matrix4d();
		// Row and column directions are scaled by the zoom, so a pixel step of 1 moves zoomX or
		// zoomY along the plane. With zoomX 2 and row (1,0,0), pixel x=3 maps 6 units along x from
		// the anchor.
		planeMatrix.m00 = rowVector[0] * zoomX;
		planeMatrix.m10 = rowVector[1] * zoomX;
		planeMatrix.m20 = rowVector[2] * zoomX;

		planeMatrix.m01 = colVector[0] * zoomY;
		planeMatrix.m11 = colVector[1] * zoomY;
		planeMatrix.m21 = colVector[2] * zoomY;

		// the third column (plane normal) is set to zero
		planeMatrix.m02 = 0;
		planeMatrix.m12 = 0;
		planeMatrix.m22 = 0;

		// the fourth column holds the plane position
		planeMatrix.m03 = t[0];
		planeMatrix.m13 = t[1];
		planeMatrix.m23 = t[2];

		return planeMatrix;
	}

	/**
	 * Transforming a point with w=1 adds (x, y, z); vectors with w=0 are unchanged.
	 */
	public static Matrix4d translation(double x, double y, double z) {
		Matrix4d l_Mat = new Matrix4d();
		l_Mat.setIdentity();
		l_Mat.m03 = x;
		l_Mat.m13 = y;
		l_Mat.m23 = z;
		return l_Mat;
	}

	/**
	 * The w component of v is ignored.
	 */
	public static Matrix4d translationFromVector(Vector4d v) {
		return translation(v.x, v.y, v.z);
	}

	/**
	 * Returns the plane orientation matrix corresponding to the input image state,
	 * useful to understand if the input image was rotated or less.
	 *
	 * @param  imgState the input image state
	 * @return          the plane matrix of the image, or null if no plane is available
	 */
	public static Matrix4d getPlaneOrientation(ImageState imgState) {
		DicomObject dicom = imgState.getSeries().dicomObject;
		ImagePlane mainPlane = null;

		// load the plane corresponding to the input image state
		if (cacheEnabled && planeCache.containsKey(dicom)) {
			mainPlane = planeCache.get(dicom);
		}
		else {
			ImagePlaneModule imModule = imgState.getSeries().dicomObject.getImagePlaneModule();
			if (imModule != null) {
				try {
					mainPlane = planeFactory.createPlane(imModule, imgState);
					planeCache.put(dicom, mainPlane);
				} catch (InvalidDataException e) {
					logger.warn("No valid image plane has been found.");
				}
			}
		}

		if (mainPlane != null) {
			// create the plane matrix from the orientation of the plane
			Matrix3d matOrientation = mainPlane.getOrientationMatrix();
			// The 3x3 orientation fills the upper-left block, with zero translation and scale 1.
			Matrix4d glPlaneMatrix = new Matrix4d(matOrientation, new Vector3d(), 1);
			return glPlaneMatrix;
		} else {
			return null;
		}
	}

	/**
	 * Returns the rotation angle around the Z axis of the given matrix, in degrees.
	 *
	 * @param  matrix the transformation matrix
	 * @return        the rotation angle, or NaN if the matrix is null
	 */
	public static double getRotationAngle(Matrix4d matrix) {
		if (matrix != null) {
			// The result lies in (-180, 180]. It inverts rotationZ: rotationZ(30) gives m00=0.866
			// and m10=-0.5, and atan2(0.5, 0.866) is 30 degrees.
			return Math.atan2(-matrix.m10, matrix.m00) * 180 / Math.PI;
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Returns the {@link ImagePlane} corresponding to this ImageState. While the cache is
	 * enabled, the same {@link ImagePlane} is returned for the same DicomObject.
	 *
	 * @param  imgState the current ImageState
	 * @return          the management class for origin and orientation of the image
	 */
	public static ImagePlane loadPlane(ImageState imgState) {
		DicomObject dicom = imgState.getSeries().dicomObject;
		// A missing module or a factory failure returns null and caches nothing, so the next call
		// tries to build the plane again.
		if (cacheEnabled && planeCache.containsKey(dicom)) {
			return planeCache.get(dicom);
		} else {
			ImagePlaneModule imModule = dicom.getImagePlaneModule();
			if (imModule != null) {
				try {
					ImagePlane ip = planeFactory.createPlane(imModule, imgState);
					planeCache.put(dicom, ip);
					return ip;
				} catch (InvalidDataException e) {
					logger.debug("No valid image plane has been found (this might be the case when loading new images).");
				}
			}
		}
		return null;
	}

	/**
	 * Converts a given point from image coordinate system (without considering the
	 * transformation of the ImageState) and a given ImageState to display coordinate system
	 * (the one an user can see on the screen).
	 *
	 * @param  imgState    input image state
	 * @param  pt          point in image coordinate system without considering the transformation
	 * @return             image point transformed and in display coordinate system
	 */
	public static Point2D.Double toDisplayPoint(ImageState imgState, Point2D.Double pt) {

		// apply the orientation of the image state to its pixel data state
		PixelDataState new_dps = imgState.getPixelDataState();

		new_dps.setOrientation(imgState.getOrientation());

		return mapPoint(pt, new_dps, imgState.getDisplayArea(), imgState.getTransform());
	}

	/**
	 * Map a given point to a different display area, with the given transformation attached.
	 *
	 * @param  pt         a point
	 * @param  pds        the PixelDataState for the current image
	 * @param  dracs      the current display area
	 * @param  tr         the transformation matrix (used as it comes from the imageState)
	 * @return            the mapped point
	 */
	public static Point2D.Double mapPoint(Point2D.Double pt,
		PixelDataState pds,
		DisplayAreaState dracs,
		Matrix4d tr) {

		Point4d worldPt = applyTransform(pds, dracs, tr, new Point4d(pt.x, pt.y, 0, 1F));

		Point2D.Double imageMapPt = pds.screenToImage(worldPt.x, worldPt.y);

		Point2D.Double displayPt = dracs.imageToScreen(pds, imageMapPt);

		return new Point2D.Double(displayPt.x, displayPt.y);
	}

	/**
	 * Applies to the given world point the given transformation matrix according to the surrounding the PixelDataState
	 * and the DisplayAreaState passed in input.
	 *
	 * @param  pds        an PixelDataState
	 * @param  dracs      an DisplayAreaState
	 * @param  tr         a transformation matrix
	 * @param  worldPt    a world point
	 * @return            the transformed point
	 */
	public static Point4d applyTransform(PixelDataState pds,
		DisplayAreaState dracs,
		Matrix4d tr, Point4d worldPt) {

		boolean identity = InterpolationUtils.isIdentity(tr);

		// With a null or identity transform, the point comes back unchanged. Otherwise the given
		// Point4d is changed in place and returned.
		if (null != tr && !identity) {

			// Passing false makes buildTransform return the inverted total matrix.
			Matrix4d totalTransformMatrix = buildTransform(false, pds, dracs, tr);

			totalTransformMatrix.transform(worldPt);
		}

		return worldPt;

	}

	/**
	 * Same as {@link ImagePlaneGeometry#toWorldPoint(ImageState, Point2D.Double, boolean)}, with the
	 * transformation applied only if the transform of the image state is not the identity.
	 *
	 * @see ImagePlaneGeometry#toWorldPoint(ImageState, Point2D.Double, boolean)
	 * @param  is  is an ImageState
	 * @param  p   is a point in the image display coordinate system
	 * @return     a 4D point in output scene (world) coordinate system
	 */
	public static Point4d toPoint4d(ImageState is, Point2D.Double p) {
		// An identity transform passes true, which skips applying the matrix in toWorldPoint.
		return toWorldPoint(is, p, InterpolationUtils.isIdentity(is.getTransform()));
	}

	/**
	 * This is the inverse function of {@link #projectToImage(ImageState, Point4d)
	 * projectToImage(ImageState, Point4d)}, it allows to translate screen point coordinate
	 * into world coords. It takes into account the transformation matrix of the
	 * {@link ImageState}.
	 *
	 * @param  is              the ImageState
	 * @param  p               the point p to be translated into world coords
	 * @param  invertTransform if true, the transformation matrix of the image state
	 *                         is not applied
	 * @return                 the Point4d representing the point p in world coords
	 */
	public static Point4d toWorldPoint(ImageState is, Point2D.Double p, boolean invertTransform) {
		PixelDataState pds = is.getPixelDataState();
		pds.setOrientation(is.getOrientation());

		// The point is taken from display coordinates to image coordinates, then into the pixel
		// data state's screen space, where the transform matrix applies.
		Point2D.Double point = is.getDisplayArea().screenToImage(pds, p);

		point = pds.imageToScreen(point.x, point.y);

		Point4d pt = new Point4d(point.x, point.y, 0, 1);

		// apply the transformation of the image state
		if (!invertTransform) {
			// true returns the total matrix without inverting it, the reverse of the mapping used
			// by projectToImageWithDistance.
			Matrix4d mat = buildMatrix(true, is);
			mat.transform(pt);
		}

		return pt;

	}

	/**
	 * Returns a vector corresponding to the input 2D supposed clicked point.
	 * @param   is  input ImageState
	 * @param   p   screen position of input point
	 * @return      a vector in world coords corresponding to p
	 */
	public static Vector4d toWorldVector(ImageState is, Point2D.Double p) {
		Point4d pt = toPoint4d(is, p);
		return mapToVector(is, pt);
	}

	/**
	 * Returns a vector corresponding to the mapping of the input point with respect to
	 * the ImagePlane of the given ImageState.
	 *
	 * @param  is      input ImageState
	 * @param  point   point in world coordinates
	 * @return         vector in world coordinates
	 */
	public static Vector4d mapToVector(ImageState is, Point4d point) {

		// When no plane can be built, the series' own plane is used instead.
		ImagePlane ip = loadPlane(is);
		if (ip == null) {
			ip = is.getSeries().getImagePlane();
		}

		PixelDataState pds = is.getPixelDataState();

		Matrix4d mat = buildPlaneMatrix(pds, ip);
		mat.transform(point);

		return new Vector4d(point);
	}


	/**
	 * Builds the total transformation matrix from the transformation options saved
	 * in the defined {@link ImageState}.
	 *
	 * @param  invertTransform if false, the total matrix is inverted
	 * @param  is              input ImageState
	 * @return                 the total transformation matrix
	 */
	private static Matrix4d buildMatrix(boolean invertTransform, ImageState is) {

		// get copy of transformation matrix
		Matrix4d tr = is.getTransform();
		// The matrix is built from a clone, not from the state's own transform object.
		tr = (Matrix4d) tr.clone();

		PixelDataState pds = is.getPixelDataState();

		// get view point in image coordinates
		DisplayAreaState displayRec = is.getDisplayArea();

		Matrix4d totalTransformMatrix = buildTransform(invertTransform, pds, displayRec, tr);


		return totalTransformMatrix;

	}


	/**
	 * Build the total transformation matrix for this ImageState.
	 *
	 * @param  invertTransform flag to decide which type of transformation matrix to use. If false,
	 *                         the total matrix is inverted before being returned.
	 * @param  pds             the PixelDataState for this image
	 * @param  displayRec      the DisplayAreaState for this image
	 * @param  tr              the transformation matrix
	 * @return                 the effective transform
	 */
	private static Matrix4d buildTransform(boolean invertTransform,
		PixelDataState pds,
		DisplayAreaState displayRec,
		Matrix4d tr) {

		/** view rectangle of the display area */
		Rectangle zoomedDim = displayRec.getViewRectangle(true);

		// get image dimensions
		int displayLongDim = (int) (pds.getHeight() * 1 / displayRec.getPixelSizeX());
		int displayShortDim = (int) (pds.getWidth() * 1 / displayRec.getPixelSizeY());

		/** center of the displayed image */
		Point3d displayCenterPoint = new Point3d(zoomedDim.x + displayLongDim / 2.0, zoomedDim.y + displayShortDim / 2.0, 0);

		Matrix4d t = new Matrix4d();
		t.setIdentity();
		t.m03 = -displayCenterPoint.x;
		t.m13 = -displayCenterPoint.y;

		Matrix4d inverse_t = new Matrix4d(t);
		inverse_t.invert();

		Matrix4d scaleMatrix = InterpolationUtils.createScaleMatrix(pds, displayRec);
		Matrix4d inverse_scaleMatrix = new Matrix4d(scaleMatrix);
		inverse_scaleMatrix.invert();

		Matrix4d displayMatrix = InterpolationUtils.createDisplayMatrix(pds);
		Matrix4d inverse_displayMatrix = new Matrix4d(displayMatrix);
		inverse_displayMatrix.invert();

		// apply the transformation around the center of the displayed image
		Matrix4d totalTransformMatrix = new Matrix4d();
		totalTransformMatrix.setIdentity();
		// Total = D^-1 * S^-1 * T^-1 * tr * T * S * D. A point goes through the display and scale
		// matrices, is shifted so the displayed center is at the origin, is transformed by tr, and
		// is then brought back. This way tr rotates or scales around the displayed center.
		totalTransformMatrix.mul(inverse_displayMatrix);
		totalTransformMatrix.mul(inverse_scaleMatrix);
		totalTransformMatrix.mul(inverse_t);
		totalTransformMatrix.mul(tr);
		totalTransformMatrix.mul(t);
		totalTransformMatrix.mul(scaleMatrix);
		totalTransformMatrix.mul(displayMatrix);

		// invertTransform false inverts the result, giving the mapping from transformed display
		// space back to untransformed space.
		if(!invertTransform){
			totalTransformMatrix.invert();
		}

		return totalTransformMatrix;
	}


	/**
	 * Projects the given 4D point onto the {@link ImagePlane} of the given
	 * {@link ImageState}, also taking into account the transformation
	 * defined in the {@link ImageState}.
	 *
	 * @param  is the ImageState to be used for the project
	 * @param  p  the point to be projected onto the ImagePlane
	 * @return    the 2D coordinates on the ImagePlane of is corresponding to p
	 */
	public static Point2D.Double projectToImage(ImageState is, Point4d p) {
		return projectToImageWithDistance(is, p, Double.NaN);
	}

	/**
	 * Projects the given 4D point onto the {@link ImagePlane} of the given
	 * {@link ImageState}, also taking into account the transformation
	 * defined in the {@link ImageState}.
	 *
	 * "maxPlaneDistance" allows to control the allowed distance between tested point
	 * and current plane: if distance is less than this tolerance level, the point is
	 * projected into the current image plane.
	 *
	 * If the input maxPlaneDistance is NaN and the transformation is the identity,
	 * the slice spacing of the series (or a default distance) is used instead.
	 *
	 * @param  is               the ImageState
	 * @param  p                the point to be projected
	 * @param  maxPlaneDistance the tolerance level for projecting the point
	 *                          onto the plane of the input ImageState
	 * @return                  the 2D coordinates of p on the ImageState's plane
	 */
	public static Point2D.Double projectToImageWithDistance(ImageState is, Point4d p, double maxPlaneDistance) {


		DicomImage series = is.getSeries();
		ImagePlane plane = series.getImagePlane();
		// the slice spacing is used if maxPlaneDistance is NaN
		double distance = maxPlaneDistance;
		// NaN means no distance was given. The series slice spacing is used, or 10 when that
		// spacing is also NaN.
		if (Double.isNaN(maxPlaneDistance)) {
			double sliceDistance = series.getSliceSpacing();
			distance = Double.isNaN(sliceDistance) ? defaultDistance : sliceDistance;
		}

		Point2D.Double point = null;

		double[] gPt = {p.x, p.y, p.z};

		// The point stays null when the plane gives no projection within the distance.
		if (InterpolationUtils.isIdentity(is.getTransform())) {
			// no transformation: project the input point directly onto the image plane
			point = plane.getProjectionWithDistanceCheck(gPt, distance);
		} else {
			// The loaded plane only decides whether projection goes ahead; without it the result
			// is null.
			ImagePlane bp = loadPlane(is);
			if (bp != null) {
				point = plane.getProjectionWithDistanceCheck(gPt, maxPlaneDistance);
				if (point != null) {
					// mapping the 2D position of the current plane to the image canvas
					Matrix4d copyTransform = buildMatrix(false, is);

					Point4d pt3d = new Point4d(point.x, point.y, 0, 1);
					copyTransform.transform(pt3d);
					point = new Point2D.Double(pt3d.x, pt3d.y);
				}
			}
		}

		return point;
	}

	/**
	 * Snaps the rotation angle of the given matrix to a multiple of 45 degrees if it
	 * lies within the snap tolerance of it. If no match could be found, this method
	 * returns NaN.
	 *
	 * @param  m           the transformation matrix
	 * @param  fixedAngle  the angle returned if it equals the snapped angle
	 * @return             the snapped angle (on the Z axis) or NaN if no snapping happened
	 */
	public static double snapAngle(Matrix4d m, double fixedAngle) {
		Matrix4d copy = m;

		double angle = ImagePlaneGeometry.getRotationAngle(copy);
		if (!Double.isNaN(angle)) {
			// The candidates run from -135 to 180 in steps of 45, covering the range of
			// getRotationAngle. -180 is not a candidate, so -175 is 355 away from 180 and is not
			// snapped.
			for (int x = -3; x <= 4; ++x) {
				double fixedAngleValue = x * 45;

				double diff = Math.abs(fixedAngleValue - angle);
				boolean flip = (Double.compare(fixedAngle, fixedAngleValue) != 0);

				// The check is strictly less than 10 degrees. An angle of 38 is 7 from 45 and
				// snaps to 45; an angle of 35 is exactly 10 away and does not.
				if (diff < snapTolerance) {
					// Both branches return the matching multiple of 45, since fixedAngle is only
					// returned when it equals that multiple.
					return flip ? fixedAngleValue : fixedAngle;
				}
			}
		}
		return Double.NaN;
	}

	/**
	 * Creates a rotation matrix for rotating on the z-Axis by the given angle.
	 *
	 * @param  degrees  angle to rotate in degrees
	 * @return          matrix for rotation on the z-Axis
	 */
	public static Matrix4d rotationZ(double degrees) {
		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();

		// An angle of exactly 0 returns the identity without sine or cosine rounding.
		if (Double.compare(degrees, 0) != 0) {
			// The angle is negated so that getRotationAngle reads back the same number of degrees.
			double rad = -degrees * Math.PI / 180.0;
			double cosA = Math.cos(rad);
			double sinA = Math.sin(rad);
			matrix.m00 = cosA;
			matrix.m01 = -sinA;
			matrix.m10 = sinA;
			matrix.m11 = cosA;
		}

		return matrix;
	}

	/**
	 * Set the new factory to create a new plane based on the modules and
	 * other parameters.
	 *
	 * @param planeFactory The new PlaneFactory
	 */
	public static void setPlaneFactory(PlaneFactory planeFactory) {
		// The cache is not cleared, so planes already built by the previous factory are still
		// returned for their DicomObjects.
		ImagePlaneGeometry.planeFactory = planeFactory;
	}
}
