/*
 * Maps each destination pixel back to a fractional position in the source image through the matrix
 * and zoom values of an ImageStateModel, and passes that position to a subclass's interpolate
 * method, which writes the pixel. updateTransformation, called through setParameters, stores the
 * model and a copy of its matrix, and the mapping reads both, so it must run before any
 * interpolate call. The byte, short and int entry points all go to interpolateTransformable. That
 * routine either steps across rows and columns by increments taken from three mapped corners, or,
 * when the static pure flag is set, maps every pixel through transformToImageCoords.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.imageio.processing.interpolation.RectangleClipRegion;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 *  A specific <code>Interpolator</code>-implementation that applies the
 *  specified transforms or transformation-matrix of the
 *  <code>ImageStateModel</code> on every single pixel.
 */
public abstract class InterpolatorTransformable extends Interpolator {
	/**
	 * Read once at class load from a system property; Boolean.getBoolean yields true only when the
	 * property equals "true", ignoring case. Being static, setPureTransformation changes it for
	 * every instance.
	 */
	protected static boolean IS_PURE_TRANSFORMATION = Boolean.getBoolean(
			"jx.vb.thread.Interpolation.useNonInterpolatedTransformation");

	/**
	 * Replaced by a copy of the model's matrix in updateTransformation; transform and the inverse
	 * for the clip region both read it.
	 */
	protected Matrix4d transformation = new Matrix4d();

	protected ImageStateModel imageStateModel;

	@Override
	protected void setParameters(Object... parameters) {
		updateTransformation(parameters);
	}

	/**
	 * Only the first parameter is examined; when it is absent or not an ImageStateModel, the
	 * earlier model and matrix stay in place. The clone keeps later changes to the model's matrix
	 * out of this copy.
	 */
	protected void updateTransformation(Object[] parameters) {
		if (parameters != null && parameters.length > 0) {
			Object param = parameters[0];
			if (param instanceof ImageStateModel) {
				imageStateModel = (ImageStateModel) param;
				transformation = (Matrix4d) imageStateModel.getTransformation().clone();
			}
		}
	}

	protected Point3d transform(Point3d vector, Point3d rotationCenter) {
		return InterpolationUtilities.transform(transformation, vector, rotationCenter);
	}

