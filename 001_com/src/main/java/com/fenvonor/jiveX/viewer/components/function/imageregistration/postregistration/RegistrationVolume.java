package com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Cuts a box of voxels around a clicked point from the original series, for registration. Each
 * side is regionSize mm wide, clipped to the series, and every side must be at least 5 voxels.
 */
public class RegistrationVolume {

	private short[] voxels;
	private double regionSize;

	public synchronized double getRegionSize() {
		return regionSize;
	}

	private static Logger logger = LoggerFactory
			.getInstance("jx.client.postImageRegistration");
	private int sizeX;
	private int sizeY;
	private int sizeZ;
	private double[] pixelSpacing;
	private double[] orientation;
	private double[] imagePosition;
	private double[] clickPoint;
	private DicomObject referenceImage;

	private Vector<DicomObject> images = null;

	/**
	 * 
	 * @param imageViewport
	 *            the image viewport
	 * @param point
	 *            the position as Point in ImageViewport2D
	 * @param regionSize
	 *            the size of the region of interest in mm
	 * @throws RegistrationFailedException
	 *             if clickPoint is outside volume or if volume is too small
	 */
	public RegistrationVolume(final ImageViewportModel imageViewport,
			final Point point, final double regionSize)
			throws RegistrationFailedException {
		// Set before extractVolume, which derives the box half-extents from it.
		this.regionSize = regionSize;
		Series series = imageViewport.getViewingSection().getImageCollection().first().series;
		series = MPRUtilities.getOriginalSeries(series);

		REGUtilities.validateSeries(series);

		// Must run before extractVolume, which locates the nearest slice from clickPoint.
		locateClickPoint(imageViewport, point);

		ImageCollection images = new ImageCollection(series);
		pixelSpacing = MPRUtilities.getPixelSpacing(images);
		orientation = images.first().getImagePlane()
				.getOrientationMatrixAsDouble();
		referenceImage = images.first().dicomObj;

		extractVolume(images);

		if (logger.debugIsEnabled()) {
			logger.debug("Image position: " + new Vector3d(imagePosition));
			logger.debug("Image Orientation: " + new Matrix3d(orientation));
		}
	}

	/**
	 * Computes the clicked point in world coordinates.
	 * 
	 * @param imageViewport
	 *            the image viewport
	 * @param point
	 *            the clicked position in the viewport
	 */
	private void locateClickPoint(final ImageViewportModel imageViewport,
			final Point point) {
		ImageState state = imageViewport.getImageState();
		PixelDataState pixelDataState = state.getPixelDataState();
		DicomImage image = state.getSeries();

		// Called before any plane geometry is read, so the subpixel to world mapping below uses
		// the restored coordinate system.
		REGUtilities.restoreCoordinateSystem(image);

		// screen coordinates to pixel coordinates
		Point2D.Double clickPoint = state.getDisplayArea()
				.screenToImagePoint(pixelDataState, point);

		// pixel coordinates to screen subpixel coordinates
		clickPoint = pixelDataState.imageToScreen(clickPoint);

		// screen subpixel coordinates to world coordinates
		ImagePlane imgPlane = image.getImagePlane();
		this.clickPoint = imgPlane.getWorldCoordinatesFromSubpixel(clickPoint);

		if (logger.debugIsEnabled()) {
			logger.debug("Click Point position: " + new Vector3d(this.clickPoint));
		}
	}

