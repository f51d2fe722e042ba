package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.ImagePlaneModule;
import com.fenvonor.dicomTk.imageplane.ImagePlaneUtil;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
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

public class WorldMatrixUtilities {

	private static final Logger LOGGER = LoggerFactory.getInstance("jx.tools");

	private static final int MAXIMUM_PROJECTION_DISTANCE = 10;
	private static final int TOLERANCE_VALUE_SNAP_ROTATION = 10;


	public static class ImagePlaneCreator {
		/**
		 * A separate class so that tests can replace plane creation through
		 * setImagePlaneCreatorForUnitTests.
		 */
		public ImagePlane createImagePlane(ImagePlaneModule imagePlaneModule, ImageStateModel imageStateModel) throws InvalidDataException {
			return ImagePlaneUtil.createImagePlane(imagePlaneModule, imageStateModel.getPixelDataState());
		}
	}
	static ImagePlaneCreator imagePlaneCreator = new ImagePlaneCreator();

	// a cache for image planes to avoid the costly creation of them
	private static HashMap<DicomObject, ImagePlane> imagePlaneCache = new LinkedHashMap<DicomObject, ImagePlane>() {
		private static final int MAX_ENTRIES = 100;
		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			// Entries are kept in insertion order, not access order. Once more than 100 planes are
			// stored, the first one put is dropped, even if it was read a moment ago.
			return size() > MAX_ENTRIES;
		}
	};
	private static boolean useImagePlaneCache = true;


	private WorldMatrixUtilities() {
		// Hide
	}


	/**
	 * <b> Computes a new image plane </b> The current image plane is copied and
	 * its orientation and position are recomputed from the original image plane
	 * after applying the given transformation (given in image coordinates,
	 * around the image center) together with the flip and rotation of the view.
	 *
	 * @param t
	 *            A matrix defining a transformation to apply on the image data
	 *            in image coordinates.
	 * @return The modified image plane, or the current image plane if no valid
	 *         image plane is available.
	 */
	public static ImagePlane modifyImagePlaneWithTransformationInImageCoordinates(ImageStateModel imageStateModel, Matrix4d t) {

		ImagePlane currentImagePlane = imageStateModel.getDicomInformation().getImagePlane();

		DicomObject dicomObj = imageStateModel.getDicomInformation().dicomObj;
		ImagePlaneModule imagePlaneModule = dicomObj.getImagePlaneModule();
		if (currentImagePlane == null || imagePlaneModule == null) {
			return currentImagePlane;
		}

		// The copy keeps every other field of the current plane; only orientation and position are
		// replaced below.
		ImagePlane imagePlane = new ImagePlane(currentImagePlane);

		// Any InvalidDataException returns the current plane unchanged and discards the copy.
		try {
			ImagePlane originalPlane = null;
			if (useImagePlaneCache && imagePlaneCache.containsKey(dicomObj))
			{
				originalPlane = imagePlaneCache.get(dicomObj);
			}
			else
			{
				originalPlane = imagePlaneCreator.createImagePlane(imagePlaneModule,imageStateModel);
				// The plane is stored even when useImagePlaneCache is false; the flag only
				// controls the lookup.
				imagePlaneCache.put(dicomObj,originalPlane);
			}

			// create orientation and inverse orientation martix for later
			Matrix4d orientation = getOriginalOrientationMatrix(imageStateModel);
			// When the cache is on, the plane stored above is found again inside
			// getOriginalOrientationMatrix, so it is not created a second time.
			Matrix4d orientationInv = new Matrix4d(orientation);
			orientationInv.invert();

			// create flip and rotation matrix and its inverse
			Matrix4d flipRot = InterpolationUtilities.getFlipAndRotationMatrix(imageStateModel);
			Matrix4d flipRotInv = new Matrix4d(flipRot);
			flipRotInv.invert();

			// Create the total transformation matrix tt.
			// it should be default identity, only transforming by
			// translating to origin (actually without flipping and rotation)
			// and then transforming it through the given transformation and
			// afterwards revert the translation from center of image to origin
			Matrix4d tt = new Matrix4d();
			tt.setIdentity();
			// get image center
			Point3d c = new Point3d();
			// Halving in double keeps the half pixel: width 511 gives c.x = 255.5.
			c.x = imageStateModel.getPixelDataState().getImageWidth() / 2.0;
			c.y = imageStateModel.getPixelDataState().getImageHeight() / 2.0;
			Matrix4d transToOrigin = getTranslationMatrix(-c.x, -c.y, 0.0);
			Matrix4d transFromOrigin = getTranslationMatrix(c.x, c.y, 0.0);
			// Each mul right-multiplies, so a point is first moved to the origin, then t is
			// applied, then it is moved back. For a 512 x 256 image c is (256,128), and that
			// center stays fixed under any rotation in t.
			tt.mul(transFromOrigin);
			tt.mul(t);
			tt.mul(transToOrigin);

			// Last step is to convert the transformation (image coordinate
			// space) matrix into the world matrix for the DICOM image
			// plane module parameters.
			// create transformation (world) matrix
			Matrix4d transWorld = new Matrix4d();
			transWorld.setIdentity();
			// transWorld = orientation * flipRot * tt, so tt acts first and the original
			// orientation last. Only the first two columns are read, and they are not renormalized
			// if t scales.
			transWorld.mul(orientation);
			transWorld.mul(flipRot);
			transWorld.mul(tt);

			// Build new image plane
			double[] col1 = new double[4];
			// Column 0 is the new row direction and column 1 the new column direction. copyOf
			// drops the fourth, homogeneous entry.
			transWorld.getColumn(0, col1);
			double[] col2 = new double[4];
			transWorld.getColumn(1, col2);
			imagePlane.setImageOrientation(Arrays.copyOf(col1, 3), Arrays.copyOf(col2, 3));

			// in order to create the new image position patient, first
			// transform (i.e., translation, rotation, etc...) the first
			// pixels coordinates (0,0,0,w(=1)) with the given transformation
			// matrix
			Point4d point = new Point4d(0, 0, 0, 1);
			final PixelDataState pixelDataState = imageStateModel.getPixelDataState();

			// Transforming the first pixel in image coordinates will
			// result in the transformed first pixel coordinates
			Matrix4d trafo = new Matrix4d();
			trafo.setIdentity();
			trafo.mul(flipRot);
			trafo.mul(tt);
			// Only the first pixel (0,0) is moved here. The result stays in image pixel
			// coordinates until m maps it to patient space.
			trafo.transform(point);

			// Then the last step will be to convert this transformed pixel
			// to world coordinates using the original image plane
			Matrix4d m = createWorldMatrix(pixelDataState, originalPlane);
			m.transform(point);

			// Finally create the new image position patient from this, and
			// everything needed to changed in the image plane can be changed
			double[] ippNew = {point.x, point.y, point.z};
			imagePlane.setImagePosition(ippNew);
		} catch (InvalidDataException e) {
			LOGGER.warn("No valid image plane has been found. Cannot modify IPP and IOP.");
			return currentImagePlane;
		}
		return imagePlane;
	}


	private static Matrix4d createWorldMatrix(PixelDataState pixelDataState, ImagePlane imagePlane) {
		// X spacing scales the row direction and Y spacing the column direction.
		double di = pixelDataState.getPixelSpacingX();
		double dj = pixelDataState.getPixelSpacingY();

		double[] colOld1 = imagePlane.getRowOrient();
		double[] colOld2 = imagePlane.getColOrient();

		double[] ipp = imagePlane.getAnchor();
		// A new Matrix4d is all zeros and the bottom row is never set, so every transformed point
		// comes out with w = 0. Only x, y and z carry the result.
		Matrix4d m = new Matrix4d();

		// World = ipp + x * di * rowOrient + y * dj * colOrient. With spacing 0.5, rowOrient
		// (1,0,0), colOrient (0,1,0) and ipp (100,50,0), pixel (10,20) maps to (105,60,0).
		m.m00 = colOld1[0] * di;
		m.m10 = colOld1[1] * di;
		m.m20 = colOld1[2] * di;

		m.m01 = colOld2[0] * dj;
		m.m11 = colOld2[1] * dj;
		m.m21 = colOld2[2] * dj;

		// set the vectors through the volume to zero, because only the 2D
		// transform without slice positions should be handled
		m.m02 = 0.0;
		m.m12 = 0.0;
		m.m22 = 0.0;

		m.m03 = ipp[0];
		m.m13 = ipp[1];
		m.m23 = ipp[2];

		return m;
	}


	/**
	 * <b> Computes translation matrix </b>
	 */
	public static Matrix4d getTranslationMatrix( double tx, double ty, double tz)
	{
		Matrix4d t = new Matrix4d();
		t.setIdentity();
		t.m03 = tx;
		t.m13 = ty;
		t.m23 = tz;
		return t;
	}


	/**
	 * <b> Computes translation matrix </b>
	 */
	public static Matrix4d getTranslationMatrix( Vector4d t)
	{
		// The w component of t is ignored.
		return getTranslationMatrix(t.x, t.y, t.z);
	}


	/**
	 * <b> Extracts the original orientation matrix, which is given by the original image plane from this image
	 * NOTE: the image plane is created from the dicom tags (or taken from the cache), not from the
	 * possibly modified current image plane.
	 *
	 * @return The original image/slices orientation as a matrix
	 *         with identity in translation part or null if
	 *         no valid image plane could be obtained.
	 */
	public static Matrix4d getOriginalOrientationMatrix(ImageStateModel imageStateModel) {

		DicomObject dicomObj = imageStateModel.getDicomInformation().dicomObj;

		ImagePlane imagePlane = null;

		if (useImagePlaneCache && imagePlaneCache.containsKey(dicomObj))
		{
			imagePlane = imagePlaneCache.get(dicomObj);
		}
		else {

			ImagePlaneModule imagePlaneModule = imageStateModel
					.getDicomInformation().dicomObj.getImagePlaneModule();

			if (imagePlaneModule != null) {
				try {
					imagePlane = imagePlaneCreator.createImagePlane(imagePlaneModule, imageStateModel);
					imagePlaneCache.put(dicomObj, imagePlane);
				} catch (InvalidDataException e) {
					LOGGER.warn("No valid image plane has been found.");
				}
			}
		}

		if (imagePlane != null) {
			// build the matrix from the iop
			Matrix3d iop = imagePlane.getOrientationMatrix();
			// The rotation part is the IOP matrix, the translation is zero and m33 = 1.
			return new Matrix4d(iop, new Vector3d(), 1);
		}

		return null;
	}


	/**
	 * <b> Returns the rotation angle around the z axis </b>
	 *
	 * @return The rotation angle around the z axis in degrees or Double.NaN if no
	 *         transformation is given.
	 */
	public static double getZAxisRotationAngleFromMatrix(Matrix4d transformation) {
		// For a matrix from getRotationMatrixForAngle(90), m10 = -1 and m00 = 0, so atan2(1, 0)
		// gives 90 degrees and the two methods round-trip. Results lie in (-180, 180].
		double angle;
		if (transformation != null) {
			// return the angle to the z-axis
			angle = Math.atan2(-transformation.m10, transformation.m00);
		} else {
			return Double.NaN;
		}

		return (angle * 180) / Math.PI;
	}

	public static ImagePlane getOriginalImagePlane(ImageStateModel imageStateModel) {
		DicomObject dicomObj = imageStateModel.getDicomInformation().dicomObj;

		if (useImagePlaneCache && imagePlaneCache.containsKey(dicomObj)) {
			return imagePlaneCache.get(dicomObj);
		} else {

			ImagePlaneModule imagePlaneModule = dicomObj.getImagePlaneModule();
			if (imagePlaneModule != null) {
				try {
					ImagePlane imagePlane = imagePlaneCreator
							.createImagePlane(imagePlaneModule, imageStateModel);
					imagePlaneCache.put(dicomObj, imagePlane);
					return imagePlane;
				} catch (InvalidDataException e) {
					LOGGER.debug("No valid image plane has been found (this might be the case when loading new images).");
				}
			}
		}
		return null;
	}


	/**
	 * <b> Calculates the position on the screen in device coordinates for a
	 * given position in image coordinates. </b> The device coordinates are
	 * related to the components size.
	 *
	 */
	public static Point2D.Double getScreenCoordinatesForImageCoordinates(ImageStateModel imageStateModel, Point2D.Double imageCoordinates) {
		// read translation and pixel size values from pixel data state
		final PixelDataState pixelDataState = imageStateModel.getPixelDataState();
		pixelDataState.setOrientation(imageStateModel.getOrientation());

		final DisplayAreaState zoomValues = imageStateModel.getZoomValues();

		return WorldMatrixUtilities
				.getScreenCoordinatesForImageCoordinates(imageCoordinates, pixelDataState, zoomValues, imageStateModel.getTransformation());
	}


	/**
	 * <b> Calculates the position on the screen in device coordinates for a
	 * given position in image coordinates. </b> The device coordinates are
	 * related to the components size.
	 *
	 * @param imageCoordinates the image coordinates to get the screen coordinates from
	 * @param pixelDataState the pixel data state to get needed properties from
	 * @param zoomValues the zoom values
	 * @param transformation the image transformation, may be null
	 * @return display coordinates of the given image coordinates
	 */
	public static Point2D.Double getScreenCoordinatesForImageCoordinates(Point2D.Double imageCoordinates, PixelDataState pixelDataState, DisplayAreaState zoomValues, Matrix4d transformation) {
		Point4d point = new Point4d(imageCoordinates.x, imageCoordinates.y, 0.0, 1.0);

		Point4d pointTransformed = getTransformedPoint(pixelDataState, zoomValues, transformation, point);
		// The order is transformation, then flip and rotation, then zoom and pan: the reverse of
		// getImageCoordinatesForScreenCoordinates.
		Point2D.Double p = pixelDataState.transformPoint(pointTransformed.x, pointTransformed.y);
		p = zoomValues.convertImageToScreen(pixelDataState, p);
		return new Point2D.Double(p.x, p.y);
	}


	public static Point4d getTransformedPoint(PixelDataState pixelDataState, DisplayAreaState zoomValues,
			Matrix4d transformation, Point4d point) {
		boolean hasNoTransformation = InterpolationUtilities.isIdentity(transformation);
		if (transformation != null && !hasNoTransformation) {
			Matrix4d matrix = getTransformationMatrix(/* isToWorld */false, pixelDataState, zoomValues, transformation);
			// The point is modified in place and the same instance is returned. A null or identity
			// transformation leaves it untouched.
			matrix.transform(point);
		}
		return point;
	}


	/**
	 * <b> Calculates the image coordinates for a given position on the screen
	 * in device coordinates (mouse cursor position) </b> The device coordinates
	 * are related to the components size.
	 *
	 */
	public static Point4d getImageCoordinatesForScreenCoordinates(ImageStateModel imageStateModel, Point2D.Double screenCoordinates) {
		boolean hasNoTransformation = InterpolationUtilities.isIdentity(imageStateModel.getTransformation());
		return getImageCoordinatesForScreenCoordinates(imageStateModel, screenCoordinates, hasNoTransformation);
	}


	/***
	 * <b> calculates image coordinates from a given set of screen coordinates</b>
	 */
	public static Point4d getImageCoordinatesForScreenCoordinates(ImageStateModel imageStateModel, Point2D.Double screenCoordinates, boolean hasNoTransformation) {

		// read translation and pixel size values from pixel data state
		final PixelDataState pixelDataState = imageStateModel.getPixelDataState();
		// This must be set before the conversions below, which read the view orientation from this
		// state. The call mutates the pixel data state held by the model.
		pixelDataState.setOrientation(imageStateModel.getOrientation());

		final DisplayAreaState zoomValues = imageStateModel.getZoomValues();

		// Transform the screen coordinates to the image coordinates.
		Point2D.Double pointImage = zoomValues.convertScreenToImage(pixelDataState, screenCoordinates);

		// Now retransform this point back with the flip and rotation matrix, to
		// get the original
		// image coordinates (flip and rotation is the first transformation on the view, thus transforming back with the inverse matrix)
		Point2D.Double pointFlipRot = pixelDataState.retransformPoint(pointImage.x, pointImage.y);
		Point4d imageCoordinates = new Point4d(pointFlipRot.x, pointFlipRot.y, 0.0, 1.0);


		if (!hasNoTransformation) {
			// if there exists a transformation, retransform the image coordinates by the rotation matrix
			// transforming machine points back (original coordinates)
			Matrix4d matrix = getTransformationMatrix(/* isToWorld */true, imageStateModel);
			matrix.transform(imageCoordinates);
		}

		return imageCoordinates;
	}


	public static Vector4d getWorldCoordinateForScreenCoordinates(ImageStateModel imageStateModel, Point2D.Double screenCoordinates) {
		Point4d imageCoordinates = getImageCoordinatesForScreenCoordinates(imageStateModel, screenCoordinates);
		return getWorldCoordinatesFromImageCoordinates(imageStateModel, imageCoordinates);
	}


	public static Vector4d getWorldCoordinatesFromImageCoordinates(ImageStateModel imageStateModel, Point4d imageCoordinates) {

		// get dicom info
		ImagePlane imagePlane = getOriginalImagePlane(imageStateModel);
		// Falls back to the current plane when none can be built from the DICOM tags.
		if(imagePlane == null){
			imagePlane = imageStateModel.getDicomInformation().getImagePlane();
		}

		PixelDataState pixelDataState = imageStateModel.getPixelDataState();
		// The transform below overwrites the caller's imageCoordinates in place. The returned
		// vector is a copy of that overwritten point, with w = 0.
		final Matrix4d worldMatrix = createWorldMatrix(pixelDataState,imagePlane);

		// get from image coordinates to world coordinates (yielding to the real 3D world)
		worldMatrix.transform(imageCoordinates);

		return new Vector4d(imageCoordinates);
	}


	/**
	 * <b> Computes the matrix applying the image transformation of the given
	 * image state model around the rotation center of the display area </b>
	 * The matrix is inverted if isToWorld is false.
	 */
	private static Matrix4d getTransformationMatrix(boolean isToWorld, ImageStateModel imageStateModel) {
		final PixelDataState pixelDataState = imageStateModel.getPixelDataState();
		final DisplayAreaState zoomValues = imageStateModel.getZoomValues();

		// clone is needed, because otherwise the original transformation will be modified
		Matrix4d trafo = (Matrix4d)imageStateModel.getTransformation().clone();

		return getTransformationMatrix(isToWorld, pixelDataState, zoomValues, trafo);
	}


	/**
	 * <b> Computes the matrix applying the given transformation around the
	 * rotation center of the display area </b>
	 * The matrix is inverted if isToWorld is false.
	 */
	private static Matrix4d getTransformationMatrix(boolean isToWorld, final PixelDataState pixelDataState,
			final DisplayAreaState zoomValues, Matrix4d trafo) {

		// have an up to date display area bounds rectangle
		final Rectangle destRect = zoomValues.createDestinationRectangle(true);
		// compute rotation center
		int zoomedImageWidth = (int) (pixelDataState.getImageWidth() * 1 / zoomValues.getZoomX());
		int zoomedImageHeight = (int) (pixelDataState.getImageHeight() * 1 / zoomValues.getZoomY());
		double rx = destRect.x + zoomedImageWidth / (double) 2;
		double ry = destRect.y + zoomedImageHeight / (double) 2;
		Point3d rotationCenter = new Point3d(rx, ry, 0);
		// translation of the rotation center to the origin
		Matrix4d centerMatrix = new Matrix4d();
		centerMatrix.setIdentity();
		centerMatrix.m03 = -rotationCenter.x;
		centerMatrix.m13 = -rotationCenter.y;
		Matrix4d centerMatrixInverse = new Matrix4d(centerMatrix);
		centerMatrixInverse.invert();

		// Concatenate all transformations with the following order:
		// FlipRotInv * ScreenConversionInv * CenterInv * trafo * Center * ScreenConversion * FlipRot
		Matrix4d screenConversionMatrix = InterpolationUtilities.getScreenConversionMatrix(pixelDataState, zoomValues);
		Matrix4d screenConversionMatrixInverse = new Matrix4d(screenConversionMatrix);
		screenConversionMatrixInverse.invert();
		Matrix4d flipRotMatrix = InterpolationUtilities.getFlipAndRotationMatrix(pixelDataState);
		Matrix4d flipRotMatrixInverse = new Matrix4d(flipRotMatrix);
		flipRotMatrixInverse.invert();

		Matrix4d matrix = new Matrix4d();
		matrix.setIdentity();
		// mul right-multiplies, so a point passes FlipRot first, then the screen conversion and
		// centering, then trafo, then the inverses in reverse order. This way trafo acts about
		// rotationCenter in screen space.
		matrix.mul(flipRotMatrixInverse);
		matrix.mul(screenConversionMatrixInverse);
		matrix.mul(centerMatrixInverse);
		matrix.mul(trafo);
		matrix.mul(centerMatrix);
		matrix.mul(screenConversionMatrix);
		matrix.mul(flipRotMatrix);

		// the screen coordinates are needed, so invert the matrix
		if (!isToWorld) {
			matrix.invert();
		}
		return matrix;
	}


	public static Point2D.Double getScreenCoordinatesForWorldCoordinates(ImageStateModel imageStateModel, Point4d worldCordinates) {
		return getScreenCoordinatesForWorldCoordinates(imageStateModel, worldCordinates, Double.NaN);
	}


	public static Point2D.Double getScreenCoordinatesForWorldCoordinates(ImageStateModel imageStateModel, Point4d worldCordinates, double maxDistance) {

		DicomInformation dicomInformation = imageStateModel.getDicomInformation();
		ImagePlane imagePlane = dicomInformation.getImagePlane();
		double maxDistanceFromSeries = maxDistance;
		if (Double.isNaN(maxDistance)) {
			// get the maximal distance the projection can be off the plane depending on the slice distance of the series
			final double sliceDistance = dicomInformation.getSeries().getSliceDistance();
			// Without a slice distance the limit is 10. With a slice distance of 2.5, a point may
			// be up to 2.5 off the plane.
			maxDistanceFromSeries = Double.isNaN(sliceDistance) ? MAXIMUM_PROJECTION_DISTANCE : sliceDistance;
		}
		double[] projectionPoint = {worldCordinates.x, worldCordinates.y, worldCordinates.z};

		boolean hasNoTransformation = InterpolationUtilities.isIdentity(imageStateModel.getTransformation());
		if (hasNoTransformation) {
			// No transformation has been initialized
			// Get image coordinates (in pixels) for world coordinates
			return imagePlane.getProjectionWithDistanceCheck(projectionPoint, maxDistanceFromSeries);
		}

		ImagePlane originalImagePlane = getOriginalImagePlane(imageStateModel);
		if (originalImagePlane != null) {

			// Get image coordinates (in pixels) for world coordinates
			Point2D.Double projection = originalImagePlane.getProjectionWithDistanceCheck(projectionPoint, maxDistanceFromSeries);
			if (projection != null) {
				// with given transformation transform projection to screen coords
				Matrix4d matrix = getTransformationMatrix(/* isToWorld */false, imageStateModel);
				Point4d p = new Point4d(projection.x, projection.y, 0, 1);
				matrix.transform(p);
				return new Point2D.Double(p.x, p.y);
			}
		}

		return null;
	}


	/**
	 * <b> Snaps the rotation angle of the given matrix to a default value (0, 45, 90, ...), if it is
	 * only marginally off. </b> Applies only to rotation around z axis!
	 *
	 * @return A valid default snap angle or Double.NaN if none applies.
	 */
	public static double getZRotationSnapAngle(Matrix4d transformation, double lastSnapAngle) {

		double angle = getZAxisRotationAngleFromMatrix(transformation);
		if (!Double.isNaN(angle)) {
			// Candidates run from -180 to 180 in 45 degree steps. Since they are 45 apart and the
			// tolerance is 10, at most one can match: 47 snaps to 45, while 56 gives NaN.
			for (int i = -4; i <= 4; ++i) {
				final double snapAngle = i * 45;
				final double angleDifference = Math.abs(snapAngle - angle);
				final boolean notEqualToLastSnapAngle = Double.compare(lastSnapAngle, snapAngle) != 0;
				if (angleDifference < TOLERANCE_VALUE_SNAP_ROTATION) {
					return notEqualToLastSnapAngle ? snapAngle : lastSnapAngle;
				}
			}
		}

		return Double.NaN;
	}


	/**
	 * <b> Generates a rotation matrix for the given angle in degrees, with r = -angle in rad, such that:
	 * | cos(r) -sin(r) 0 | R = | sin(r) cos(r) 0 | ... | 0 0 1 | </b> Applies only to rotation around z axis!
	 *
	 */
	public static Matrix4d getRotationMatrixForAngle(double snapAngle) {
		Matrix4d rotation = new Matrix4d();
		rotation.setIdentity();
		// An angle of exactly 0 keeps the plain identity, without trigonometric rounding.
		if (Double.compare(snapAngle, 0.0) != 0) {
			// get rad, because matrices expect sinus/cosine of rad and use CLOCKWISE
			final double rad = -(snapAngle * Math.PI) / 180;
			// Example: 90 gives rad = -pi/2, so m00 is about 0, m01 = 1, m10 = -1 and m11 is about
			// 0.
			final double sin = Math.sin(rad);
			final double cos = Math.cos(rad);
			rotation.m00 = cos;
			rotation.m01 = -sin;
			rotation.m10 = sin;
			rotation.m11 = cos;
		}
		return rotation;
	}

	public static void setImagePlaneCreatorForUnitTests(ImagePlaneCreator creator) {
		// Planes already in the cache stay there and keep being returned for their DicomObject.
		// Only uncached objects go through the new creator.
		imagePlaneCreator = creator;
	}


}