	protected void interpolateTransformable(
			Object source,
			Dimension sourceSize,
			Rectangle2D.Double sourceRect,
			Object destination,
			Dimension destSize,
			Rectangle destRect) {

		// The passed sourceSize, sourceRect and destRect are overwritten below from the zoom
		// values; only destRect's x and y survive.
		DisplayAreaState zoomValues = imageStateModel.getZoomValues();
		int imageWidth = zoomValues.getWidth();
		int imageHeight = zoomValues.getHeight();

		// Image width divided by zoom, e.g. 512 at zoomX 2.0 gives 256 destination pixels.
		int zoomedImageWidth = (int) (imageWidth * 1 / zoomValues.getZoomX());
		int zoomedImageHeight = (int) (imageHeight * 1 / zoomValues.getZoomY());

		sourceSize = new Dimension(imageWidth, imageHeight);
		sourceRect = new Rectangle2D.Double(0, 0, imageWidth, imageHeight);
		destRect = new Rectangle(destRect.x, destRect.y, zoomedImageWidth, zoomedImageHeight);
		// Rotation is taken about the centre of the zoomed rectangle.
		Point3d rotationCenter = new Point3d(destRect.x + destRect.width / 2., destRect.y + destRect.height / 2., 0);

		double destWidthReciproke = 1 / (double) destRect.width;
		double destHeightReciproke = 1 / (double) destRect.height;
		// Source pixels per destination pixel, e.g. 512 / 256 = 2.0.
		double scaleX = sourceRect.width * destWidthReciproke;
		double scaleY = sourceRect.height * destHeightReciproke;

		RectangleClipRegion clipRegion = getClipRegion();

		long startTime = System.currentTimeMillis();

		if (!IS_PURE_TRANSFORMATION) {

			// Top-left, top-right and bottom-left corners of the whole destination; their mapped
			// positions give constant steps, so the inner loop adds instead of transforming.
			Point3d dtlv = new Point3d(0, 0, 0);
			Point3d dtrv = new Point3d(destSize.width, 0, 0);
			Point3d dblv = new Point3d(0, destSize.height, 0);

			Point3d mtlv = transformPoint(
					destRect, rotationCenter, scaleX, scaleY, destWidthReciproke, destHeightReciproke, dtlv);
			Point3d mtrv = transformPoint(
					destRect, rotationCenter, scaleX, scaleY, destWidthReciproke, destHeightReciproke, dtrv);
			Point3d mblv = transformPoint(
					destRect, rotationCenter, scaleX, scaleY, destWidthReciproke, destHeightReciproke, dblv);

			// The clip region gets the corners of the zoomed rectangle mapped through the inverse
			// matrix.
			if (clipRegion != null) {
				Point3d dtlv1 = new Point3d(destRect.x, destRect.y,  0);
				Point3d dtrv1 = new Point3d(destRect.x + (double) destRect.width, destRect.y,  0);
				Point3d dblv1 = new Point3d(destRect.x, destRect.y + (double) destRect.height,  0);
				Matrix4d trafo = new Matrix4d(transformation);
				trafo.invert();
				Point3d t1 = InterpolationUtilities.transform(trafo, new Point3d(dtlv1.x, dtlv1.y, 0), rotationCenter);
				Point3d t2 = InterpolationUtilities.transform(trafo, new Point3d(dtrv1.x, dtrv1.y, 0), rotationCenter);
				Point3d t3 = InterpolationUtilities.transform(trafo, new Point3d(dblv1.x, dblv1.y, 0), rotationCenter);
				clipRegion.setPoints(t1, t2, t3);
			}

			// Source step per destination column, e.g. a mapped x span of 512 over a width of 256
			// gives 2.0.
			double incColX = (mtrv.x - mtlv.x) / (double) destSize.width;
			double incColY = (mtrv.y - mtlv.y) / (double) destSize.width;

			double incRowX = (mblv.x - mtlv.x) / (double) destSize.height;
			double incRowY = (mblv.y - mtlv.y) / (double) destSize.height;

			double rx = mtlv.x;
			double ry = mtlv.y;

			// rx and ry hold the source position of the current row's first pixel; cx and cy walk
			// along the row.
			for (int dy = 0; dy < destSize.height; dy++) {
				double cx = rx;
				double cy = ry;

				for (int dx = 0; dx < destSize.width; dx++) {
					interpolate(source, sourceSize, cx, cy, destination, destSize, dx, dy);
					cx += incColX;
					cy += incColY;
				}

				rx += incRowX;
				ry += incRowY;
			}

			long endTime = System.currentTimeMillis();
			LOGGER.debug("InterpolatorTransformable.interpolateTransformable(): INTERPOLATED transformation in " +
					(endTime - startTime) + "ms.");

		} else {

			// Each pixel goes through the full matrix, trading speed for avoiding accumulated step
			// error.
			for (int dy = 0; dy < destSize.height; dy++) {
				for (int dx = 0; dx < destSize.width; dx++) {
					Point3d ct = transformToImageCoords(
							destRect, rotationCenter, scaleX, scaleY, destWidthReciproke, destHeightReciproke, dx, dy);
					interpolate(source, sourceSize, ct.x, ct.y, destination, destSize, dx, dy);
				}
			}

			long endTime = System.currentTimeMillis();
			LOGGER.debug("InterpolatorTransformable.interpolateTransformable(): PURE transformation in " +
					(endTime - startTime) + "ms.");
		}
	}