	/**
	 * computes the bounding box of the Volume image region based on the
	 * region size and copies its voxels.
	 * 
	 * @param images
	 *            sorted images
	 */
	private void extractVolume(final ImageCollection images)
			throws RegistrationFailedException {
		// Slice indices in the sorted collection serve as z coordinates of the box; -1 means no
		// slice is near the click point.
		int nearestImageIndex = ImagePlaneAligner.findNearestImageIndex(images,
				clickPoint);

		// nearestImage to clickpoint
		if (nearestImageIndex == -1) {
			throw new RegistrationFailedException(
					"ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
		}

		// half extent of the volume in pixels
		double halfDimX = (0.5d * regionSize) / pixelSpacing[0];
		double halfDimY = (0.5d * regionSize) / pixelSpacing[1];
		double halfDimZ = (0.5d * regionSize) / pixelSpacing[2];

		// cut off edges of the volume in z direction
		int firstZ = Math.max(nearestImageIndex - (int) halfDimZ, 0);
		int lastZ = Math.min(nearestImageIndex + (int) halfDimZ,
				images.size() - 1);

		// cut off inner edges along x- and y-axis of image parallel to clickpoint
		DicomImage firstImage = images.getImage(firstZ);
		PixelDataState firstPixelData = firstImage.getImageState()
				.getPixelDataState();
		ImagePlane firstPlane = firstImage.getImagePlane();
		Point2D.Double clickPointFirstPlane = firstPlane.getProjection(clickPoint);
		// minX
		int minXFirst = (int) Math.ceil(clickPointFirstPlane.x - halfDimX);
		minXFirst = Math.max(minXFirst, 0);
		// maxX
		int maxXFirst = (int) Math.floor(clickPointFirstPlane.x + halfDimX);
		maxXFirst = Math.min(maxXFirst, firstPixelData.getWidth() - 1);
		// minY
		int minYFirst = (int) Math.ceil(clickPointFirstPlane.y - halfDimY);
		minYFirst = Math.max(minYFirst, 0);
		// maxY
		int maxYFirst = (int) Math.floor(clickPointFirstPlane.y + halfDimY);
		maxYFirst = Math.min(maxYFirst, firstPixelData.getHeight() - 1);

		DicomImage lastImage = images.getImage(lastZ);
		PixelDataState lastPixelData = lastImage.getImageState()
				.getPixelDataState();
		ImagePlane lastPlane = lastImage.getImagePlane();
		Point2D.Double clickPointLastPlane = lastPlane.getProjection(clickPoint);
		// Rejects the click if its projection falls outside the first or the last slice of the
		// box.
		if (Math.floor(clickPointFirstPlane.x) < 0
				|| Math.ceil(clickPointFirstPlane.x) > (firstPlane.getWidth() / pixelSpacing[0])
				|| Math.floor(clickPointFirstPlane.y) < 0
				|| Math.ceil(clickPointFirstPlane.y) > (firstPlane.getHeight() / pixelSpacing[1])
				|| Math.floor(clickPointLastPlane.x) < 0
				|| Math.ceil(clickPointLastPlane.x) > (lastPlane.getWidth() / pixelSpacing[0])
				|| Math.floor(clickPointLastPlane.y) < 0
				|| Math.ceil(clickPointLastPlane.y) > (lastPlane.getHeight() / pixelSpacing[1])) {
			throw new RegistrationFailedException(
					"ERROR_REGISTRATION_FAILED_OUTLYING_CLICKPOINT");
		}

		// minX
		int minXLast = (int) Math.ceil(clickPointLastPlane.x - halfDimX);
		minXLast = Math.max(minXLast, 0);
		// maxX
		int maxXLast = (int) Math.floor(clickPointLastPlane.x + halfDimX);
		maxXLast = Math.min(maxXLast, lastPixelData.getWidth() - 1);
		// minY
		int minYLast = (int) Math.ceil(clickPointLastPlane.y - halfDimY);
		minYLast = Math.max(minYLast, 0);
		// maxY
		int maxYLast = (int) Math.floor(clickPointLastPlane.y + halfDimY);
		maxYLast = Math.min(maxYLast, lastPixelData.getHeight() - 1);

		// combine the boundaries of the first and the last image,
		// correct for anchor of the image plane
		Point2D.Double anchorInFirstPlane = firstPlane.getProjection(lastPlane
				.getCorrectedAnchor());
		// Intersects the bounds of the first and last slices. The last slice bounds are shifted by
		// its anchor projected into the first plane, so the box fits both ends of the stack.
		int minX = Math.max(minXFirst,
				(int) Math.ceil(anchorInFirstPlane.x + minXLast));
		int maxX = Math.min(maxXFirst,
				(int) Math.floor(anchorInFirstPlane.x + maxXLast));
		int minY = Math.max(minYFirst,
				(int) Math.ceil(anchorInFirstPlane.y + minYLast));
		int maxY = Math.min(maxYFirst,
				(int) Math.floor(anchorInFirstPlane.y + maxYLast));

		// check if Volume is large enough
		sizeX = maxX - minX + 1;
		sizeY = maxY - minY + 1;
		sizeZ = lastZ - firstZ + 1;

		// Smaller boxes are rejected outright rather than registered.
		if (sizeX < 5 || sizeY < 5 || sizeZ < 5) {
			throw new RegistrationFailedException(
					"ERROR_REGISTRATION_FAILED_REGION_TOO_SMALL");
		}

		// generate Volume
		voxels = new short[sizeX * sizeY * sizeZ];

		// calculate start corner of the box in worldcoordinates
		imagePosition = firstPlane.getWorldCoordinatesFromPixel(minX, minY);

		// copy voxeldata from volume into box array
		int index = 0;
		// Rows start every sizeX values and slices every sizeX * sizeY, x fastest, then y.
		for (int iSlice = firstZ; iSlice <= lastZ; iSlice++) {
			DicomImage slice = images.getImage(iSlice);
			// Filled only here; holds one object per copied slice, in the same order as the voxel
			// slices.
			if (this.images == null) {
				this.images = new Vector<DicomObject>();
			}
			this.images.add(slice.dicomObject);
			Point2D.Double startPoint = slice.getImagePlane().getProjection(
					imagePosition);

			PixelDataState slicePixelData = slice.getImageState()
					.getPixelDataState();

			// Start and end are clamped per slice, so a slice near the image edge can give shorter
			// rows than sizeX.
			int xStart = (int) Math.floor(startPoint.x);
			xStart = Math.max(xStart, 0);
			int xEnd = xStart + sizeX - 1;
			xEnd = Math.min(xEnd, slicePixelData.getWidth() - 1);

			int yStart = (int) Math.floor(startPoint.y);
			yStart = Math.max(yStart, 0);
			int yEnd = yStart + sizeY - 1;
			yEnd = Math.min(yEnd, slicePixelData.getHeight() - 1);

			// offset for the row in the box array
			int dstOffset = index;
			int srcOffset;

			// number of pixels to transfer from slice to voxel array
			int nValues = xEnd - xStart + 1;
			// Fails when clamping leaves no more than one column or row in this slice.
			if (xStart >= xEnd || yStart >= yEnd) {
				throw new RegistrationFailedException("No Pixel in Volume");
			}

			// copy pixelvalues
			if (!(slicePixelData.getRawPixelData() instanceof ShortSingleFramePixelData)) {
				throw new RegistrationFailedException(
						"pixel data is not PixelDataShort");
			}
			short[] data = ((ShortSingleFramePixelData) slicePixelData.getPixelData())
					.getShortData();

			for (int y = yStart; y <= yEnd; y++) {
				srcOffset = y * slicePixelData.getWidth() + xStart;
				System.arraycopy(data, srcOffset, voxels, dstOffset, nValues);
				dstOffset += sizeX;
			}
			index += sizeX * sizeY;
		}
	}

	/**
	 * @return the voxels
	 */
	public short[] getVoxels() {
		// Returns the internal array, so changes made by callers affect this volume.
		return voxels;
	}

	/**
	 * @return clickpoint in world coordinates
	 */
	public double[] getClickPoint() {
		return clickPoint;
	}

	/**
	 * @return the dimensions of the volume
	 */
	public int[] getDimensions() {
		// A new array on each call, unlike the other getters.
		return new int[] { sizeX, sizeY, sizeZ };
	}

	/**
	 * @return the pixelSpacing
	 */
	public double[] getPixelSpacing() {
		return pixelSpacing;
	}

	/**
	 * @return the orientation
	 */
	public double[] getOrientation() {
		return orientation;
	}

	/**
	 * @return the imagePosition (corner of the first plane from the volume)
	 */
	public double[] getImagePosition() {
		return imagePosition;
	}

	/**
	 * @return the reference image from which the RegistrationVolume is created
	 */
	public DicomObject getReferenceImage() {
		return referenceImage;
	}

	/**
	 * @return the images
	 */
	public Vector<DicomObject> getImages() {
		return images;
	}
}
