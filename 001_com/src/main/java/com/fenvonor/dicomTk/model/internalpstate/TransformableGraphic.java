package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public interface TransformableGraphic extends DetailedGraphicPainter {
	/**
	 * inverse of the image transform applied to the graphic
	 */
	Matrix4d getInitialMatrix();

	void setInitialMatrix(Matrix4d matrix4d);

	double[] getInitialPoints();

	void setInitialPoints(double[] initialPoints);

	void reset();

	/**
	 * flag that is set if this graphic is selected to store initial points
	 */
	boolean isSelected();

	/**
	 * set to true if this graphic is selected to store initial points
	 */
	void setSelected(boolean selected);

	/**
	 * copy of matrix used to apply transforms
	 */
	Matrix4d getMatrix();

	void setMatrix(Matrix4d copy);

	void refresh();

	double[] getPoints();

	void setPoints(double[] clone);

	/**
	 * returns true when the graphic's points must not be transformed
	 */
	boolean isFrozen();

	/**
	 * Updates the graphic for the current view and paints it.
	 */
	@Override
	default void paintDetailed(Graphics g, Dimension d,
			java.awt.geom.Point2D.Double vmin, Point2D.Double zoom, VisibleImageState imageState, boolean overlayMode,
			boolean selectionHindered) {
		updateForView(imageState);
		paint(g, d, vmin, zoom, imageState, overlayMode, selectionHindered);
	}

	/**
	 * transforms local points to reflect the new geometry of the image
	 */
	default void updateForView(VisibleImageState imageState) {
		ImageState image = imageState.getModel();
		// restore: selected on an unflipped image; transform: selected with initial points of
		// matching length.
		boolean restore = isSelected() && !image.getOrientation().isFlipped();
		boolean transform = isSelected() && hasInitialState();
		if ((restore || transform) && !isFrozen()) {
			// if image was previously transformed reload the initial
			// coordinates
			restoreInitialPoints();
			if (getInitialPoints() != null) {
				// apply the reverse of the image's transform on the graphic
				Matrix4d r = (Matrix4d) image.getTransform().clone();
				r.invert();
				setInitialMatrix(r);
				transformPoints(image, r);
				// Cleared so this runs once per selection.
				setSelected(false);
				refresh();
			}
		}
	}

	default void transformPoints(ImageState image, Matrix4d matrix) {
		// get points
		double[] p = getPoints();
		// calculate number of points
		int clen = p.length / 2;
		// transform each point and store
		for (int i = 0; i < clen; i++) {
			int x = 2 * i;
			Point3d np = transformPoint(image, p[x], p[x + 1], matrix);
			p[x] = np.x;
			p[x + 1] = np.y;
		}
		setPoints(p);
	}

	default Point3d transformPoint(ImageState image, double x, double y,
			Matrix4d matrix) {

		PixelDataState imageDest = image.getPixelDataState();
		DisplayAreaState viewPage = image.getDisplayArea();

		Point2D.Double vmin = new Point2D.Double(x, y);
		Point3d pv = new Point3d(vmin.x, vmin.y, 0.0d);

		// get the view rectangle
		Rectangle viewRect = viewPage.getViewRectangle(true);
		int npixwide = (int) (imageDest.getHeight() * 1 / viewPage.getPixelSizeX());
		int ndelwide = (int) (imageDest.getWidth() * 1 / viewPage.getPixelSizeY());
		// calculate the center of the view rectangle
		double xCenter = (double) viewRect.x + (double) npixwide / (double) 2;
		double yCenter = (double) viewRect.y + (double) ndelwide / (double) 2;

		Point3d cp = new Point3d(xCenter, yCenter, 0);

		// translation center to zero matrix
		Matrix4d transCenterM = new Matrix4d();
		transCenterM.setIdentity();
		// E.g. a centre at (256, 256) gives the translation (-256, -256).
		transCenterM.m03 = -cp.x;
		transCenterM.m13 = -cp.y;
		// translation zero to center matrix
		Matrix4d transZeroM = new Matrix4d(transCenterM);
		transZeroM.invert();
		// display area scale matrix
		Matrix4d scaleM = InterpolationUtils.createScaleMatrix(imageDest, viewPage);

		Matrix4d scaleInv = new Matrix4d(scaleM);
		scaleInv.invert();
		Matrix4d transform = InterpolationUtils.createTransformMatrix(image);
		Matrix4d transformInv = new Matrix4d(transform);
		transformInv.invert();

		// mul multiplies on the right, so a point first gets the image transform and scale. It is
		// then moved so the view centre is the origin, transformed by matrix, moved back, and
		// unscaled and untransformed. In effect matrix acts about the view centre.
		Matrix4d t = new Matrix4d();
		t.setIdentity();
		t.mul(transformInv);
		t.mul(scaleInv);
		t.mul(transZeroM);
		t.mul(matrix);
		t.mul(transCenterM);
		t.mul(scaleM);
		t.mul(transform);

		// Matrix4d.transform on a Point3d includes the translation terms.
		t.transform(pv);

		return new Point3d(pv.x, pv.y, 0.0d);
	}

	default void updateTransform(ImageState imageState, Matrix4d inv) {
		applyTransform(imageState, inv);
	}

	/**
	 * transforms local points to reflect the new geometry of the image
	 */
	default void applyTransform(ImageState image, Matrix4d matrix) {
		// Runs only while no initial points exist; later calls are no-ops until the initial points
		// are cleared.
		if (!isFrozen() && getInitialPoints() == null) {
			double[] p = getPoints();
			// remember the transformed points as initial points
			double[] initial = new double[p.length];
			setMatrix(matrix);
			transformPoints(image, getMatrix());
			System.arraycopy(getPoints(), 0, initial, 0, p.length);
			setInitialPoints(initial);
		}
	}

	/**
	 * Does nothing by default.
	 */
	default void onAttach() {
	}

	default boolean hasInitialState() {
		double[] p = getPoints();
		double[] initialPoints = getInitialPoints();
		// A graphic whose point count has changed since the state was stored counts as having
		// none.
		boolean ntrans = (initialPoints != null && p.length == initialPoints.length);
		return ntrans;
	}

	default void restoreInitialPoints() {
		double[] p = getPoints();
		// if the points were remembered, then load them from copy remembered
		// before transforming
		double[] initialPoints = getInitialPoints();
		if (initialPoints != null && p != null) {
			// Copies p.length values, so it is skipped when initialPoints is shorter than that.
			if (initialPoints.length >= p.length) {
				System.arraycopy(initialPoints, 0, p, 0, p.length);
				setPoints(p);
			}
		}
	}

	default void copyStateTo(TransformableGraphic copy) {
		// Arrays and matrices are duplicated, so later edits on either object leave the other
		// alone.
		copy.setInitialPoints(copyArray(getInitialPoints()));
		copy.setSelected(isSelected());
		copy.setInitialMatrix(copyMatrix(getInitialMatrix()));
		copy.setMatrix(copyMatrix(getMatrix()));

	}

	/**
	 * Returns a copy of the array, or null if it is null.
	 */
	default double[] copyArray(double[] array) {
		if (array != null) {
			return array.clone();
		} else
			return null;
	}

	default Matrix4d copyMatrix(Matrix4d m) {
		if (m != null) {
			return (Matrix4d) m.clone();
		} else
			return null;
	}

	void dispose();

}