	protected Point3d transformPoint(
			Rectangle destRect,
			Point3d rotationCenter,
			double scaleX,
			double scaleY,
			double destWidthReciproke,
			double destHeightReciproke,
			Point3d point) {

		// Uses only x and y of the point; z is ignored.
		return transformToImageCoords(
				destRect, rotationCenter, scaleX, scaleY, destWidthReciproke, destHeightReciproke, point.x, point.y);
	}

	protected Point3d transformToImageCoords(
			Rectangle destRect,
			Point3d rotationCenter,
			double scaleX,
			double scaleY,
			double destWidthReciproke,
			double destHeightReciproke,
			double dx, double dy) {

		// Read again on every call, which in the pure path means once per pixel.
		DisplayAreaState zoomValues = imageStateModel.getZoomValues();
		int imageWidth = zoomValues.getWidth();
		int imageHeight = zoomValues.getHeight();

		Point3d t = transform(new Point3d(dx, dy, 0), rotationCenter);
		Point3d transformed = new Point3d(t.x, t.y, 0);
		// Removes the rectangle origin, normalises to 0..1 and scales to image size, e.g. x 138
		// with origin 10, width 256 and image 512 gives (128 / 256) * 512 = 256.
		transformed.x = (transformed.x - (double) destRect.x) * destWidthReciproke * imageWidth;
		transformed.y = (transformed.y - (double) destRect.y) * destHeightReciproke * imageHeight;
		// Moves from the pixel corner to the pixel centre: with scaleX 2.0, 256 becomes 256.5.
		transformed.x = transformed.x + 0.5 * scaleX - 0.5;
		transformed.y = transformed.y + 0.5 * scaleY - 0.5;

		return transformed;
	}

	/**
	 * Subclasses sample the source at a fractional position and write destination pixel (destX,
	 * destY).
	 */
	protected abstract void interpolate(
			Object source,
			Dimension sourceSize,
			double sourceX,
			double sourceY,
			Object destination,
			Dimension destSize,
			int destX,
			int destY);

	@Override
	public InterpolationMode getInterpolatorType() {
		// Reported for every subclass that does not override it.
		return InterpolationMode.PIXEL_REPLICATION_TRANSFORM;
	}

	/**
	 * startRow and endRow are not passed on, so each call processes the whole destination.
	 */
	@Override
	protected void interpolateByte(
			byte[] source,
			Dimension sourceSize,
			Rectangle2D.Double sourceRect,
			byte[] destination,
			Dimension destSize,
			Rectangle destRect,
			int startRow,
			int endRow) {
		interpolateTransformable(source, sourceSize, sourceRect, destination, destSize, destRect);
	}

	@Override
	protected void interpolateShort(
			short[] source,
			Dimension sourceSize,
			Rectangle2D.Double sourceRect,
			short[] destination,
			Dimension destSize,
			Rectangle destRect,
			int startRow,
			int endRow) {

		interpolateTransformable(source, sourceSize, sourceRect, destination, destSize, destRect);
	}

	@Override
	protected void interpolateInteger(
			int[] source,
			Dimension sourceSize,
			Rectangle2D.Double sourceRect,
			int[] destination,
			Dimension destSize,
			Rectangle destRect,
			int startRow,
			int endRow) {
		interpolateTransformable(source, sourceSize, sourceRect, destination, destSize, destRect);
	}

	/**
	 * Static, so it switches the path for all instances, including those already built.
	 */
	public static void setPureTransformation(boolean isPure) {
		IS_PURE_TRANSFORMATION = isPure;
	}

	// Limits different positions to pixel-bounds.
	int clipBounds(int min, int max, int index) {
		// For example, min 0 and max 511 turn -3 into 0 and 600 into 511.
		return Math.min(Math.max(index, min), max);
	}

	/**
	 * True only when (lx, ly) is non-negative and (ux, uy) lies strictly inside the source width
	 * and height.
	 */
	boolean isInValidRange(Dimension sourceSize, int lx, int ly, int ux, int uy) {
		return lx >= 0 && ux < sourceSize.width && ly >= 0 && uy < sourceSize.height;
	}
}
