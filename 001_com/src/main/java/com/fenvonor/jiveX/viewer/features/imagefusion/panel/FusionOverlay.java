/*
 * Paints an alignment crosshair over an image viewport when the viewport has a visible image and
 * its viewing section's rendering settings enable fusion. On each paint it looks up the fusion
 * model through the image state's fusion key and maps the active layer's image corners into world
 * space. It projects them onto the image plane when the series layer has one, then converts them
 * to screen points through the display area state. It scales the translation part of the active
 * layer's user transform and its inverse, then hands placement and both transforms to the shared
 * CrosshairOverlay, which paints itself.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageFusionModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.LayerGeometry;

import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public class FusionOverlay extends JComponent {
	private transient MainAccessor viewer;
	private ImageViewport panel;
	/**
	 * One marker is kept for the component's lifetime; each paint resets its visibility, so
	 * callers holding it through getMarker see the state of the last paint.
	 */
	private transient CrosshairOverlay marker = new CrosshairOverlay();

	public FusionOverlay(ImageViewport panel) {
		this.panel = panel;
		viewer = panel.getViewer();
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		// The overlay is drawn after normal component painting so the crosshair lands on top of
		// it.
		paintOverlay(g);
	}

	public CrosshairOverlay getMarker() {
		return marker;
	}

	public void paintOverlay(Graphics g) {
		// With no image, or a hidden one, the marker is hidden and no fusion lookup happens.
		if (!isFusionActive()) {
			marker.setVisible(false);
			return;
		}

		marker.setVisible(isAlignmentVisible());
		if (marker.isVisible()) {
			final String seriesKey = panel.getImage().getSeriesUid();
			final String fusionKey = panel.getImage().getImageState().getFusionKey();
			final ImageFusionModel model = viewer.getImageList().getFusionRegistry().getModel(fusionKey);

			// An empty layer selection hides the marker and returns before any layer is looked up
			// by series.
			if (model.getSelection().getLayerCount() < 1) {
				marker.setVisible(false);
            	return;
            }

			final LayerGeometry active = model.getActiveLayerOf(seriesKey).getGeometry();
			final LayerGeometry seriesGeometry = model.getSeriesLayer(seriesKey).getGeometry();

			// The corners (0,0) and (width,height) of the active layer in image coordinates are
			// transformed in place to world coordinates.
			Point3d v = new Point3d(0,0,0);
			active.getImageToWorld().transform(v);
			Point3d w = new Point3d(active.getWidth(),active.getHeight(),0);
			active.getImageToWorld().transform(w);

			Point2D.Double v2 = new Point2D.Double(v.x, v.y);
			Point2D.Double w2 = new Point2D.Double(w.x, w.y);

			final ImagePlane plane = panel.getImage().getImagePlane();

			// Without a plane the world x and y are used directly as image coordinates and z is
			// dropped; with a plane the full 3D points are projected.
			if (seriesGeometry.hasPlane()) {
				v2 = plane.getProjection(new double[] {v.x, v.y, v.z});
				w2 = plane.getProjection(new double[] {w.x, w.y, w.z});
			}

			final ImageState imageState = panel.getModel().getImageState();
			final PixelDataState pState = imageState.getPixelDataState();
			final DisplayAreaState dState = imageState.getDisplayArea();

			final Point2D.Double v3 = dState.imageToScreen(pState, v2);
			final Point2D.Double w3 = dState.imageToScreen(pState, w2);

			// Ratio applied to the translations: for example active spacing 0.5, screen pixel size
			// 2 and series spacing 0.25 give 0.5 / 2 / 0.25 = 1.0.
			final double afx = active.getPixelSpacingX() / dState.getPixelSizeX() / seriesGeometry.getPixelSpacingX();
			final double afy = active.getPixelSpacingY() / dState.getPixelSizeY() / seriesGeometry.getPixelSpacingY();

			// The translation components are scaled by the image display zoom,
			// as the crosshair is drawn in screen coordinates.
			final Matrix4d fwdMatrix = new Matrix4d(active.getUserTransform());
			fwdMatrix.m03 = fwdMatrix.m03 * afx;
			fwdMatrix.m13 = fwdMatrix.m13 * afy;
			final Matrix4d invMatrix = new Matrix4d(active.getUserInverse());
			invMatrix.m03 = invMatrix.m03 * afx;
			invMatrix.m13 = invMatrix.m13 * afy;

			// AffineTransform takes m00, m10, m01, m11 and the translation, so only the upper-left
			// 2x2 block and the x/y translation of each 4x4 matrix are used.
			final AffineTransform invTransform = new AffineTransform(invMatrix.m00, invMatrix.m10, invMatrix.m01, invMatrix.m11, invMatrix.m03, invMatrix.m13);
			final AffineTransform fwdTransform = new AffineTransform(fwdMatrix.m00, fwdMatrix.m10, fwdMatrix.m01, fwdMatrix.m11, fwdMatrix.m03, fwdMatrix.m13);

			// The size is the screen-space extent between the two corners, which is negative on an
			// axis where the display flips the image.
			marker.setPlacement(v3, w3.getX() - v3.getX(), w3.getY() - v3.getY());
			marker.setTransforms(invTransform, fwdTransform);
			marker.paint(g);
		}
	}


	private boolean isFusionActive() {
		return panel.hasImage() && panel.getImage().visible;
	}

	private boolean isAlignmentVisible() {
		return panel.getModel().getViewingSection().getRenderingSettings().isFusionEnabled();
	}
}
